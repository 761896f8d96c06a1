/*
 * Builds a fixed set of procedural cosmetic meshes once, when the class loads, and hands them out
 * by string id. The static initializer calls one private generator per item. Each generator fills
 * its own MeshBuilder by calling shared primitives (lathe, ellipsoid, tube, ellipseRing, feather),
 * then freezes the result with build(). The finished meshes live in static final fields and
 * unmodifiable maps, so lookups only read shared state. An unknown id gets Mesh.EMPTY rather than
 * null.
 */
package dev.alien.client.cosmetic.mesh;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** Immutable cosmetic geometry. */
public final class CosmeticMeshes {
    /**
     * Angular subdivision count for full revolutions and for the crown rim; a lathe over 0..TAU
     * with this value emits 48 quads for each profile step.
     */
    private static final int SECTORS = 48;
    private static final double TAU = Math.PI * 2.0;
    /**
     * Both maps are filled in insertion order and then wrapped unmodifiable, so iterating them
     * yields the ids in the order they are put below.
     */
    private static final Map<String, Mesh> HATS;
    private static final Map<String, Mesh> FACES;
    private static final Mesh WING_LEFT;
    private static final Mesh WING_RIGHT;
    private static final Mesh BACKPACK;
    private static final Mesh CHARM;

    static {
        // Every generator runs exactly once here and gets a fresh builder, so no mesh shares
        // builder state with another.
        Map<String, Mesh> hats = new LinkedHashMap<>();
        hats.put("JAPANESE", kasa());
        hats.put("SAMURAI", samurai());
        hats.put("CROWN", crown());
        hats.put("SAKURA", sakura());
        HATS = Collections.unmodifiableMap(hats);

        Map<String, Mesh> faces = new LinkedHashMap<>();
        faces.put("KITSUNE", kitsune());
        faces.put("FUTURE", visor());
        faces.put("GLASSES", glasses());
        FACES = Collections.unmodifiableMap(faces);

        // The int argument is a sign applied to every x coordinate, so the right wing is the left
        // wing mirrored across x = 0.
        WING_LEFT = wing(1);
        WING_RIGHT = wing(-1);
        BACKPACK = backpack();
        CHARM = crystalCharm();
    }

    private CosmeticMeshes() { }

    /**
     * An id missing from HATS, including null, makes get return null, which is turned into
     * Mesh.EMPTY so callers never have to null-check.
     */
    public static Mesh hat(String id) {
        Mesh mesh = HATS.get(id);
        return mesh == null ? Mesh.EMPTY : mesh;
    }

    public static Mesh face(String id) {
        Mesh mesh = FACES.get(id);
        return mesh == null ? Mesh.EMPTY : mesh;
    }

    /**
     * Only WINGS depends on leftSlot; BACKPACK returns the same mesh for both slots. A null or
     * unknown bodyId falls through to EMPTY because the constant's equals is called.
     */
    public static Mesh back(String bodyId, boolean leftSlot) {
        if ("WINGS".equals(bodyId)) return leftSlot ? WING_LEFT : WING_RIGHT;
        if ("BACKPACK".equals(bodyId)) return BACKPACK;
        return Mesh.EMPTY;
    }

    /**
     * Returns the single shared instance; there is one charm mesh, not one per id.
     */
    public static Mesh charm() { return CHARM; }

    /**
     * The main profile runs from almost the axis (radius 0.04) out to the rim at 8.6. Each later
     * lathe starts at the point where the previous profile ended, so the rim, underside and inner
     * band join without gaps.
     */
    private static Mesh kasa() {
        MeshBuilder b = new MeshBuilder();
        float[][] profile = {
                {0.04f, -13.7f}, {1.5f, -13.3f}, {3.6f, -12.2f}, {6.2f, -10.35f},
                {8.6f, -8.85f}
        };
        lathe(b, profile, SECTORS, 0, TAU, Mesh.MAIN);
        lathe(b, new float[][]{{8.6f, -8.85f}, {8.72f, -8.67f}, {8.62f, -8.46f}}, SECTORS, 0, TAU, Mesh.ACCENT);
        lathe(b, new float[][]{{8.62f, -8.46f}, {6.0f, -9.8f}, {4.3f, -10.15f}}, SECTORS, 0, TAU, Mesh.SHADOW);
        lathe(b, new float[][]{{4.3f, -10.15f}, {4.3f, -8.2f}, {4.05f, -8.15f}}, SECTORS, 0, TAU, Mesh.SHADOW);

        // Slender ribs running along the hat's profile.
        for (int rib = 0; rib < 12; rib++) {
            // One rib every 30 degrees. Each rib is a strip w = 0.008 radians to either side of
            // its angle, following every profile segment. The rib is offset 0.018 in y so it does
            // not coincide with the cone surface.
            double a = rib * TAU / 12.0;
            double w = 0.008;
            for (int s = 0; s < profile.length - 1; s++) {
                float[] c0 = profile[s], c1 = profile[s + 1];
                b.quad(radial(c0[0], c0[1] - 0.018, a - w),
                        radial(c1[0], c1[1] - 0.018, a - w),
                        radial(c1[0], c1[1] - 0.018, a + w),
                        radial(c0[0], c0[1] - 0.018, a + w), Mesh.HIGHLIGHT);
            }
        }
        // Eighteen concentric grooves at radii rr = s*8.5/19. The loop searches for the profile
        // segment containing rr, capped at length-2 so that p+1 always exists, then interpolates y
        // and offsets it by 0.025. Example: s=1 gives rr≈0.447; since 1.5 is not below rr, p=0 and
        // t=(0.447-0.04)/1.46≈0.279. That yields y≈-13.7+0.4*0.279-0.025≈-13.61. The largest rr is
        // about 8.05, which stays inside the 8.6 rim.
        for (int s = 1; s < 19; s++) {
            double rr = s * 8.5 / 19.0;
            int p = 0;
            while (p < profile.length - 2 && profile[p + 1][0] < rr) p++;
            double t = (rr - profile[p][0]) / (profile[p + 1][0] - profile[p][0]);
            float y = (float) (profile[p][1] + (profile[p + 1][1] - profile[p][1]) * t - 0.025);
            lathe(b, new float[][]{{(float) rr - 0.018f, y}, {(float) rr + 0.018f, y + 0.01f}}, SECTORS, 0, TAU, Mesh.SHADOW);
        }
        return b.build();
    }

