package dev.alien.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import dev.alien.client.combat.CombatConfig;
import dev.alien.client.combat.FullToolsManager;
import dev.alien.client.gui.CombatStudioScreen;
import dev.alien.client.gui.FullToolsScreen;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.minecraft.client.entity.AbstractClientPlayer;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemFood;
import net.minecraft.item.ItemPotion;
import net.minecraft.item.ItemStack;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.BlockPos;
import net.minecraft.util.MovingObjectPosition;

import org.junit.Test;

public class CombatTest {
    /** Menu key, Settings, Combat Studio: the way a user opens it. */
    private static void studio(Game g) throws Exception {
        g.launcher.key("RSHIFT");
        g.press("Settings");
        g.pressId(18);
        assertTrue(g.screen() instanceof CombatStudioScreen);
    }

    private static void tools(Game g) throws Exception {
        studio(g);
        g.press("Full modules");
        assertTrue(g.screen() instanceof FullToolsScreen);
    }

    private static void close(Game g) throws Exception {
        for (int i = 0; i < 5 && g.screen() != null; i++) g.launcher.key("ESCAPE");
    }

    private static AbstractClientPlayer other(Game g, String name, double x, double z) {
        AbstractClientPlayer p = new AbstractClientPlayer(g.mc.field_71441_e, name);
        p.func_70107_b(x, 64, z);
        g.mc.field_71441_e.func_72838_d(p);
        return p;
    }

    private static void attack(Game g, boolean down) throws Exception { g.launcher.mouse(0, down, 0, 0); }

    private static boolean useHeld(Game g) { return g.mc.field_71474_y.field_74313_G.func_151470_d(); }

    @Test public void aimAssistTurnsTowardTheTargetWhileAttackIsHeld() throws Exception {
        Game g = new Game();
        g.launcher.world();
        studio(g);
        g.press("LEGIT");
        close(g);
        other(g, "Bob", 2, 0); // straight at yaw -90
        EntityPlayerSP me = g.mc.field_71439_g;
        me.field_70177_z = -80F;
        g.launcher.tick(1);
        assertEquals(-80F, me.field_70177_z, 1e-4);
        attack(g, true);
        g.launcher.tick(1);
        attack(g, false);
        assertEquals(-81.2F, me.field_70177_z, 1e-3);
    }

    @Test public void aimbotPicksTheClosestVisibleTargetInRangeAndFieldOfView() throws Exception {
        Game g = new Game();
        g.launcher.world();
        studio(g);
        g.press("FULL");
        close(g);
        EntityPlayerSP me = g.mc.field_71439_g;
        other(g, "Wide", 1, 2);                      // yaw -26.57, visible
        other(g, "Walled", -0.3, 2);                 // yaw 8.53, behind a wall
        other(g, "Far", 0, 5.5);                     // yaw 0, out of range 5
        other(g, "Dead", 0.3, 2).func_70606_j(0);    // yaw -8.53, dead
        other(g, "Side", -3, 0.5);                   // yaw 80.5, outside 110 degrees
        BlockPos wall = new BlockPos(-1, 65, 1);
        g.mc.field_71441_e.placed.put(wall, Blocks.field_150348_b);
        g.launcher.tick(1);
        assertEquals(-26.565F, me.field_70177_z, 1e-2);
        g.mc.field_71441_e.placed.remove(wall);
        me.field_70177_z = 0F;
        g.launcher.tick(1);
        assertEquals(8.531F, me.field_70177_z, 1e-2);
    }

