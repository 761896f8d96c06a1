/*
 * Blurs what is currently in the framebuffer returned by mc.func_147110_a() and draws the blurred
 * copy back over the whole screen. render and renderMenu both go to the private render. It builds
 * one shader program the first time it is needed, sizes two quarter-resolution framebuffers, runs
 * a horizontal and then a vertical pass through pass, and finally draws the result full-size with
 * quad. All state is static and shared across frames, and one runtime failure turns the feature
 * off through failed, which nothing in this class clears. GL state is saved before drawing and put
 * back in a finally block.
 */
package dev.alien.client.gui.ui;

import dev.alien.client.AlienClient;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.shader.Framebuffer;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GLContext;

public final class BackdropBlur
{
    /**
     * Two ping-pong targets of the same size: horizontal receives the first pass and vertical the
     * second, and vertical's texture is what ends up on screen.
     */
    private static Framebuffer horizontal, vertical;
    /**
     * Zero means the shader has not been built yet, so render creates it on first use.
     */
    private static int program;
    /**
     * Set once any step of render throws a RuntimeException; from then on supported() returns
     * false and render exits before touching GL.
     */
    private static boolean failed;
    /**
     * Counts only successful blur draws, because the increment sits just before the successful
     * return.
     */
    private static long frames;

    private BackdropBlur()
    {
    }

    /**
     * Requires OpenGL 2.0 for the GLSL program plus the framebuffer check from OpenGlHelper, and
     * short-circuits on failed so a broken setup is not retried.
     */
    public static boolean supported()
    {
        return !failed && GLContext.getCapabilities().OpenGL20 && OpenGlHelper.func_148822_b();
    }

    public static long renderedFrames()
    {
        return frames;
    }

    public static boolean render(float amount)
    {
        return render(amount, false);
    }

    /**
     * Same as render(amount) but skips the mc.field_71441_e null check, so it can run when that
     * field is null.
     */
    public static boolean renderMenu(float amount)
    {
        return render(amount, true);
    }

