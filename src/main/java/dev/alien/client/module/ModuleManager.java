/*
 * Keeps the set of modules in registration order and rejects any module the edition does not
 * permit, using the allowFull flag chosen at construction. The visuals factory registers
 * descriptors whose lambdas resolve the current ClientConfig through the supplier on every read or
 * write, so a swapped profile is picked up without re-registering. Lookup, category, search and
 * key-toggle methods all walk this one map, and lists are returned as read-only snapshots.
 */
package dev.alien.client.module;

import dev.alien.client.combat.FullToolsConfig;
import dev.alien.client.config.ClientConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.function.Supplier;

/**
 * Central registry that makes features composable. GUI and keybindings only call {@link
 * #toggle(String)} or descriptor setters; individual feature classes never need to know how other
 * modules are configured.
 */
public final class ModuleManager {
    /**
     * Valid key codes for toggleKey and the keybind manager; any code outside this range means
     * unbound.
     */
    public static final int MIN_KEY = 1;
    public static final int MAX_KEY = 255;

    private final boolean allowFull;
    /**
     * The insertion order of LinkedHashMap defines the order of modules(), category, search
     * results and toggleKey iteration.
     */
    private final Map<String, ModuleDescriptor> modules = new LinkedHashMap<>();

    public ModuleManager(boolean allowFull) {
        this.allowFull = allowFull;
    }

