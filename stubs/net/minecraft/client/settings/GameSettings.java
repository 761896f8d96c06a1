// Stand-in for Minecraft's GameSettings: the vanilla key bindings and the view settings the mod reads.
package net.minecraft.client.settings;

/**
 * The array holds eleven bindings, while the game's own array also lists inventory, drop, hotbar
 * and other keys.
 */
public class GameSettings {
    public KeyBinding field_74351_w = new KeyBinding("key.forward", 17, "key.categories.movement");
    public KeyBinding field_74370_x = new KeyBinding("key.left", 30, "key.categories.movement");
    public KeyBinding field_74368_y = new KeyBinding("key.back", 31, "key.categories.movement");
    public KeyBinding field_74366_z = new KeyBinding("key.right", 32, "key.categories.movement");
    public KeyBinding field_74314_A = new KeyBinding("key.jump", 57, "key.categories.movement");
    public KeyBinding field_74311_E = new KeyBinding("key.sneak", 42, "key.categories.movement");
    public KeyBinding field_151444_V = new KeyBinding("key.sprint", 29, "key.categories.movement");
    public KeyBinding field_74312_F = new KeyBinding("key.attack", -100, "key.categories.gameplay");
    public KeyBinding field_74313_G = new KeyBinding("key.use", -99, "key.categories.gameplay");
    public KeyBinding field_74310_D = new KeyBinding("key.chat", 20, "key.categories.multiplayer");
    public KeyBinding field_151457_aa = new KeyBinding("key.togglePerspective", 63, "key.categories.misc");
    public KeyBinding[] field_74324_K = {field_74351_w, field_74370_x, field_74368_y, field_74366_z, field_74314_A,
            field_74311_E, field_151444_V, field_74312_F, field_74313_G, field_74310_D, field_151457_aa};
    public int field_74335_Z = 2;
    public int field_151451_c = 8;
    public int field_74320_O;
    public boolean field_74319_N, field_74330_P, field_74336_f = true, field_74337_g;
}
