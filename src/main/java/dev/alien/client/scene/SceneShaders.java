/*
 * Runs two GLSL passes over the rendered frame: a full-screen post pass and a glass pass that
 * wraps a caller's draw. prepare builds both programs and two textures on first use, and a build
 * failure latches so later calls do nothing. render copies the framebuffer's color and depth into
 * those textures, uploads the camera, inverse matrices, config values and two point histories as
 * uniforms, then draws one quad. skyPreview reuses the post program in preview mode inside a GUI
 * rectangle. glass copies color only and binds it on unit 1 while the caller draws on unit 0. Each
 * pass saves the program, texture bindings and attributes first and restores them in a finally
 * block.
 */
package dev.alien.client.scene;

import dev.alien.client.AlienClient;
import dev.alien.client.world.WorldConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.entity.Entity;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL20;
import org.lwjgl.util.vector.Matrix4f;

public final class SceneShaders {
    /**
     * Handle of the post program; zero means it has not been built yet, so ready and prepare treat
     * it as the initialized marker.
     */
    private static int post;
    private static int glass;
    private static int color;
    private static int depth;
    /**
     * Size of the last color capture, compared with the client's field_71443_c and field_71440_d
     * to choose between reallocating the texture and copying into its existing storage.
     */
    private static int width;
    private static int height;
    /**
     * The depth texture keeps its own size because glass captures skip depth, so it can lag behind
     * the color texture after a resize.
     */
    private static int depthWidth;
    private static int depthHeight;
    /**
     * Keyed by "program:name", so both programs can cache a uniform with the same name without
     * clashing.
     */
    private static final Map<String, Integer> locations = new HashMap<String, Integer>();
    /**
     * upload writes four floats per entry, so this holds four wave entries and pathData holds
     * thirty-two path entries.
     */
    private static final FloatBuffer waveData = BufferUtils.createFloatBuffer(16);
    private static final FloatBuffer pathData = BufferUtils.createFloatBuffer(128);
    /**
     * Set only when compiling or linking throws, and never cleared, so a broken shader is not
     * rebuilt every frame.
     */
    private static boolean failed;
    private static String status = "Not initialized";
    private static long frames;
    private static long glassDraws;

    public static boolean ready() { return post != 0 && !failed; }
    public static String status() { return status; }
    public static long frames() { return frames; }
    public static long glassDraws() { return glassDraws; }