    @Test public void clickAssistAttacksThePlayerUnderTheCrosshairAtMostClicksPerSecond() throws Exception {
        Game g = new Game();
        g.launcher.world();
        studio(g);
        g.press("LEGIT");
        g.press("Click assist");
        close(g);
        AbstractClientPlayer bob = other(g, "Bob", 0, 2);
        g.mc.field_71476_x = new MovingObjectPosition(bob);
        g.launcher.tick(3);
        assertTrue(g.mc.field_71442_b.attacks.isEmpty());
        attack(g, true);
        g.launcher.tick(3); // 6 per second: one attack
        assertEquals(1, g.mc.field_71442_b.attacks.size());
        assertEquals(bob, g.mc.field_71442_b.attacks.get(0));
        Thread.sleep(200);
        g.launcher.tick(1);
        attack(g, false);
        assertEquals(2, g.mc.field_71442_b.attacks.size());
        assertEquals(2, g.mc.field_71439_g.swings);
    }

    @Test public void autoPotionDrinksThenSplashesAtLowHealthAndRestoresSlotAndPitch() throws Exception {
        Game g = new Game();
        g.launcher.world();
        studio(g);
        g.press("FULL");
        close(g);
        EntityPlayerSP me = g.mc.field_71439_g;
        ItemStack[] bar = me.field_71071_by.field_70462_a;
        bar[3] = new ItemStack(new ItemPotion(), 1, Potion.field_76432_h.field_76415_H);
        me.func_70606_j(6);
        long started = FullToolsManager.potionsStarted();
        g.launcher.tick(1);
        assertEquals(3, me.field_71071_by.field_70461_c);
        assertTrue(useHeld(g));
        assertEquals(started + 1, FullToolsManager.potionsStarted());
        me.func_70606_j(20);
        g.launcher.tick(1);
        assertEquals(0, me.field_71071_by.field_70461_c);
        assertFalse(useHeld(g));

        bar[3] = null;
        ItemStack splash = bar[5] = new ItemStack(new ItemPotion(), 1, 16384 | Potion.field_76432_h.field_76415_H);
        me.func_70606_j(6);
        me.field_70125_A = 10F;
        Thread.sleep(1300); // the mod waits 1.2 s between potions
        g.launcher.tick(1);
        assertEquals(90F, me.field_70125_A, 1e-4);
        g.launcher.tick(2);
        assertEquals(splash, g.mc.field_71442_b.uses.get(0));
        assertEquals(10F, me.field_70125_A, 1e-4);
        assertEquals(0, me.field_71071_by.field_70461_c);
    }

    @Test public void autoFoodHoldsUseOnTheBestFoodUnderTheThreshold() throws Exception {
        Game g = new Game();
        g.launcher.world();
        studio(g);
        g.press("FULL");
        close(g);
        EntityPlayerSP me = g.mc.field_71439_g;
        ItemStack[] bar = me.field_71071_by.field_70462_a;
        bar[1] = new ItemStack(new ItemFood(1), 1, 0);
        bar[2] = new ItemStack(Items.field_151078_bh, 1, 0); // rotten flesh (4) is skipped
        bar[4] = new ItemStack(new ItemFood(3), 1, 0);
        bar[6] = new ItemStack(Items.field_151115_aP, 1, 3); // pufferfish is skipped
        me.func_71024_bL().func_75114_a(14);
        g.launcher.tick(1);
        assertFalse(useHeld(g)); // threshold 14 not crossed
        me.func_71024_bL().func_75114_a(10);
        g.launcher.tick(1);
        assertEquals(4, me.field_71071_by.field_70461_c);
        assertTrue(useHeld(g));
        me.func_71024_bL().func_75114_a(20);
        g.launcher.tick(1);
        assertEquals(0, me.field_71071_by.field_70461_c);
        assertFalse(useHeld(g));
    }

    @Test public void autoSprintSprintsWhileMovingForward() throws Exception {
        Game g = new Game();
        g.launcher.world();
        tools(g);
        g.press("Master");
        g.press("Auto Sprint");
        close(g);
        EntityPlayerSP me = g.mc.field_71439_g;
        g.launcher.tick(1);
        assertFalse(me.func_70051_ag());
        g.launcher.hold("W");
        g.launcher.tick(1);
        assertTrue(me.func_70051_ag());
    }

