package valrarix._engine30;

import android.annotation.SuppressLint;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Accepts only plain 2D ETC1 textures from a KTX container. Any rejection throws, and
 * TextureLoader.load turns that into null.
 */
@SuppressLint("DefaultLocale")
public class KtxTextureLoader extends TextureLoader
{
	/**
	 * Standard constructor.
	 * 
	 * Sets file extension to "ktx"
	 */
	public KtxTextureLoader() {
		super("ktx");
	}
	
	/**
	 * Checks buffer contents for KTX magic bytes
	 */
	private static boolean hasKtxMagic(ByteBuffer bb) {

		final byte[] KTX_MAGIC = new byte[] { (byte) 0xAB, 0x4B, 0x54, 0x58,
				0x20, 0x31, 0x31, (byte) 0xBB, 0x0D, 0x0A, 0x1A, 0x0A };
		
		boolean passed = false;
		
		// Buffers shorter than 12 bytes fail. A passing check leaves the position at 12.
		if (bb.limit() >= KTX_MAGIC.length) {
			
			byte[] testMagic = new byte[KTX_MAGIC.length];
			((Buffer) bb).position(0);
			bb.get(testMagic);
			
			if (Arrays.equals(KTX_MAGIC, testMagic)) {
				passed = true;
			}
			
		}
		
		return passed;
	}

	/**
	 * Swaps the buffer's byte order when the file's endianness marker reads reversed
	 */
	private static void fixByteOrder(ByteBuffer b) {

		int testInt = 0x01020304;
		
		// The endianness field at byte 12 is written in the file's own order, so reading
		// 0x01020304 means the buffer order is reversed. The absolute getInt does not move the
		// position.
		if (testInt == b.getInt(12)) {			
			ByteOrder nativeOrder = b.order();
			boolean is_LE = (nativeOrder == ByteOrder.LITTLE_ENDIAN);
			b.order(is_LE ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);			
		}
		
	}
	
	// Overrides for the reported texture size; -1 uses the image size
	protected final int forcedWidth = -1;
	protected final int forcedHeight = -1;
	
	@Override
	protected Texture decode(ByteBuffer data, int handle, boolean allocateMips) {

		Texture out = null;

		if(!hasKtxMagic(data))
			throw new RuntimeException("Invalid .ktx format");

		// Must precede KtxHeader, which reads every field in the buffer's order.
		fixByteOrder(data);

		KtxHeader header = new KtxHeader(data);
		
		// Verify we're loading a texture that is compatible with our expectations
		
			// Only plain 2D textures are supported: no cube maps, arrays or 3D textures.
		if(header.numberOfFaces > 1
		|| header.numberOfArrayElements > 0
		|| header.pixelDepth > 0
		|| header.pixelHeight == 0) {
			
			Logger.log(" - Error: skipping non-2D texture in .ktx file:\n" + header);
			throw new RuntimeException();
		}
		
			// Only ETC1-compressed data is supported.
		if(header.glType 				!= 0
		|| header.glTypeSize			!= 1
		|| header.glFormat 				!= 0
		|| header.glInternalFormat 		!= GLES11Ext.GL_ETC1_RGB8_OES) {
			Logger.log(" - Error: skipping non-ETC1 texture in .ktx file:\n" + header);
			throw new RuntimeException();
		}

		// upload mip levels
		
		int lastError = GL.instance.getError();
		
		// A pre-existing error is only logged, so it is not blamed on a mip upload.
		if(lastError != 0)
			Logger.error(String.format(" - TextureLoader detected error before uploading mips: 0x%x", lastError));

		// Without allocateMips only the base level is uploaded.
		int loadCount = allocateMips ? header.mipLevels.length : Math.min(1, header.mipLevels.length);
		for(int i = 0; i < loadCount; i++)
		{			
			MipLevel level  = header.mipLevels[i];
			
			((Buffer) data).position(level.offset);
			
			// Example: width 256 at level 3 gives 32. At 256x64, level 7 gives 2x1 after clamping
			// to 1.
			int mipWidth  = Math.max(1, header.pixelWidth  >> level.level);
			int mipHeight = Math.max(1, header.pixelHeight >> level.level);
			
			GL.instance.compressedTexImage2D(GLES20.GL_TEXTURE_2D,
					level.level,
					header.glInternalFormat,
					mipWidth,
					mipHeight,
					0,
					level.size,
					data);
			
			lastError = GL.instance.getError();
			
			// Any GL error aborts the remaining levels.
			if(lastError != 0) {
				Logger.error(String.format(" - Error %d uploading mip level 0x%x to OpenGL!", lastError, level.level));
				throw new RuntimeException();
			}
			
			GL.instance.flush();
		}
		
		// Describe the uploaded texture
		out = new Texture(
			0, //target
			handle, //glName
			header.pixelWidth, //rawWidth
			header.pixelHeight, //rawHeight
			forcedWidth > -1 ? this.forcedWidth : header.pixelWidth, //texWidth
			forcedHeight > -1 ? this.forcedHeight : header.pixelHeight, //texHeight
			false //flipped
		);


		return out;
	}
	
}