    private static Mesh sakura() {
        MeshBuilder b = new MeshBuilder();
        // The loop makes 13 points where the last repeats the first (i=12 is a full turn), so the
        // cross-section is a closed circle of radius 0.16. Lathing it yields a torus of major
        // radius 4.95.
        float[][] ribbon = new float[13][2];
        for (int i = 0; i < ribbon.length; i++) {
            double a = i * TAU / 12.0;
            ribbon[i][0] = (float) (4.95 + Math.cos(a) * 0.16);
            ribbon[i][1] = (float) (-8.7 + Math.sin(a) * 0.16);
        }
        lathe(b, ribbon, SECTORS, 0, TAU, Mesh.ACCENT);
        // Seven flowers are spaced evenly on a radius-5 circle around the y axis. Each flower's
        // five petals sit on a 0.62 circle in the vertical plane containing the ring's tangent
        // (-sin a, cos a). A highlight centre is pushed outward by 1.055 and a flattened accent
        // disc is pulled inward to 0.91 of the radius.
        for (int f = 0; f < 7; f++) {
            double a = f * TAU / 7.0, cx = Math.cos(a) * 5.0, cz = Math.sin(a) * 5.0;
            for (int p = 0; p < 5; p++) {
                double pa = p * TAU / 5.0;
                ellipsoid(b, (float) (cx - Math.sin(a) * Math.cos(pa) * 0.62),
                        (float) (-9.35 + Math.sin(pa) * 0.62),
                        (float) (cz + Math.cos(a) * Math.cos(pa) * 0.62), 0.42f, 0.42f, 0.42f, 12, 6, Mesh.MAIN);
            }
            ellipsoid(b, (float) (cx * 1.055), -9.35f, (float) (cz * 1.055), 0.27f, 0.27f, 0.27f, 12, 6, Mesh.HIGHLIGHT);
            ellipsoid(b, (float) (cx * 0.91), -8.9f, (float) (cz * 0.91), 0.28f, 0.13f, 0.62f, 10, 6, Mesh.ACCENT);
        }
        return b.build();
    }

    /**
     * A cone-like helmet bowl is followed by a short accent flare starting exactly at the bowl's
     * last profile point (5.45, -8.5).
     */
    private static Mesh samurai() {
        MeshBuilder b = new MeshBuilder();
        lathe(b, new float[][]{{0.03f, -13.6f}, {1.8f, -13.3f}, {3.5f, -12.3f},
                {4.9f, -10.9f}, {5.45f, -8.5f}}, SECTORS, 0, TAU, Mesh.MAIN);
        lathe(b, new float[][]{{5.45f, -8.5f}, {6.2f, -8.25f}, {6.35f, -7.85f}}, SECTORS, 0, TAU, Mesh.ACCENT);
        // Three neck plates each cover angles -0.15..π+0.15, a half turn plus about 8.6 degrees on
        // each side. Each plate starts 1.5 lower in y and 0.6 wider than the last, so they overlap
        // like a flared skirt.
        for (int i = 0; i < 3; i++) {
            float y0 = -7.9f + i * 1.5f, r = 5.35f + i * 0.6f;
            lathe(b, new float[][]{{r, y0}, {r + 0.55f, y0 + 1.25f}}, 28, -0.15, Math.PI + 0.15, Mesh.MAIN);
            lathe(b, new float[][]{{r + 0.55f, y0 + 1.25f}, {r + 0.6f, y0 + 1.5f}}, 28, -0.15, Math.PI + 0.15, Mesh.ACCENT);
        }
        for (int side : new int[]{-1, 1}) {
            float[][] horn = {{side * 1.0f, -11.5f, -5.3f}, {side * 2.6f, -12.2f, -5.5f},
                    {side * 4.3f, -14.0f, -5.1f}, {side * 5.2f, -16.0f, -4.4f}, {side * 4.9f, -17.2f, -3.8f}};
            // The radii array must have one entry per path point, because tubeRings reads radii[i]
            // for every point. The last radius of 0.025 nearly closes each horn at its tip.
            tube(b, horn, new float[]{0.85f, 0.78f, 0.6f, 0.33f, 0.025f}, 10, Mesh.ACCENT);
        }
        ellipsoid(b, 0f, -11.4f, -5.35f, 0.75f, 1.1f, 0.35f, 12, 8, Mesh.HIGHLIGHT);
        return b.build();
    }

