/*
 * Draws one of two bundled meshes as vertex-colored triangles. Both models load once in static
 * initializers, and an IOException becomes an IllegalStateException there. draw uses TUNG when
 * design.tung() is true; otherwise it samples the skinned MODEL into the shared POSE. It then
 * lights each vertex color into COLORS and emits indexed triangles through the Tessellator. The
 * static buffers are shared, so each call overwrites the previous call's results.
 */
package dev.alien.client.cosmetic;

import dev.alien.client.cosmetic.pet.PetDesign;
import dev.alien.client.cosmetic.pet.PetPose;
import dev.alien.client.cosmetic.pet.RigidPetModel;
import dev.alien.client.cosmetic.pet.SkinnedPetModel;

import java.io.IOException;

import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;

import org.lwjgl.opengl.GL11;

final class PetRenderer {
    private static final SkinnedPetModel MODEL = loadAlien();
    private static final RigidPetModel TUNG = loadTung();
    private static final SkinnedPetModel.Pose POSE = MODEL.createPose();
    /**
     * Sized to the larger model so either one fits.
     */
    private static final int[] COLORS =
            new int[Math.max(MODEL.vertexCount(), TUNG.vertexCount())];
    /**
     * Set only after the tessellator draw completes.
     */
    private static String lastModel = "";

    private PetRenderer() { }

    private static SkinnedPetModel loadAlien() {
        try { return SkinnedPetModel.load(); } catch (IOException e) {
            throw new IllegalStateException("Cannot load bundled Vexmoor alien", e);
        }
    }

    private static RigidPetModel loadTung() {
        try { return RigidPetModel.load(); } catch (IOException e) {
            throw new IllegalStateException("Cannot load bundled Pollardine Sahur", e);
        }
    }

    static int vertices() { return MODEL.vertexCount(); }

    static int triangles() { return MODEL.triangleCount(); }

    static int clips() { return MODEL.animationNames().size(); }

    static int tungVertices() { return TUNG.vertexCount(); }

    static int tungTriangles() { return TUNG.triangleCount(); }

    static String lastModel() { return lastModel; }

    static void draw(PetDesign design, PetPose pose) {
        boolean tung = design.tung();
        int vertices = tung ? TUNG.vertexCount() : MODEL.vertexCount();
        // Only the skinned model is sampled; TUNG supplies fixed positions and normals.
        if (!tung) MODEL.sample(pose.animationTime, pose.movement, pose.rest, pose.reaction, POSE);
        for (int i = 0; i < vertices; i++) {
            int material = tung ? TUNG.material(i) : MODEL.material(i);
            // For MODEL, material 0 takes the accent and 1 the design color, while 2, 3 and any
            // other value use fixed colors.
            int base = tung ? tungColor(design, material) : material == 0 ? design.accent
                    : material == 1 ? design.color : material == 2 ? 0x3a2f2f
                    : material == 3 ? 0x272727 : 0xd3d3d3;
            int n = i * 3;
            float nx = tung ? TUNG.normal(n) : POSE.normals[n];
            float ny = tung ? TUNG.normal(n + 1) : POSE.normals[n + 1];
            float nz = tung ? TUNG.normal(n + 2) : POSE.normals[n + 2];
            // Light is 0.76 - 0.14nx + 0.22ny + 0.20nz clamped to 0.48..1.06; e.g. normal (0,1,0)
            // gives 0.98 and (0,-1,0) gives 0.54.
            float light = Math.max(0.48f, Math.min(1.06f, 0.76f - nx * 0.14f + ny * 0.22f + nz * 0.20f));
            boolean eye = tung ? material == 4 : material == 3;
            // Eye highlight: the normal's dot with a fixed direction, raised to the 22nd power and
            // scaled by 0.20; a dot of 1 adds 51 to every channel.
            float shine = eye ? (float) Math.pow(Math.max(0.0f, -nx * 0.31f + ny * 0.79f + nz * 0.53f), 22.0) * 0.20f : 0.0f;
            // Capped because light above 1 plus shine can push a channel past 255.
            int r = Math.min(255, Math.round(((base >> 16) & 0xFF) * light + shine * 255.0f));
            int g = Math.min(255, Math.round(((base >> 8) & 0xFF) * light + shine * 255.0f));
            int b = Math.min(255, Math.round((base & 0xFF) * light + shine * 255.0f));
            COLORS[i] = (r << 16) | (g << 8) | b;
        }
        GL11.glPushMatrix();
        try {
            // Shoulder mode shrinks the pet to 65 percent of design.size.
            double size = design.size * ("Shoulder".equals(design.mode) ? 0.65 : 1.0);
            GL11.glScaled(size, size, size);
            GL11.glTranslated(0.0, pose.bob, 0.0);
            if (tung) {
                GL11.glRotated(pose.tilt, 1.0, 0.0, 0.0);
                // Yaw wobble of sin(time * 2.5) * reaction * 8 degrees, at most ±8 when reaction
                // is 1.
                GL11.glRotated(Math.sin(pose.animationTime * 2.5) * pose.reaction * 8.0, 0.0, 1.0, 0.0);
            }
            Tessellator tess = Tessellator.func_178181_a();
            WorldRenderer buffer = tess.func_178180_c();
            // The vertex format must match the position-then-color calls chained for each vertex
            // below.
            buffer.func_181668_a(GL11.GL_TRIANGLES, DefaultVertexFormats.field_181706_f);
            int elements = tung ? TUNG.indexCount() : MODEL.indexCount();
            // Indices pick vertices, so a color computed once above is shared by every triangle
            // that uses that vertex.
            for (int i = 0; i < elements; i++) {
                int v = tung ? TUNG.index(i) : MODEL.index(i);
                int n = v * 3, color = COLORS[v];
                double x = tung ? TUNG.position(n) : POSE.positions[n];
                double y = tung ? TUNG.position(n + 1) : POSE.positions[n + 1];
                double z = tung ? TUNG.position(n + 2) : POSE.positions[n + 2];
                buffer.func_181662_b(x, y, z).func_181669_b((color >> 16) & 255, (color >> 8) & 255,
                        color & 255, 255).func_181675_d();
            }
            tess.func_78381_a();
            lastModel = design.model;
        } finally { GL11.glPopMatrix(); }
    }

    /**
     * The Original preset and materials from 3 up keep the model's own color. Material 2 takes
     * design.color, 0 takes the accent, and 1 takes the accent at 67 percent; e.g. 0x9090FF
     * becomes 0x6060AA.
     */
    private static int tungColor(PetDesign design, int material) {
        if ("Original".equals(design.preset) || material >= 3) return TUNG.color(material);
        int color = material == 2 ? design.color : design.accent;
        if (material != 1) return color;
        return ((int) (((color >> 16) & 255) * 0.67f) << 16)
                | ((int) (((color >> 8) & 255) * 0.67f) << 8)
                | (int) ((color & 255) * 0.67f);
    }
}
