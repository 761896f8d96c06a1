/*
 * Loads a gzip-compressed binary skinned mesh with keyframed per-joint data and poses it on
 * demand. The constructor reads a header, per-vertex records, a triangle index list and named
 * clips. Any out-of-range count, non-finite number, bad reference or trailing byte rejects the
 * whole file. Callers create a Pose, then call sample or sampleClip, which fill the Pose's joint
 * values from interpolated keyframes and skin every vertex as a weighted sum of joint transforms.
 * Each Clip keeps its last sampled frame pair in mutable fields, so all sampling of one model
 * shares that state.
 */
package dev.alien.client.cosmetic.pet;

import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

public final class SkinnedPetModel {
    private final int vertices;
    private final int joints;
    private final float[] positions;
    private final float[] normals;
    private final float[] weights;
    private final byte[] bones;
    private final byte[] materials;
    private final int[] indices;
    private final Map<String, Clip> clips = new LinkedHashMap<>();
    private final Clip idle;
    private final Clip walk;
    private final Clip clapping;
    private final Clip sitting;

    public static SkinnedPetModel load() throws IOException {
        try (InputStream resource = SkinnedPetModel.class.getResourceAsStream("/assets/alienclient/models/companion/alien.anm.gz")) {
            // getResourceAsStream returns null for an absent asset, so that case is reported as an
            // IOException subtype rather than failing later on a null stream.
            if (resource == null) throw new FileNotFoundException("Bundled Quaternius alien model");
            try (GZIPInputStream decoded = new GZIPInputStream(resource)) {
                return new SkinnedPetModel(decoded);
            }
        }
    }

    public SkinnedPetModel(InputStream input) throws IOException {
        DataInputStream data = new DataInputStream(input);
        // The stream must open with a fixed magic int and then version 1, and both are checked
        // before anything is allocated.
        if (data.readInt() != 0x414C4E32 || data.readInt() != 1) throw new IOException("Invalid companion model format");
        // Each header count is range-checked before it sizes an array, so a corrupt header cannot
        // request a huge allocation; at most 12,000 vertices means at most 48,000 weight floats.
        vertices = count(data, 1, 12_000);
        int indexCount = count(data, 3, 60_000);
        joints = count(data, 1, 64);
        int clipCount = count(data, 1, 16);
        // Indices form a plain triangle list, so the count must be a multiple of three.
        if (indexCount % 3 != 0) throw new IOException("Incomplete triangles");

        positions = new float[vertices * 3];
        normals = new float[vertices * 3];
        weights = new float[vertices * 4];
        bones = new byte[vertices * 4];
        materials = new byte[vertices];
        indices = new int[indexCount];

        // Per-vertex record order: 3 position floats, 3 normal floats, 4 bone bytes, 4 weight
        // floats, 1 material byte.
        for (int i = 0; i < vertices; i++) {
            readFloats(data, positions, i * 3, 3);
            readFloats(data, normals, i * 3, 3);
            data.readFully(bones, i * 4, 4);
            readFloats(data, weights, i * 4, 4);
            float sum = 0.0f;
            for (int j = 0; j < 4; j++) {
                int influence = i * 4 + j;
                // Bone bytes are masked to unsigned, so a byte of 200 is checked as 200, not -56,
                // against the joint count.
                if ((bones[influence] & 0xff) >= joints || weights[influence] < 0.0f) throw new IOException("Invalid skin influence");
                sum += weights[influence];
            }
            // Weights must sum to 1 within 0.001 so skinning neither shrinks nor grows a vertex;
            // 0.5+0.3+0.2+0 passes, 0.5+0.3+0+0 fails.
            if (Math.abs(sum - 1.0f) > 1.0e-3) throw new IOException("Invalid skin weight sum");
            materials[i] = data.readByte();
            if (materials[i] < 0 || materials[i] > 4) throw new IOException("Unknown imported material");
        }

        for (int i = 0; i < indices.length; i++) {
            indices[i] = data.readInt();
            // Every index must name an existing vertex, so index() results are valid positions
            // into the vertex data.
            if (indices[i] < 0 || indices[i] >= vertices) throw new IOException("Invalid mesh index");
        }

        long budget = 0;
        for (int i = 0; i < clipCount; i++) {
            String name = data.readUTF();
            float duration = finite(data.readFloat());
            // At least two frames are required so interpolation always has a pair to blend.
            int frames = count(data, 2, 601);
            // Clip names are capped at 64 characters, durations must lie in (0, 30], and a
            // repeated name is refused.
            if (name.length() > 64 || duration <= 0.0f || duration > 30.0f || clips.containsKey(name)) throw new IOException("Invalid animation");
            // Each frame holds 21 floats per joint: a 3x4 position transform (12) followed by a
            // 3x3 normal matrix (9), the layout skin() reads.
            int valueCount = frames * joints * 21;
            budget += valueCount;
            // The running total limits all clips together to 8 million floats; one 64-joint,
            // 601-frame clip is 807,744 floats, so a tenth such clip fails.
            if (budget > 8_000_000L) throw new IOException("Animation budget exceeded");
            float[] values = new float[valueCount];
            readFloats(data, values, 0, values.length);
            clips.put(name, new Clip(duration, frames, joints * 21, values));
        }
        // The data must end exactly here, so any extra byte fails the load.
        if (data.read() != -1) throw new IOException("Trailing companion data");

        // sample() drives these four clips, so a file without any of them fails at load instead of
        // during rendering.
        idle = required("Idle");
        walk = required("Walk");
        clapping = required("Clapping");
        sitting = required("Sitting");
    }

