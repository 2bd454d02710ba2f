/*
 * Caches DrawBatch meshes by name and parses each one, the first time it is asked for, from the
 * resource or asset that AssetSource.openStream finds. Parsing collects positions, texture
 * coordinates, indices and tags into lists, then copies them into arrays for the DrawBatch. A mesh
 * that fails to load is logged and left out of the cache.
 */
package valrarix._engine30;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Meshes by name, read from the raw resource or asset of that name. The text format has one item a
 * line: "v x y z u v" a vertex, "f a b c" a triangle of vertex indices from 0, "t name x y z" a
 * tag; lines starting with # are comments.
 */
public final class MeshManager {
	private final HashMap<String, DrawBatch> meshes = new HashMap<String, DrawBatch>();

	/**
	 * Loads the mesh first if needed; null when it cannot be read.
	 */
	public DrawBatch get(String name) {
		preload(name);
		return meshes.get(name);
	}

	public void preload(String name) {
		if (!meshes.containsKey(name)) {
			try {
				// A failed read stores nothing, so every later get tries again and logs again.
				meshes.put(name, read(name));
			} catch (Exception e) {
				Logger.error("MeshManager: error loading " + name + ": " + e);
			}
		}
	}

	public void unload(String name) {
		meshes.remove(name);
	}

	public void unloadAll() {
		meshes.clear();
	}

	private static DrawBatch read(String name) throws IOException {
		ArrayList<Float> positions = new ArrayList<Float>();
		ArrayList<Float> uvs = new ArrayList<Float>();
		ArrayList<Short> indices = new ArrayList<Short>();
		HashMap<String, MeshTag> tags = new HashMap<String, MeshTag>();

		BufferedReader reader = new BufferedReader(new InputStreamReader(AssetSource.openStream(name)));
		String line;
		while ((line = reader.readLine()) != null) {
			// Trimming first keeps leading spaces from making an empty first token; blank lines
			// and "#" lines match no keyword and are skipped.
			String[] parts = line.trim().split("\\s+");
			if (parts[0].equals("v")) {
				// "v 1 2 3 0.5 0.25" adds (1, 2, 3) to positions and (0.5, 0.25) to uvs; a line
				// with fewer tokens throws, and preload drops the whole mesh.
				for (int i = 1; i <= 3; i++) positions.add(Float.parseFloat(parts[i]));
				for (int i = 4; i <= 5; i++) uvs.add(Float.parseFloat(parts[i]));
			} else if (parts[0].equals("f")) {
				// Short.parseShort limits vertex indices to 32767; a larger value throws and fails
				// the mesh.
				for (int i = 1; i <= 3; i++) indices.add(Short.parseShort(parts[i]));
			} else if (parts[0].equals("t")) {
				// When a tag name appears twice, the later line wins.
				tags.put(parts[1], new MeshTag(Float.parseFloat(parts[2]), Float.parseFloat(parts[3]),
						Float.parseFloat(parts[4])));
			}
		}
		reader.close();

		float[] positionArray = new float[positions.size()];
		for (int i = 0; i < positionArray.length; i++) positionArray[i] = positions.get(i);
		float[] uvArray = new float[uvs.size()];
		for (int i = 0; i < uvArray.length; i++) uvArray[i] = uvs.get(i);
		short[] indexArray = new short[indices.size()];
		for (int i = 0; i < indexArray.length; i++) indexArray[i] = indices.get(i);
		return new DrawBatch(positionArray, uvArray, indexArray, tags);
	}
}
