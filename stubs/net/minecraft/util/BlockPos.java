// Stand-in for Minecraft's BlockPos: integer block coordinates.
package net.minecraft.util;

public class BlockPos {
    private final int x, y, z;
    public BlockPos(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }
    public BlockPos(double x, double y, double z) { this((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }
    public int func_177958_n() { return x; }
    public int func_177956_o() { return y; }
    public int func_177952_p() { return z; }
    public BlockPos func_177972_a(EnumFacing side) { return new BlockPos(x + side.func_82601_c(), y + side.func_96559_d(), z + side.func_82599_e()); }
    @Override public boolean equals(Object o) { return o instanceof BlockPos && ((BlockPos) o).x == x && ((BlockPos) o).y == y && ((BlockPos) o).z == z; }
    @Override public int hashCode() { return (y * 31 + x) * 31 + z; }
    /**
     * The text is "x,y,z", while the game's text names each axis.
     */
    @Override public String toString() { return x + "," + y + "," + z; }
}
