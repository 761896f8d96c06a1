/*
 * Builds display labels for the client features switched on in the given configuration, in a fixed
 * order, for the modules widget. Most groups are read only under their master switch; world fog,
 * weather, studio and performance flags are checked directly. A new list is built on each call, so
 * HudManager can sort it in place.
 */
package dev.alien.client.hud;

import dev.alien.client.config.ClientConfig;
import dev.alien.client.cosmetic.CosmeticConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Locale-independent labels for the currently active client features. */
public final class HudModules {
    private HudModules() {}

    public static List<String> active(ClientConfig config) {
        List<String> labels = new ArrayList<String>();
        // Accessory labels need both the global cosmetics switch and the per-player switch.
        if (config.cosmetics.enabled && config.cosmetics.self.enabled) {
            CosmeticConfig.Accessory self = config.cosmetics.self;
            // "NONE" marks an empty slot; other values are shown through title, so "WIZARD_HAT"
            // becomes "Wizard_hat".
            if (!"NONE".equals(self.hat)) labels.add("Hat / " + title(self.hat));
            if (!"NONE".equals(self.face)) labels.add("Mask / " + title(self.face));
            if (!"NONE".equals(self.back)) labels.add(title(self.back));
            if (self.aura) labels.add("Cosmetic aura");
            if (self.trail) labels.add("Cosmetic trail");
        }
        if (config.world.enabled) labels.add(config.world.theme + " sky");
        if (config.world.fogEnabled) labels.add("Atmospheric fog");
        // Any weather other than "Server" is listed, whether or not world.enabled is set.
        if (!"Server".equals(config.world.weather)) labels.add("Weather / " + config.world.weather);
        if (config.effects.enabled) {
            if (config.effects.movement) labels.add("Motion particles");
            if (config.effects.landing) labels.add("Landing particles");
            if (config.effects.trails) labels.add("Particle trails");
            if (config.effects.ambient) labels.add("Ambient / " + config.effects.shape);
            if (config.effects.colorFilter) labels.add("Color grading");
            if (config.effects.cameraSway) labels.add("Camera sway");
        }
        if (config.scenes.enabled) {
            if (config.scenes.skyIndex() > 0) labels.add("Living sky / " + config.scenes.sky);
            // Every scene mode except "Natural" is listed.
            if (!"Natural".equals(config.scenes.mode)) labels.add("Scene / " + config.scenes.mode);
            if (config.scenes.shockwave) labels.add("Shockwave");
            if (config.scenes.cute) labels.add("Cute World");
            if (config.scenes.mist) labels.add("Mist");
            if (config.scenes.afterglow) labels.add("Afterglow");
            if (config.scenes.radiance) labels.add("Radiance");
            if (config.scenes.targetEsp) labels.add("Target ESP");
            if (config.scenes.bokeh) labels.add("Bokeh");
        }
        if (config.studio.handMovement) labels.add("Hand Movement");
        if (config.studio.nameTags) labels.add("Name Tags");
        if (config.studio.zoom) labels.add("Zoom / hold C");
        if (config.performance.diagnostics) labels.add("Performance metrics");
        // Every label in this group needs combat.enabled, the tool flags included.
        if (config.combat.enabled) {
            if (config.combat.aimAssist) labels.add("Aim assist");
            if (config.combat.clickAssist) labels.add("Click assist");
            if (config.combat.tools.aimbot) labels.add("Aimbot");
            if (config.combat.tools.autoFood) labels.add("Auto Food");
            if (config.combat.tools.autoPotion) labels.add("Auto Potion");
            if (config.combat.tools.antiAim) labels.add("Anti Aim / spin");
            if (config.combat.tools.bridge) labels.add("Auto Bridge");
            if (config.combat.tools.autoSprint) labels.add("Auto Sprint");
        }
        return labels;
    }

    private static String title(String text) {
        // Keeps the first character as given and lower-cases the rest with Locale.ROOT, so the
        // result doesn't depend on the system locale; an empty string is returned as is.
        return text.isEmpty() ? text : text.substring(0, 1) + text.substring(1).toLowerCase(Locale.ROOT);
    }
}
