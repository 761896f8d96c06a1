/*
 * Reads a static triangle mesh from a gzip resource in a fixed big-endian layout and keeps it in
 * flat arrays read through index accessors. The constructor checks the header, each count and each
 * value, and throws IOException on any violation, so an instance exists only for a fully valid
 * stream. Each vertex has three position floats, three normal floats and one material byte that
 * indexes the colour table. Indices are consumed in triples, one per triangle.
 */
package dev.alien.client.cosmetic.pet;

import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/** Compact static companion mesh read from a gzip resource; invalid files are rejected while loading. */
public final class RigidPetModel {
	private final float[] positions;
	private final float[] normals;
	private final int[] colors;
	private final int[] indices;
	private final byte[] materials;

	/**
	 * A missing resource leaves both streams null. That is reported as FileNotFoundException, and
	 * try-with-resources skips null resources when closing.
	 */
	public static RigidPetModel load() throws IOException {
		try (InputStream resource = RigidPetModel.class.getResourceAsStream("/assets/alienclient/models/companion/tung.rigid.gz");
			 GZIPInputStream input = resource == null ? null : new GZIPInputStream(resource)) {
			if (input == null) throw new FileNotFoundException("Bundled Tung Tung Sahur model");
			return new RigidPetModel(input);
		}
	}

	public RigidPetModel(InputStream stream) throws IOException {
		DataInputStream in = new DataInputStream(stream);
		if (in.readInt() != 0x414C5231 || in.readInt() != 1) throw new IOException("Invalid static companion format");
		// The bounds cap the array sizes before allocation: 1–12000 vertices, 3–60000 indices and
		// 1–16 colours.
		int vertexCount = count(in, 1, 12_000), indexCount = count(in, 3, 60_000), colorCount = count(in, 1, 16);
		// The reserved word must be 0, and the index count must be a whole number of triangles.
		if (in.readInt() != 0 || indexCount % 3 != 0) throw new IOException("Invalid static mesh header");
		positions = new float[vertexCount * 3]; normals = new float[vertexCount * 3]; colors = new int[colorCount]; indices = new int[indexCount]; materials = new byte[vertexCount];
		for (int i = 0; i < colorCount; i++) {
			// The top byte must be zero, so colours are plain RGB.
			colors[i] = in.readInt(); if ((colors[i] & 0xFF000000) != 0) throw new IOException("Invalid RGB material");
		}
		for (int i = 0; i < vertexCount; i++) {
			for (int j = 0; j < 3; j++) positions[i * 3 + j] = finite(in.readFloat());
			for (int j = 0; j < 3; j++) normals[i * 3 + j] = finite(in.readFloat());
			materials[i] = in.readByte();
			// readByte is signed, so bytes of 128 and above become negative and are rejected.
			if (materials[i] < 0 || materials[i] >= colorCount) throw new IOException("Invalid material index");
		}
		for (int i = 0; i < indexCount; i++) {
			indices[i] = in.readInt();
			if (indices[i] < 0 || indices[i] >= vertexCount) throw new IOException("Invalid triangle index");
		}
		// Any byte after the last index rejects the file.
		if (in.read() != -1) throw new IOException("Trailing static mesh data");
	}

	private static int count(DataInputStream in, int min, int max) throws IOException {
		int value = in.readInt();
		if (value < min || value > max) throw new IOException("Invalid static mesh count");
		return value;
	}

	private static float finite(float value) throws IOException {
		// Every coordinate must be finite and within 4 units of the origin.
		if (!Float.isFinite(value) || Math.abs(value) > 4) throw new IOException("Invalid static mesh coordinate");
		return value;
	}

	/**
	 * There is one material per vertex. Position and normal offsets are vertex × 3 + axis.
	 */
	public int vertexCount() { return materials.length; }
	public int triangleCount() { return indices.length / 3; }
	public int indexCount() { return indices.length; }
	public int index(int offset) { return indices[offset]; }
	public int material(int vertex) { return materials[vertex]; }
	public int color(int material) { return colors[material]; }
	public float position(int offset) { return positions[offset]; }
	public float normal(int offset) { return normals[offset]; }
}
