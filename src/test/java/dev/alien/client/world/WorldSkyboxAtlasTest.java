/*
 * Checks SkyboxAtlas, which maps six cube faces laid out on a 3 by 2 image grid to 3D corner
 * positions, and its file-name and size checks. corner() turns a vertex's u and v back into pixels
 * inside its own 100-pixel cell of a 300 by 200 atlas. From those pixels it finds which image
 * corner the vertex shows. The test then checks face centres, distances, which way is up, and that
 * neighbouring faces share edges.
 */
package dev.alien.client.world;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class WorldSkyboxAtlasTest {
    /** The 3D corner shown at the image corner of a face (right or left edge, bottom or top edge). */
    private static double[] corner(SkyboxAtlas atlas, int face, boolean right, boolean bottom) {
        for (int vertex = 0; vertex < 4; vertex++) {
            // Example: face 4 has column 4 % 3 = 1 and row 4 / 3 = 1, so its cell starts at
            // 100,100; u 0.6 and v 0.9 give 180 - 100 = 80 and 180 - 100 = 80, the bottom-right
            // image corner.
            double u = atlas.u(face, vertex) * 300 - face % 3 * 100, v = atlas.v(face, vertex) * 200 - face / 3 * 100;
            if (u > 50 == right && v > 50 == bottom)
                return new double[] {atlas.coordinate(face, vertex, 0), atlas.coordinate(face, vertex, 1), atlas.coordinate(face, vertex, 2)};
        }
        throw new AssertionError("no corner");
    }

    @Test public void cubeAtlasFacesFollowTheGridAndMeetAtTheirEdges() {
        SkyboxAtlas atlas = SkyboxAtlas.validate(300, 200);
        // right +X, left -X, top +Y, bottom -Y, front -Z, back +Z
        double[][] centres = {{50, 0, 0}, {-50, 0, 0}, {0, 50, 0}, {0, -50, 0}, {0, 0, -50}, {0, 0, 50}};
        for (int face = 0; face < 6; face++) {
            double[] sum = new double[3];
            for (boolean right : new boolean[] {false, true}) for (boolean bottom : new boolean[] {false, true}) {
                double[] c = corner(atlas, face, right, bottom);
                for (int axis = 0; axis < 3; axis++) sum[axis] += c[axis] / 4;
                // Each corner must lie within 98 of the origin; a cube of half-size 50 puts its
                // corners at about 86.6.
                assertTrue(Math.sqrt(c[0] * c[0] + c[1] * c[1] + c[2] * c[2]) < 98);
            }
            assertArrayEquals(centres[face], sum, 1e-9);
            // On the four side faces the top-left image corner has y 50, so the top of the image
            // is world up.
            if (face != 2 && face != 3) assertEquals(50, corner(atlas, face, false, false)[1], 0);
        }
        // Front, right, back, left and front again: each face's right edge must equal the next
        // face's left edge, at both top and bottom.
        int[] ring = {4, 0, 5, 1, 4};
        for (int i = 0; i < 4; i++) for (boolean bottom : new boolean[] {false, true})
            assertArrayEquals(corner(atlas, ring[i], true, bottom), corner(atlas, ring[i + 1], false, bottom), 0);
        for (boolean right : new boolean[] {false, true}) {
            // The top face's bottom edge must meet the front face's top edge, and the bottom
            // face's top edge the front face's bottom edge.
            assertArrayEquals(corner(atlas, 2, right, true), corner(atlas, 4, right, false), 0);
            assertArrayEquals(corner(atlas, 3, right, false), corner(atlas, 4, right, true), 0);
        }
        assertTrue(SkyboxAtlas.isCubeFile("Sky.CUBE.png") && !SkyboxAtlas.isCubeFile("cube.png"));
        try {
            // A 2:1 image is refused while 3:2 is accepted, and the message must end with the
            // given size.
            SkyboxAtlas.validate(4096, 2048);
            fail();
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().endsWith("not 4096x2048"));
        }
    }
}
