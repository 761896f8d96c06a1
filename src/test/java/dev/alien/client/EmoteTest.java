/*
 * Drives the emote features through simulated keys, mouse input, ticks and frames, then reads the
 * results back from EmoteManager, the emote config and the saved config.json. The emote wheel
 * opens while B is held, a number key picks a slot, and the pick takes effect on a later tick
 * after B is released. Playback is checked for posed model frames and for the value of
 * field_74320_O, which the tests expect to be 2 while an emote plays and 0 once it stops. Further
 * tests cover the Emote Studio editor, following the vanilla key binding, guards against a
 * disabled or conflicting key, and looping.
 */
package dev.alien.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import dev.alien.client.emote.EmoteConfig;
import dev.alien.client.emote.EmoteManager;
import dev.alien.client.emote.EmoteStudioScreen;
import dev.alien.client.emote.EmoteWheelScreen;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.minecraft.client.model.ModelPlayer;
import net.minecraft.client.renderer.entity.RenderPlayer;
import net.minecraft.client.settings.KeyBinding;

import org.junit.Test;

public class EmoteTest {
    /**
     * Each test starts from a fresh temporary directory, and the test ticks once after entering a
     * world so the mod's per-tick handlers have run before any key is pressed.
     */
    private static Game world() throws Exception {
        Game game = new Game();
        game.launcher.world();
        game.launcher.tick(1);
        return game;
    }

    /**
     * Takes the last entry of the key-binding array, so it relies on the wheel binding being
     * appended after every other binding.
     */
    private static KeyBinding wheelBinding(Game game) {
        KeyBinding[] keys = game.mc.field_71474_y.field_74324_K;
        return keys[keys.length - 1];
    }

    /**
     * The wheel stays open across a tick while B is held, pressing 2 closes it, and the choice is
     * applied and stored as the selected emote only after B is released and a tick passes.
     */
    @Test public void wheelOpensOnTheEmoteKeyAndPlaysTheChosenSlot() throws Exception {
        Game game = world();
        game.launcher.hold("B");
        assertTrue(game.screen() instanceof EmoteWheelScreen);
        game.launcher.tick(1);
        assertTrue(game.screen() instanceof EmoteWheelScreen);
        game.launcher.key("2");
        assertNull(game.screen());
        game.launcher.release("B");
        game.launcher.tick(1);
        assertEquals("orange_justice", game.mod().emotes().activeId());
        assertEquals("orange_justice", game.mod().config().emotes.selected);
    }

    /**
     * The emote has to be active after two ticks, and each rendered frame has to add one posed
     * frame and return renderDepth to 0, so the posing leaves nothing unbalanced between frames.
     */
    @Test public void playbackPosesTheLocalPlayersModelUntilTheyMove() throws Exception {
        Game game = world();
        game.launcher.hold("B");
        game.launcher.key("1");
        game.launcher.release("B");
        game.launcher.tick(2);
        EmoteManager emotes = game.mod().emotes();
        assertTrue(emotes.active());
        assertEquals(2, game.mc.field_71474_y.field_74320_O);
        long posed = emotes.posedFrames();
        game.launcher.frame();
        assertEquals(posed + 1, emotes.posedFrames());
        assertEquals(0, emotes.renderDepth());
        RenderPlayer renderer = (RenderPlayer) game.mc.func_175598_ae().getSkinMap().get("default");
        // The default skin renderer's model has to be some class other than plain ModelPlayer for
        // the pose to show.
        assertNotSame(ModelPlayer.class, renderer.func_177087_b().getClass());
        // Holding SPACE for five ticks counts as movement, which has to end playback and bring
        // field_74320_O back to 0.
        game.launcher.hold("SPACE");
        game.launcher.tick(5);
        game.launcher.release("SPACE");
        assertFalse(emotes.active());
        assertEquals(0, game.mc.field_71474_y.field_74320_O);
    }