    private static Mesh crown() {
        MeshBuilder b = new MeshBuilder();
        double r0 = 4.85, r1 = 5.15, baseY = -8.5;
        // The rim height is p = -9.8 - 3.4*max(0, cos 6a)^4, which gives six points at multiples
        // of 60 degrees. Example: a=0 gives -13.2; a=15° gives cos 90°=0 and so -9.8; a=30° gives
        // cos 180° = -1, clamped to 0, so also -9.8. Each sector emits an outer wall at r1, an
        // inner wall at r0 with reversed vertex order, and a top strip joining the two.
        for (int i = 0; i < SECTORS; i++) {
            double a0 = i * TAU / SECTORS, a1 = (i + 1) * TAU / SECTORS;
            double p0 = -9.8 - 3.4 * Math.pow(Math.max(0.0, Math.cos(a0 * 6.0)), 4.0);
            double p1 = -9.8 - 3.4 * Math.pow(Math.max(0.0, Math.cos(a1 * 6.0)), 4.0);
            b.quad(radial(r1, baseY, a1), radial(r1, p1, a1), radial(r1, p0, a0), radial(r1, baseY, a0), Mesh.MAIN);
            b.quad(radial(r0, baseY, a0), radial(r0, p0, a0), radial(r0, p1, a1), radial(r0, baseY, a1), Mesh.SHADOW);
            b.quad(radial(r0, p0, a0), radial(r1, p0, a0), radial(r1, p1, a1), radial(r0, p1, a1), Mesh.ACCENT);
        }
        lathe(b, new float[][]{{5.18f, -9.1f}, {5.18f, -8.55f}}, SECTORS, 0, TAU, Mesh.ACCENT);
        // Gems are placed at g*60 degrees, the same angles as the rim points, with radius 5.18
        // just outside the outer wall at 4.85..5.15.
        for (int g = 0; g < 6; g++) {
            double a = g * TAU / 6.0;
            ellipsoid(b, (float) Math.cos(a) * 5.18f, -9.5f, (float) Math.sin(a) * 5.18f,
                    0.48f, 0.67f, 0.48f, 10, 6, Mesh.HIGHLIGHT);
        }
        return b.build();
    }

    private static Mesh kitsune() {
        MeshBuilder b = new MeshBuilder();
        // The mask is a 24×18 grid over u in [-4.35, 4.35] and v in [-7.55, -0.75]. Each cell is
        // kept or dropped by testing its centre only; material stays MAIN for every cell.
        int nx = 24, ny = 18, material = Mesh.MAIN;
        for (int j = 0; j < ny; j++) {
            for (int i = 0; i < nx; i++) {
                double u0 = -4.35 + 8.7 * i / nx, u1 = -4.35 + 8.7 * (i + 1) / nx;
                double v0 = -7.55 + 6.8 * j / ny, v1 = -7.55 + 6.8 * (j + 1) / ny;
                double uc = (u0 + u1) * 0.5, vc = (v0 + v1) * 0.5;
                // The allowed half-width grows from 0.72 to 1.0 of 4.35 towards the middle of v.
                // Example: in the first row vc≈-7.361, so sin(0.0873)≈0.087 and
                // limit≈4.35*(0.72+0.024)≈3.24, dropping cells with |uc|>3.24.
                double limit = 4.35 * (0.72 + 0.28 * Math.sin((vc + 7.55) / 6.8 * Math.PI));
                if (Math.abs(uc) > limit || eyeHole(uc, vc)) continue;
                maskQuad(b, u0, v0, u1, v1, material);
            }
        }
        // The nose is an ellipsoid plus a small shadow triangle at z≈-6.7..-6.95.
        ellipsoid(b, 0f, -2.5f, -5.65f, 1.3f, 1.0f, 1.15f, 20, 10, Mesh.HIGHLIGHT);
        b.triangle(MeshBuilder.p(-0.58, -3.3, -6.72), MeshBuilder.p(0.58, -3.3, -6.72), MeshBuilder.p(0, -2.65, -6.95), Mesh.SHADOW);
        // Each ear is two MAIN triangles sharing the root–tip edge pair, with an ACCENT inner
        // triangle set slightly off in z from the ear surface.
        for (int side : new int[]{-1, 1}) {
            float[] root = MeshBuilder.p(side * 2.05, -7.0, -4.8);
            float[] tip = MeshBuilder.p(side * 3.75, -11.45, -4.25);
            float[] back = MeshBuilder.p(side * 4.4, -6.8, -4.0);
            float[] front = MeshBuilder.p(side * 3.15, -7.0, -5.0);
            b.triangle(root, tip, front, Mesh.MAIN); b.triangle(front, tip, back, Mesh.MAIN);
            b.triangle(MeshBuilder.p(side * 2.85, -7.45, -5.02), MeshBuilder.p(side * 3.7, -10.35, -4.65),
                    MeshBuilder.p(side * 3.98, -7.45, -4.52), Mesh.ACCENT);
            eyeOutline(b, side * 2.0, -5.15, side);
            // Three whiskers per side step outward by 0.35 in u and down by 0.55 in v. Each vertex
            // takes its depth from maskZ minus 0.055 so the whiskers follow the mask curve without
            // coinciding with it.
            for (int whisker = 0; whisker < 3; whisker++) {
                double u = side * (2.4 + whisker * 0.35), v = -3.95 + whisker * 0.55;
                b.triangle(MeshBuilder.p(u, v, maskZ(u, v) - 0.055),
                        MeshBuilder.p(u + side * 1.1, v - 0.25, maskZ(u + side * 1.1, v - 0.25) - 0.055),
                        MeshBuilder.p(u + side * 0.72, v + 0.22, maskZ(u + side * 0.72, v + 0.22) - 0.055), Mesh.ACCENT);
            }
        }
        return b.build();
    }