    @Test public void antiAimSpinsTheCameraWhileIdle() throws Exception {
        Game g = new Game();
        g.launcher.world();
        tools(g);
        g.press("Master");
        g.press("Anti Aim");
        close(g);
        EntityPlayerSP me = g.mc.field_71439_g;
        g.launcher.tick(5); // 120 degrees a second = 6 a tick
        assertEquals(30F, me.field_70177_z, 1e-3);
        attack(g, true);
        g.launcher.tick(5);
        attack(g, false);
        assertEquals(30F, me.field_70177_z, 1e-3);
    }

    @Test public void bridgePlacesAHotbarBlockUnderTheFeet() throws Exception {
        Game g = new Game();
        g.launcher.world();
        tools(g);
        g.press("Master");
        g.press("Auto Bridge");
        close(g);
        EntityPlayerSP me = g.mc.field_71439_g;
        ItemStack blocks = me.field_71071_by.field_70462_a[2] = new ItemStack(new ItemBlock(Blocks.field_150348_b), 5, 0);
        g.launcher.tick(1);
        assertTrue(g.mc.field_71442_b.placements.isEmpty()); // standing on ground
        me.func_70107_b(0.5, 65, 0.5); // over the air at y 64
        g.launcher.tick(1);
        assertEquals(new BlockPos(0, 64, 0), g.mc.field_71442_b.placements.get(0));
        assertEquals(Blocks.field_150348_b, g.mc.field_71441_e.placed.get(new BlockPos(0, 64, 0)));
        assertEquals(4, blocks.field_77994_a);
        assertEquals(0, me.field_71071_by.field_70461_c);
    }

    @Test public void combatStudioPresetsSwitchesAndSlidersSave() throws Exception {
        Game g = new Game();
        g.launcher.server("play.example", 0);
        studio(g);
        CombatConfig c = g.mod().config().combat;
        g.press("FULL");
        assertTrue(c.enabled && c.clickAssist && c.tools.aimbot && c.tools.autoFood);
        g.press("LEGIT");
        assertTrue(c.enabled && c.aimAssist && !c.clickAssist && !c.tools.aimbot);
        assertEquals(25F, c.aimFov, 0);
        g.press("Visible targets");
        assertFalse(c.visibleTargetsOnly);
        assertEquals("CUSTOM", c.preset);
        g.press("Aim / CPS");
        net.minecraft.client.gui.GuiButton cps = g.button(43);
        int y = cps.field_146129_i + 18;
        g.launcher.drag(cps.field_146128_h + 2, y, cps.field_146128_h + cps.field_146120_f - 1, y);
        assertEquals(12F, c.clicksPerSecond, 0);
        assertEquals("Allow on server", g.button(50).field_146126_j); // the slider is clear of it
        String saved = new String(Files.readAllBytes(g.config("config.json").toPath()), StandardCharsets.UTF_8);
        assertTrue(saved, saved.contains("\"clicksPerSecond\": 12.0") || saved.contains("\"clicksPerSecond\":12.0"));
        g.press("OFF");
        assertFalse(c.enabled || c.aimAssist);
        assertEquals(6F, c.clicksPerSecond, 0);
    }

    @Test public void fullToolsScreenTogglesModulesSplashMasterAndDragsSliders() throws Exception {
        Game g = new Game();
        g.launcher.world();
        tools(g);
        CombatConfig c = g.mod().config().combat;
        g.press("Master");
        g.press("Aimbot");
        g.press("Auto Potion");
        g.press("Splash potions");
        assertTrue(c.enabled && c.tools.aimbot && c.tools.autoPotion && !c.tools.splashPotions);
        g.press("Anti Aim"); // anti-aim turns the aimbot off
        assertTrue(c.tools.antiAim && !c.tools.aimbot);
        for (int id = 150; id <= 152; id++) {
            net.minecraft.client.gui.GuiButton s = g.button(id);
            int y = s.field_146129_i + 16;
            g.launcher.drag(s.field_146128_h + 1, y, s.field_146128_h + s.field_146120_f - 1, y);
        }
        assertEquals(19, c.tools.foodThreshold);
        assertEquals(20F, c.tools.potionHealth, 0);
        assertEquals(720F, c.tools.spinSpeed, 0);
        g.press("Done");
        assertTrue(g.screen() instanceof CombatStudioScreen);
        assertTrue(new String(Files.readAllBytes(g.config("config.json").toPath()), StandardCharsets.UTF_8).contains("720"));
    }

