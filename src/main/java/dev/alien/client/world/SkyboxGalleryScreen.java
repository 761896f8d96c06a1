/*
 * Browses the skybox folder with SkyboxGallery.list, showing one page of file buttons next to a
 * texture preview of the selected file. The files, selected, preview, page and rows fields survive
 * rebuilds, and every action except Done ends by rerunning the build method, which clamps the page
 * and recreates the buttons. Choosing a row loads a preview through SkyboxLoader, and Apply writes
 * the choice into WorldConfig only when that preview loaded. The preview texture is released
 * before another is loaded and again when the screen closes.
 */
package dev.alien.client.world;

import dev.alien.client.AlienClient;
import dev.alien.client.gui.PremiumScreen;
import dev.alien.client.gui.Ui;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;

public final class SkyboxGalleryScreen extends PremiumScreen {
    private final GuiScreen parent;
    /**
     * Holds file names in display order, with favorites first and then by name.
     */
    private List<String> files = Collections.emptyList();
    /**
     * selected is empty when nothing is chosen, and message is the status line drawn near the
     * bottom.
     */
    private String selected = "", message = "Choose a local PNG. Preview first, then Apply.";
    /**
     * Texture for the selected file, or null when nothing is selected or the file failed to load;
     * Apply checks it.
     */
    private ResourceLocation preview;
    private int page, rows, left, panelWidth, listWidth, top = 52;

    public SkyboxGalleryScreen(GuiScreen parent) { this.parent = parent; }
    private WorldConfig world() { return AlienClient.get().config().world; }
    private File folder() { return new File(AlienClient.get().store().directory(), "skyboxes"); }

    @Override public void func_73866_w_() {
        field_146289_q = Ui.font();
        Keyboard.enableRepeatEvents(false);
        // The folder is read again only while the list is empty, so later rebuilds keep the list
        // and only reload a preview that is missing.
        if (files.isEmpty()) refreshFiles();
        else if (preview == null && !selected.isEmpty()) preparePreview();
        // Keep controls inside the GUI even on a tiny Minecraft window.
        panelWidth = Math.min(660, field_146294_l - 22);
        left = (field_146294_l - panelWidth) / 2;
        listWidth = Math.max(125, panelWidth / 2 - 8);
        // Rows per page come from field_146295_m and are held between 2 and 6; 300 gives (300 -
        // 126) / 23 = 7, which is capped at 6, and 160 gives 1, which is raised to 2.
        rows = Math.min(6, Math.max(2, (field_146295_m - 126) / 23));
        // When the list shrinks or rows changes, the page moves back to the last page that has
        // entries; with 10 files, 6 rows and page 2, 12 >= 10 sets page to 9 / 6 = 1, and an empty
        // list gives page 0.
        if (page * rows >= files.size()) page = Math.max(0, (files.size() - 1) / rows);
        field_146292_n.clear();
        for (int i = 0; i < rows; i++) {
            int index = page * rows + i;
            if (index >= files.size()) break;
            String name = files.get(index);
            boolean favorite = SkyboxGallery.isFavorite(world(), name);
            String label = (favorite ? "* " : "  ") + name;
            int available = listWidth - 13;
            // The label is cut to the list width first, and for the selected row trim drops the
            // leading two spaces before "> " is added, so it reads "> name" or "> * name".
            label = field_146289_q.func_78269_a(label, available);
            if (name.equals(selected)) label = "> " + label.trim();
            // Row buttons use ids 100 plus the row index, and the handler adds page * rows to find
            // the file.
            field_146292_n.add(new Ui.Button(100 + i, left + 4, top + i * 23, listWidth - 8, 20, label));
        }
        int nav = field_146295_m - 56;
        // With panelWidth 660 each of the four navigation buttons is (660 - 24) / 4 = 159 wide,
        // and never less than 50.
        int width4 = Math.max(50, (panelWidth - 24) / 4);
        field_146292_n.add(new Ui.Button(20, left + 4, nav, width4, 20, "< Prev"));
        field_146292_n.add(new Ui.Button(21, left + 8 + width4, nav, width4, 20, "Next >"));
        field_146292_n.add(new Ui.Button(30, left + 12 + width4 * 2, nav, width4, 20, "Favorite"));
        field_146292_n.add(new Ui.Button(33, left + 16 + width4 * 3, nav, width4, 20, "Refresh"));
        int width3 = Math.max(65, (panelWidth - 16) / 3);
        field_146292_n.add(new Ui.Button(31, left + 4, field_146295_m - 30, width3, 20, "Apply selected"));
        field_146292_n.add(new Ui.Button(32, left + 8 + width3, field_146295_m - 30, width3, 20, "Procedural"));
        field_146292_n.add(new Ui.Button(0, left + 12 + width3 * 2, field_146295_m - 30, width3, 20, "Done"));
    }

