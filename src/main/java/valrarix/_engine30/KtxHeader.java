package valrarix._engine30;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Header of a KTX file, read from a byte buffer holding the whole file.
 */
class KtxHeader
{
	/**
	 * For compressed textures, glType must equal 0
	 */
	public final int glType;
	/**
	 * For compressed textures, gl TypeSize must equal 1
	 */
	public final int glTypeSize;
	/**
	 * For compressed textures, glFormat must equal 0
	 */
	public final int glFormat;
	/**
	 * Format of the compressed texture data e.g. GL_ETC1_RGB8_OES
	 */
	public final int glInternalFormat;
	/**
	 * Base internal format of the texture
	 */
	public final int glBaseInternalFormat;
	/**
	 * Width of the texture
	 */
	public final int pixelWidth;
	/**
	 * Height of the texture
	 */
	public final int pixelHeight;
	/**
	 * Depth of the texture or 0 for a 2D texture.
	 */
	public final int pixelDepth;
	/**
	 * Number of array elements, or 0 for not an array texture
	 */
	public final int numberOfArrayElements;
	/**
	 * Number of faces, either 1 or 6 if this is a cubemap.
	 */
	public final int numberOfFaces;
	/**
	 * Number of mipmap levels, or 0 if automatic mipmap generation is desired.
	 */
	public final int numberOfMipmapLevels;
	/**
	 * Handles to MIP level data
	 */
	public final MipLevel[] mipLevels;

	/**
	 * @param buffer
	 *            A byte buffer containing a KTX file in its entirety
	 */
	public KtxHeader(ByteBuffer buffer) {
		// skip the identifier and the endianness field
		((Buffer) buffer).position(16);

		// Eleven 4-byte fields in file order starting at offset 16, ending at offset 60.
		glType 				 	  = buffer.getInt();
		glTypeSize 				  = buffer.getInt();
		glFormat 				  = buffer.getInt();
		glInternalFormat 		  = buffer.getInt();
		glBaseInternalFormat 	  = buffer.getInt();
		pixelWidth 				  = buffer.getInt();
		pixelHeight 			  = buffer.getInt();
		pixelDepth				  = buffer.getInt();
		numberOfArrayElements 	  = buffer.getInt();
		numberOfFaces 			  = buffer.getInt();
		numberOfMipmapLevels 	  = buffer.getInt();

		// skip the key/value data
		((Buffer) buffer).position(buffer.getInt() + buffer.position());

		// A count of 0 (mips to be generated) still holds level 0.
		mipLevels = new MipLevel[Math.max(1, numberOfMipmapLevels)];
		
		for(int i = 0; i < mipLevels.length; i++) {
			
			// Each level is a 4-byte size followed by its data. The offset recorded is just past
			// the size field, for example 68 for the first level with no key/value data.
			int dataSize = buffer.getInt();
			mipLevels[i] = new MipLevel(i, dataSize, buffer.position());
			
			((Buffer) buffer).position(buffer.position() + dataSize);			
		}
	}


	@Override
	public String toString() {

		String mipinfo = "";
		
		for(int i = 0; i < numberOfMipmapLevels; i++) {				

			MipLevel mipLevel = mipLevels[i];
			
			mipinfo += String.format(
					"\nmip level %d offset: %d size: %d",
					mipLevel.level, mipLevel.offset, mipLevel.size);
		}
		
		return String.format(
				"glType: %x\n" + 
				"glTypeSize: %d\n" + 
				"glFormat: %x\n" + 
				"glInternalFormat: %x\n" + 
				"glBaseInternalFormat: %x\n" + 
				"Dimensions: %dx%dx%d\n" +
				"Array Elements: %d\n" + 
				"Cube Map Faces: %d\n" + 
				"Mipmap Levels: %d%s",
				glType,
				glTypeSize,
				glFormat,
				glInternalFormat,
				glBaseInternalFormat,
				pixelWidth,
				pixelHeight,
				pixelDepth,
				numberOfArrayElements,
				numberOfFaces,
				numberOfMipmapLevels,
				mipinfo);
	}
}
