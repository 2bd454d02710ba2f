/*
 * A fixed point in mesh space, given out for any frame.
 */
package valrarix._engine30;

/**
 * A named point of a mesh, such as the corners of its bounds.
 */
public class MeshTag {
	private final Vector3 position;

	public MeshTag(float x, float y, float z) {
		position = new Vector3(x, y, z);
	}

	/**
	 * The meshes here have one frame, which every frame index reads.
	 */
	public void getPosition(Vector3 out, int frame) {
		// The frame index is ignored.
		out.set(position);
	}
}
