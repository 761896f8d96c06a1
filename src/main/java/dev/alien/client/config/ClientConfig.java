package dev.alien.client.config;

import dev.alien.client.combat.CombatConfig;
import dev.alien.client.cosmetic.CosmeticConfig;
import dev.alien.client.emote.EmoteConfig;
import dev.alien.client.gui.InterfacePreferences;
import dev.alien.client.gui.PanelLayoutConfig;
import dev.alien.client.gui.theme.ThemeConfig;
import dev.alien.client.hud.HudConfig;
import dev.alien.client.performance.PerformanceConfig;
import dev.alien.client.scene.SceneConfig;
import dev.alien.client.studio.StudioConfig;
import dev.alien.client.world.EffectsConfig;
import dev.alien.client.world.WorldConfig;

import java.util.LinkedHashMap;
import java.util.Map;

import org.lwjgl.input.Keyboard;

public final class ClientConfig {

    public EmoteConfig emotes = new EmoteConfig();
    public StudioConfig studio = new StudioConfig();
    public int version = 1;
    public boolean menuReplacement = true;
    public boolean animations = true;
    public boolean rainbowAccent = false;
    public boolean perServerProfiles = true;
    public float animationSpeed = 1.0F;
    public float opacity = 0.94F;
    public int accentColor = 0xFFA882FF;
    public int menuKey = Keyboard.KEY_RSHIFT;
    public Map<String, Integer> moduleKeys = new LinkedHashMap<>();
    public String theme = "Nebula";
    public String menuLayout = "Panels";
    public PanelLayoutConfig panels = new PanelLayoutConfig();
    public ThemeConfig ui = new ThemeConfig();
    public InterfacePreferences interfacePrefs = new InterfacePreferences();
    public HudConfig hud = new HudConfig();
    public CosmeticConfig cosmetics = new CosmeticConfig();
    public WorldConfig world = new WorldConfig();
    public EffectsConfig effects = new EffectsConfig();
    public PerformanceConfig performance = new PerformanceConfig();
    public CombatConfig combat = new CombatConfig();
    public SceneConfig scenes = new SceneConfig();

    public void normalize() {
        if (emotes == null) {
            emotes = new EmoteConfig();
        }
        emotes.normalize();
        if (version != 1) {
            throw new IllegalArgumentException("Unsupported config version: " + version);
        }
        animationSpeed = clamp(animationSpeed, 0.1F, 3.0F);
        opacity = clamp(opacity, 0.3F, 1.0F);
        if (menuKey < 0 || menuKey > 255) {
            menuKey = Keyboard.KEY_RSHIFT;
        }
        // Keep at most 64 well-formed module bindings; out-of-range keys become unbound.
        Map<String, Integer> validKeys = new LinkedHashMap<>();
        if (moduleKeys != null) {
            for (Map.Entry<String, Integer> entry : moduleKeys.entrySet()) {
                if (validKeys.size() == 64) {
                    break;
                }
                if (entry.getKey() != null && entry.getKey().matches("[a-z][a-z0-9_]{0,47}") && entry.getValue() != null) {
                    int key = entry.getValue();
                    validKeys.put(entry.getKey(), key >= 0 && key <= 255 ? key : 0);
                }
            }
        }
        moduleKeys = validKeys;
        accentColor |= 0xFF000000;
        if (theme == null || theme.length() > 64) {
            theme = "Nebula";
        }
        if (!"Panels".equals(menuLayout) && !"Studio".equals(menuLayout) && !"Gallery".equals(menuLayout)) {
            menuLayout = "Panels";
        }
        if (panels == null) {
            panels = new PanelLayoutConfig();
        }
        panels.normalize();
        if (ui == null) {
            ui = new ThemeConfig();
        }
        ui.normalize();
        if (interfacePrefs == null) {
            interfacePrefs = new InterfacePreferences();
        }
        interfacePrefs.normalize();
        if (hud == null) {
            hud = new HudConfig();
        }
        if (cosmetics == null) {
            cosmetics = new CosmeticConfig();
        }
        if (world == null) {
            world = new WorldConfig();
        }
        if (effects == null) {
            effects = new EffectsConfig();
        }
        if (performance == null) {
            performance = new PerformanceConfig();
        }
        if (combat == null) {
            combat = new CombatConfig();
        }
        hud.ensureDefaults();
        cosmetics.normalize();
        world.normalize();
        effects.normalize();
        performance.normalize();
        combat.normalize();
        if (scenes == null) {
            scenes = new SceneConfig();
        }
        scenes.normalize();
        if (studio == null) {
            studio = new StudioConfig();
        }
        studio.normalize();
    }

    public static float clamp(float value, float min, float max) {
        if (Float.isNaN(value) || Float.isInfinite(value)) {
            return min;
        }
        return Math.max(min, Math.min(max, value));
    }
}
