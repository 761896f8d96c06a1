// Stand-in for Minecraft's EnumParticleTypes.
package net.minecraft.util;

public enum EnumParticleTypes { REDSTONE }
