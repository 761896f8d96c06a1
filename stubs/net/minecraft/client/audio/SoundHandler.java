// Stand-in for Minecraft's SoundHandler: the game has no sound here.
package net.minecraft.client.audio;

public class SoundHandler {
}
