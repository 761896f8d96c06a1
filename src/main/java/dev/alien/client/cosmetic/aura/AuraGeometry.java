/*
 * Turns an aura design and its animated state into triangles, passing each vertex to a
 * caller-supplied Sink. emit works out shared time, radius, thickness, colour and alpha, draws
 * rings through ring and point, then adds up to eight motes as rune glyphs or crystals. Each ring
 * segment and each mote costs one unit, and emit returns the units used, which never exceed
 * budget. Every shape is sent as separate vertex triples with no indexing. The glow flag selects a
 * fainter but thicker pass.
 */
package dev.alien.client.cosmetic.aura;

public final class AuraGeometry {
    public interface Sink { void vertex(double x, double y, double z, int rgb, float alpha); }
    private AuraGeometry() {}

    public static int emit(AuraDesign d, AuraResponse st, float partial, int budget, boolean glow, Sink out) {
        if (budget <= 0) return 0;
        double time = st.phase(partial) * Math.PI * 2.0;
        double movement = st.movement(partial), dance = st.dance(partial), night = st.night(partial);
        float energy = st.energy(d, partial);
        // The square root softens low energy, so energy 0.25 with opacity 0.85 gives 0.85 * 0.5 *
        // 0.95, about 0.40. Below 0.001 nothing is drawn and 0 is returned.
        float alphaBase = d.opacity * Math.min(1f, (float) Math.sqrt(energy)) * (glow ? .28f : .95f); if (alphaBase < .001f) return 0;
        double pulse = Math.sin(time * 2.0);
        // Radius grows up to 14% with movement and 10% at night, and pulses by up to 10% either
        // way while dancing; radius 0.75 at full movement gives 0.855.
        double radius = d.radius * (1.0 + .14 * movement + .10 * night + .10 * dance * pulse);
        double thickness = (.026 + .022 * energy) * (glow ? 3.0 : 1.0);
        int primary = mix(d.color, d.secondaryColor, (float) (.25 * movement + .40 * night));
        int drawn = 0;

        if ("Orbit".equals(d.style)) {
            for (int ring = 0; ring < 3 && budget - drawn >= 12; ring++) {
                // Orbit splits the remaining budget evenly over the rings still to draw, each
                // capped at 32 segments. Budget 60 gives 20 segments per ring, leaving nothing for
                // motes. A ring is skipped once fewer than 12 units remain.
                int segmentsLeft = (budget - drawn) / (3 - ring);
                drawn += ring(out, Math.min(32, segmentsLeft), radius * .78, .85, time + ring * 2.1, ring + 1, thickness, primary, d.secondaryColor, alphaBase);
            }
        } else {
            // Other styles use half of the budget after eight are reserved, clamped to 12..48;
            // budget 64 gives two rings of 28 segments and 8 motes.
            int segments = Math.min(48, Math.max(12, (budget - 8) / 2));
            if (budget >= 12) drawn += ring(out, Math.min(segments, budget), radius, .09, time, 0, thickness, primary, d.secondaryColor, alphaBase);
            // The inner ring counter-rotates at 0.7 speed with the colours swapped. For Runes it
            // sits low at radius 0.78; for Halo it is smaller and higher.
            if (budget - drawn >= 12) drawn += ring(out, Math.min(segments, budget - drawn), radius * ("Runes".equals(d.style) ? .78 : .60), "Runes".equals(d.style) ? .10 : .65, -time * .7, 0, thickness * .65, d.secondaryColor, primary, alphaBase * .65f);
        }

        int motes = Math.min(8, budget - drawn);
        for (int i = 0; i < motes; i++) {
            double angle = time * .65 + i * Math.PI / 4.0;
            double ring = radius * ("Runes".equals(d.style) ? 1.10 : .94);
            // Runes motes lie flat at height 0.12, while crystals bob between 0.25 and 1.05.
            double y = "Runes".equals(d.style) ? .12 : .65 + Math.sin(angle * 2.0) * .4;
            if ("Runes".equals(d.style)) glyph(out, Math.cos(angle) * ring, y, Math.sin(angle) * ring, angle, (glow ? .018 : .008) * (1.0 + energy * .35), d.secondaryColor, alphaBase);
            else crystal(out, Math.cos(angle) * ring, y, Math.sin(angle) * ring, (glow ? .065 : .035) * (1.0 + energy * .35), d.secondaryColor, alphaBase);
            drawn++;
        }
        return drawn;
    }

