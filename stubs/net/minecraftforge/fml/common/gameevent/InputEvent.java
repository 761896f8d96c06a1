// Stand-in for FML's InputEvent: a key or mouse button changed state in game.
package net.minecraftforge.fml.common.gameevent;

import net.minecraftforge.fml.common.eventhandler.Event;

public class InputEvent extends Event {
    public static class KeyInputEvent extends InputEvent {}
    public static class MouseInputEvent extends InputEvent {}
}
