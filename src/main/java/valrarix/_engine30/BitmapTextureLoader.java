/*
 * Decodes image bytes with BitmapFactory and uploads them as level 0 of the texture that is
 * currently bound, optionally generating mipmaps.
 */
package valrarix._engine30;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;

/**
 * Any image Android decodes (PNG, JPEG ...), under the extension "png".
 */
public class BitmapTextureLoader extends TextureLoader {
	public BitmapTextureLoader() {
		super("png");
	}

	@Override
	protected Texture decode(ByteBuffer data, int handle, boolean allocateMips) {
		// Reads everything from the buffer's position to its limit, which leaves the buffer
		// consumed.
		byte[] bytes = new byte[data.remaining()];
		data.get(bytes);
		Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		// The image goes to whatever texture is bound to GL_TEXTURE_2D; nothing in this method
		// binds handle.
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		if (allocateMips) {
			GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
		}
		Texture texture = new Texture(0, handle, bitmap.getWidth(), bitmap.getHeight(), bitmap.getWidth(),
				bitmap.getHeight(), false);
		// The pixels are already in GL and the size has been read, so the bitmap's memory can be
		// freed at once.
		bitmap.recycle();
		return texture;
	}
}
