package dev.alien.client.world;

import dev.alien.client.gui.Ui;

/** Slider with a fine step for ranges up to 2 and a step of 1 above that. */
final class StudioSlider extends Ui.Slider {
    interface Change { void set(float value); }
    StudioSlider(int id, int x, int y, int w, String text, float min, float max, float value, Change change) {
        // Ranges ending at 2 or below get 1000 steps, e.g. 0-2 moves by 0.002. Wider ranges move
        // by 1.
        super(id, x, y, w, 20, text, min, max, max <= 2F ? (max - min) / 1000F : 1F, value, change::set);
    }
}