    private void refreshFiles() {
        files = new ArrayList<String>(SkyboxGallery.list(folder()));
        // Favorite status is looked up on each comparison, so toggling a favorite needs another
        // refresh to reorder the list.
        Collections.sort(files, new Comparator<String>() {
            @Override public int compare(String a, String b) {
                boolean fa = SkyboxGallery.isFavorite(world(), a), fb = SkyboxGallery.isFavorite(world(), b);
                if (fa != fb) return fa ? -1 : 1;
                int order = a.compareToIgnoreCase(b);
                return order != 0 ? order : a.compareTo(b);
            }
        });
        if (files.isEmpty()) { selected = ""; releasePreview(); message = "Place PNG / .cube.png in config/alien-client/skyboxes."; }
        else {
            // If the selection is no longer listed, it falls back to the applied skybox when that
            // is still present, and otherwise to the first file.
            if (!files.contains(selected)) selected = files.contains(world().skyboxFile) ? world().skyboxFile : files.get(0);
            preparePreview();
        }
    }

    /**
     * The texture is deleted only when field_146297_k exists, but the reference is cleared either
     * way.
     */
    private void releasePreview() { if (preview != null && field_146297_k != null) field_146297_k.func_110434_K().func_147645_c(preview); preview = null; }
    private void preparePreview() {
        // Releasing first means at most one preview texture is held at a time.
        releasePreview();
        if (selected.isEmpty()) return;
        try {
            File source = SkyboxLoader.resolve(folder(), selected);
            if (source == null) throw new IOException("No PNG selected");
            BufferedImage image = SkyboxLoader.read(source);
            preview = field_146297_k.func_110434_K().func_110578_a("alien-sky-gallery", new DynamicTexture(image));
            // The status line shows the layout type, taken from the name, then the pixel size and
            // the file name.
            message = (SkyboxAtlas.isCubeFile(selected) ? "Six-face atlas" : "Equirectangular panorama") + " / " + image.getWidth() + "x" + image.getHeight() + " / " + selected;
        } catch (IOException | RuntimeException ex) { message = "Cannot preview " + selected + ": " + ex.getMessage(); }
    }

    @Override protected void func_146284_a(GuiButton button) throws IOException {
        int id = button.field_146127_k;
        // Done leaves without rebuilding, while every other branch below falls through to the
        // rebuild at the end.
        if (id == 0) { field_146297_k.func_147108_a(parent); return; }
        else if (id >= 100 && id < 100 + rows) { int index = page * rows + (id - 100); if (index < files.size()) { selected = files.get(index); preparePreview(); } }
        else if (id == 20) { if (page > 0) page--; }
        else if (id == 21) { if ((page + 1) * rows < files.size()) page++; }
        else if (id == 30) { SkyboxGallery.toggleFavorite(world(), selected); AlienClient.get().save(); refreshFiles(); }
        else if (id == 33) refreshFiles();
        else if (id == 31) {
            // Apply needs a loaded preview, so a file that failed to decode is never made active,
            // and applying also turns the world sky on.
            if (preview != null && !selected.isEmpty()) { world().skyboxFile = selected; world().enabled = true; AlienClient.get().save(); message = "Applied " + selected + ". Return to the world to see the sky."; }
            else message = "Choose a valid PNG before applying.";
        } else if (id == 32) { world().skyboxFile = ""; AlienClient.get().save(); message = "Procedural sky selected."; }
        // The rebuild updates the row labels, the favorite markers and the page clamp after any
        // change.
        func_73866_w_();
    }

