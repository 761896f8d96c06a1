package dev.alien.client.world;

import java.util.Locale;

/**
 * A six-face skybox packed as a 3x2 grid of square faces, read left to right, top row first:
 * <pre>
 *   +-------+-------+-------+
 *   | right | left  |  top  |     right = east (+X), left = west (-X), top = up (+Y)
 *   +-------+-------+-------+
 *   | bottom| front | back  |     bottom = down (-Y), front = north (-Z), back = south (+Z)
 *   +-------+-------+-------+
 * </pre>
 * Each side face is the view from the centre looking straight at it, upright. The top face is seen
 * looking up with the front below it in the image, and the bottom face looking down with the front
 * above it, as in the usual cross layout. Face index is the cell index 0..5 above.
 */
final class SkyboxAtlas {
    /**
     * Half the cube's edge. The corners sit at 50 * sqrt(3) = 86.6, inside the stars at radius 98
     * and the procedural dome at 100 that Sky draws at the same scale.
     */
    private static final double HALF = 50.0;
    /**
     * Corner signs per face, in the order top-left, bottom-left, bottom-right, top-right of the
     * face's image. Seen from the centre that runs counter-clockwise, so every face is a front face
     * from inside the cube.
     */
    private static final int[][][] CORNERS = {
            {{1, 1, -1}, {1, -1, -1}, {1, -1, 1}, {1, 1, 1}},         // right, +X
            {{-1, 1, 1}, {-1, -1, 1}, {-1, -1, -1}, {-1, 1, -1}},     // left, -X
            {{-1, 1, 1}, {-1, 1, -1}, {1, 1, -1}, {1, 1, 1}},         // top, +Y
            {{-1, -1, -1}, {-1, -1, 1}, {1, -1, 1}, {1, -1, -1}},     // bottom, -Y
            {{-1, 1, -1}, {-1, -1, -1}, {1, -1, -1}, {1, 1, -1}},     // front, -Z
            {{1, 1, 1}, {1, -1, 1}, {-1, -1, 1}, {-1, 1, 1}}          // back, +Z
    };
    /** Image corner per vertex: 0 = left or top edge, 1 = right or bottom edge. */
    private static final int[] RIGHT = {0, 0, 1, 1}, BOTTOM = {0, 1, 1, 0};

    private final int width, height, size;

    private SkyboxAtlas(int width, int height) {
        this.width = width; this.height = height; this.size = width / 3;
    }

    /** True for names ending in ".cube.png", in any letter case. */
    static boolean isCubeFile(String name) {
        return name != null && name.toLowerCase(Locale.ROOT).endsWith(".cube.png");
    }

    /**
     * Accepts only a 3x2 grid of square faces: width 3n and height 2n, n at least 1. Example: 3072
     * x 2048 gives 1024-pixel faces; 4096 x 2048 throws.
     */
    static SkyboxAtlas validate(int width, int height) {
        if (width < 3 || height < 2 || width % 3 != 0 || height % 2 != 0 || width / 3 != height / 2)
            throw new IllegalArgumentException("cube atlas must be 3x2 square faces (e.g. 3072x2048), not " + width + "x" + height);
        return new SkyboxAtlas(width, height);
    }

    /**
     * Texture u of a corner. Corners sit half a texel inside the face's cell, so the edge texels of
     * neighbouring faces are never sampled.
     */
    float u(int face, int vertex) {
        return ((face % 3) * size + (RIGHT[vertex] == 0 ? 0.5f : size - 0.5f)) / width;
    }

    /** Texture v of a corner; v = 0 is the image's top row. Inset half a texel like u. */
    float v(int face, int vertex) {
        return ((face / 3) * size + (BOTTOM[vertex] == 0 ? 0.5f : size - 0.5f)) / height;
    }

    /** Axis 0, 1, 2 = x, y, z of a corner of the cube centred on the camera. */
    double coordinate(int face, int vertex, int axis) {
        return CORNERS[face][vertex][axis] * HALF;
    }
}