    /**
     * For each segment and each side it emits two triangles forming a quad from the ring line, at
     * wave-modulated alpha, out to an edge with alpha 0. That is 12 vertices per segment, giving a
     * band that fades inward and outward.
     */
    private static int ring(Sink out, int segments, double radius, double y, double time, int plane, double thickness, int a, int b, float alpha) {
        for (int i = 0; i < segments; i++) {
            double t0 = i * Math.PI * 2.0 / segments, t1 = (i + 1) * Math.PI * 2.0 / segments;
            float wave = (float) (.65 + .35 * Math.sin(t0 * 3.0 - time * 2.0));
            int color = mix(a, b, (float) (.5 + .5 * Math.sin(t0 - time)));
            for (int side = -1; side <= 1; side += 2) {
                point(out, t0, radius, y, time, plane, color, alpha * wave);
                point(out, t1, radius, y, time, plane, color, alpha * wave);
                point(out, t1, radius + thickness * side, y, time, plane, color, 0f);
                point(out, t0, radius, y, time, plane, color, alpha * wave);
                point(out, t1, radius + thickness * side, y, time, plane, color, 0f);
                point(out, t0, radius + thickness * side, y, time, plane, color, 0f);
            }
        }
        return segments;
    }

    /**
     * Plane 0 is a flat horizontal circle. Higher planes tilt the circle about the x axis by 0.65
     * rad plus 0.6 per extra plane, then spin it about the vertical axis, offset by plane * pi/3.
     */
    private static void point(Sink out, double t, double radius, double y, double time, int plane, int color, float alpha) {
        double x = Math.cos(t) * radius, z = Math.sin(t) * radius;
        if (plane > 0) {
            double tilt = .65 + (plane - 1) * .6;
            double y2 = z * Math.sin(tilt); z = z * Math.cos(tilt);
            double spin = time * .25 + plane * Math.PI / 3.0;
            double rotated = x * Math.cos(spin) - z * Math.sin(spin);
            z = x * Math.sin(spin) + z * Math.cos(spin); x = rotated; y += y2;
        }
        out.vertex(x, y, z, color, alpha);
    }

    /**
     * Four strokes in the mote's local u,v plane, each rotated by angle about the vertical axis.
     */
    private static void glyph(Sink out, double x, double y, double z, double angle, double size, int color, float alpha) {
        stroke(out, x,y,z,angle,0,-.10,0,.10,size,color,alpha);
        stroke(out, x,y,z,angle,0,-.10,.08,-.02,size,color,alpha);
        stroke(out, x,y,z,angle,.08,-.02,0,.025,size,color,alpha);
        stroke(out, x,y,z,angle,0,.025,.08,.10,size,color,alpha);
    }
    private static void stroke(Sink out, double x, double y, double z, double angle, double ax, double az, double bx, double bz, double size, int color, float alpha) {
        // n is the stroke's unit normal scaled by size, so each stroke becomes a quad 2*size wide.
        double dx = bx - ax, dz = bz - az, length = Math.hypot(dx, dz), nx = -dz / length * size, nz = dx / length * size;
        runePoint(out,x,y,z,angle,ax+nx,az+nz,color,alpha); runePoint(out,x,y,z,angle,bx+nx,bz+nz,color,alpha); runePoint(out,x,y,z,angle,bx-nx,bz-nz,color,alpha);
        runePoint(out,x,y,z,angle,ax+nx,az+nz,color,alpha); runePoint(out,x,y,z,angle,bx-nx,bz-nz,color,alpha); runePoint(out,x,y,z,angle,ax-nx,az-nz,color,alpha);
    }
    private static void runePoint(Sink out, double ox, double y, double oz, double angle, double u, double v, int color, float alpha) {
        out.vertex(ox + u * Math.cos(angle) - v * Math.sin(angle), y, oz + u * Math.sin(angle) + v * Math.cos(angle), color, alpha);
    }
    /**
     * Builds an octahedron from four upper and four lower triangles, with tips at two radii above
     * and below. The tips get full alpha and the equator gets half.
     */
    private static void crystal(Sink out, double x, double y, double z, double radius, int color, float alpha) {
        for (int i = 0; i < 4; i++) {
            double t0 = i * Math.PI / 2.0, t1 = (i + 1) * Math.PI / 2.0;
            out.vertex(x, y + radius * 2.0, z, color, alpha); out.vertex(x + Math.cos(t0) * radius, y, z + Math.sin(t0) * radius, color, alpha*.5f); out.vertex(x + Math.cos(t1) * radius, y, z + Math.sin(t1) * radius, color, alpha*.5f);
            out.vertex(x, y - radius * 2.0, z, color, alpha); out.vertex(x + Math.cos(t1) * radius, y, z + Math.sin(t1) * radius, color, alpha*.5f); out.vertex(x + Math.cos(t0) * radius, y, z + Math.sin(t0) * radius, color, alpha*.5f);
        }
    }
    /**
     * Blends each 8-bit channel linearly and truncates; blending 0x000000 with 0xFF0000 at 0.5
     * gives 127 in red.
     */
    private static int mix(int a, int b, float t) { return (int) ((((a >> 16) & 255) * (1-t) + ((b >> 16) & 255) * t)) << 16 | (int) (((a >> 8) & 255) * (1-t) + ((b >> 8) & 255) * t) << 8 | (int) ((a & 255) * (1 - t) + (b & 255) * t); }
}