    /**
     * The hole is an ellipse centred at u=±2 with semi-axes 1.1 and 0.48. Its centre y shifts by
     * 0.25 per unit of |u| beyond 2, which slants the eyes. Comparing against 1.1 instead of 1
     * enlarges it by √1.1. Example: (2, -5.15) scores 0, so it lies inside.
     */
    private static boolean eyeHole(double u, double v) {
        double cx = Math.signum(u) * 2.0, cy = -5.15 + (Math.abs(u) - 2.0) * 0.25;
        return Math.pow((u - cx) / 1.1, 2) + Math.pow((v - cy) / 0.48, 2) < 1.1;
    }

    /**
     * Depth of the mask surface: a base of -4.2, a bulge of up to 1.2 at u=0 that fades to 0 at
     * |u|=√22≈4.69, and a 0.18 sine ripple along v. Example: u=0, v=-4 gives -4.2-1.2-0.18 =
     * -5.58.
     */
    private static double maskZ(double u, double v) {
        return -4.2 - 1.2 * Math.max(0, 1 - (u * u) / 22.0) - 0.18 * Math.sin((v + 7.5) / 7.0 * Math.PI);
    }

    /**
     * The normals come from the u-slope of maskZ: d/du of -1.2*(1-u²/22) is 2.4u/22≈0.109u, giving
     * (0.109u, 0, -1). The v ripple is ignored, so shading varies only across u. This holds
     * because |u|≤4.35 never reaches the clamp at 4.69.
     */
    private static void maskQuad(MeshBuilder builder, double u0, double v0, double u1, double v1, int material) {
        builder.smoothQuad(MeshBuilder.p(u0, v0, maskZ(u0, v0)), MeshBuilder.p(u0, v1, maskZ(u0, v1)),
                MeshBuilder.p(u1, v1, maskZ(u1, v1)), MeshBuilder.p(u1, v0, maskZ(u1, v0)),
                MeshBuilder.normalized(u0 * 0.109, 0, -1), MeshBuilder.normalized(u0 * 0.109, 0, -1),
                MeshBuilder.normalized(u1 * 0.109, 0, -1), MeshBuilder.normalized(u1 * 0.109, 0, -1), material);
    }

    /**
     * Draws a ring between an inner ellipse (1.14×0.49) and an outer one (1.3×0.66). Both use the
     * same 0.25 tilt per unit of |x|-2 as eyeHole, so the outline follows the slanted hole. Points
     * are offset 0.045 in z from the mask surface.
     */
    private static void eyeOutline(MeshBuilder builder, double cx, double cy, int side) {
        for (int i = 0; i < 24; i++) {
            double a0 = i * TAU / 24.0, a1 = (i + 1) * TAU / 24.0;
            double x0 = cx + Math.cos(a0) * 1.14, y0 = cy + Math.sin(a0) * 0.49 + (Math.abs(cx + Math.cos(a0) * 1.14) - 2) * 0.25;
            double x1 = cx + Math.cos(a1) * 1.14, y1 = cy + Math.sin(a1) * 0.49 + (Math.abs(cx + Math.cos(a1) * 1.14) - 2) * 0.25;
            double ox0 = cx + Math.cos(a0) * 1.3, oy0 = cy + Math.sin(a0) * 0.66 + (Math.abs(cx + Math.cos(a0) * 1.3) - 2) * 0.25;
            double ox1 = cx + Math.cos(a1) * 1.3, oy1 = cy + Math.sin(a1) * 0.66 + (Math.abs(cx + Math.cos(a1) * 1.3) - 2) * 0.25;
            builder.quad(MeshBuilder.p(x0, y0, maskZ(x0, y0) - 0.045), MeshBuilder.p(ox0, oy0, maskZ(ox0, oy0) - 0.045),
                    MeshBuilder.p(ox1, oy1, maskZ(ox1, oy1) - 0.045), MeshBuilder.p(x1, y1, maskZ(x1, y1) - 0.045), Mesh.ACCENT);
        }
    }

