// Stand-in for Minecraft's Block: air or a full solid cube.
package net.minecraft.block;

public class Block {
    private final boolean fullCube;
    public Block(boolean fullCube) { this.fullCube = fullCube; }
    public boolean func_149686_d() { return fullCube; }
}
