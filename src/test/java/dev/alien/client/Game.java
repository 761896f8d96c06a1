/*
 * Builds a game around a launcher in a chosen directory and gives tests short helpers to reach the
 * mod singleton, files under config/alien-client, and the open screen. Buttons are found on the
 * current screen by their text or id, and clicked through the launcher at their centre, so every
 * click goes through the screen's own mouse handling.
 */
package dev.alien.client;

import java.io.File;
import java.nio.file.Files;

import launcher.Launcher;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;

/** Boots the mod in the stand-in host, in a fresh game directory, as a user starts it. */
public final class Game {
    public final Launcher launcher;
    public final Minecraft mc;
    public final File dir;

    /**
     * The no-argument form uses a new temporary directory, so no state on disk is shared between
     * tests.
     */
    public Game() throws Exception { this(Files.createTempDirectory("alien-game").toFile()); }

    public Game(File dir) throws Exception {
        this.dir = dir;
        launcher = new Launcher(dir);
        mc = launcher.mc;
    }

    public AlienClient mod() { return AlienClient.get(); }
    /**
     * An empty path yields the config directory itself, which CoreTest lists for kept invalid
     * files.
     */
    public File config(String path) { return new File(dir, "config/alien-client/" + path); }
    public GuiScreen screen() { return mc.field_71462_r; }

    /** Clicks the middle of the open screen's button with this text. */
    public void press(String text) throws Exception {
        for (GuiButton b : Launcher.buttons(screen())) {
            // A prefix match lets callers leave out changing parts of labels such as "Loop dances:
            // ON". The first button in list order that matches wins, so a short prefix can hit an
            // earlier button.
            if (b.field_146126_j.equals(text) || b.field_146126_j.startsWith(text)) {
                launcher.click(b.field_146128_h + b.field_146120_f / 2, b.field_146129_i + b.field_146121_g / 2, false);
                return;
            }
        }
        // Failing with the screen's description makes a wrong page show up in the test output.
        throw new AssertionError("No button \"" + text + "\" on " + launcher.screen());
    }

    public GuiButton button(int id) throws Exception {
        for (GuiButton b : Launcher.buttons(screen())) if (b.field_146127_k == id) return b;
        throw new AssertionError("No button " + id + " on " + launcher.screen());
    }

    /**
     * Clicks with false as the last argument, which the HUD tests use for the left button, at the
     * button's centre.
     */
    public void pressId(int id) throws Exception {
        GuiButton b = button(id);
        launcher.click(b.field_146128_h + b.field_146120_f / 2, b.field_146129_i + b.field_146121_g / 2, false);
    }
}