    @Override public void drawContents(int mouseX, int mouseY, float partialTicks) {
        Ui.background(field_146294_l, field_146295_m);
        Ui.card(left, top - 4, panelWidth, field_146295_m - top - 56);
        Ui.centered("Skybox Gallery", field_146294_l / 2, 12, Ui.theme().text);
        Ui.centered("Local PNGs \u00b7 favorites \u00b7 preview \u00b7 apply", field_146294_l / 2, 28, Ui.theme().muted);

        int previewX = left + listWidth + 10, previewWidth = Math.max(24, panelWidth - listWidth - 16);
        int previewY = top + 8, previewHeight = Math.max(30, field_146295_m - top - 100);
        Ui.rounded(previewX, previewY, previewWidth, previewHeight, 5, Ui.theme().surfaceRaised);
        if (preview != null) {
            // The attribute groups changed below are pushed first, and the finally pops them even
            // if drawing throws, so the screen's later drawing keeps its GL state.
            GL11.glPushAttrib(GL11.GL_CURRENT_BIT | GL11.GL_DEPTH_BUFFER_BIT | GL11.GL_ENABLE_BIT | GL11.GL_COLOR_BUFFER_BIT | GL11.GL_TEXTURE_BIT);
            try {
                GL11.glDisable(GL11.GL_DEPTH_TEST); GL11.glDisable(GL11.GL_CULL_FACE); GL11.glDisable(GL11.GL_ALPHA_TEST); GL11.glEnable(GL11.GL_TEXTURE_2D); GL11.glEnable(GL11.GL_BLEND);
                GL11.glBindTexture(GL11.GL_TEXTURE_2D, field_146297_k.func_110434_K().func_110581_b(preview).func_110552_b());
                GL11.glColor4f(1, 1, 1, 1);
                // The whole texture is stretched to fit inside the box with a 4-pixel inset, and
                // the drawn height is never below 16.
                func_146110_a(previewX + 4, previewY + 4, 0, 0, previewWidth - 8, Math.max(16, previewHeight - 8), previewWidth - 8, Math.max(16, previewHeight - 8));
            } finally { GL11.glPopAttrib(); }
        } else func_73732_a(field_146289_q, "No valid preview", previewX + previewWidth / 2, previewY + previewHeight / 2, Ui.theme().muted);
        super.drawContents(mouseX, mouseY, partialTicks);
        // An empty skyboxFile means the procedural sky is in use.
        String active = world().skyboxFile.isEmpty() ? "procedural" : world().skyboxFile;
        func_73732_a(field_146289_q, field_146289_q.func_78269_a("Active: " + active + "   [" + files.size() + " skyboxes, page " + (page + 1) + "]", field_146294_l - 12), field_146294_l / 2, field_146295_m - 77, Ui.theme().text);
        func_73732_a(field_146289_q, field_146289_q.func_78269_a(message, field_146294_l - 16), field_146294_l / 2, field_146295_m - 67, Ui.theme().muted);
    }

    @Override protected void func_73869_a(char character, int keyCode) throws IOException {
        // Escape goes straight back to the parent, and the close hook then saves.
        if (keyCode == Keyboard.KEY_ESCAPE) field_146297_k.func_147108_a(parent); else super.func_73869_a(character, keyCode);
    }
    /**
     * Closing frees the preview texture and saves the settings.
     */
    @Override public void func_146281_b() { releasePreview(); AlienClient.get().save(); }
    @Override public boolean func_73868_f() { return false; }
}
