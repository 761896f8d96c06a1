/*
 * Each distinct mesh and colour pair is compiled once into a display list and then replayed. At
 * most 48 lists are kept, in an access-ordered map whose least recently used entry is evicted and
 * deleted from GL. On a cache miss the mesh is compiled and then called, and if no list can be
 * allocated it is drawn directly without caching. drawStream works out each vertex's colour from
 * its material, its shade and a highlight from one fixed direction.
 */
package dev.alien.client.cosmetic;

import dev.alien.client.cosmetic.mesh.Mesh;
import dev.alien.client.cosmetic.mesh.MeshView;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.lwjgl.opengl.GL11;

/** Immediate-mode mesh drawer for cosmetics. Each mesh and colour pair is
 *  compiled into a display list, kept in a least-recently-used cache. */
final class CosmeticMeshRenderer {
    private static final int CACHE_LIMIT = 48;
    /**
     * Passing true makes the map access-ordered, so each get moves the key to the end and the
     * iterator's first entry is the least recently used.
     */
    private static final Map<Key, Integer> LISTS =
            new LinkedHashMap<Key, Integer>(64, 0.75f, true);

    private CosmeticMeshRenderer() { }

    static void draw(Mesh mesh, int primary, int secondary) {
        // Empty meshes return before a key is made, so they never use up a list.
        if (mesh.vertexCount() == 0) return;
        Key key = new Key(mesh, primary, secondary);
        Integer list = LISTS.get(key);
        if (list == null) {
            // Evicting before generating keeps the number of held lists at 48 or fewer.
            if (LISTS.size() >= CACHE_LIMIT) {
                Iterator<Map.Entry<Key, Integer>> oldest = LISTS.entrySet().iterator();
                Map.Entry<Key, Integer> first = oldest.next();
                GL11.glDeleteLists(first.getValue(), 1);
                oldest.remove();
            }
            int generated = GL11.glGenLists(1);
            // When glGenLists returns 0 no list exists, so the mesh is drawn directly and nothing
            // is cached.
            if (generated == 0) {
                drawStream(mesh, primary, secondary);
                return;
            }
            // GL_COMPILE only records the vertices; glCallList below performs the actual draw.
            // Later calls with the same mesh object and colours replay this recording.
            GL11.glNewList(generated, GL11.GL_COMPILE);
            drawStream(mesh, primary, secondary);
            GL11.glEndList();
            LISTS.put(key, generated);
            list = generated;
        }
        GL11.glCallList(list);
    }

    private static void drawStream(MeshView mesh, int primary, int secondary) {
        GL11.glBegin(GL11.GL_TRIANGLES);
        for (int index = 0; index < mesh.vertexCount(); index++) {
            // ACCENT uses the secondary colour, HIGHLIGHT a 65% blend toward it, SHADOW the
            // primary darkened to 64%, and anything else the primary.
            int color = mesh.material(index) == Mesh.ACCENT ? secondary
                    : mesh.material(index) == Mesh.HIGHLIGHT ? mix(primary, secondary, 0.65f) : primary;
            // SHADOW scales the shade to 64%; all other materials keep the full shade.
            float accent = mesh.material(index) == Mesh.SHADOW ? 0.64f : 1f;
            float shade = mesh.shade(index) * accent;
            // Only ACCENT and HIGHLIGHT get a sharp highlight of up to 0.28, from the normal facing
            // one fixed direction.
            float highlight = (mesh.material(index) == Mesh.ACCENT || mesh.material(index) == Mesh.HIGHLIGHT)
                    ? (float) Math.pow(Math.max(0f, -mesh.nx(index) * 0.31f
                    - mesh.ny(index) * 0.79f - mesh.nz(index) * 0.53f), 18.0) * 0.28f : 0f;
            // Each channel is its value over 255, times shade, plus the highlight, capped at 1: a
            // channel of 204 with shade 0.5 and no highlight gives 0.4.
            float red = Math.min(1f, ((color >> 16) & 255) / 255f * shade + highlight);
            float green = Math.min(1f, ((color >> 8) & 255) / 255f * shade + highlight);
            float blue = Math.min(1f, (color & 255) / 255f * shade + highlight);
            GL11.glColor4f(red, green, blue, 1f);
            GL11.glNormal3f(mesh.nx(index), mesh.ny(index), mesh.nz(index));
            GL11.glVertex3f(mesh.x(index) / 16f, mesh.y(index) / 16f, mesh.z(index) / 16f);
        }
        GL11.glEnd();
    }

    /**
     * Blends linearly per channel and truncates to an int: mixing a blue channel of 0 with 255 at
     * 0.65 gives 165.75, which becomes 165.
     */
    private static int mix(int a, int b, float amount) {
        int red = (int) (((a >> 16) & 255) * (1f - amount) + ((b >> 16) & 255) * amount);
        int green = (int) (((a >> 8) & 255) * (1f - amount) + ((b >> 8) & 255) * amount);
        int blue = (int) ((a & 255) * (1f - amount) + (b & 255) * amount);
        return red << 16 | green << 8 | blue;
    }

    /**
     * Meshes are compared by identity, so two meshes with identical content still get separate
     * display lists.
     */
    private static final class Key {
        final Mesh mesh;
        final int primary, secondary;
        Key(Mesh mesh, int primary, int secondary) {
            this.mesh = mesh; this.primary = primary; this.secondary = secondary;
        }
        @Override
        public int hashCode() { return System.identityHashCode(mesh) * 31 + primary * 17 + secondary; }
        @Override
        public boolean equals(Object other) {
            if (!(other instanceof Key)) return false;
            Key key = (Key) other;
            return key.mesh == mesh && key.primary == primary && key.secondary == secondary;
        }
    }
}