    private static Mesh visor() {
        MeshBuilder b = new MeshBuilder();
        // Thirty-two vertical strips cross x in [-4.5, 4.5]. The visor curves in z as
        // -5.3+0.043x², from -5.3 at the centre to about -4.43 at the edges. The normal x*0.086 is
        // that curve's slope, 2*0.043x.
        for (int i = 0; i < 32; i++) {
            double x0 = -4.5 + i * 9.0 / 32.0, x1 = -4.5 + (i + 1) * 9.0 / 32.0;
            double z0 = -5.3 + 0.043 * x0 * x0, z1 = -5.3 + 0.043 * x1 * x1;
            double topMidline0 = -6.8 + Math.abs(x0) * 0.13, topMidline1 = -6.8 + Math.abs(x1) * 0.13;
            // The top edge shifts with distance from the centre line.
            b.smoothQuad(MeshBuilder.p(x0, topMidline0, z0), MeshBuilder.p(x0, -3.5, z0),
                    MeshBuilder.p(x1, -3.5, z1), MeshBuilder.p(x1, topMidline1, z1),
                    MeshBuilder.normalized(x0 * 0.086, 0, -1), MeshBuilder.normalized(x0 * 0.086, 0, -1),
                    MeshBuilder.normalized(x1 * 0.086, 0, -1), MeshBuilder.normalized(x1 * 0.086, 0, -1), Mesh.SHADOW);
            // The accent band around the top edge and the highlight line lower down are offset
            // 0.04 and 0.06 in z from the shell, so they do not coincide with it.
            b.quad(MeshBuilder.p(x0, topMidline0 - 0.22, z0 - 0.04), MeshBuilder.p(x0, topMidline0 + 0.1, z0 - 0.04),
                    MeshBuilder.p(x1, topMidline1 + 0.1, z1 - 0.04), MeshBuilder.p(x1, topMidline1 - 0.22, z1 - 0.04), Mesh.ACCENT);
            b.quad(MeshBuilder.p(x0, -4.75, z0 - 0.06), MeshBuilder.p(x0, -4.58, z0 - 0.06),
                    MeshBuilder.p(x1, -4.58, z1 - 0.06), MeshBuilder.p(x1, -4.75, z1 - 0.06), Mesh.HIGHLIGHT);
        }
        // Side arms run back along z from the visor edges, tapering from radius 0.4 to 0.2.
        for (int side : new int[]{-1, 1}) {
            tube(b, new float[][]{{side * 4.3f, -5.7f, -4.3f}, {side * 4.65f, -5.5f, -2.0f}, {side * 4.55f, -5.3f, 1.0f}},
                    new float[]{0.4f, 0.35f, 0.2f}, 8, Mesh.MAIN);
        }
        return b.build();
    }

    private static Mesh glasses() {
        MeshBuilder b = new MeshBuilder();
        // Each lens rim is an ellipse ring centred at x=±2.1, with a temple tube running back
        // along z. A single bridge tube joins the two rims across x=0.
        for (int side : new int[]{-1, 1}) {
            ellipseRing(b, side * 2.1, -5.1, -4.85, 1.65, 1.2, 0.22, 32, Mesh.MAIN);
            tube(b, new float[][]{{side * 3.8f, -5.1f, -4.5f}, {side * 4.5f, -5.1f, -3.0f},
                    {side * 4.5f, -5.1f, 1.2f}, {side * 4.25f, -4.8f, 2.1f}},
                    new float[]{0.18f, 0.18f, 0.16f, 0.12f}, 8, Mesh.ACCENT);
        }
        tube(b, new float[][]{{-0.5f, -5.2f, -4.9f}, {0.0f, -5.48f, -5.1f}, {0.5f, -5.2f, -4.9f}},
                new float[]{0.17f, 0.17f, 0.17f}, 8, Mesh.ACCENT);
        return b.build();
    }

