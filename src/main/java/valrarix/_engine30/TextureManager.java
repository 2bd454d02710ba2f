/*
 * Caches textures by name and creates each one on first load: it makes one GL texture name, binds
 * it, and hands it to each loader in turn until one returns a Texture, then sets filtering and
 * wrapping on that bound texture. The cache owns these names; unload and unloadAll delete them,
 * and a later load of the same name makes a fresh one. Every method but exists needs a current GL
 * context on the calling thread.
 */
package valrarix._engine30;

import android.opengl.GLES20;

import java.io.InputStream;
import java.util.HashMap;

/**
 * Textures by name. Each load tries the KTX, the ETC1 and the bitmap loader in turn; the first
 * that reads the file wins.
 */
public final class TextureManager {
	private final TextureLoader[] loaders = { new KtxTextureLoader(), new EtcTextureLoader(),
			new BitmapTextureLoader() };
	/**
	 * Keyed by name only, so the mipmaps and clamp flags of the first load stay for all later
	 * calls.
	 */
	private final HashMap<String, Texture> textures = new HashMap<String, Texture>();

	/**
	 * Loads once and keeps the texture; null when no loader reads the name.
	 *
	 * @param mipmaps upload and sample mip levels
	 * @param clamp clamp to the edge rather than repeat
	 */
	public Texture load(String name, boolean mipmaps, boolean clamp) {
		Texture texture = textures.get(name);
		if (texture != null) {
			return texture;
		}

		int[] ids = new int[1];
		GLES20.glGenTextures(1, ids, 0);
		// The loaders are given this name while it is bound to GL_TEXTURE_2D.
		GL.instance.bindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
		// Stops at the first non-null result, so a later loader never runs over an earlier one's
		// upload.
		for (int i = 0; i < loaders.length && texture == null; i++) {
			texture = loaders[i].load(name, ids[0], mipmaps);
		}

		if (texture == null) {
			Logger.error("TextureManager: no loader read " + name);
			// The unused name is freed and nothing is cached, so the next load of this name tries
			// all loaders again.
			GLES20.glDeleteTextures(1, ids, 0);
			return null;
		}

		// Set here whatever the loader returned, matching the target the parameters below are
		// applied to.
		texture.target = GLES20.GL_TEXTURE_2D;
		int wrap = clamp ? GLES20.GL_CLAMP_TO_EDGE : GLES20.GL_REPEAT;
		// Parameters go to the texture currently bound, which is this one as long as the loaders
		// left it bound.
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,
				mipmaps ? GLES20.GL_LINEAR_MIPMAP_LINEAR : GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, wrap);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, wrap);
		textures.put(name, texture);
		return texture;
	}

	public void preload(String name) {
		load(name, false, true);
	}

	/**
	 * Null when the texture is not loaded.
	 */
	public Texture get(String name) {
		return textures.get(name);
	}

	/**
	 * Loads the texture on first use; a name no loader reads binds no texture.
	 */
	public void bind(String name) {
		Texture texture = load(name, false, true);
		// Binding 0 leaves the unit with no texture rather than whatever was bound last.
		GL.instance.bindTexture(GLES20.GL_TEXTURE_2D, texture == null ? 0 : texture.id);
	}

	public void unload(String name) {
		Texture texture = textures.remove(name);
		if (texture != null) {
			GLES20.glDeleteTextures(1, new int[] { texture.id }, 0);
		}
	}

	public void unloadAll() {
		for (Texture texture : textures.values()) {
			GLES20.glDeleteTextures(1, new int[] { texture.id }, 0);
		}
		textures.clear();
	}

	/**
	 * Whether a file of that name is there for a loader to read: a raw resource, an asset or an
	 * app-private file, as TextureLoader looks them up. Needs no GL context.
	 */
	public boolean exists(String name) {
		// For each loader's extension, tries a raw resource named with an underscore, then an
		// asset, then a private file named with a dot; the first stream that opens proves the file
		// exists and is closed at once.
		for (TextureLoader loader : loaders) {
			InputStream stream = null;
			try {
				// Any exception falls through to the next place; if all three fail, stream stays
				// null and the next extension is tried.
				stream = AssetSource.openResource(name + "_" + loader.extension);
			} catch (Exception e) {
				try {
					stream = AssetSource.openAsset(name + "." + loader.extension);
				} catch (Exception ee) {
					try {
						stream = AssetSource.getContext().openFileInput(name + "." + loader.extension);
					} catch (Exception eee) {
					}
				}
			}
			if (stream != null) {
				try { stream.close(); } catch (Exception e) { }
				return true;
			}
		}
		return false;
	}
}
