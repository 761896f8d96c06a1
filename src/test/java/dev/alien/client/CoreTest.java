/*
 * Checks how preferences load from config/alien-client/config.json inside a game directory. A
 * readable file sets values such as menuKey and leaves lastError empty. A file that cannot be
 * parsed is kept beside the config as a config.invalid-*.json copy, defaults take effect and
 * lastError reports the failure.
 */
package dev.alien.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class CoreTest {
    @Test public void preferencesLoadAndABrokenFileIsKeptWithDefaultsActive() throws Exception {
        File dir = Files.createTempDirectory("alien-core").toFile();
        File config = new File(dir, "config/alien-client/config.json");
        config.getParentFile().mkdirs();
        Files.write(config.toPath(), "{ \"theme\": \"Ocean\", \"menuKey\": 25 }".getBytes(StandardCharsets.UTF_8));
        Game game = new Game(dir);
        assertEquals(25, game.mod().config().menuKey);
        assertEquals("", game.mod().lastError());

        Files.write(config.toPath(), "{ broken".getBytes(StandardCharsets.UTF_8));
        // A second Game on the same directory reloads the file that was just overwritten with
        // broken JSON.
        game = new Game(dir);
        String[] kept = game.config("").list((d, name) -> name.startsWith("config.invalid-") && name.endsWith(".json"));
        assertEquals(1, kept.length);
        // 54 is the menuKey the test expects once defaults replace the 25 that the broken file can
        // no longer supply.
        assertEquals(54, game.mod().config().menuKey);
        assertFalse(game.mod().lastError().isEmpty());
    }
}