    private static Mesh wing(int side) {
        MeshBuilder b = new MeshBuilder();
        // The wing bone is a tapered tube that runs outward in x and narrows to 0.1 at its tip.
        tube(b, new float[][]{{side * 1.3f, 2.5f, 3.0f}, {side * 4.2f, 0.7f, 3.1f},
                {side * 8.1f, 0.15f, 3.5f}, {side * 12.6f, 2.6f, 3.6f}},
                new float[]{0.55f, 0.6f, 0.44f, 0.1f}, 10, Mesh.ACCENT);
        for (int i = 0; i < 9; i++) {
            // Example i=3: root=side*5.12, sag=2.2-sin(1.02)*1.5≈0.92, tip=side*9.46, lift=11.15,
            // width 0.925. Feathers fan outward and upward, and each is 0.025 narrower than the
            // one before it.
            float root = side * (2.0f + i * 1.04f), sag = 2.2f - (float) Math.sin(i * 0.34) * 1.5f;
            float tip = side * (6.1f + i * 1.12f), lift = 9.5f + i * 0.55f;
            // Every third feather, starting with the first, uses ACCENT.
            feather(b, root, sag, 3.4f, tip, lift, 3.7f, 1.0f - i * 0.025f, i % 3 == 0 ? Mesh.ACCENT : Mesh.MAIN);
        }
        // Six shorter HIGHLIGHT feathers sit at z 3.18..3.35, just short of the primaries'
        // 3.4..3.7, and use a fixed width of 0.75.
        for (int i = 0; i < 6; i++) {
            float root = side * (1.9f + i * 1.15f), tip = side * (5.6f + i * 1.1f);
            feather(b, root, 2.0f, 3.18f, tip, 7.2f + i * 0.2f, 3.35f, 0.75f, Mesh.HIGHLIGHT);
        }
        return b.build();
    }

    private static void feather(MeshBuilder builder, float sx, float sy, float sz,
                                float ex, float ey, float ez, float width, int material) {
        // The perpendicular (px, py) is the in-plane normal of the xy direction. Start and end
        // must differ in x or y, otherwise length is 0 and the division produces NaN.
        double dx = ex - sx, dy = ey - sy, length = Math.sqrt(dx * dx + dy * dy);
        double px = -dy / length, py = dx / length;
        float[] previousA = null, previousB = null;
        for (int s = 0; s <= 10; s++) {
            // The half-width follows sin(πt)^0.65, which is 0 at t=0 and t=1, so the strip pinches
            // to a point at both ends. The centre line bows 0.65 in x, outward by the sign of ex
            // (ex ≤ 0 counts as negative), and dips 0.25 in z.
            double t = s / 10.0, taper = width * Math.pow(Math.sin(Math.PI * t), 0.65);
            double cx = sx + dx * t + (ex > 0 ? 1 : -1) * Math.sin(t * Math.PI) * 0.65;
            double cy = sy + dy * t, cz = sz + (ez - sz) * t - Math.sin(t * Math.PI) * 0.25;
            float[] a = MeshBuilder.p(cx + px * taper, cy + py * taper, cz);
            float[] d = MeshBuilder.p(cx - px * taper, cy - py * taper, cz);
            // The first sample only seeds previousA and previousB; quads start from the second
            // sample, giving 10 segments.
            if (previousA != null) {
                float[] up = MeshBuilder.p(0, 0, 1), down = MeshBuilder.p(0, 0, -1);
                // Two faces with opposite winding and fixed ±z normals; the underside always uses
                // SHADOW.
                builder.smoothQuad(previousA, previousB, d, a, up, up, up, up, material);
                builder.smoothQuad(a, d, previousB, previousA, down, down, down, down, Mesh.SHADOW);
            }
            previousA = a; previousB = d;
        }
    }

    private static Mesh backpack() {
        MeshBuilder b = new MeshBuilder();
        // The main body ellipsoid, a flatter front pocket further out in z, and a loop on top at
        // y=1.0 in the xz... plane of constant z=4.35.
        ellipsoid(b, 0f, 6.8f, 4.2f, 4.25f, 5.2f, 2.25f, 32, 18, Mesh.MAIN);
        ellipsoid(b, 0f, 3.9f, 6.15f, 3.5f, 1.9f, 0.5f, 24, 12, Mesh.ACCENT);
        ellipseRing(b, 0, 1.0, 4.35, 1.25, 0.85, 0.2, 24, Mesh.ACCENT);
        for (int side : new int[]{-1, 1}) {
            // Each strap follows 15 points for t from 0 to 1.15π. At t=0 the point is (side*3.0,
            // 9.3, 2.9) and at t=π/2 it is (side*3.6, 4.5, 1.6). At the end, cos≈-0.891 and
            // sin≈-0.454, giving about (side*2.73, 0.22, 3.49).
            float[][] strap = new float[15][3];
            float[] radii = new float[15];
            for (int i = 0; i < strap.length; i++) {
                double t = Math.PI * 1.15 * i / (strap.length - 1);
                strap[i] = MeshBuilder.p(side * (3.0 + 0.6 * Math.sin(t)),
                        4.5 + 4.8 * Math.cos(t), 2.9 - 1.3 * Math.sin(t));
                radii[i] = 0.27f;
            }
            tube(b, strap, radii, 10, Mesh.SHADOW);
        }
        return b.build();
    }

