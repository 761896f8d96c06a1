// Stand-in for Minecraft's KeyBinding: a key code with held state and a count of presses.
// Mouse buttons are key codes below zero (button - 100). One binding a key code receives input:
// the last one made or rehashed, as func_74508_b rebuilds the table.
package net.minecraft.client.settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeyBinding {
    private static final List<KeyBinding> ALL = new ArrayList<KeyBinding>();
    private static final Map<Integer, KeyBinding> HASH = new HashMap<Integer, KeyBinding>();
    private int keyCode, presses;
    private boolean pressed;

    public KeyBinding(String description, int keyCode, String category) {
        this.keyCode = keyCode;
        ALL.add(this);
        HASH.put(keyCode, this);
    }

    public boolean func_151468_f() {
        if (presses == 0) return false;
        presses--;
        return true;
    }
    public boolean func_151470_d() { return pressed; }
    public int func_151463_i() { return keyCode; }
    public void func_151462_b(int code) { keyCode = code; }

    /** A key went down: counts one press for its binding. */
    public static void func_74507_a(int code) {
        KeyBinding binding = code == 0 ? null : HASH.get(code);
        if (binding != null) binding.presses++;
    }
    public static void func_74510_a(int code, boolean down) {
        KeyBinding binding = code == 0 ? null : HASH.get(code);
        if (binding != null) binding.pressed = down;
    }
    public static void func_74508_b() {
        HASH.clear();
        for (KeyBinding binding : ALL) HASH.put(binding.keyCode, binding);
    }
    /** Forgets every binding; the launcher starts a new game with a clean table. */
    public static void reset() { ALL.clear(); HASH.clear(); }
}