    /** Registers the local visual modules, plus the full-only modules when {@code allowFull} is set. */
    public static ModuleManager visuals(Supplier<ClientConfig> config, boolean allowFull) {
        // A null supplier fails here at build time, while a null profile is only detected later
        // inside current.
        Objects.requireNonNull(config, "config");
        ModuleManager manager = new ModuleManager(allowFull);
        manager.register(new ModuleDescriptor("hud", "HUD", ModuleCategory.HUD,
                "Show the configured local HUD widgets.", GameplayImpact.LOCAL_VISUAL,
                AccessLevel.SHARED, () -> current(config).hud.enabled,
                value -> current(config).hud.enabled = value));
        manager.register(new ModuleDescriptor("cosmetics", "Cosmetics", ModuleCategory.COSMETICS,
                "Render locally configured accessories and cosmetic models.",
                GameplayImpact.LOCAL_VISUAL, AccessLevel.SHARED,
                () -> current(config).cosmetics.enabled,
                value -> current(config).cosmetics.enabled = value));
        manager.register(new ModuleDescriptor("sky", "Custom sky", ModuleCategory.WORLD,
                "Render the selected procedural or imported sky in the Overworld.",
                GameplayImpact.LOCAL_VISUAL, AccessLevel.SHARED,
                () -> current(config).world.enabled,
                value -> current(config).world.enabled = value));
        manager.register(new ModuleDescriptor("visual_time", "Visual time", ModuleCategory.WORLD,
                "Use the selected hour for the custom sky without changing world time.",
                GameplayImpact.LOCAL_VISUAL, AccessLevel.SHARED,
                () -> current(config).world.timeOverride,
                value -> current(config).world.timeOverride = value));
        manager.register(new ModuleDescriptor("fog", "Atmospheric fog", ModuleCategory.WORLD,
                "Apply the configured local fog color and density.",
                GameplayImpact.LOCAL_VISUAL, AccessLevel.SHARED,
                () -> current(config).world.fogEnabled,
                value -> current(config).world.fogEnabled = value));
        manager.register(new ModuleDescriptor("weather", "Weather preview", ModuleCategory.WORLD,
                "Replace local precipitation rendering; enabling selects snow when following server weather.",
                GameplayImpact.LOCAL_VISUAL, AccessLevel.SHARED,
                () -> !"Server".equals(current(config).world.weather), value -> {
                    ClientConfig active = current(config);
                    if (!value) active.world.weather = "Server";
                    else if ("Server".equals(active.world.weather)) active.world.weather = "Snow";
                }));
        manager.register(new ModuleDescriptor("effects", "Visual effects", ModuleCategory.EFFECTS,
                "Enable the configured local particles, color filter and camera effects.",
                GameplayImpact.LOCAL_VISUAL, AccessLevel.SHARED,
                () -> current(config).effects.enabled,
                value -> current(config).effects.enabled = value));
        manager.register(new ModuleDescriptor("camera_sway", "Camera sway", ModuleCategory.EFFECTS,
                "Enable movement-based camera roll when visual effects are enabled.",
                GameplayImpact.LOCAL_VISUAL, AccessLevel.SHARED,
                () -> current(config).effects.cameraSway,
                value -> current(config).effects.cameraSway = value));
        manager.register(new ModuleDescriptor("color_filter", "Color filter", ModuleCategory.EFFECTS,
                "Enable the local color overlay when visual effects are enabled.",
                GameplayImpact.LOCAL_VISUAL, AccessLevel.SHARED,
                () -> current(config).effects.colorFilter,
                value -> current(config).effects.colorFilter = value));
        // These descriptors are AccessLevel.FULL and GAMEPLAY_CHANGING, so register would throw
        // for them if allowFull were false.
        if (allowFull && "unified".equals("unified")) {
            manager.register(new ModuleDescriptor("aim_assist", "Aim assist",
                    ModuleCategory.COMBAT,
                    "Optional gradual aim help towards visible players; not silent aim.",
                    GameplayImpact.GAMEPLAY_CHANGING, AccessLevel.FULL,
                    () -> current(config).combat.aimAssist, value -> {
                        current(config).combat.aimAssist = value;
                        // Any change to this flag, on or off, also sets the preset to "CUSTOM".
                        current(config).combat.preset = "CUSTOM";
                    }));
            manager.register(new ModuleDescriptor("click_assist", "Click assist",
                    ModuleCategory.COMBAT,
                    "Optional repeated vanilla attack actions while left mouse is held.",
                    GameplayImpact.GAMEPLAY_CHANGING, AccessLevel.FULL,
                    () -> current(config).combat.clickAssist, value -> {
                        current(config).combat.clickAssist = value;
                        current(config).combat.preset = "CUSTOM";
                    }));
        }
        if (allowFull && "unified".equals("unified")) {
            // ids, names and descriptions are parallel arrays, and index i becomes n for tool and
            // setTool, so their order must match those methods: 0 aimbot, 1 autoFood, 2
            // autoPotion, 3 antiAim, 4 bridge, 5 autoSprint.
            String[] ids = {"aimbot","auto_food","auto_potion","anti_aim","bridge","auto_sprint"};
            String[] names = {"Aimbot","Auto Food","Auto Potion","Anti Aim / spin","Auto Bridge","Auto Sprint"};
            String[] descriptions = {
                "Instant visible-player aim through the normal camera; uses configured FOV/range.",
                "Eat food from the hotbar below the configured hunger threshold; restores your slot.",
                "Use a hotbar healing or regeneration potion below the health threshold.",
                "Rotate the actual camera while idle; no fake angles or desync.",
                "Place hotbar blocks below your feet using adjacent support and vanilla reach.",
                "Sprint while moving forwards when vanilla hunger and collision rules allow."};
            for (int i = 0; i < ids.length; i++) {
                // An effectively final copy of i is needed for lambda capture, because i itself
                // changes each iteration.
                int n = i;
                manager.register(new ModuleDescriptor(ids[i], names[i], ModuleCategory.COMBAT,
                        descriptions[i], GameplayImpact.GAMEPLAY_CHANGING, AccessLevel.FULL,
                        () -> tool(current(config), n), value -> {
                            setTool(current(config), n, value);
                            current(config).combat.preset = "CUSTOM";
                        }));
            }
        }
        return manager;
    }

