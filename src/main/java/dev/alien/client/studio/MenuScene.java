/*
 * Draws a small block landscape behind the menu while no world is loaded and the studio option is
 * on. render paints a gradient sky, sets up its own perspective camera, and replays a display list
 * of terrain, trees and flowers compiled by build. It then draws the animated water, ripples and
 * weather directly each frame. The list is recompiled only when the scene or time setting changes
 * or after invalidate. build also fills the shared sprite fields and shade that render, box, tint
 * and vertex read, which is why the list check comes before the water pass.
 */
package dev.alien.client.studio;

import dev.alien.client.AlienClient;
import dev.alien.client.gui.Ui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.glu.GLU;

/** Block-style landscape drawn behind the menu while no world is loaded. */
public final class MenuScene {
    /**
     * Display-list id; 0 until the first compile.
     */
    private static int geometry;
    /**
     * The scene/time pair the current list was built for; emptying it forces a rebuild on the next
     * frame.
     */
    private static String key = "";
    private static long frames;
    /**
     * Animation clock origin in seconds; render measures t from here.
     */
    private static double opened = System.nanoTime() / 1_000_000_000D;
    private static TextureAtlasSprite top, side, wood, leaves, snow, water, flower;
    /**
     * Time-of-day brightness set by build and multiplied into every tint and the water colour.
     */
    private static float shade = 1F;

    public static void invalidate() {key = "";}
    private MenuScene() {}
    public static long frames() {return frames;}

    /**
     * Returns false and draws nothing when there is no client, the option is off, or a world is
     * loaded.
     */
    public static boolean render(int width, int height) {
        if (AlienClient.get() == null || !AlienClient.get().config().studio.menuScene || Minecraft.func_71410_x().field_71441_e != null) return false;
        StudioConfig s = AlienClient.get().config().studio;
        boolean night = "Night".equals(s.time), sunset = "Sunset".equals(s.time);
        double t = System.nanoTime() / 1e9 - opened;
        Ui.gradient(0, 0, width, height, 0,
                night ? 0xFF11142C : sunset ? 0xFF655082 : 0xFF73B5E2,
                night ? 0xFF655181 : sunset ? 0xFFEDB292 : 0xFFD6E7E7);
        // The caller's matrix mode, all attributes and both pushed matrices are restored in
        // finally, so the GUI state survives even a throw.
        int oldMode = GL11.glGetInteger(GL11.GL_MATRIX_MODE);
        GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS);
        GL11.glMatrixMode(GL11.GL_PROJECTION); GL11.glPushMatrix(); GL11.glLoadIdentity();
        // 58 degree field of view; anything past 150 units is clipped.
        GLU.gluPerspective(58, width / (float) height, .1F, 150F);
        GL11.glMatrixMode(GL11.GL_MODELVIEW); GL11.glPushMatrix(); GL11.glLoadIdentity();
        try {
            // Only depth is cleared, keeping the gradient already drawn in the colour buffer.
            GL11.glClear(GL11.GL_DEPTH_BUFFER_BIT);
            GL11.glEnable(GL11.GL_DEPTH_TEST); GL11.glDepthMask(true);
            GL11.glEnable(GL11.GL_TEXTURE_2D); GL11.glBindTexture(GL11.GL_TEXTURE_2D, Minecraft.func_71410_x().func_147117_R().func_110552_b());
            GL11.glDisable(GL11.GL_LIGHTING); GL11.glEnable(GL11.GL_ALPHA_TEST); GL11.glAlphaFunc(GL11.GL_GREATER, .1F); GL11.glDisable(GL11.GL_CULL_FACE);
            GL11.glDisable(GL11.GL_BLEND);
            GL11.glTranslatef(0, -2.5F, -s.cameraDistance); GL11.glRotatef(s.cameraPitch, 1, 0, 0);
            // Sway swings the yaw by up to 12 degrees with a period of about 78.5s (2π/0.08). It
            // is 0 when orbit, animations or motion are turned off.
            float sway = (!s.orbit || !AlienClient.get().config().animations || Ui.theme().reducedMotion) ? 0 : (float) (Math.sin(t * .08) * 12);
            GL11.glRotatef(s.cameraYaw + sway, 0, 1, 0);

            String currentKey = s.scene + "/" + s.time;
            // geometry == 0 covers the first frame; the old list is freed before a new one is
            // compiled, and the key changes only after compiling.
            if (!currentKey.equals(key) || geometry == 0) {
                if (geometry != 0) GL11.glDeleteLists(geometry, 1);
                geometry = GL11.glGenLists(1); GL11.glNewList(geometry, GL11.GL_COMPILE); build(s); GL11.glEndList(); key = currentKey;
            }
            GL11.glCallList(geometry);
            // Water comes after the opaque list, with blending on and depth writes off, so it
            // tints what lies beneath without hiding later surfaces.
            GL11.glEnable(GL11.GL_BLEND); GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA); GL11.glDepthMask(false);
            GL11.glBegin(GL11.GL_QUADS); GL11.glColor4f(.4F * shade, .72F * shade, .9F * shade, .75F);
            // A 4-wide strip at height .28 follows the same sine centreline the terrain uses for
            // the river. It relies on water and shade set by build.
            for (int x = -40; x < 40; x++) {double z = Math.sin(x * .17) * 2; texture = water; quad(x, .28, z - 2, x + 1, .28, z + 2);}
            GL11.glEnd(); GL11.glDisable(GL11.GL_TEXTURE_2D); GL11.glBegin(GL11.GL_LINES); GL11.glColor4f(.8F, .94F, 1F, .35F);
            for (int i = 0; i < 34; i++) {
                // 34 short lines drift along x at .4 units/s, and the modulo wraps them into
                // [-15,15). Example: i=0 at t=10 gives (4%30)-15 = -11.
                double x = ((i * 2.17 + t * .4) % 30) - 15, z = Math.sin(x * .17) * 2 + Math.sin(i * 5) * 1.5;
                GL11.glVertex3d(x, .29, z); GL11.glVertex3d(x + .45, .29, z);
            }
            GL11.glEnd();

