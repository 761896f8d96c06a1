// Stand-in for LWJGL 2's Mouse: held buttons, the position in display pixels (y counts up from the
// bottom) and the current event, which the launcher sets.
package org.lwjgl.input;

public class Mouse {
    private static final boolean[] DOWN = new boolean[16];
    private static int x, y, eventButton = -1, eventDWheel;
    private static boolean eventState;

    public static boolean isButtonDown(int button) { return button >= 0 && button < DOWN.length && DOWN[button]; }
    public static String getButtonName(int button) { return button >= 0 && button < DOWN.length ? "BUTTON" + button : null; }
    public static int getEventButton() { return eventButton; }
    public static boolean getEventButtonState() { return eventState; }
    public static int getEventDWheel() { return eventDWheel; }
    /**
     * Same as getX here; LWJGL gives the position stored with the event.
     */
    public static int getEventX() { return x; }
    public static int getEventY() { return y; }
    public static int getX() { return x; }
    public static int getY() { return y; }

    /** The launcher's input: a button change (button -1 for a move or wheel) at display pixel x, y. */
    public static void setEvent(int button, boolean down, int pixelX, int pixelY, int wheel) {
        if (button >= 0 && button < DOWN.length) DOWN[button] = down;
        eventButton = button;
        eventState = down;
        x = pixelX;
        y = pixelY;
        eventDWheel = wheel;
    }
}