    private static boolean tool(ClientConfig c, int n) {
        FullToolsConfig f = c.combat.tools;
        // Any n other than 0 to 4 falls through to autoSprint.
        return n == 0 ? f.aimbot : n == 1 ? f.autoFood : n == 2 ? f.autoPotion
                : n == 3 ? f.antiAim : n == 4 ? f.bridge : f.autoSprint;
    }
    private static void setTool(ClientConfig c, int n, boolean b) {
        FullToolsConfig f = c.combat.tools;
        // Enabling aimbot switches antiAim off. Disabling a tool clears only its own flag.
        if (n == 0) { f.aimbot = b; if (b) f.antiAim = false; }
        if (n == 1) f.autoFood = b;
        if (n == 2) f.autoPotion = b;
        // Enabling antiAim switches off both aimAssist and aimbot, so turning on index 3 after
        // index 0 leaves only antiAim set.
        if (n == 3) { f.antiAim = b; if (b) { c.combat.aimAssist = false; f.aimbot = false; } }
        if (n == 4) f.bridge = b;
        if (n == 5) f.autoSprint = b;
    }

    private static ClientConfig current(Supplier<ClientConfig> config) {
        // Each lambda call resolves the profile anew and throws NullPointerException with the
        // message "current profile" if the supplier yields null.
        return Objects.requireNonNull(config.get(), "current profile");
    }

    public void register(ModuleDescriptor module) {
        Objects.requireNonNull(module, "module");
        // With allowFull false, only SHARED and LOCAL_VISUAL modules are accepted. All three
        // checks run before the put, so a rejected module leaves the map unchanged.
        if (!allowFull && module.accessLevel() == AccessLevel.FULL) {
            throw new IllegalArgumentException("Full-only module cannot be registered in the Legit edition: " + module.id());
        }
        if (!allowFull && module.gameplayImpact() != GameplayImpact.LOCAL_VISUAL) {
            throw new IllegalArgumentException("Only local visual modules can be registered in the Legit edition: " + module.id());
        }
        // A duplicate ID throws rather than replacing the existing descriptor, whatever the
        // edition.
        if (modules.containsKey(module.id())) {
            throw new IllegalArgumentException("Duplicate module ID: " + module.id());
        }
        modules.put(module.id(), module);
    }

    public List<ModuleDescriptor> modules() {
        // Copying before wrapping means modules registered later do not appear in a list already
        // returned.
        return immutable(new ArrayList<>(modules.values()));
    }

    public ModuleDescriptor find(String id) {
        return modules.get(id);
    }

    public List<ModuleDescriptor> category(ModuleCategory category) {
        Objects.requireNonNull(category, "category");
        List<ModuleDescriptor> result = new ArrayList<>();
        for (ModuleDescriptor module : modules.values()) {
            if (module.category() == category) result.add(module);
        }
        return immutable(result);
    }

    public List<ModuleDescriptor> search(String query) {
        // A null or blank query becomes "", which every text contains, so it returns all modules,
        // and matching ignores case.
        String normalized = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        List<ModuleDescriptor> result = new ArrayList<>();
        for (ModuleDescriptor module : modules.values()) {
            // Fields are joined with spaces, so a query can match across field boundaries: "hud
            // hud" matches the HUD module through its ID and name.
            String text = module.id() + " " + module.name() + " " + module.category().label() + " " + module.description();
            if (text.toLowerCase(Locale.ROOT).contains(normalized)) result.add(module);
        }
        return immutable(result);
    }

    public boolean toggle(String id) {
        ModuleDescriptor module = find(id);
        // Returns false only when the ID is unknown; otherwise the module is toggled whatever its
        // setter does.
        if (module == null) return false;
        module.toggle();
        return true;
    }

    /** Toggles every module bound to {@code key}; duplicate bindings intentionally operate together. */
    public boolean toggleKey(int key, Map<String, Integer> bindings) {
        // Code 0, any code above 255 or a null map returns false without touching any module.
        if (key < MIN_KEY || key > MAX_KEY || bindings == null) return false;
        boolean changed = false;
        for (ModuleDescriptor module : modules.values()) {
            Integer bound = bindings.get(module.id());
            // bound is unboxed for the comparison, so the values are compared rather than Integer
            // identities.
            if (bound != null && bound == key) {
                module.toggle();
                changed = true;
            }
        }
        return changed;
    }

    private static List<ModuleDescriptor> immutable(List<ModuleDescriptor> modules) {
        // A read-only view of a list each caller builds fresh, so callers cannot modify the
        // registry through it.
        return Collections.unmodifiableList(modules);
    }
}
