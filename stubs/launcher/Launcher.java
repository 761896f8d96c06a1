// The launcher: does the game's part for the stand-in host. It builds the game object, loads the
// mod through its @Mod annotations as Forge does (instance field, preInit, init), shows the title
// screen, and then drives ticks, frames, input, joining and leaving. main() reads one command a
// line from standard input; tests call the same methods.
package launcher;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiMainMenu;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.multiplayer.PlayerControllerMP;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.client.network.NetworkPlayerInfo;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.entity.Entity;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.server.integrated.IntegratedServer;
import net.minecraft.world.WorldProvider;
import net.minecraftforge.client.IRenderHandler;
import net.minecraftforge.client.event.EntityViewRenderEvent;
import net.minecraftforge.client.event.FOVUpdateEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.gameevent.InputEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

public final class Launcher {
    public static final String MOD_CLASS = "dev.alien.client.AlienClient";
    public final Minecraft mc;
    public final Object mod;
    private long secondStart = System.nanoTime();
    private int framesThisSecond;

    /** Boots a new game in the directory and loads the mod into it. */
    public Launcher(File gameDirectory) throws Exception {
        MinecraftForge.EVENT_BUS.clear();
        FMLCommonHandler.instance().bus().clear();
        KeyBinding.reset();
        for (int key = 1; key < Keyboard.KEYBOARD_SIZE; key++) Keyboard.setEvent(key, '\0', false);
        for (int button = 0; button < 16; button++) Mouse.setEvent(button, false, 0, 0, 0);
        Mouse.setEvent(-1, false, 0, 0, 0);
        gameDirectory.mkdirs();
        mc = new Minecraft();
        Class<?> type = Class.forName(MOD_CLASS);
        if (!type.isAnnotationPresent(Mod.class)) throw new IllegalStateException(MOD_CLASS + " is not a @Mod");
        mod = type.getDeclaredConstructor().newInstance();
        for (Field field : type.getDeclaredFields()) {
            if (field.isAnnotationPresent(Mod.Instance.class) && Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                field.set(null, mod);
            }
        }
        handlers(type, FMLPreInitializationEvent.class, new FMLPreInitializationEvent(new File(gameDirectory, "config")));
        handlers(type, FMLInitializationEvent.class, new FMLInitializationEvent());
        mc.func_147108_a(new GuiMainMenu());
    }

    private void handlers(Class<?> type, Class<?> event, Object value) throws Exception {
        for (Method method : type.getDeclaredMethods()) {
            if (method.isAnnotationPresent(Mod.EventHandler.class) && method.getParameterTypes().length == 1
                    && method.getParameterTypes()[0] == event) {
                method.setAccessible(true);
                method.invoke(mod, value);
            }
        }
    }

    // ---- the world ----

    public void world() {
        leave();
        mc.integratedServer = new IntegratedServer("New World");
        join();
    }

    /** Joins a server; ping is the round trip in milliseconds that the player list reports. */
    public void server(String address, int ping) {
        leave();
        mc.serverData = new ServerData(address);
        join();
        mc.netHandler = new NetHandlerPlayClient();
        mc.netHandler.players.put(mc.field_71439_g.func_110124_au(), new NetworkPlayerInfo(ping));
    }

    private void join() {
        WorldClient world = new WorldClient(new WorldProvider(0));
        EntityPlayerSP player = new EntityPlayerSP(world, "Player");
        player.func_70107_b(0.0D, 64.0D, 0.0D);
        world.func_72838_d(player);
        mc.field_71442_b = new PlayerControllerMP();
        mc.field_71441_e = world;
        mc.field_71439_g = player;
        mc.func_147108_a(null);
    }

    public void leave() {
        if (mc.field_71441_e == null) return;
        MinecraftForge.EVENT_BUS.post(new WorldEvent.Unload(mc.field_71441_e));
        mc.field_71441_e = null;
        mc.field_71439_g = null;
        mc.field_71442_b = null;
        mc.field_71476_x = null;
        mc.integratedServer = null;
        mc.serverData = null;
        mc.netHandler = null;
        mc.func_147108_a(null);
    }

    // ---- ticks and frames ----