    /**
     * The Gallery layout is chosen first so that RSHIFT opens the Gallery. The Player page's
     * button 101 is then right-clicked 5 pixels inside its corner, and that click is expected to
     * open the Emote Studio.
     */
    @Test public void emoteStudioEditsLibraryWheelAndSettings() throws Exception {
        Game game = new Game();
        game.press("Gallery");
        game.press("Use this menu");
        game.launcher.key("ESCAPE");
        game.launcher.world();
        game.launcher.tick(1);
        game.launcher.key("RSHIFT");
        game.press("Player");
        game.launcher.click(game.button(101).field_146128_h + 5, game.button(101).field_146129_i + 5, true);
        assertTrue(game.screen() instanceof EmoteStudioScreen);
        EmoteConfig c = game.mod().config().emotes;
        game.press("Best Mates");
        assertEquals("best_mates", c.selected);
        // Selecting an emote in the studio also previews it, so the next frame has to pose the
        // model once more.
        long posed = game.mod().emotes().posedFrames();
        game.launcher.frame();
        assertEquals(posed + 1, game.mod().emotes().posedFrames());
        game.press("Wheel");
        // The button text begins with "3 / ", and Game.press accepts a prefix match, so that
        // prefix is enough to pick wheel slot 3, which is index 2 of c.slots.
        game.press("3 / ");
        game.press("Assign selected emote");
        assertEquals("best_mates", c.slots[2]);
        game.press("Settings");
        game.press("Loop dances: ON");
        assertFalse(c.loop);
        // Scrolls the settings list down one step so the wheel key button can be reached.
        game.launcher.scroll(-1);
        game.press("Wheel key: B");
        game.launcher.key("G");
        // After the key button is pressed, the next key is captured. 34 is LWJGL's code for G, and
        // it has to reach the config, the saved JSON and the wheel KeyBinding.
        assertEquals(34, c.wheelKey);
        String saved = new String(Files.readAllBytes(game.config("config.json").toPath()), StandardCharsets.UTF_8);
        assertTrue(saved, saved.contains("\"wheelKey\": 34") && saved.contains("\"best_mates\""));
        game.press("Play in world");
        assertNull(game.screen());
        game.launcher.tick(1);
        assertEquals("best_mates", game.mod().emotes().activeId());
        assertEquals(34, wheelBinding(game).func_151463_i());
    }

    @Test public void emoteKeyFollowsTheVanillaBinding() throws Exception {
        Game game = world();
        // The binding is changed directly, as the vanilla Controls screen would change it.
        // func_74508_b is the static KeyBinding call made afterwards, and the next tick has to
        // copy code 34 into the config and save it.
        wheelBinding(game).func_151462_b(34);
        KeyBinding.func_74508_b();
        game.launcher.tick(1);
        assertEquals(34, game.mod().config().emotes.wheelKey);
        String saved = new String(Files.readAllBytes(game.config("config.json").toPath()), StandardCharsets.UTF_8);
        assertTrue(saved.contains("\"wheelKey\": 34"));
        game.launcher.key("G");
        assertTrue(game.screen() instanceof EmoteWheelScreen);
    }

    private static void pick(Game game, String slot) throws Exception {
        game.launcher.hold("B");
        game.launcher.key(slot);
        game.launcher.release("B");
    }

    /**
     * With emotes disabled, B must not open the wheel.
     */
    @Test public void wheelKeyIsIgnoredWhileDisabledOrConflicting() throws Exception {
        Game game = world();
        game.mod().config().emotes.enabled = false;
        game.launcher.key("B");
        assertNull(game.screen());
        game.mod().config().emotes.enabled = true;
        // 17 is LWJGL's code for W. The config still takes the new code, but pressing W then opens
        // no wheel.
        wheelBinding(game).func_151462_b(17);
        KeyBinding.func_74508_b();
        game.launcher.tick(1);
        assertEquals(17, game.mod().config().emotes.wheelKey);
        game.launcher.key("W");
        assertNull(game.screen());
    }

    /**
     * While mouse button 0 is held, a picked emote stays pending for 21 ticks, shows the stillness
     * message and never starts. Once the button is released it starts on the next tick.
     */
    @Test public void aPendingEmoteWaitsForStillnessAndDamageStopsPlayback() throws Exception {
        Game game = world();
        EmoteManager emotes = game.mod().emotes();
        game.launcher.mouse(0, true, 0, 0);
        pick(game, "1");
        game.launcher.tick(21);
        assertEquals("Stand still on the ground to emote", emotes.status());
        assertFalse(emotes.active());
        game.launcher.mouse(0, false, 0, 0);
        pick(game, "1");
        game.launcher.tick(1);
        assertTrue(emotes.active());
        // Calling func_70606_j with 15 on the player counts as damage, and the next tick has to
        // end playback and reset field_74320_O.
        game.mc.field_71439_g.func_70606_j(15);
        game.launcher.tick(1);
        assertFalse(emotes.active());
        assertEquals(0, game.mc.field_71474_y.field_74320_O);
    }

    /**
     * Slot 5 holds dab, which still plays after 40 ticks but has ended 15 ticks later with nothing
     * repeating it. Slot 1 holds floss, which is still active after 200 ticks because it loops.
     */
    @Test public void onlyLoopableEmotesRepeat() throws Exception {
        Game game = world();
        pick(game, "5");
        game.launcher.tick(40);
        assertEquals("dab", game.mod().emotes().activeId());
        game.launcher.tick(15);
        assertFalse(game.mod().emotes().active());
        assertEquals(0, game.mc.field_71474_y.field_74320_O);
        pick(game, "1");
        game.launcher.tick(200);
        assertEquals("floss", game.mod().emotes().activeId());
    }
}
