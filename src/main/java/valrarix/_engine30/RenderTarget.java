/*
 * Creates a texture with no initial pixels and a framebuffer whose colour attachment is that
 * texture, so drawing after bind lands in the texture, which bindTexture or getTexture then
 * samples. The constructor needs a current GL context and leaves framebuffer 0 bound. release
 * deletes both GL names, after which neither may be bound or sampled.
 */
package valrarix._engine30;

import android.opengl.GLES20;

/**
 * An offscreen framebuffer drawing into a texture of its size.
 */
public class RenderTarget {
	private final int width;
	private final int height;
	private final int target;
	private final int framebuffer;
	private final int texture;

	public RenderTarget(int width, int height, int target, int format) {
		this.width = width;
		this.height = height;
		this.target = target;

		// One array is reused for both generated names; each is copied out before the next gen
		// call overwrites it.
		int[] ids = new int[1];
		GLES20.glGenTextures(1, ids, 0);
		texture = ids[0];
		GL.instance.bindTexture(target, texture);
		// Null data only allocates storage; format serves as both internal and pixel format, one
		// unsigned byte per component.
		GLES20.glTexImage2D(target, 0, format, width, height, 0, format, GLES20.GL_UNSIGNED_BYTE, null);
		// No mip levels are made, so the min filter must stay a non-mipmap mode or the texture is
		// incomplete for sampling.
		GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

		GLES20.glGenFramebuffers(1, ids, 0);
		framebuffer = ids[0];
		GL.instance.bindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
		GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, target, texture, 0);
		// An incomplete framebuffer is only logged; construction still finishes and returns the
		// object.
		if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) != GLES20.GL_FRAMEBUFFER_COMPLETE) {
			Logger.error("RenderTarget: incomplete framebuffer " + width + "x" + height);
		}
		GL.instance.bindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
	}

	public void bind() {
		GL.instance.bindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
	}

	public void bindTexture() {
		GL.instance.bindTexture(target, texture);
	}

	public Texture getTexture() {
		// Each call wraps the same GL name in a new Texture with equal raw and texture sizes, not
		// flipped; release invalidates every such wrapper.
		return new Texture(target, texture, width, height, width, height, false);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void release() {
		GLES20.glDeleteFramebuffers(1, new int[] { framebuffer }, 0);
		GLES20.glDeleteTextures(1, new int[] { texture }, 0);
	}
}
