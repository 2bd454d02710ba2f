/*
 * Base for loaders that read a texture file into a direct ByteBuffer and pass it to a
 * format-specific decode. readFile first asks AssetSource for a ready buffer, then falls back to a
 * resource, an asset and an app file in that order. load chains both steps and turns any exception
 * into a null result, and getTextureInfo reports sizes through load.
 */
package valrarix._engine30;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public abstract class TextureLoader
{
	protected final String extension;
	
	public TextureLoader(String extension) {
		this.extension = extension;
	}
	
	protected abstract Texture decode(ByteBuffer data, int handle, boolean allocateMips);

	/**
	 * The buffer and resource lookups use name_extension; the asset and file lookups use
	 * name.extension.
	 */
	private ByteBuffer readFile(String filename) throws IOException
	{
		ByteBuffer data = null;
		InputStream is = null;
		
		data = AssetSource.getBuffer(filename + "_" + extension);
		
		if(data == null) {
			try {
				is = AssetSource.openResource(filename + "_" + extension);
			} catch(Exception e) {
				filename = filename + "." + extension;
				try { 
					is = AssetSource.openAsset(filename); 
				} catch(Exception ee) {
					try {
						is = AssetSource.getContext().openFileInput(filename);
					} catch(Exception eee) { }
				}
			}
			
			// The buffer is sized by available() and filled in full.
			byte[] temp = new byte[is.available()]; 
			new DataInputStream(is).readFully(temp); 
			
			data = ByteBuffer.allocateDirect(temp.length);
			data.put(temp);
			((Buffer) data).position(0);
			
			try { is.close(); } catch(Exception e) { }
		}

		return data;
	}
	
	public Texture load(String filename, int handle, boolean allocateMips)
	{
		Texture out = null;
		
		try {
			ByteBuffer data = readFile(filename);
			out = decode(data, handle, allocateMips);
		} catch(Exception e) { }

		return out;
	}
	
	public boolean getTextureInfo(String fileName, int handle, int []size, int []crop, boolean allocateMips) {
		Texture texture = load(fileName, handle, allocateMips);
		if (texture != null) {
			// size receives the raw image dimensions and crop the texture dimensions; both arrays
			// stay untouched when loading fails.
			size[0] = texture.rawWidth;
			size[1] = texture.rawHeight;
			
			crop[0] = texture.texWidth;
			crop[1] = texture.texHeight;
		}
		return (texture != null);
	}
}