    private Clip required(String name) throws IOException {
        Clip clip = clips.get(name);
        if (clip == null) throw new IOException("Missing authored clip: " + name);
        return clip;
    }

    private static int count(DataInputStream data, int minimum, int maximum) throws IOException {
        int value = data.readInt();
        if (value < minimum || value > maximum) throw new IOException("Invalid model count");
        return value;
    }

    private static float finite(float value) throws IOException {
        if (!Float.isFinite(value) || Math.abs(value) > 100_000_000.0f) throw new IOException("Invalid model coordinate");
        return value;
    }

    private static void readFloats(DataInputStream data, float[] output, int offset, int count) throws IOException {
        for (int i = 0; i < count; i++) output[offset + i] = finite(data.readFloat());
    }

    public int vertexCount() { return vertices; }
    public int triangleCount() { return indices.length / 3; }
    public int jointCount() { return joints; }
    public int index(int position) { return indices[position]; }
    public int indexCount() { return indices.length; }
    public int material(int vertex) { return materials[vertex]; }
    /**
     * Iteration follows file order because the map is a LinkedHashMap.
     */
    public Set<String> animationNames() { return Collections.unmodifiableSet(clips.keySet()); }

    /**
     * sample and sampleClip overwrite a Pose completely, so one Pose can be reused across frames.
     */
    public Pose createPose() {
        return new Pose(vertices, joints);
    }

    /** Blends the Idle, Walk, Clapping and Sitting clips by the given weights, then linearly skins the mesh. */
    public void sample(double seconds, float movement, float rest, float reaction, Pose output) {
        // Blend factors are clamped to 0..1, and NaN or infinite inputs count as 0.
        float move = unit(movement);
        float sit = unit(rest);
        float clap = unit(reaction);
        idle.at(seconds, true);
        walk.at(seconds, true);
        clapping.at(seconds, true);
        // Sitting does not loop: rest selects a point in the clip, so rest 0.5 on a 2 s clip holds
        // the 1 s pose and rest 1 holds the last frame.
        sitting.at(sit * sitting.duration, false);

        for (int i = 0; i < output.matrices.length; i++) {
            float idleValue = idle.value(i);
            float walkValue = walk.value(i);
            // Blending is sequential, from idle toward walk, then toward clapping, then toward
            // sitting, so rest 1 overrides everything. With idle 0, walk 10 and movement 0.5, the
            // value is 5.
            float locomotion = idleValue + (walkValue - idleValue) * move;
            locomotion += (clapping.value(i) - locomotion) * clap;
            output.matrices[i] = locomotion + (sitting.value(i) - locomotion) * sit;
        }
        skin(output);
    }

    /**
     * Plays one clip without looping, so the time is clamped to its duration; an unknown name
     * throws IllegalArgumentException.
     */
    public void sampleClip(String name, double seconds, Pose output) {
        Clip clip = clips.get(name);
        if (clip == null) throw new IllegalArgumentException(name);
        clip.at(seconds, false);
        for (int i = 0; i < output.matrices.length; i++) output.matrices[i] = clip.value(i);
        skin(output);
    }

