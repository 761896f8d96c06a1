// Stand-in for the Minecraft client object: the game state the mod reads (screen, world, player,
// settings, renderers, display size) and the screen switch with Forge's GuiOpenEvent. Ticks,
// frames and input are driven by the launcher.
package net.minecraft.client;

import net.minecraft.client.audio.SoundHandler;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiMainMenu;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.multiplayer.PlayerControllerMP;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.client.renderer.EntityRenderer;
import net.minecraft.client.renderer.ItemRenderer;
import net.minecraft.client.renderer.entity.RenderItem;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.client.shader.Framebuffer;
import net.minecraft.entity.Entity;
import net.minecraft.server.integrated.IntegratedServer;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.common.MinecraftForge;

public class Minecraft {
    private static Minecraft instance;
    private static int fps;
    public int field_71443_c = 854, field_71440_d = 480;
    public final GameSettings field_71474_y = new GameSettings();
    private final TextureManager textures = new TextureManager();
    private final TextureMap blocks = new TextureMap();
    public FontRenderer field_71466_p = new FontRenderer(field_71474_y, new ResourceLocation("textures/font/ascii.png"), textures, false);
    private final RenderManager renderManager = new RenderManager();
    private final RenderItem renderItem = new RenderItem();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final SoundHandler sound = new SoundHandler();
    private final Framebuffer framebuffer = new Framebuffer(field_71443_c, field_71440_d, true);
    public final EntityRenderer field_71460_t = new EntityRenderer();
    public GuiScreen field_71462_r;
    public WorldClient field_71441_e;
    public EntityPlayerSP field_71439_g;
    public PlayerControllerMP field_71442_b;
    public MovingObjectPosition field_71476_x;
    public IntegratedServer integratedServer;
    public ServerData serverData;
    public NetHandlerPlayClient netHandler;
    public boolean running = true;

    public Minecraft() {
        instance = this;
    }

    public static Minecraft func_71410_x() { return instance; }
    public static int func_175610_ah() { return fps; }
    public static void setFps(int value) { fps = value; }
    public static long func_71386_F() { return System.nanoTime() / 1000000L; }

    public TextureManager func_110434_K() { return textures; }
    public TextureMap func_147117_R() { return blocks; }
    public RenderManager func_175598_ae() { return renderManager; }
    public RenderItem func_175599_af() { return renderItem; }
    public ItemRenderer func_175597_ag() { return itemRenderer; }
    public SoundHandler func_147118_V() { return sound; }
    public Framebuffer func_147110_a() { return framebuffer; }
    public NetHandlerPlayClient func_147114_u() { return netHandler; }
    /**
     * This stub always returns the local player, while the game returns its separate render view
     * entity, which can be another entity.
     */
    public Entity func_175606_aa() { return field_71439_g; }
    /** Paused in singleplayer while the open screen pauses the game. */
    public boolean func_147113_T() { return func_71356_B() && field_71462_r != null && field_71462_r.func_73868_f(); }
    public boolean func_71356_B() { return integratedServer != null; }
    public IntegratedServer func_71401_C() { return integratedServer; }
    public ServerData func_147104_D() { return serverData; }
    public void func_71400_g() { running = false; }

    /**
     * Unlike the game, a null screen never turns into the game-over screen, and the mouse is
     * neither grabbed nor released here.
     */
    public void func_147108_a(GuiScreen screen) {
        if (field_71462_r != null) field_71462_r.func_146281_b();
        if (screen == null && field_71441_e == null) screen = new GuiMainMenu();
        GuiOpenEvent event = new GuiOpenEvent(screen);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        screen = event.gui;
        field_71462_r = screen;
        if (screen != null) {
            ScaledResolution resolution = new ScaledResolution(this);
            screen.func_146280_a(this, resolution.func_78326_a(), resolution.func_78328_b());
        }
    }
}
