/*
 * A plain holder of public mutable fields that other code reads and may overwrite, as
 * TextureManager does with target.
 */
package valrarix._engine30;

/**
 * A loaded texture: its GL name and target, the image size and the size used for texturing.
 */
public class Texture {
	public int id;
	public int target;
	public int rawWidth;
	public int rawHeight;
	public int texWidth;
	public int texHeight;
	public boolean flipped;

	public Texture(int target, int id, int rawWidth, int rawHeight, int texWidth, int texHeight, boolean flipped) {
		this.id = id;
		this.target = target;
		this.rawWidth = rawWidth;
		this.rawHeight = rawHeight;
		this.texWidth = texWidth;
		this.texHeight = texHeight;
		this.flipped = flipped;
	}

	/**
	 * Width over height of the image; 0 when it has no height.
	 */
	public float getAspectRatio() {
		// Reads only the raw size: 512 by 256 gives 2.0.
		return rawHeight > 0 ? (float) rawWidth / rawHeight : 0.0f;
	}
}