    private void skin(Pose output) {
        // Results are accumulated with +=, so the outputs are cleared first.
        Arrays.fill(output.positions, 0.0f);
        Arrays.fill(output.normals, 0.0f);
        for (int vertex = 0; vertex < vertices; vertex++) {
            int base = vertex * 3;
            float px = positions[base];
            float py = positions[base + 1];
            float pz = positions[base + 2];
            float nx = normals[base];
            float ny = normals[base + 1];
            float nz = normals[base + 2];
            for (int influence = 0; influence < 4; influence++) {
                int j = vertex * 4 + influence;
                float weight = weights[j];
                if (weight == 0.0f) continue;
                // Start of this joint's 21-value block in the blended array.
                int matrix = (bones[j] & 0xff) * 21;
                output.positions[base] += (output.matrices[matrix] * px + output.matrices[matrix + 1] * py + output.matrices[matrix + 2] * pz + output.matrices[matrix + 3]) * weight;
                output.positions[base + 1] += (output.matrices[matrix + 4] * px + output.matrices[matrix + 5] * py + output.matrices[matrix + 6] * pz + output.matrices[matrix + 7]) * weight;
                output.positions[base + 2] += (output.matrices[matrix + 8] * px + output.matrices[matrix + 9] * py + output.matrices[matrix + 10] * pz + output.matrices[matrix + 11]) * weight;
                output.normals[base] += (output.matrices[matrix + 12] * nx + output.matrices[matrix + 13] * ny + output.matrices[matrix + 14] * nz) * weight;
                output.normals[base + 1] += (output.matrices[matrix + 15] * nx + output.matrices[matrix + 16] * ny + output.matrices[matrix + 17] * nz) * weight;
                output.normals[base + 2] += (output.matrices[matrix + 18] * nx + output.matrices[matrix + 19] * ny + output.matrices[matrix + 20] * nz) * weight;
            }
            // Blended normal matrices do not keep unit length, so the sum is renormalised; a
            // near-zero sum falls back to (0, 1, 0).
            float length = (float) Math.sqrt(output.normals[base] * output.normals[base] + output.normals[base + 1] * output.normals[base + 1] + output.normals[base + 2] * output.normals[base + 2]);
            if (length > 1.0e-8) {
                output.normals[base] /= length;
                output.normals[base + 1] /= length;
                output.normals[base + 2] /= length;
            } else {
                output.normals[base] = output.normals[base + 2] = 0.0f;
                output.normals[base + 1] = 1.0f;
            }
        }
    }

    private static float unit(float value) {
        // Non-finite input gives 0; finite input clamps, so 1.7 becomes 1 and -0.2 becomes 0.
        return Float.isFinite(value) ? Math.max(0.0f, Math.min(1.0f, value)) : 0.0f;
    }

    /**
     * Stores frames x stride keyframe floats. at() records the two frame offsets and the fraction
     * that value() then interpolates.
     */
    private static final class Clip {
        final float duration;
        final int frames;
        final int stride;
        final float[] values;
        int fromOffset;
        int toOffset;
        float fraction;
        Clip(float duration, int frames, int stride, float[] values) {
            this.duration = duration;
            this.frames = frames;
            this.stride = stride;
            this.values = values;
        }
        void at(double seconds, boolean loop) {
            if (!Double.isFinite(seconds)) seconds = 0.0;
            // A double modulo wraps negative times into [0, duration), so -0.5 s on a 2 s clip
            // becomes 1.5 s; non-looping times clamp to [0, duration].
            double time = loop ? ((seconds % duration) + duration) % duration : Math.max(0.0, Math.min(duration, seconds));
            // Maps time to a fractional frame index: with 11 frames over 2 s, 0.5 s gives 2.5,
            // which blends frames 2 and 3 at 0.5.
            double position = time / duration * (frames - 1);
            // At time == duration the position is frames-1, so both offsets clamp to the last
            // frame and the fraction is 0.
            int from = Math.min(frames - 1, (int) position);
            fromOffset = from * stride;
            toOffset = Math.min(frames - 1, from + 1) * stride;
            fraction = (float) (position - from);
        }
        float value(int index) {
            return values[fromOffset + index] + (values[toOffset + index] - values[fromOffset + index]) * fraction;
        }
    }

    /**
     * Per-caller output buffer: skinned positions and normals are public for rendering, while the
     * blended joint values stay private to the model.
     */
    public static final class Pose {
        public final float[] positions;
        public final float[] normals;
        private final float[] matrices;
        private Pose(int vertices, int joints) {
            positions = new float[vertices * 3];
            normals = new float[vertices * 3];
            matrices = new float[joints * 21];
        }
    }
}