    private static Mesh crystalCharm() {
        MeshBuilder b = new MeshBuilder();
        // A hanging loop at y=10.3, then an eight-sided bipyramid with its upper apex at y 11.4,
        // its girdle at y 13.1 with radius 1.15, and its lower point at y 17.0. Materials
        // alternate per facet.
        ellipseRing(b, 0, 10.3, 0, 0.72, 0.88, 0.17, 20, Mesh.ACCENT);
        float[] top = MeshBuilder.p(0, 11.4, 0), bottom = MeshBuilder.p(0, 17.0, 0);
        for (int i = 0; i < 8; i++) {
            double a0 = i * TAU / 8.0, a1 = (i + 1) * TAU / 8.0;
            float[] p0 = radial(1.15, 13.1, a0), p1 = radial(1.15, 13.1, a1);
            b.triangle(top, p0, p1, i % 2 == 0 ? Mesh.MAIN : Mesh.HIGHLIGHT);
            b.triangle(p0, bottom, p1, i % 2 == 0 ? Mesh.ACCENT : Mesh.MAIN);
        }
        return b.build();
    }

    /**
     * Converts a radius, height and angle around the y axis to xyz: angle 0 lies on +x and π/2 on
     * +z.
     */
    private static float[] radial(double radius, double y, double angle) {
        return MeshBuilder.p(Math.cos(angle) * radius, y, Math.sin(angle) * radius);
    }

    /**
     * Revolves a (radius, y) profile around the y axis from start to end. For each profile step
     * the normal (dy cos a, -dr, dy sin a) is perpendicular to the step's direction (dr cos a, dy,
     * dr sin a). Normals change around the axis but are constant along one step. A profile with
     * fewer than two points emits nothing.
     */
    private static void lathe(MeshBuilder builder, float[][] profile, int sectors,
                              double start, double end, int material) {
        for (int s = 0; s < profile.length - 1; s++) {
            double r0 = profile[s][0], y0 = profile[s][1], r1 = profile[s + 1][0], y1 = profile[s + 1][1];
            double dr = r1 - r0, dy = y1 - y0;
            for (int i = 0; i < sectors; i++) {
                double a0 = start + (end - start) * i / sectors, a1 = start + (end - start) * (i + 1) / sectors;
                float[] n0 = MeshBuilder.normalized(dy * Math.cos(a0), -dr, dy * Math.sin(a0));
                float[] n1 = MeshBuilder.normalized(dy * Math.cos(a1), -dr, dy * Math.sin(a1));
                builder.smoothQuad(radial(r0, y0, a0), radial(r1, y1, a0), radial(r1, y1, a1),
                        radial(r0, y0, a1), n0, n0, n1, n1, material);
            }
        }
    }

    private static void ellipsoid(MeshBuilder builder, float cx, float cy, float cz, float rx, float ry, float rz,
                                  int sectors, int stacks, int material) {
        for (int st = 0; st < stacks; st++) {
            for (int se = 0; se < sectors; se++) {
                // Pitch runs from -π/2 to π/2 across the stacks and yaw from 0 to TAU across the
                // sectors. In the first and last stack, cos(pitch)=0 makes two corners of each
                // quad coincide, so those quads collapse to triangles at the poles.
                double p0 = -Math.PI * 0.5 + Math.PI * st / stacks;
                double p1 = -Math.PI * 0.5 + Math.PI * (st + 1) / stacks;
                double a0 = se * TAU / sectors, a1 = (se + 1) * TAU / sectors;
                float[] v0 = ellipsoidPoint(cx, cy, cz, rx, ry, rz, p0, a0);
                float[] v1 = ellipsoidPoint(cx, cy, cz, rx, ry, rz, p1, a0);
                float[] v2 = ellipsoidPoint(cx, cy, cz, rx, ry, rz, p1, a1);
                float[] v3 = ellipsoidPoint(cx, cy, cz, rx, ry, rz, p0, a1);
                builder.smoothQuad(v0, v1, v2, v3, ellipsoidNormal(v0, cx, cy, cz, rx, ry, rz),
                        ellipsoidNormal(v1, cx, cy, cz, rx, ry, rz), ellipsoidNormal(v2, cx, cy, cz, rx, ry, rz),
                        ellipsoidNormal(v3, cx, cy, cz, rx, ry, rz), material);
            }
        }
    }

    /**
     * Pitch -π/2 gives (cx, cy-ry, cz); pitch 0 lies on the equator, where yaw 0 gives +x.
     */
    private static float[] ellipsoidPoint(float cx, float cy, float cz, float rx, float ry, float rz,
                                          double pitch, double yaw) {
        return MeshBuilder.p(cx + rx * Math.cos(pitch) * Math.cos(yaw), cy + ry * Math.sin(pitch),
                cz + rz * Math.cos(pitch) * Math.sin(yaw));
    }

    /**
     * The gradient of the implicit ellipsoid equation, so normals stay correct when rx, ry and rz
     * differ; a plain centre-to-point direction would not be.
     */
    private static float[] ellipsoidNormal(float[] p, float cx, float cy, float cz, float rx, float ry, float rz) {
        return MeshBuilder.normalized((p[0] - cx) / (rx * rx), (p[1] - cy) / (ry * ry), (p[2] - cz) / (rz * rz));
    }