    /**
     * Reads a classpath resource under the client's shader folder completely and decodes it as
     * UTF-8; a missing resource becomes an IOException.
     */
    private static String read(String name) throws IOException {
        try (InputStream stream = SceneShaders.class.getResourceAsStream("/assets/alienclient/shaders/" + name)) {
            if (stream == null) throw new IOException("Missing shader " + name);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] bytes = new byte[2048];
            int count;
            while ((count = stream.read(bytes)) != -1) output.write(bytes, 0, count);
            return new String(output.toByteArray(), "UTF-8");
        }
    }

    /**
     * Compiles one stage; on failure it deletes the shader object and throws with the compile log,
     * read up to 4096 characters.
     */
    private static int shader(int type, String file) throws IOException {
        int shader = GL20.glCreateShader(type);
        GL20.glShaderSource(shader, read(file));
        GL20.glCompileShader(shader);
        if (GL20.glGetShaderi(shader, GL20.GL_COMPILE_STATUS) == GL11.GL_FALSE) {
            String log = GL20.glGetShaderInfoLog(shader, 4096);
            GL20.glDeleteShader(shader);
            throw new IOException(log);
        }
        return shader;
    }

    /**
     * The shaders are flagged for deletion right after linking; GL frees them together with the
     * program because they are still attached.
     */
    private static int program(String vertex, String fragment) throws IOException {
        int vs = shader(GL20.GL_VERTEX_SHADER, vertex);
        int fs = shader(GL20.GL_FRAGMENT_SHADER, fragment);
        int program = GL20.glCreateProgram();
        GL20.glAttachShader(program, vs);
        GL20.glAttachShader(program, fs);
        GL20.glLinkProgram(program);
        GL20.glDeleteShader(vs);
        GL20.glDeleteShader(fs);
        if (GL20.glGetProgrami(program, GL20.GL_LINK_STATUS) == GL11.GL_FALSE) {
            String log = GL20.glGetProgramInfoLog(program, 4096);
            GL20.glDeleteProgram(program);
            throw new IOException(log);
        }
        return program;
    }

    /**
     * Checks failed before post so a latched failure is never retried; if glass fails after post
     * was built, post stays nonzero but ready still reports false.
     */
    private static boolean prepare() {
        if (failed) return false;
        if (post != 0) return true;
        // Missing support sets the status without setting failed, so the check runs again on the
        // next call.
        if (!OpenGlHelper.field_148824_g || !OpenGlHelper.func_148822_b()) {
            status = "Requires shaders and framebuffer support";
            return false;
        }
        try {
            post = program("scene.vert", "scene.frag");
            glass = program("glass.vert", "glass.frag");
            color = GL11.glGenTextures();
            depth = GL11.glGenTextures();
            status = "Ready / GLSL 1.20";
            return true;
        } catch (Exception exception) {
            failed = true;
            status = "Shader unavailable: " + exception.getMessage();
            AlienClient.LOG.error("Scene shader compilation failed", exception);
            return false;
        }
    }

    /**
     * Copies the lower-left width-by-height block of the current read buffer into the texture
     * bound on the active unit. On a size change glCopyTexImage2D allocates new storage; otherwise
     * glCopyTexSubImage2D overwrites the existing storage. The first call always reallocates
     * because width starts at zero, unless the client size is also zero.
     */
    private static void capture(boolean includeDepth) {
        Minecraft client = Minecraft.func_71410_x();
        boolean resized = width != client.field_71443_c || height != client.field_71440_d;
        width = client.field_71443_c;
        height = client.field_71440_d;
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, color);
        if (resized) GL11.glCopyTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGB, 0, 0, width, height, 0);
        else GL11.glCopyTexSubImage2D(GL11.GL_TEXTURE_2D, 0, 0, 0, 0, 0, width, height);
        // Filtering and wrap modes belong to the texture object, so they only need setting when
        // storage is created and persist across later sub-copies.
        if (resized) parameters();
        if (includeDepth) {
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, depth);
            if (depthWidth != width || depthHeight != height) {
                GL11.glCopyTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_DEPTH_COMPONENT, 0, 0, width, height, 0);
                parameters();
                depthWidth = width;
                depthHeight = height;
            } else {
                GL11.glCopyTexSubImage2D(GL11.GL_TEXTURE_2D, 0, 0, 0, 0, 0, width, height);
            }
        }
    }

    private static void parameters() {
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
    }

    /**
     * A missing uniform is cached as -1 too; GL ignores uniform calls at location -1, so absent
     * uniforms cost one lookup and then nothing.
     */
    private static int loc(int program, String name) {
        String key = program + ":" + name;
        Integer cached = locations.get(key);
        if (cached == null) {
            cached = GL20.glGetUniformLocation(program, name);
            locations.put(key, cached);
        }
        return cached;
    }

    private static void setFloat(int program, String name, float value) {
        GL20.glUniform1f(loc(program, name), value);
    }

    /**
     * Hour comes from the world override when both flags are on, else 12 with no world, else from
     * func_72820_D modulo 24000 shifted by six hours. For example, 0 gives 6.0 and 18000 gives (18
     * + 6) % 24 = 0.0. Negative results are lifted by 24000 because Java's % keeps the sign of the
     * dividend.
     */
    private static void skyParameters(SceneConfig scene) {
        Minecraft client = Minecraft.func_71410_x();
        WorldConfig worldConfig = AlienClient.get().config().world;
        float hour;
        if (worldConfig.enabled && worldConfig.timeOverride) {
            hour = worldConfig.visualHour;
        } else {
            if (client.field_71441_e == null) hour = 12.0F;
            else {
                long day = client.field_71441_e.func_72820_D() % 24000L;
                if (day < 0) day += 24000L;
                hour = ((day / 1000.0F) + 6.0F) % 24.0F;
            }
        }
        GL20.glUniform1i(loc(post, "SkyPolish"), scene.skyPolish ? 1 : 0);
        setFloat(post, "CloudCover", scene.cloudCoverage);
        setFloat(post, "CloudSoftness", scene.cloudSoftness);
        setFloat(post, "HorizonHaze", scene.horizonHaze);
        setFloat(post, "StarDensity", scene.starDensity);
        setFloat(post, "VisualHour", hour);
    }

    /**
     * Unpacks the low 24 bits of scene.color as 0xRRGGBB into 0..1 floats, so 0x40C0FF gives about
     * (0.25, 0.75, 1.0); the top byte is ignored.
     */
    private static void accent(int program, SceneConfig scene) {
        GL20.glUniform3f(loc(program, "Accent"),
                ((scene.color >> 16) & 255) / 255.0F,
                ((scene.color >> 8) & 255) / 255.0F,
                (scene.color & 255) / 255.0F);
        setFloat(program, "Strength", scene.strength);
    }

    /**
     * Scratch buffers shared by every invert call, so no buffers are allocated per frame.
     */
    private static final FloatBuffer matrix = BufferUtils.createFloatBuffer(16);
    private static final FloatBuffer inverse = BufferUtils.createFloatBuffer(16);
    private static final Matrix4f mat = new Matrix4f();

    /**
     * Reads the current fixed-function matrix of the given kind, inverts it in place and uploads
     * it untransposed; a singular matrix uploads identity instead.
     */
    private static void invert(int kind, int program, String name) {
        matrix.clear();
        GL11.glGetFloat(kind, matrix);
        matrix.position(0);
        mat.load(matrix);
        if (Matrix4f.invert(mat, mat) == null) mat.setIdentity();
        inverse.clear();
        mat.store(inverse);
        // store advances the position, and the upload reads from position to limit, so the flip is
        // required.
        inverse.flip();
        GL20.glUniformMatrix4(loc(program, name), false, inverse);
    }

    public static void render(SceneConfig scene, SceneHistory waves, SceneHistory paths, double time, float partialTicks) {
        render(scene, waves, paths, time, partialTicks, false);
    }

    /**
     * The entity from func_175606_aa is dereferenced for the camera position, so one must exist
     * whenever this runs.
     */
    public static void render(SceneConfig scene, SceneHistory waves, SceneHistory paths, double time, float partialTicks, boolean afterHand) {
        if (!prepare()) return;
        Minecraft client = Minecraft.func_71410_x();
        // The active unit, program and the bindings on units 0 and 1 are read before the attribute
        // push so the finally block can restore them explicitly.
        int previousUnit = GL11.glGetInteger(GL13.GL_ACTIVE_TEXTURE);
        int previousProgram = GL11.glGetInteger(GL20.GL_CURRENT_PROGRAM);
        GL13.glActiveTexture(GL13.GL_TEXTURE0);
        int previousColor = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        GL13.glActiveTexture(GL13.GL_TEXTURE1);
        int previousDepth = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS);
        try {
            // The capture happens before any state changes, so it copies exactly what has been
            // drawn up to this call.
            capture(true);
            GL20.glUseProgram(post);
            GL20.glUniform1i(loc(post, "Preview"), 0);
            invert(GL11.GL_PROJECTION_MATRIX, post, "InvProjection");
            invert(GL11.GL_MODELVIEW_MATRIX, post, "InvView");
            GL13.glActiveTexture(GL13.GL_TEXTURE0);
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, color);
            GL20.glUniform1i(loc(post, "Scene"), 0);
            GL13.glActiveTexture(GL13.GL_TEXTURE1);
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, depth);
            GL20.glUniform1i(loc(post, "Depth"), 1);
            // Unit 0 is left active after wiring the two samplers.
            GL13.glActiveTexture(GL13.GL_TEXTURE0);
            Entity camera = client.func_175606_aa();
            // Interpolates each axis between the previous and current tick, so 10 to 11 at
            // partialTicks 0.25 gives 10.25.
            float cameraX = (float) (camera.field_70142_S + (camera.field_70165_t - camera.field_70142_S) * partialTicks);
            float cameraY = (float) (camera.field_70137_T + (camera.field_70163_u - camera.field_70137_T) * partialTicks);
            float cameraZ = (float) (camera.field_70136_U + (camera.field_70161_v - camera.field_70136_U) * partialTicks);
            GL20.glUniform3f(loc(post, "Camera"), cameraX, cameraY, cameraZ);
            accent(post, scene);
            skyParameters(scene);
            setFloat(post, "Time", (float) time);
            setFloat(post, "SkySpeed", scene.skySpeed);
            setFloat(post, "SkyLiveliness", scene.skyLiveliness);
            setFloat(post, "SkyBreathing", scene.skyBreathing);
            setFloat(post, "MistDensity", scene.mistDensity);
            setFloat(post, "BokehStrength", scene.bokehStrength);
            GL20.glUniform2f(loc(post, "Size"), width, height);
            GL20.glUniform1i(loc(post, "Mist"), scene.mist ? 1 : 0);
            GL20.glUniform1i(loc(post, "Bokeh"), scene.bokeh ? 1 : 0);
            GL20.glUniform1i(loc(post, "AfterHand"), afterHand ? 1 : 0);
            int palette = 0;
            // The last matching palette wins, and an unknown name leaves index 0.
            for (int i = 0; i < SceneConfig.PALETTES.length; i++) if (SceneConfig.PALETTES[i].equals(scene.palette)) palette = i;
            GL20.glUniform1i(loc(post, "Palette"), palette);
            setFloat(post, "Radius", scene.radius);
            setFloat(post, "WaveLife", scene.lifetime);
            setFloat(post, "ChromaRadius", scene.chromaRadius);
            setFloat(post, "ChromaMemory", scene.chromaMemory);
            GL20.glUniform1i(loc(post, "Mode"), scene.modeIndex());
            GL20.glUniform1i(loc(post, "Sky"), scene.skyIndex());
            // Waves are still uploaded when shockwave is off; a count of zero only tells the
            // shader to use none.
            GL20.glUniform1i(loc(post, "WaveCount"), scene.shockwave ? waves.size() : 0);
            GL20.glUniform1i(loc(post, "PathCount"), paths.size());
            upload(waves, waveData, post, "Waves[0]", time);
            upload(paths, pathData, post, "Path[0]", time);
            // These state changes are undone by the glPopAttrib in the finally block.
            GL11.glDisable(GL11.GL_DEPTH_TEST);
            GL11.glDepthMask(false);
            GL11.glDisable(GL11.GL_BLEND);
            GL11.glDisable(GL11.GL_ALPHA_TEST);
            GL11.glDisable(GL11.GL_CULL_FACE);
            GL11.glViewport(0, 0, width, height);
            GL11.glBegin(GL11.GL_QUADS);
            // Texture coordinates 0..1 map the quad's corners onto the full captured textures.
            GL11.glTexCoord2f(0.0F, 0.0F); GL11.glVertex2f(-1.0F, -1.0F);
            GL11.glTexCoord2f(1.0F, 0.0F); GL11.glVertex2f(1.0F, -1.0F);
            GL11.glTexCoord2f(1.0F, 1.0F); GL11.glVertex2f(1.0F, 1.0F);
            GL11.glTexCoord2f(0.0F, 1.0F); GL11.glVertex2f(-1.0F, 1.0F);
            GL11.glEnd();
            frames++;
        } finally {
            // Bindings are restored after the pop and the active unit last, because each bind
            // targets whichever unit is active at that moment.
            GL20.glUseProgram(previousProgram);
            GL11.glPopAttrib();
            GL13.glActiveTexture(GL13.GL_TEXTURE0);
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, previousColor);
            GL13.glActiveTexture(GL13.GL_TEXTURE1);
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, previousDepth);
            GL13.glActiveTexture(previousUnit);
        }
    }

    /**
     * x, y, w and h are GUI coordinates scaled to pixels, with y flipped because the GL viewport
     * origin is the bottom left. With a 960x540 client and a 480x270 GUI the scale is 2, so a card
     * at y 48 and height 45 gets viewport y 540 - round(93 * 2) = 354.
     */
    public static void skyPreview(SceneConfig scene, int sky, int x, int y, int w, int h, int guiW, int guiH) {
        if (!prepare()) return;
        Minecraft client = Minecraft.func_71410_x();
        int previousProgram = GL11.glGetInteger(GL20.GL_CURRENT_PROGRAM);
        GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS);
        try {
            float sx = (float) client.field_71443_c / guiW;
            float sy = (float) client.field_71440_d / guiH;
            GL11.glViewport(Math.round(x * sx), client.field_71440_d - Math.round((y + h) * sy),
                    Math.round(w * sx), Math.round(h * sy));
            GL20.glUseProgram(post);
            GL20.glUniform1i(loc(post, "Preview"), 1);
            GL20.glUniform1i(loc(post, "Sky"), sky);
            skyParameters(scene);
            // Seconds wrapped at 10000 keep the float time small enough to stay precise.
            setFloat(post, "Time", (float) ((System.nanoTime() / 1_000_000_000D) % 10000.0D));
            setFloat(post, "SkySpeed", scene.skySpeed);
            setFloat(post, "SkyLiveliness", scene.skyLiveliness);
            setFloat(post, "SkyBreathing", scene.skyBreathing);
            int palette = 0;
            for (int i = 0; i < SceneConfig.PALETTES.length; i++)
                if (SceneConfig.PALETTES[i].equals(scene.palette)) palette = i;
            GL20.glUniform1i(loc(post, "Palette"), palette);
            GL11.glDisable(GL11.GL_DEPTH_TEST);
            GL11.glDepthMask(false);
            GL11.glDisable(GL11.GL_BLEND);
            GL11.glDisable(GL11.GL_ALPHA_TEST);
            GL11.glDisable(GL11.GL_CULL_FACE);
            GL11.glBegin(GL11.GL_QUADS);
            GL11.glTexCoord2f(0, 0); GL11.glVertex2f(-1, -1);
            GL11.glTexCoord2f(1, 0); GL11.glVertex2f(1, -1);
            GL11.glTexCoord2f(1, 1); GL11.glVertex2f(1, 1);
            GL11.glTexCoord2f(0, 1); GL11.glVertex2f(-1, 1);
            GL11.glEnd();
        } finally {
            // Preview is reset while post is still bound, because glUniform writes to the current
            // program; after the next line it would go elsewhere.
            GL20.glUniform1i(loc(post, "Preview"), 0);
            GL20.glUseProgram(previousProgram);
            GL11.glPopAttrib();
        }
    }

    /**
     * Packs each entry as x, y, z and its age at time into a vec4 array at name; an empty history
     * uploads nothing and leaves the previous values.
     */
    private static void upload(SceneHistory history, FloatBuffer buffer, int program, String name, double time) {
        if (history.size() == 0) return;
        buffer.clear();
        for (int i = 0; i < history.size(); i++) {
            buffer.put((float) history.x(i)).put((float) history.y(i)).put((float) history.z(i)).put((float) history.age(i, time));
        }
        buffer.flip();
        GL20.glUniform4(loc(program, name), buffer);
    }

    /**
     * Without shaders the caller's draw still runs, only without the glass program.
     */
    public static void glass(Runnable drawGlass) {
        if (!prepare()) {
            drawGlass.run();
            return;
        }
        int activeUnit = GL11.glGetInteger(GL13.GL_ACTIVE_TEXTURE);
        int previousProgram = GL11.glGetInteger(GL20.GL_CURRENT_PROGRAM);
        GL13.glActiveTexture(GL13.GL_TEXTURE0);
        int previousDiffuse = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        // Unit 1 stays active, so capture copies into color on unit 1, where the Scene sampler
        // reads it.
        GL13.glActiveTexture(GL13.GL_TEXTURE1);
        int previousScene = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS);
        try {
            capture(false);
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, color);
            GL20.glUseProgram(glass);
            GL20.glUniform1i(loc(glass, "Scene"), 1);
            GL20.glUniform2f(loc(glass, "Size"), width, height);
            // Always takes the accent from the global scene config rather than a passed-in one.
            accent(glass, AlienClient.get().config().scenes);
            // Unit 0 is made active so the caller's draw binds its own texture there, away from
            // the captured scene.
            GL13.glActiveTexture(GL13.GL_TEXTURE0);
            drawGlass.run();
            glassDraws++;
        } finally {
            GL20.glUseProgram(previousProgram);
            GL11.glPopAttrib();
            GL13.glActiveTexture(GL13.GL_TEXTURE1);
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, previousScene);
            GL13.glActiveTexture(GL13.GL_TEXTURE0);
            // Unit 0's binding is restored through GlStateManager, while unit 1 uses raw GL.
            GlStateManager.func_179144_i(previousDiffuse);
            GL13.glActiveTexture(activeUnit);
        }
    }
}
