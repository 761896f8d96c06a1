// Stand-in for Minecraft's Blocks: air and stone, all the flat world holds.
package net.minecraft.init;

import net.minecraft.block.Block;

public class Blocks {
    public static final Block field_150350_a = new Block(false);
    public static final Block field_150348_b = new Block(true);
}
