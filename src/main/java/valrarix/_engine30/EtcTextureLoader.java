/*
 * Loads an ETC1 texture by opening a stream from a resource, then an asset, then an app file, and
 * uploads level 0 to the bound GL_TEXTURE_2D with ETC1Util. It overrides load itself, so the base
 * readFile and decode path is not used and decode just returns null.
 */
package valrarix._engine30;

import android.annotation.SuppressLint;
import android.opengl.ETC1Util;
import android.opengl.GLES20;

import java.io.InputStream;
import java.nio.ByteBuffer;

@SuppressLint("NewApi")
public class EtcTextureLoader extends TextureLoader
{
	protected EtcTextureLoader() {
		super(null);
	}

	@Override
	public Texture load(String filename, int handle, boolean allocateMips) {
		InputStream is = null;
		
		try {
			is = AssetSource.openResource(filename + "_" + extension);
		} catch(Exception e) {
			// Reached only when the resource open fails; the name gains the extension for the
			// asset and file lookups.
			filename = filename + "." + extension;
			try { 
				is = AssetSource.openAsset(filename); 
			} catch(Exception ee) {
				try {
					is = AssetSource.getContext().openFileInput(filename);
				} catch(Exception eee) {
				}
			}
		}
		
		ETC1Util.ETC1Texture texture = null;
		Texture result = null;
		
		if (is != null) {
			try {
				texture = ETC1Util.createTexture(is);
				ETC1Util.loadTexture(GLES20.GL_TEXTURE_2D, 0, 0, GLES20.GL_RGB, GLES20.GL_UNSIGNED_BYTE, texture);
				
				// On a GL error or any exception, result stays null.
				int error = GL.instance.getError();
				if (error != GLES20.GL_NO_ERROR) {
					Logger.log("Error loading etc1 texture 0x%x", error);
				} else {
					// Raw and texture sizes are both the image size, so no padding is reported.
					result = new Texture(0, handle, texture.getWidth(), texture.getHeight(), texture.getWidth(), texture.getHeight(), false);
				}
			} catch (Exception e) {
			}
			try { is.close(); } catch(Exception e) { }
		}
		
		return result;
	}

	@Override
	protected Texture decode(ByteBuffer data, int handle, boolean allocateMips) {
		return null;
	}
	
	
}
