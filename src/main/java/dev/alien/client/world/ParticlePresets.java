/*
 * Overwrites an effects config with one of three particle presets, PvP, Cinematic or Sakura, then
 * normalizes it. An unknown name throws before any field changes. PvP drops ambient particles and
 * trails for a small Low-quality budget; the other two differ mainly in shape, colors and timing.
 */
package dev.alien.client.world;

public final class ParticlePresets {
    private ParticlePresets() {
    }

    public static void apply(EffectsConfig c, String name) {
        if (!"PvP".equals(name) && !"Cinematic".equals(name) && !"Sakura".equals(name)) {
            throw new IllegalArgumentException("Unknown particle preset");
        }
        c.enabled = true;
        c.movement = true;
        c.landing = true;
        c.colorFilter = false;
        c.cameraSway = false;
        boolean pvp = "PvP".equals(name), sakura = "Sakura".equals(name);
        c.ambient = !pvp;
        c.trails = !pvp;
        c.quality = pvp ? "Low" : "Balanced";
        // Under Low quality effectiveBudget caps at 32, so PvP's 24 passes unchanged; Cinematic's
        // 96 equals the Balanced cap.
        c.budget = pvp ? 24 : sakura ? 72 : 96;
        c.distance = pvp ? 12f : 24f;
        c.size = pvp ? 1.8f : sakura ? 3.2f : 2.8f;
        c.shape = pvp ? "Spark" : sakura ? "Petal" : "Orb";
        c.color = pvp ? 0x62DCEC : sakura ? 0xEFABCB : 0xB199F7;
        c.secondaryColor = pvp ? 0xDCF9FF : sakura ? 0xFFE2EB : 0x69DCE8;
        c.opacity = pvp ? 0.65f : 0.84f;
        c.glow = pvp ? 0.00f : sakura ? 0.22f : 0.55f;
        c.flow = pvp ? 0.20f : sakura ? 1.10f : 0.65f;
        // Every lifetime here lies inside normalize's range of 0.5 to 2, so none is altered.
        c.lifetime = pvp ? 0.65f : sakura ? 1.25f : 1.10f;
        c.normalize();
    }
}