    /**
     * Returns true only when the blurred image was drawn. An amount of 0.005 or less counts as no
     * blur and returns false. The early exit comes before any push, so the finally block's pops
     * never run unmatched.
     */
    private static boolean render(float amount, boolean menu)
    {
        Minecraft mc = Minecraft.func_71410_x();
        if (amount <= 0.005F || (!menu && mc.field_71441_e == null) || !supported())
            return false;
        // Captures the bindings that glPushAttrib does not cover (current program, active texture
        // unit, bound 2D texture, matrix mode), so the finally block can restore them by hand.
        int oldProgram = GL11.glGetInteger(GL20.GL_CURRENT_PROGRAM),
                oldActive = GL11.glGetInteger(GL13.GL_ACTIVE_TEXTURE),
                previousTexture = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D),
                oldMatrixMode = GL11.glGetInteger(GL11.GL_MATRIX_MODE);
        // Both matrix stacks are pushed because projection() loads identity into each, and the
        // caller's matrices must survive.
        GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS);
        GL11.glMatrixMode(GL11.GL_PROJECTION);
        GL11.glPushMatrix();
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
        GL11.glPushMatrix();
        try
        {
            if (program == 0)
                program = makeProgram();
            // Blur at quarter resolution: horizontal pass, then vertical pass
            int w = Math.max(1, mc.field_71443_c / 4), h = Math.max(1, mc.field_71440_d / 4);
            // The pair is rebuilt whenever the display size changes. The old framebuffers go
            // through func_147608_a first so they are not simply dropped.
            if (horizontal == null || horizontal.field_147621_c != w || horizontal.field_147618_d != h)
            {
                if (horizontal != null)
                {
                    horizontal.func_147608_a();
                    vertical.func_147608_a();
                }
                horizontal = new Framebuffer(w, h, false);
                vertical = new Framebuffer(w, h, false);
                horizontal.func_147607_a(GL11.GL_LINEAR);
                vertical.func_147607_a(GL11.GL_LINEAR);
            }
            // Blending, depth, culling and scissor are switched off so each pass writes plain
            // texels over the whole target; the popped attributes restore them afterwards.
            GL13.glActiveTexture(GL13.GL_TEXTURE0);
            GL11.glDisable(GL11.GL_DEPTH_TEST);
            GL11.glDepthMask(false);
            GL11.glDisable(GL11.GL_BLEND);
            GL11.glDisable(GL11.GL_ALPHA_TEST);
            GL11.glDisable(GL11.GL_LIGHTING);
            GL11.glDisable(GL11.GL_CULL_FACE);
            GL11.glDisable(GL11.GL_SCISSOR_TEST);
            GL11.glEnable(GL11.GL_TEXTURE_2D);
            GL11.glColor4f(1F, 1F, 1F, 1F);
            GL20.glUseProgram(program);
            GL20.glUniform1i(GL20.glGetUniformLocation(program, "image"), 0);
            // The blur step grows linearly with amount and is capped at amount 1: amount 0.5 gives
            // 0.8 + 0.5 * 2.6 = 2.1 texels. Dividing by the target width turns it into texture
            // units, so 2.1 / 480 ≈ 0.0044 per step.
            float radius = 0.8F + Math.min(1F, amount) * 2.6F;
            // The horizontal pass reads the main framebuffer's texture with a purely horizontal
            // step. The vertical pass then reads the horizontal result with a purely vertical
            // step, which gives a two-dimensional blur from two one-dimensional ones.
            pass(horizontal, mc.func_147110_a().field_147617_g, w, h, radius / w, 0F);
            pass(vertical, horizontal.field_147617_g, w, h, 0F, radius / h);
            // Rebinds the main framebuffer and its full-size viewport. The program is unbound so
            // the final quad samples the blurred texture without filtering it again, and the
            // linear filter scales the quarter-size image up.
            mc.func_147110_a().func_147610_a(false);
            GL11.glViewport(0, 0, mc.field_71443_c, mc.field_71440_d);
            GL20.glUseProgram(0);
            projection(mc.field_71443_c, mc.field_71440_d);
            quad(vertical.field_147617_g, mc.field_71443_c, mc.field_71440_d);
            frames++;
            return true;
        }
        catch (RuntimeException failure)
        {
            // Any runtime error, including a failed shader compile or link, disables the blur for
            // good and is logged rather than thrown into the rendering caller.
            failed = true;
            AlienClient.LOG.warn("Optional backdrop blur unavailable", failure);
            return false;
        }
        finally
        {
            // Runs on both success and failure, so the main framebuffer is bound again and every
            // pushed matrix and attribute is popped in reverse order of the pushes.
            mc.func_147110_a().func_147610_a(false);
            GL20.glUseProgram(oldProgram);
            GL11.glMatrixMode(GL11.GL_MODELVIEW);
            GL11.glPopMatrix();
            GL11.glMatrixMode(GL11.GL_PROJECTION);
            GL11.glPopMatrix();
            GL11.glMatrixMode(GL11.GL_MODELVIEW);
            GL11.glPopAttrib();
            GL13.glActiveTexture(oldActive);
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, previousTexture);
            // The texture is restored both directly and through GlStateManager, so the manager's
            // cached binding matches the real one.
            GlStateManager.func_179144_i(previousTexture);
            GL11.glMatrixMode(oldMatrixMode);
        }
    }

    /**
     * Renders texture into target at w by h with the given per-sample offset. It expects the blur
     * program to be in use already, since the uniform is set on the current program.
     */
    private static void pass(Framebuffer target, int texture, int w, int h, float dx, float dy)
    {
        target.func_147610_a(false);
        GL11.glViewport(0, 0, w, h);
        projection(w, h);
        GL20.glUniform2f(GL20.glGetUniformLocation(program, "stepSize"), dx, dy);
        quad(texture, w, h);
    }

    /**
     * A top-left origin orthographic projection in pixel units, with y growing downward.
     */
    private static void projection(int w, int h)
    {
        GL11.glMatrixMode(GL11.GL_PROJECTION);
        GL11.glLoadIdentity();
        GL11.glOrtho(0D, w, h, 0D, -1D, 1D);
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
        GL11.glLoadIdentity();
    }

    /**
     * The texture coordinates are flipped vertically, so v = 1 lands at y = 0. The framebuffer
     * texture, stored bottom-up, therefore appears upright under the top-down projection from
     * projection().
     */
    private static void quad(int texture, int w, int h)
    {
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
        GL11.glBegin(GL11.GL_QUADS);
        GL11.glTexCoord2f(0, 1);
        GL11.glVertex2f(0, 0);
        GL11.glTexCoord2f(1, 1);
        GL11.glVertex2f(w, 0);
        GL11.glTexCoord2f(1, 0);
        GL11.glVertex2f(w, h);
        GL11.glTexCoord2f(0, 0);
        GL11.glVertex2f(0, h);
        GL11.glEnd();
    }

    /**
     * Compiles both shaders, links them, and then deletes the shader objects, which stay attached
     * to the program. A link failure deletes the program and throws the info log, which render
     * turns into failed.
     */
    private static int makeProgram()
    {
        int vertex = compile(GL20.GL_VERTEX_SHADER,
                "#version 120\nvarying vec2 uv; void main(){ gl_Position=gl_ModelViewProjectionMatrix*gl_Vertex; uv=gl_MultiTexCoord0.xy; }"),
                fragment = compile(GL20.GL_FRAGMENT_SHADER,
                        "#version 120\nuniform sampler2D image; uniform vec2 stepSize; varying vec2 uv; void main(){vec4 c=texture2D(image,uv)*0.227027; c+=texture2D(image,uv+stepSize*1.384615)*0.316216; c+=texture2D(image,uv-stepSize*1.384615)*0.316216; c+=texture2D(image,uv+stepSize*3.230769)*0.070270; c+=texture2D(image,uv-stepSize*3.230769)*0.070270; gl_FragColor=vec4(c.rgb,1.0);}"),
                p = GL20.glCreateProgram();
        GL20.glAttachShader(p, vertex);
        GL20.glAttachShader(p, fragment);
        GL20.glLinkProgram(p);
        String log = GL20.glGetProgramInfoLog(p, 2048);
        boolean ok = GL20.glGetProgrami(p, GL20.GL_LINK_STATUS) != 0;
        GL20.glDeleteShader(vertex);
        GL20.glDeleteShader(fragment);
        if (!ok)
        {
            GL20.glDeleteProgram(p);
            throw new IllegalStateException(log);
        }
        return p;
    }

    /**
     * Returns a compiled shader handle, or deletes the shader and throws with its log (at most
     * 2048 characters) when compilation fails.
     */
    private static int compile(int type, String source)
    {
        int shader = GL20.glCreateShader(type);
        GL20.glShaderSource(shader, source);
        GL20.glCompileShader(shader);
        if (GL20.glGetShaderi(shader, GL20.GL_COMPILE_STATUS) == 0)
        {
            String log = GL20.glGetShaderInfoLog(shader, 2048);
            GL20.glDeleteShader(shader);
            throw new IllegalStateException(log);
        }
        return shader;
    }
}
