/*
 * Holds up to three short messages in a static queue. Each frame, render drops those older than
 * 3.5 seconds and draws the rest stacked upward from the bottom-right corner, fading and sliding
 * them in and out.
 */
package dev.alien.client.gui.ui;

import dev.alien.client.gui.Ui;

import java.util.ArrayDeque;
import java.util.Deque;

public final class Notifications {
    private static final Deque<Toast> ACTIVE = new ArrayDeque<Toast>();
    private static long drawn;
    /** Toasts drawn so far; never reset. */
    public static long drawn() {return drawn;}
    private Notifications() {}
    /**
     * Null or empty messages are ignored. When three are queued, the oldest are removed first.
     */
    public static void push(String message) {if(message == null || message.isEmpty()) return; while(ACTIVE.size() >= 3) ACTIVE.removeFirst(); ACTIVE.addLast(new Toast(message, System.nanoTime()));}
    public static void render(int width, int height) {
        long now = System.nanoTime();
        while(!ACTIVE.isEmpty() && (now - ACTIVE.peekFirst().since) / 1_000_000L > 3_500) ACTIVE.removeFirst();
        // The oldest toast sits on the bottom row, and each later one is drawn 34 pixels higher.
        int row = 0;
        for(Toast toast : ACTIVE) {
            float age = (now - toast.since) / 1_000_000F;
            // Fades in over 150 ms and out over the last 250 ms. At an age of 3400 ms, fade is 100
            // / 250 = 0.4.
            float fade = Math.max(0, Math.min(1, Math.min(age / 150F, (3_500F - age) / 250F)));
            int w = Math.min(width - 24, Ui.font().func_78256_a(toast.text) + 34);
            // As fade drops toward 0, the toast slides up to 18 pixels to the right.
            float x = width - w - 12 + (1F - fade) * 18F;
            float y = height - 42 - row++ * 34;
            Ui.shadow(x, y, w, 28, 6, .6F * fade);
            Ui.rounded(x, y, w, 28, 6, Ui.alpha(Ui.theme().surfaceRaised, .97F * fade));
            Ui.rounded(x + 6, y + 7, 2, 14, 1, Ui.alpha(Ui.accent(), fade));
            Ui.text(Ui.font().func_78269_a(toast.text, w - 25), x + 15, y + 9, Ui.alpha(Ui.theme().text, fade));
            // Counts each toast on every frame, not once per message.
            drawn++;
        }
    }
    private static final class Toast {final String text; final long since; Toast(String text, long since) {this.text = text; this.since = since;}}
}