    public void tick(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            FMLCommonHandler.instance().bus().post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
            if (mc.field_71462_r != null) mc.field_71462_r.func_73876_c();
            if (mc.field_71441_e != null && !mc.func_147113_T()) {
                mc.field_71441_e.func_72877_b(mc.field_71441_e.func_72820_D() + 1);
                for (Entity entity : new ArrayList<Entity>(mc.field_71441_e.field_72996_f)) entity.func_70071_h_();
            }
            FMLCommonHandler.instance().bus().post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        }
    }

    public void frame() {
        // Every frame in this stub uses a partial tick of 0.5, whereas the real game passes the
        // fraction of time elapsed since the last tick, which changes from frame to frame.
        float partial = 0.5F;
        fps();
        FMLCommonHandler.instance().bus().post(new TickEvent.RenderTickEvent(TickEvent.Phase.START, partial));
        ScaledResolution resolution = new ScaledResolution(mc);
        if (mc.field_71441_e != null && mc.field_71439_g != null) {
            Entity view = mc.func_175606_aa();
            mc.func_175598_ae().field_78735_i = view.field_70177_z;
            mc.func_175598_ae().field_78732_j = view.field_70125_A;
            // The FOV, fog color, fog density and camera events here carry fixed values (FOV 1.0,
            // fog 0.7, 0.8, 1.0 and density 0.1, roll 0), whereas the real game computes them from
            // the player and the world.
            MinecraftForge.EVENT_BUS.post(new FOVUpdateEvent(1.0F));
            MinecraftForge.EVENT_BUS.post(new EntityViewRenderEvent.CameraSetup(view, partial, view.field_70177_z, view.field_70125_A, 0.0F));
            MinecraftForge.EVENT_BUS.post(new EntityViewRenderEvent.FogColors(view, partial, 0.7F, 0.8F, 1.0F));
            MinecraftForge.EVENT_BUS.post(new EntityViewRenderEvent.FogDensity(view, partial, 0.1F));
            WorldProvider provider = mc.field_71441_e.field_73011_w;
            if (mc.field_71474_y.field_151451_c >= 4) render(provider.getSkyRenderer(), partial);
            for (Entity entity : new ArrayList<Entity>(mc.field_71441_e.field_72996_f)) {
                if (entity == view && mc.field_71474_y.field_74320_O == 0) continue;
                // Only players and item entities are drawn here, whereas the real render pass
                // draws every kind of entity.
                if (entity instanceof net.minecraft.entity.player.EntityPlayer || entity instanceof EntityItem) {
                    mc.func_175598_ae().func_147940_a(entity, entity.field_70165_t - view.field_70165_t,
                            entity.field_70163_u - view.field_70163_u, entity.field_70161_v - view.field_70161_v, entity.field_70177_z, partial);
                }
            }
            render(provider.getWeatherRenderer(), partial);
            render(provider.getCloudRenderer(), partial);
            MinecraftForge.EVENT_BUS.post(new RenderWorldLastEvent(partial));
            if (!MinecraftForge.EVENT_BUS.post(new RenderHandEvent(partial, 2))) mc.func_175597_ag().func_78440_a(partial);
            // Between the ALL Pre and Post events this stub posts only a CROSSHAIRS Pre, whereas
            // the real Forge HUD posts Pre and Post for each element it draws, crosshairs
            // included.
            if (!MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Pre(partial, resolution, RenderGameOverlayEvent.ElementType.ALL))) {
                MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Pre(partial, resolution, RenderGameOverlayEvent.ElementType.CROSSHAIRS));
                MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Post(partial, resolution, RenderGameOverlayEvent.ElementType.ALL));
            }
        }
        if (mc.field_71462_r != null) {
            int x = Mouse.getX() * resolution.func_78326_a() / mc.field_71443_c;
            int y = resolution.func_78328_b() - Mouse.getY() * resolution.func_78328_b() / mc.field_71440_d - 1;
            mc.field_71462_r.func_73863_a(x, y, partial);
        }
        FMLCommonHandler.instance().bus().post(new TickEvent.RenderTickEvent(TickEvent.Phase.END, partial));
    }

    private void render(IRenderHandler handler, float partial) {
        if (handler != null) handler.render(partial, mc.field_71441_e, mc);
    }

    private void fps() {
        framesThisSecond++;
        if (System.nanoTime() - secondStart >= 1000000000L) {
            Minecraft.setFps(framesThisSecond);
            framesThisSecond = 0;
            secondStart = System.nanoTime();
        }
    }

    // ---- input ----

    public static int keyCode(String name) {
        int code = Keyboard.getKeyIndex(name.toUpperCase());
        if (code == Keyboard.KEY_NONE) throw new IllegalArgumentException("Unknown key " + name);
        return code;
    }

    public void key(String name) throws Exception { keyEvent(keyCode(name), '\0', true); keyEvent(keyCode(name), '\0', false); }
    public void hold(String name) throws Exception { keyEvent(keyCode(name), '\0', true); }
    public void release(String name) throws Exception { keyEvent(keyCode(name), '\0', false); }

    public void type(String text) throws Exception {
        for (char c : text.toCharArray()) {
            String name = c == ' ' ? "SPACE" : Character.toString(Character.toUpperCase(c));
            int code = Keyboard.getKeyIndex(name);
            keyEvent(code, c, true);
            keyEvent(code, c, false);
        }
    }

    public void keyEvent(int code, char character, boolean down) throws Exception {
        Keyboard.setEvent(code, character, down);
        if (mc.field_71462_r != null) {
            mc.field_71462_r.func_146282_l();
            return;
        }
        KeyBinding.func_74510_a(code, down);
        if (down) KeyBinding.func_74507_a(code);
        FMLCommonHandler.instance().bus().post(new InputEvent.KeyInputEvent());
    }

    /** A mouse button at a point in the open screen's own coordinates (in game: the centre). */
    public void mouse(int button, boolean down, int x, int y) throws Exception {
        mouseEvent(button, down, x, y, 0);
    }

    private void mouseEvent(int button, boolean down, int x, int y, int wheel) throws Exception {
        GuiScreen screen = mc.field_71462_r;
        int px = mc.field_71443_c / 2, py = mc.field_71440_d / 2;
        if (screen != null) {
            px = (int) ((x + 0.5D) * mc.field_71443_c / screen.field_146294_l);
            py = (int) ((screen.field_146295_m - y - 0.5D) * mc.field_71440_d / screen.field_146295_m);
        }
        Mouse.setEvent(button, down, px, py, wheel);
        if (screen != null) {
            screen.func_146274_d();
            return;
        }
        if (button >= 0) {
            KeyBinding.func_74510_a(button - 100, down);
            if (down) KeyBinding.func_74507_a(button - 100);
        }
        FMLCommonHandler.instance().bus().post(new InputEvent.MouseInputEvent());
    }

    public void click(int x, int y, boolean right) throws Exception {
        int button = right ? 1 : 0;
        mouse(button, true, x, y);
        mouse(button, false, x, y);
    }

    public void drag(int x1, int y1, int x2, int y2) throws Exception {
        mouse(0, true, x1, y1);
        frame();
        mouseEvent(-1, false, x2, y2, 0);
        frame();
        mouse(0, false, x2, y2);
    }

    /** N wheel notches (120 units each) at the mouse's current place. */
    public void scroll(int notches) throws Exception {
        GuiScreen screen = mc.field_71462_r;
        int x = screen == null ? 0 : Mouse.getX() * screen.field_146294_l / mc.field_71443_c;
        int y = screen == null ? 0 : screen.field_146295_m - Mouse.getY() * screen.field_146295_m / mc.field_71440_d - 1;
        mouseEvent(-1, false, x, y, notches * 120);
    }

    // ---- reading the screen ----

    public String screen() throws Exception {
        GuiScreen screen = mc.field_71462_r;
        StringBuilder out = new StringBuilder(screenName());
        if (screen == null) return out.toString();
        out.append(" ").append(screen.field_146294_l).append("x").append(screen.field_146295_m);
        for (GuiButton button : buttons(screen)) {
            out.append(String.format("%n  button %d \"%s\" at %d,%d size %dx%d%s", button.field_146127_k, button.field_146126_j,
                    button.field_146128_h, button.field_146129_i, button.field_146120_f, button.field_146121_g,
                    button.field_146124_l && button.field_146125_m ? "" : " (disabled)"));
        }
        for (Class<?> type = screen.getClass(); type != null && type != GuiScreen.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (!GuiTextField.class.isAssignableFrom(field.getType())) continue;
                field.setAccessible(true);
                GuiTextField text = (GuiTextField) field.get(screen);
                if (text != null) out.append(String.format("%n  field %s \"%s\" at %d,%d size %dx%d", field.getName(), text.func_146179_b(),
                        text.field_146209_f, text.field_146210_g, text.field_146218_h, text.field_146219_i));
            }
        }
        return out.toString();
    }

    @SuppressWarnings("unchecked")
    public static List<GuiButton> buttons(GuiScreen screen) throws Exception {
        Field field = GuiScreen.class.getDeclaredField("field_146292_n");
        field.setAccessible(true);
        return new ArrayList<GuiButton>((List<GuiButton>) field.get(screen));
    }

    public String screenName() { return mc.field_71462_r == null ? "game" : mc.field_71462_r.getClass().getName(); }

    // ---- standard input ----

    public static void main(String[] args) throws Exception {
        File directory = new File(args.length > 0 ? args[0] : "run");
        Launcher game = new Launcher(directory);
        PrintStream out = System.out;
        out.println("Alien Client started in " + directory.getAbsolutePath() + "; screen " + game.screenName());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        int chatSeen = 0;
        for (String line; game.mc.running && (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] words = line.split("\\s+");
            try {
                switch (words[0]) {
                    case "world": game.world(); chatSeen = 0; break;
                    case "server": game.server(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 0); chatSeen = 0; break;
                    case "leave": game.leave(); chatSeen = 0; break;
                    case "key": game.key(words[1]); break;
                    case "hold": game.hold(words[1]); break;
                    case "release": game.release(words[1]); break;
                    case "type": game.type(line.substring(line.indexOf(' ') + 1)); break;
                    case "click": game.click(Integer.parseInt(words[1]), Integer.parseInt(words[2]), words.length > 3 && "right".equals(words[3])); break;
                    case "drag": game.drag(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]), Integer.parseInt(words[4])); break;
                    case "scroll": game.scroll(Integer.parseInt(words[1])); break;
                    case "tick": game.tick(words.length > 1 ? Integer.parseInt(words[1]) : 1); break;
                    case "frame": game.frame(); break;
                    case "screen": out.println(game.screen()); continue;
                    case "quit": return;
                    default: out.println("unknown command: " + words[0]); continue;
                }
            } catch (Exception | LinkageError failure) {
                out.println("error: " + failure);
            }
            out.println("screen " + game.screenName());
            if (game.mc.field_71439_g != null) {
                List<String> chat = game.mc.field_71439_g.chat;
                for (; chatSeen < chat.size(); chatSeen++) out.println("chat " + chat.get(chatSeen));
            }
        }
    }
}