    @Test public void onAServerCombatStaysOffUntilAllowedAndApprovalClearsOnWorldOrProfileChange() throws Exception {
        java.io.File dir = Files.createTempDirectory("alien-combat").toFile();
        java.io.File file = new java.io.File(dir, "config/alien-client/config.json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ("{\"combat\":{\"preset\":\"FULL\",\"enabled\":true,\"aimAssist\":true,\"requireAttackHeld\":false,"
                + "\"aimFov\":110,\"targetRange\":5,\"tools\":{\"aimbot\":true,\"autoSprint\":true}}}").getBytes(StandardCharsets.UTF_8));
        Game g = new Game(dir);
        g.launcher.server("play.example", 0);
        assertTrue(g.mod().config().combat.tools.aimbot);
        other(g, "Bob", 1, 2); // yaw -26.57
        EntityPlayerSP me = g.mc.field_71439_g;
        g.launcher.hold("W");
        g.launcher.tick(2);
        assertEquals(0F, me.field_70177_z, 0);
        assertFalse(me.func_70051_ag());

        studio(g);
        g.press("Allow on server");
        close(g);
        g.launcher.tick(1);
        assertEquals(-26.565F, me.field_70177_z, 1e-2);
        assertTrue(me.func_70051_ag());

        // Loading a profile is a new profile: blocked again.
        studio(g);
        g.press("Done");
        g.pressId(17);
        g.press("Save current");
        g.press("Load profile");
        close(g);
        me.field_70177_z = 0F;
        g.launcher.tick(1);
        assertEquals(0F, me.field_70177_z, 0);

        // Allowed, then a new world on the same server: blocked again.
        studio(g);
        g.press("Allow on server");
        close(g);
        g.launcher.server("play.example", 0);
        other(g, "Bob", 1, 2);
        g.launcher.tick(1);
        assertEquals(0F, g.mc.field_71439_g.field_70177_z, 0);

        // Singleplayer needs no approval.
        g.launcher.world();
        other(g, "Bob", 1, 2);
        g.launcher.tick(1);
        assertEquals(-26.565F, g.mc.field_71439_g.field_70177_z, 1e-2);
    }

    @Test public void autoPotionSkipsRegenerationWhileRegeneratingAndSplashWhenTurnedOff() throws Exception {
        Game g = new Game();
        g.launcher.world();
        tools(g);
        g.press("Master");
        g.press("Auto Potion");
        g.press("Splash potions");
        close(g);
        EntityPlayerSP me = g.mc.field_71439_g;
        ItemStack[] bar = me.field_71071_by.field_70462_a;
        bar[1] = new ItemStack(new ItemPotion(), 1, Potion.field_76440_q.field_76415_H);          // blindness
        bar[2] = new ItemStack(new ItemPotion(), 1, 16384 | Potion.field_76432_h.field_76415_H);  // splash heal
        bar[3] = new ItemStack(new ItemPotion(), 1, Potion.field_76428_l.field_76415_H);          // regeneration
        me.effects.add(new PotionEffect(Potion.field_76428_l.field_76415_H, 100, 0));
        me.func_70606_j(4);
        g.launcher.tick(1);
        assertEquals(0, me.field_71071_by.field_70461_c);
        me.effects.clear();
        g.launcher.tick(1);
        assertEquals(3, me.field_71071_by.field_70461_c);
        assertTrue(useHeld(g));
    }
}
