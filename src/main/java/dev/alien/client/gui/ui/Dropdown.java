/*
 * Shows the chosen item as a button and opens a list of up to six rows under it, scrolled by one
 * row at a time. Clicking a row stores its index and passes it to the callback. Drawing, wheel
 * scrolling and clicks all share the fields index, offset and expanded. The row under the pointer
 * is always offset plus its position within the visible rows. Any click outside the header and the
 * open list closes the list.
 */
package dev.alien.client.gui.ui;

import dev.alien.client.gui.Ui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;

public final class Dropdown extends GuiButton {
    private final List<String> items;
    private final Consumer<Integer> selected;
    private int index, offset;
    private boolean expanded;
    public Dropdown(int id, int x, int y, int w, int h, List<String> items, int index, Consumer<Integer> selected) {
        super(id, x, y, w, h, "");
        // An empty list is rejected so that index can always be clamped to an existing item, and
        // items.get(index) in drawing never fails.
        if (items == null || items.isEmpty()) throw new IllegalArgumentException("Dropdown requires choices");
        // The list is copied, so later changes to the caller's list do not change the rows.
        this.items = new ArrayList<String>(items);
        // Clamps the starting choice: with 4 items, 9 becomes 3 and -2 becomes 0.
        this.index = Math.max(0, Math.min(items.size() - 1, index));
        this.selected = selected;
    }
    public boolean expanded() {return expanded;}
    // Scrolls the open list by one row, keeping at most six rows visible.
    public void wheel(int delta) {if (expanded) offset = Math.max(0, Math.min(Math.max(0, items.size() - 6), offset + (delta > 0 ? -1 : 1)));}
    @Override public void func_146112_a(Minecraft mc, int mx, int my) {
        // Drawing stops while field_146125_m is false.
        if(!field_146125_m) return; Ui.rounded(field_146128_h, field_146129_i, field_146120_f, field_146121_g, 5, Ui.theme().surfaceRaised);
        // The label is trimmed to the width minus 27, which leaves room for the +/− marker drawn
        // 16 pixels from the right edge.
        Ui.text(Ui.font().func_78269_a(items.get(index), field_146120_f - 27), field_146128_h + 8, field_146129_i + (field_146121_g - 10) / 2F, Ui.theme().text);
        Ui.text(expanded ? "−" : "+", field_146128_h + field_146120_f - 16, field_146129_i + (field_146121_g - 10) / 2F, Ui.accent());
        if (expanded) {
            // The panel starts 4 pixels below the header and is 20 pixels per row plus 6 pixels
            // tall: 126 pixels with six rows.
            int count = Math.min(6, items.size()); Ui.shadow(field_146128_h, field_146129_i + field_146121_g + 4, field_146120_f, count * 20 + 6, 5, .7F);
            Ui.rounded(field_146128_h, field_146129_i + field_146121_g + 4, field_146120_f, count * 20 + 6, 5, Ui.theme().surface);
            // Rows begin 7 pixels below the header. offset never exceeds size minus 6, so offset +
            // i stays inside the list.
            for(int i = 0; i < count; i++) { int yy = field_146129_i + field_146121_g + 7 + i * 20; if(mx >= field_146128_h && mx < field_146128_h + field_146120_f && my >= yy && my < yy + 20) Ui.rounded(field_146128_h + 3, yy, field_146120_f - 6, 19, 3, Ui.mix(Ui.theme().surfaceRaised, Ui.accent(), .17F)); Ui.text(Ui.font().func_78269_a(items.get(offset + i), field_146120_f - 16), field_146128_h + 8, yy + 5, offset + i == index ? Ui.accent() : Ui.theme().text); }
        }
    }
    @Override public boolean func_146116_c(Minecraft mc, int x, int y) {
        if(!field_146125_m || !field_146124_l) return false;
        // A click on the header toggles the list before any row test, so it never selects a row.
        if(x >= field_146128_h && x < field_146128_h + field_146120_f && y >= field_146129_i && y < field_146129_i + field_146121_g) {expanded = !expanded; return true;}
        // Example with a header at y 0, height 20 and offset 2: a click at y 50 picks row (50 −
        // 27) / 20 = 1, so index is 3.
        if(expanded && x >= field_146128_h && x < field_146128_h + field_146120_f && y >= field_146129_i + field_146121_g + 7 && y < field_146129_i + field_146121_g + 7 + Math.min(6, items.size()) * 20) {index = offset + (y - field_146129_i - field_146121_g - 7) / 20; expanded = false; selected.accept(Integer.valueOf(index)); return true;}
        expanded = false; return false;
    }
}
