/*
 * Builds one KeyBinding per module known at construction time, starts it from the configured key
 * code and registers it with Forge. synchronize reconciles config.moduleKeys and the bindings,
 * using previous as the last code both sides agreed on, and pushes configuration changes into
 * bindings while writing binding-side changes back into the config. consume drains pending presses
 * and passes each distinct pressed code to ModuleManager.toggleKey. Modules registered after
 * construction get no binding.
 */
package dev.alien.client.input;

import dev.alien.client.config.ClientConfig;
import dev.alien.client.module.ModuleDescriptor;
import dev.alien.client.module.ModuleManager;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.client.settings.KeyBinding;
import net.minecraftforge.fml.client.registry.ClientRegistry;

/** Registers one Minecraft key binding per module and keeps them synchronized with configuration. */
public final class ModuleKeybindManager {
    private final ModuleManager modules;
    private final Supplier<ClientConfig> config;
    private final Map<String, KeyBinding> bindings = new LinkedHashMap<>();
    /**
     * Baseline per module id for synchronize: a differing configured value or binding code counts
     * as a change from this value.
     */
    private final Map<String, Integer> previous = new LinkedHashMap<>();

    public ModuleKeybindManager(ModuleManager modules, Supplier<ClientConfig> config) {
        this.modules = modules;
        this.config = config;
        for (ModuleDescriptor module : modules.modules()) {
            int code = configured(module.id());
            KeyBinding binding = new KeyBinding("Alien / " + module.name(), code,
                    "Alien Modules");
            ClientRegistry.registerKeyBinding(binding);
            bindings.put(module.id(), binding);
            previous.put(module.id(), code);
        }
    }

    private int configured(String id) {
        Integer code = config.get().moduleKeys.get(id);
        // A missing entry or a code outside MIN_KEY..MAX_KEY (1..255) reads as 0, so 300 becomes 0
        // and 0 stays 0.
        return code == null || code < ModuleManager.MIN_KEY || code > ModuleManager.MAX_KEY
                ? 0 : code;
    }

    /** Applies key-gui changes or configuration changes; returns true when the configuration should be saved. */
    public boolean synchronize() {
        boolean save = false;
        boolean changed = false;
        for (Map.Entry<String, KeyBinding> entry : bindings.entrySet()) {
            String id = entry.getKey();
            KeyBinding binding = entry.getValue();
            int wanted = configured(id);
            int old = previous.get(id);
            // The continue makes configuration win when both sides changed in the same call, and
            // the binding-side check waits for the next call.
            if (wanted != old) {
                binding.func_151462_b(wanted);
                previous.put(id, wanted);
                changed = true;
                continue;
            }
            if (binding.func_151463_i() != old) {
                int selected = binding.func_151463_i();
                // The lower bound here is 0, not MIN_KEY, so 0 from the binding is stored as
                // unbound, while for example -100 is reset to 0 in both the binding and the
                // config.
                if (selected < 0 || selected > ModuleManager.MAX_KEY) {
                    selected = 0;
                    binding.func_151462_b(0);
                    changed = true;
                }
                config.get().moduleKeys.put(id, selected);
                previous.put(id, selected);
                save = true;
            }
        }
        // Runs once after the loop, and only when a code was written into a binding.
        if (changed) KeyBinding.func_74508_b();
        return save;
    }

    /** Consumes pending presses and toggles bound modules only when {@code allowToggle} is set. */
    public boolean consume(boolean allowToggle) {
        Set<Integer> pressed = new LinkedHashSet<>();
        for (KeyBinding binding : bindings.values()) {
            boolean down = false;
            while (binding.func_151468_f()) down = true;
            // The set keeps each code once, so two bindings sharing code 30 cause one
            // toggleKey(30) call, which still toggles every module bound to 30.
            if (down && binding.func_151463_i() > 0) pressed.add(binding.func_151463_i());
        }
        boolean changed = false;
        // Presses are drained even when allowToggle is false, so they are discarded rather than
        // toggling later.
        if (allowToggle) for (Integer key : pressed) changed |= modules.toggleKey(key, config.get().moduleKeys);
        return changed;
    }
}