            if (!"Clear".equals(s.weather)) {
                // Snow draws single points; any other non-Clear value draws rain as lines.
                boolean snowing = "Snow".equals(s.weather); GL11.glPointSize(3); GL11.glBegin(snowing ? GL11.GL_POINTS : GL11.GL_LINES); GL11.glColor4f(.85F, .9F, 1F, .58F);
                // Each particle falls from y=12 to 0 and wraps, at .9 units/s for snow or 5 for
                // rain; rain streaks slant .1 across and .6 down.
                for (int i = 0; i < 120; i++) {double x = Math.sin(i * 9.17) * 16, z = Math.cos(i * 5.31) * 15, y = 12 - ((i * .67 + t * (snowing ? .9 : 5)) % 12); GL11.glVertex3d(x, y, z); if (!snowing) GL11.glVertex3d(x + .1, y - .6, z);} GL11.glEnd();
                // Mixed adds 50 larger points falling at .7 units/s over a 10-unit span.
                if ("Mixed".equals(s.weather)) {GL11.glPointSize(4); GL11.glBegin(GL11.GL_POINTS); for (int i = 0; i < 50; i++) GL11.glVertex3d(Math.sin(i * 8.3) * 16, 10 - ((i * .4 + t * .7) % 10), Math.cos(i * 4.2) * 15); GL11.glEnd();}
            }
            frames++; return true;
        } finally {
            // Pops in the reverse order of the pushes, then restores the caller's matrix mode.
            GL11.glMatrixMode(GL11.GL_MODELVIEW); GL11.glPopMatrix(); GL11.glMatrixMode(GL11.GL_PROJECTION); GL11.glPopMatrix(); GL11.glPopAttrib(); GL11.glMatrixMode(oldMode);
        }
    }

    private static TextureAtlasSprite sprite(String name) {return Minecraft.func_71410_x().func_147117_R().func_110572_b("minecraft:blocks/" + name);}

    /**
     * Emits all landscape quads inside one begin/end; render calls it only while compiling the
     * display list.
     */
    private static void build(StudioConfig s) {
        // Shade is .43 at night, .8 at sunset and 1 otherwise.
        shade = "Night".equals(s.time) ? .43F : "Sunset".equals(s.time) ? .8F : 1F;
        boolean sakura = "Sakura".equals(s.scene), alpine = "Alpine".equals(s.scene);
        top = sprite("grass_top"); side = sprite("grass_side"); wood = sprite("log_oak");
        leaves = sprite("leaves_oak"); snow = sprite("snow"); water = sprite("water_still"); flower = sprite("flower_oxeye_daisy");
        GL11.glBegin(GL11.GL_QUADS);
        for (int x = -40; x <= 40; x++) for (int z = -40; z <= 40; z++) {
            // River cells lie within 2.2 of the sine centreline and sink to h=-.5.
            boolean river = Math.abs(z - Math.sin(x * .17) * 2) < 2.2;
            // Other heights: the sine sum lies in [-2,2], so times .7 and floored it gives -2..1
            // and h is -.5, 0, .5 or 1. Example: x=0, z=0 gives floor(.7)=0 and h=.5.
            float h = river ? -.5F : (float) (Math.floor((Math.sin(x * .22) + Math.cos(z * .18)) * .7) * .5 + .5);
            // Each box spans h-1 to h, so h is its top face; the colour also works as a type tag
            // that box matches exactly.
            box(x, h - 1, z, 1, 1, 1, river ? 0x98957A : alpine ? 0xC4D6D5 : 0x689452);
        }
        for (int i = 0; i < 22; i++) {
            // Tree positions come from sine and cosine with z between -28 and -3; trees within 4
            // of the river centreline are skipped.
            float x = (float) Math.sin(i * 14.1) * 28, z = -3 - (float) Math.abs(Math.cos(i * 7.21)) * 25;
            if (Math.abs(z - Math.sin(x * .17) * 2) < 4) continue;
            for (int y = 0; y < 5; y++) box(x, y, z, 1, 1, 1, 0x705548);
            // Canopy layers start at y=3 over the 5-high trunk: radii 2,2,1 normally, or 2,2,1,1,0
            // when alpine. Corners are dropped on even layers unless the radius is 0; the alpine
            // top layer is snow-coloured and sakura lightens the middle layer.
            for (int y = 0; y < (alpine ? 5 : 3); y++) {int r = alpine ? Math.max(0, 2 - y / 2) : (y == 2 ? 1 : 2); for (int ix = -r; ix <= r; ix++) for (int iz = -r; iz <= r; iz++) if (r == 0 || Math.abs(ix) != r || Math.abs(iz) != r || y % 2 != 0) box(x + ix, 3 + y, z + iz, 1, 1, 1, alpine && y == 4 ? 0xDFEBEB : (sakura ? (y == 2 ? 0xF1C4D9 : 0xD99CB9) : 0x60874E));}
        }
        for (int i = 0; i < 260; i++) {
            float x = (float) Math.sin(i * 4.19) * 32, z = (float) Math.cos(i * 7.23) * 30;
            if (Math.abs(z - Math.sin(x * .17) * 2) < 3) continue;
            // The terrain height formula on floored coordinates places each flower on the top face
            // of the block below it.
            float y = (float) (Math.floor((Math.sin(Math.floor(x) * .22) + Math.cos(Math.floor(z) * .18)) * .7) * .5 + .5);
            // Flowers cycle three tints by index.
            texture = flower; tint(i % 3 == 0 ? 0xF2C3F2 : (i % 3 == 1 ? 0xFFE8A8 : 0xFFFFFF), 1); cross(x, y, z, .8F);
        }
        GL11.glEnd();
    }

    private static TextureAtlasSprite texture;
    /**
     * Splits 0xRRGGBB into channels, scaling each by light and shade; alpha is always 1.
     */
    private static void tint(int rgb, float light) {GL11.glColor4f(((rgb >> 16) & 255) / 255F * light * shade, ((rgb >> 8) & 255) / 255F * light * shade, (rgb & 255) / 255F * light * shade, 1);}
    private static void vertex(double x, double y, double z, float u, float v) {
        // u and v act as flags: 0 picks the sprite's min texture coordinate and anything else the
        // max. texture must be set before calling.
        GL11.glTexCoord2f(u == 0 ? texture.func_94209_e() : texture.func_94212_f(),
                v == 0 ? texture.func_94206_g() : texture.func_94210_h());
        GL11.glVertex3d(x, y, z);
    }

    private static void box(float x, float y, float z, float w, float h, float d, int c) {
        // Texture and tint are picked by exact colour match; an unlisted colour such as the
        // river's gets the grass-side sprite and a white tint.
        boolean grass = c == 0x689452, foliage = c == 0x60874E || c == 0xD99CB9 || c == 0xF1C4D9;
        boolean bark = c == 0x705548, snowy = c == 0xC4D6D5 || c == 0xDFEBEB;
        texture = grass ? top : bark ? wood : foliage ? leaves : snowy ? snow : side;
        // Top face at full light; grass uses the top sprite with a green tint.
        tint(grass ? 0x96BB72 : foliage ? (c == 0x60874E ? 0x8DB971 : c) : 0xFFFFFF, 1); quad(x, y + h, z, x + w, y + h, z + d);
        texture = grass ? side : bark ? wood : foliage ? leaves : snowy ? snow : side;
        // Faces at z and z+d at 70% light.
        tint(foliage ? (c == 0x60874E ? 0x8DB971 : c) : 0xFFFFFF, .7F); vertex(x, y, z, 0, 1); vertex(x + w, y, z, 1, 1); vertex(x + w, y + h, z, 1, 0); vertex(x, y + h, z, 0, 0); vertex(x, y, z + d, 0, 1); vertex(x, y + h, z + d, 0, 0); vertex(x + w, y + h, z + d, 1, 0); vertex(x + w, y, z + d, 1, 1);
        // Faces at x and x+w at 85% light; no bottom face is drawn.
        tint(foliage ? (c == 0x60874E ? 0x8DB971 : c) : 0xFFFFFF, .85F); vertex(x, y, z, 0, 1); vertex(x, y + h, z, 0, 0); vertex(x, y + h, z + d, 1, 0); vertex(x, y, z + d, 1, 1); vertex(x + w, y, z, 0, 1); vertex(x + w, y, z + d, 1, 1); vertex(x + w, y + h, z + d, 1, 0); vertex(x + w, y + h, z, 0, 0);
    }

    private static void cross(float x, float y, float z, float t) {
        // Two diagonal quads crossing in an X, each t wide and t tall.
        vertex(x, y, z, 0, 1); vertex(x + t, y, z + t, 1, 1); vertex(x + t, y + t, z + t, 1, 0); vertex(x, y + t, z, 0, 0);
        vertex(x + t, y, z, 0, 1); vertex(x, y, z + t, 1, 1); vertex(x, y + t, z + t, 1, 0); vertex(x + t, y + t, z, 0, 0);
    }

    private static void quad(double ax, double ay, double az, double bx, double by, double bz) {
        // Corners run a, a shifted to bx, b, then b shifted back to ax; with ay == by this gives a
        // flat quad spanning x and z.
        vertex(ax, ay, az, 0, 0); vertex(bx, ay, az, 1, 0); vertex(bx, by, bz, 1, 1); vertex(ax, by, bz, 0, 1);
    }
}
