/*
 * Animates a cape as a grid of (rows+1)×(columns+1) shared points and serves it through MeshView
 * as a list of triangle vertices that index into that grid. The constructor fixes the index list
 * once. update rewrites positions and normals in place, so the accessors read the latest pose
 * without rebuilding triangles. Each cell appears twice, once with reversed winding, and for that
 * copy the reverse flag negates the normal and selects SHADOW.
 */
package dev.alien.client.cosmetic.mesh;

/** Animated two-sided cape grid; the back faces reuse the front vertices with reversed normals. */
public final class CapeCloth implements MeshView {
    private final int rows;
    private final int columns;
    private final float[] positions;
    private final float[] normals;
    private final int[] vertices;
    private final boolean[] reverse;

    /**
     * The defaults give 15×7 = 105 grid points and 14×6×12 = 1008 triangle vertices.
     */
    public CapeCloth() { this(14, 6); }

    public CapeCloth(int rows, int columns) {
        if (rows < 4 || rows > 40 || columns < 2 || columns > 24)
            throw new IllegalArgumentException("Cape grid must be 4..40 rows by 2..24 columns");
        this.rows = rows;
        this.columns = columns;
        int size = (rows + 1) * (columns + 1);
        positions = new float[size * 3];
        normals = new float[size * 3];
        vertices = new int[rows * columns * 12];
        reverse = new boolean[vertices.length];
        int vertex = 0;
        for (int row = 0; row < rows; row++) for (int column = 0; column < columns; column++) {
            int one = index(row, column);
            int two = index(row, column + 1);
            int three = index(row + 1, column + 1);
            int four = index(row + 1, column);
            // Corners go one→two→three→four around the cell. Entries 6..11 list the front
            // triangles backwards so they face the other way, and those entries are flagged as
            // reversed.
            int[] cell = {one, two, three, one, three, four, three, two, one, four, three, one};
            for (int value = 0; value < cell.length; value++) { vertices[vertex] = cell[value]; reverse[vertex++] = value >= 6; }
        }
        // Computes a rest pose (age 0, no movement, flutter 1) so the accessors return valid data
        // before the first outside update.
        update(0, 0, 1);
    }

    public int rows() { return rows; }
    public int columns() { return columns; }

    public void update(float ageTicks, float movement, float flutter) {
        update(ageTicks, movement, flutter, 0, 0);
    }

    public void update(float ageTicks, float movement, float flutter, float pitchBend, float sway) {
        // Time wraps every 20000 ticks, and a non-finite age holds the animation at time zero.
        double time = Float.isFinite(ageTicks) ? ageTicks % 20000.0 : 0;
        double speed = finiteClamp(movement, 0, 2);
        double wind = finiteClamp(flutter, 0, 2);
        double baseSway = Math.sin(time * 0.055) * wind * 0.35;
        for (int row = 0; row <= rows; row++) {
            // top is 0 on row 0 and 1 on the last row. freeLag = top² leaves row 0 unmoved by
            // sway, bend and wind; at top 0.5 a row gets only a quarter of the full displacement.
            double top = (double) row / rows, freeLag = top * top;
            // Half-width per row is 4.65 at row 0, 4.875 at top 0.5 and 3.8 at the last row.
            double collar = 4.65 + 0.65 * Math.sin(top * Math.PI) - 0.85 * top;
            for (int column = 0; column <= columns; column++) {
                double side = ((double) column / columns) * 2 - 1;
                double wave = Math.sin(time * 0.14 - top * 4 + side * 1.5);
                int offset = index(row, column) * 3;
                positions[offset] = (float) (side * collar + baseSway * freeLag + finiteClamp(sway, -2, 2) * freeLag);
                // y climbs from 1 to 17. The high powers of top keep the corner curl and the
                // scalloped edge to the last few rows.
                positions[offset + 1] = (float) (1 + 16 * top
                        - 0.65 * Math.pow(Math.abs(side), 5) * Math.pow(top, 7)
                        + 0.18 * Math.pow(Math.sin(side * Math.PI * 3), 2) * Math.pow(top, 8));
                // Apart from a small linear slope, speed, pitchBend (up to 5) and wind all act
                // through freeLag, so row 0 stays at z = 3.15.
                positions[offset + 2] = (float) (3.15 + top * 0.35 + freeLag * (0.75 + speed * 0.9)
                        + finiteClamp(pitchBend, 0, 5) * freeLag
                        + wind * 0.65 * freeLag * wave
                        + wind * 0.2 * freeLag * Math.sin(time * 0.095 + side * 4)
                        + wind * 0.12 * Math.sin(side * Math.PI * 5) * freeLag);
            }
        }
        for (int row = 0; row <= rows; row++) for (int column = 0; column <= columns; column++) {
            // Neighbour indices clamp at the border, so edge points use one-sided differences
            // instead of centred ones.
            int left = index(row, Math.max(0, column - 1)) * 3, right = index(row, Math.min(columns, column + 1)) * 3;
            int up = index(Math.max(0, row - 1), column) * 3, down = index(Math.min(rows, row + 1), column) * 3;
            double ax = positions[right] - positions[left], ay = positions[right + 1] - positions[left + 1],
                    az = positions[right + 2] - positions[left + 2], bx = positions[down] - positions[up],
                    by = positions[down + 1] - positions[up + 1], bz = positions[down + 2] - positions[up + 2];
            // The across-row tangent crossed with the down-column tangent gives the front-face
            // normal.
            double cx = ay * bz - az * by, cy = az * bx - ax * bz, cz = ax * by - ay * bx;
            double length = Math.sqrt(cx * cx + cy * cy + cz * cz);
            int offset = index(row, column) * 3;
            // A near-zero length falls back to +z instead of dividing by it.
            if (length < 1.0e-8) { normals[offset] = 0; normals[offset + 1] = 0; normals[offset + 2] = 1; }
            else { normals[offset] = (float) (cx / length); normals[offset + 1] = (float) (cy / length); normals[offset + 2] = (float) (cz / length); }
        }
    }

    private int index(int row, int column) { return row * (columns + 1) + column; }
    /**
     * Non-finite input becomes min, so NaN movement gives speed 0 and NaN sway gives -2.
     */
    private static double finiteClamp(float value, double min, double max) { return Float.isFinite(value) ? Math.max(min, Math.min(max, value)) : min; }

    private int offset(int vertex) { return vertices[vertex] * 3; }

    @Override public int vertexCount() { return vertices.length; }
    @Override public float x(int vertex) { return positions[offset(vertex)]; }
    @Override public float y(int vertex) { return positions[offset(vertex) + 1]; }
    @Override public float z(int vertex) { return positions[offset(vertex) + 2]; }
    @Override public float nx(int vertex) { return normals[offset(vertex)] * (reverse[vertex] ? -1 : 1); }
    @Override public float ny(int vertex) { return normals[offset(vertex) + 1] * (reverse[vertex] ? -1 : 1); }
    @Override public float nz(int vertex) { return normals[offset(vertex) + 2] * (reverse[vertex] ? -1 : 1); }
    @Override public int material(int vertex) { return reverse[vertex] ? Mesh.SHADOW : Mesh.MAIN; }
    @Override public float shade(int vertex) { return Mesh.light(nx(vertex), ny(vertex), nz(vertex)); }
    /**
     * With 6 columns, grid index 9 is column 2, row 1, giving u = 2/6 and v = 1/rows.
     */
    public float u(int vertex) { return (float) (vertices[vertex] % (columns + 1)) / columns; }
    public float v(int vertex) { return (float) (vertices[vertex] / (columns + 1)) / rows; }
}
