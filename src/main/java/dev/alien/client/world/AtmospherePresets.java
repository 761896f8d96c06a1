/*
 * Writes one of three named atmosphere presets into both the world config and the effects config,
 * then calls normalize on each. An unknown name throws before either object is touched, so a
 * failed call leaves both unchanged.
 */
package dev.alien.client.world;

public final class AtmospherePresets {
    private AtmospherePresets() {
    }

    public static void apply(WorldConfig world, EffectsConfig effects, String preset) {
        // Validation runs before any assignment, so an IllegalArgumentException never leaves a
        // half-applied preset.
        if (!"Crystal".equals(preset) && !"Sakura".equals(preset)
                && !"Nebula".equals(preset)) {
            throw new IllegalArgumentException("Unknown atmosphere preset");
        }
        world.enabled = true;
        world.applyTheme(preset);
        world.skyboxFile = "";
        world.timeOverride = true;
        // Each ternary chain treats its last branch as Nebula; that only holds because the guard
        // above admits exactly three names. Crystal gets hour 13, Sakura 18 and Nebula 0.
        world.visualHour = "Crystal".equals(preset) ? 13
                : "Sakura".equals(preset) ? 18 : 0;
        world.stars = "Crystal".equals(preset) ? 0
                : "Sakura".equals(preset) ? 90 : 420;
        world.fogEnabled = true;
        world.fogDensity = "Nebula".equals(preset) ? 0.0025f : 0.0014f;
        world.weather = "Clear";

        effects.enabled = true;
        effects.ambient = true;
        effects.movement = true;
        effects.landing = true;
        effects.trails = true;
        effects.quality = "Balanced";
        // A budget of 72 sits below the Balanced cap of 96 in effectiveBudget, so it takes effect
        // unchanged.
        effects.budget = 72;
        effects.distance = 24f;
        effects.size = "Sakura".equals(preset) ? 3.7f : 3.1f;
        effects.shape = "Crystal".equals(preset)
                ? "Diamond" : "Sakura".equals(preset) ? "Petal" : "Spark";
        effects.color = "Crystal".equals(preset) ? 0x72E5F2
                : "Sakura".equals(preset) ? 0xF4B0D1 : 0xB690FF;
        effects.secondaryColor = "Crystal".equals(preset) ? 0xD8FAFF
                : "Sakura".equals(preset) ? 0xFFF0F8 : 0x85E8F3;
        effects.opacity = 0.82f;
        effects.glow = "Sakura".equals(preset) ? 0.22f : 0.40f;
        effects.flow = "Sakura".equals(preset) ? 1.10f : 0.65f;
        effects.lifetime = 1.0f;
        effects.colorFilter = false;
        effects.cameraSway = false;

        world.normalize();
        effects.normalize();
    }
}
