// Stand-in for Forge's TextureStitchEvent: the block atlas was rebuilt.
package net.minecraftforge.client.event;

import net.minecraftforge.fml.common.eventhandler.Event;

public class TextureStitchEvent extends Event {
    public static class Post extends TextureStitchEvent {}
}