    /**
     * Joins consecutive rings with quads. Each vertex normal points from its path centre to the
     * ring vertex. Both ends are closed with triangle fans around the first and last path points,
     * with their vertex order reversed relative to each other. The path needs at least two points,
     * and radii at least as many entries.
     */
    private static void tube(MeshBuilder builder, float[][] path, float[] radii, int sides, int material) {
        float[][][] rings = tubeRings(path, radii, sides);
        for (int s = 0; s < path.length - 1; s++) {
            float[][] ring0 = rings[s], ring1 = rings[s + 1];
            for (int i = 0; i < sides; i++) {
                int j = (i + 1) % sides;
                float[] n0 = MeshBuilder.normalized(ring0[i][0] - path[s][0], ring0[i][1] - path[s][1], ring0[i][2] - path[s][2]);
                float[] n1 = MeshBuilder.normalized(ring1[i][0] - path[s + 1][0], ring1[i][1] - path[s + 1][1],
                        ring1[i][2] - path[s + 1][2]);
                float[] n2 = MeshBuilder.normalized(ring1[j][0] - path[s + 1][0], ring1[j][1] - path[s + 1][1],
                        ring1[j][2] - path[s + 1][2]);
                float[] n3 = MeshBuilder.normalized(ring0[j][0] - path[s][0], ring0[j][1] - path[s][1],
                        ring0[j][2] - path[s][2]);
                builder.smoothQuad(ring0[j], ring1[j], ring1[i], ring0[i], n3, n2, n1, n0, material);
            }
        }
        float[][] first = rings[0], last = rings[path.length - 1];
        for (int i = 0; i < sides; i++) {
            int j = (i + 1) % sides;
            builder.triangle(path[0], first[j], first[i], material);
            builder.triangle(path[path.length - 1], last[i], last[j], material);
        }
    }

    /**
     * The tangent is a central difference, one-sided at the two ends. The side vector carries the
     * previous ring's side with its tangent component removed, which keeps consecutive rings from
     * twisting. A fixed perpendicular is used for the first ring, or when the projection is nearly
     * zero (squared length ≤1e-8).
     */
    private static float[][][] tubeRings(float[][] path, float[] radii, int sides) {
        float[][][] rings = new float[path.length][sides][3];
        float[] previousSide = null;
        for (int i = 0; i < path.length; i++) {
            int before = Math.max(0, i - 1), after = Math.min(path.length - 1, i + 1);
            float[] tangent = MeshBuilder.normalized(path[after][0] - path[before][0], path[after][1] - path[before][1],
                    path[after][2] - path[before][2]);
            float[] side = null;
            if (previousSide != null) {
                double dot = previousSide[0] * tangent[0] + previousSide[1] * tangent[1] + previousSide[2] * tangent[2];
                double sx = previousSide[0] - dot * tangent[0], sy = previousSide[1] - dot * tangent[1],
                        sz = previousSide[2] - dot * tangent[2];
                if (sx * sx + sy * sy + sz * sz > 1.0e-8) side = MeshBuilder.normalized(sx, sy, sz);
            }
            // For a tangent that is not near vertical (|y|<0.9), a horizontal perpendicular (-tz,
            // 0, tx) is used; otherwise (ty, -tx, 0), which avoids a near-zero vector.
            if (side == null) side = Math.abs(tangent[1]) < 0.9
                    ? MeshBuilder.normalized(-tangent[2], 0, tangent[0])
                    : MeshBuilder.normalized(tangent[1], -tangent[0], 0);
            // up = tangent × side, so side and up span the ring's plane. Ring vertex n sits at the
            // centre plus side*cos + up*sin, scaled by radii[i].
            float[] up = MeshBuilder.normalized(
                    tangent[1] * side[2] - tangent[2] * side[1],
                    tangent[2] * side[0] - tangent[0] * side[2],
                    tangent[0] * side[1] - tangent[1] * side[0]);
            for (int n = 0; n < sides; n++) {
                double a = n * TAU / sides, x = Math.cos(a) * radii[i], z = Math.sin(a) * radii[i];
                rings[i][n] = MeshBuilder.p(path[i][0] + side[0] * x + up[0] * z,
                        path[i][1] + side[1] * x + up[1] * z, path[i][2] + side[2] * x + up[2] * z);
            }
            previousSide = side;
        }
        return rings;
    }

    private static void ellipseRing(MeshBuilder builder, double cx, double cy, double z, double rx, double ry,
                                    double width, int segments, int material) {
        // The ring has segments+1 points with the last equal to the first, so the tube closes on
        // itself. End caps are still added at that seam, and tube sides are fixed at 8.
        float[][] path = new float[segments + 1][3];
        float[] radius = new float[segments + 1];
        for (int i = 0; i <= segments; i++) {
            double a = i * TAU / segments;
            path[i] = MeshBuilder.p(cx + Math.cos(a) * rx, cy + Math.sin(a) * ry, z);
            radius[i] = (float) width;
        }
        tube(builder, path, radius, 8, material);
    }
}
