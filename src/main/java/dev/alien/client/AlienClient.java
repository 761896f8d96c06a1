package dev.alien.client;

import dev.alien.client.combat.CombatManager;
import dev.alien.client.combat.CombatSessionGuard;
import dev.alien.client.combat.FullToolsManager;
import dev.alien.client.config.ClientConfig;
import dev.alien.client.config.ConfigStore;
import dev.alien.client.cosmetic.CosmeticManager;
import dev.alien.client.emote.EmoteManager;
import dev.alien.client.gui.AlienMainMenu;
import dev.alien.client.gui.AlienMenuScreen;
import dev.alien.client.hud.HudManager;
import dev.alien.client.input.ModuleKeybindManager;
import dev.alien.client.module.ModuleManager;
import dev.alien.client.performance.PerformanceEngine;
import dev.alien.client.scene.SceneManager;
import dev.alien.client.studio.StudioVisuals;
import dev.alien.client.world.WorldManager;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiMainMenu;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.util.ChatComponentText;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.client.registry.ClientRegistry;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.InputEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod(
        modid = AlienClient.MOD_ID,
        name = "Alien Client",
        version = AlienClient.VERSION,
        clientSideOnly = true,
        acceptedMinecraftVersions = "[1.8.9]",
        acceptableRemoteVersions = "*"
)
public final class AlienClient {
    public static final String MOD_ID = "alienclient";
    public static final String VERSION = "0.11.0-alpha.1";
    public static final Logger LOG = LogManager.getLogger("AlienClient");

    @Mod.Instance(MOD_ID)
    private static AlienClient instance;

    private final CombatSessionGuard combatSession = new CombatSessionGuard();
    private ConfigStore store;
    private PerformanceEngine performance;
    private KeyBinding menuBinding;
    private ModuleManager modules;
    private ModuleKeybindManager moduleBindings;
    private EmoteManager emotes;
    private int lastMenuKey;
    private String serverContext;
    private String appliedBinding;
    private String lastError = "";

    public static AlienClient get() { return instance; }
    public ClientConfig config() { return store.config(); }
    public ConfigStore store() { return store; }
    public PerformanceEngine performance() { return performance; }
    public CombatSessionGuard combatSession() { return combatSession; }
    public ModuleManager modules() { return modules; }
    public String lastError() { return lastError; }
    public EmoteManager emotes() { return emotes; }

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        instance = this;
        store = new ConfigStore(new File(event.getModConfigurationDirectory(), "alien-client"));
        try {
            store.load();
        } catch (IOException exception) {
            report("Could not load preferences; check logs/alien-client config backup", exception);
        }
    }

    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        menuBinding = new KeyBinding("key.alienclient.menu", config().menuKey, "key.categories.alienclient");
        lastMenuKey = config().menuKey;
        ClientRegistry.registerKeyBinding(menuBinding);
        modules = ModuleManager.visuals(this::config, true);
        moduleBindings = new ModuleKeybindManager(modules, this::config);
        performance = new PerformanceEngine();
        register(this);
        register(performance);
        register(new HudManager());
        register(new WorldManager());
        if ("unified".equals("unified")) {
            register(new CombatManager());
            register(new FullToolsManager());
        }
        CosmeticManager cosmetics = new CosmeticManager();
        cosmetics.install();
        register(cosmetics);
        SceneManager scenes = new SceneManager();
        scenes.install(cosmetics);
        register(scenes);
        register(new StudioVisuals());
        emotes = new EmoteManager();
        register(emotes);
        LOG.info("{} {} initialized: {} registered modules; {}",
                "Alien Client", VERSION, modules.modules().size(), "Unified / configurable combat");
    }

    private static void register(Object listener) {
        MinecraftForge.EVENT_BUS.register(listener);
        FMLCommonHandler.instance().bus().register(listener);
    }

    @SubscribeEvent
    public void onKey(InputEvent.KeyInputEvent event) {
        Minecraft client = Minecraft.func_71410_x();
        if (menuBinding.func_151468_f() && client.field_71462_r == null) {
            client.func_147108_a(AlienMenuScreen.create(null));
        }
        // Module shortcuts are polled only while no GUI is open, so letter
        // keys keep typing normally in chat and menus. Changes are saved
        // immediately.
        if (moduleBindings.consume(client.field_71462_r == null && client.field_71439_g != null)) {
            save();
        }
    }

    @SubscribeEvent
    public void onOpen(GuiOpenEvent event) {
        if (config().menuReplacement && event.gui != null && event.gui.getClass() == GuiMainMenu.class) {
            event.gui = new AlienMainMenu();
        }
    }

    @SubscribeEvent
    public void onTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (moduleBindings.synchronize()) save();
        if (lastMenuKey != config().menuKey) {
            menuBinding.func_151462_b(config().menuKey);
            KeyBinding.func_74508_b();
            lastMenuKey = config().menuKey;
        } else if (menuBinding.func_151463_i() != lastMenuKey) {
            config().menuKey = menuBinding.func_151463_i();
            lastMenuKey = config().menuKey;
            save();
        }

        String next = currentServerKey();
        String desiredBinding = next == null || !config().perServerProfiles
                ? null : store.serverProfile(next);
        if (Objects.equals(serverContext, next) && Objects.equals(appliedBinding, desiredBinding)) {
            return;
        }
        store.leaveServerProfile();
        serverContext = next;
        appliedBinding = desiredBinding;
        if (desiredBinding != null) {
            try {
                store.save(); // Persist changes before attaching the server overlay.
                store.loadServerProfile(next);
            } catch (IOException exception) {
                report("Could not load server profile", exception);
            }
        } else {
            // Returning to global defaults also clears any recoverable failure.
            save();
        }
    }

    public String currentServerKey() {
        Minecraft client = Minecraft.func_71410_x();
        if (client.field_71441_e == null) return null;
        if (client.func_71356_B() && client.func_71401_C() != null) {
            return "local:" + client.func_71401_C().func_71270_I();
        }
        return client.func_147104_D() == null
                ? null : client.func_147104_D().field_78845_b.toLowerCase(Locale.ROOT);
    }

    public void save() {
        try {
            store.save();
            lastError = "";
        } catch (IOException | IllegalArgumentException exception) {
            report("Could not save Alien Client preferences", exception);
        }
    }

    private void report(String message, Exception exception) {
        lastError = message;
        LOG.error(message, exception);
        Minecraft client = Minecraft.func_71410_x();
        if (client.field_71439_g != null) {
            client.field_71439_g.func_145747_a(new ChatComponentText("\u00a7d[Alien]\u00a7c " + message));
        }
    }
}
