/*
 * Robolectric test of TextureManager's three paths: a KTX file written into the app's files
 * directory, a PNG asset read through the bitmap loader, and a name neither finds. load returns
 * null and exists returns false for that last one.
 */
package valrarix._engine30;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextureManagerTest {
	/** An 8 x 4 ETC1 texture with one mip level of two 8-byte blocks, in a little-endian KTX file. */
	private static byte[] etc1Ktx() {
		// 12 identifier bytes plus 13 header ints make 64 bytes, then a 4-byte image size and 16
		// bytes of image data left as allocated.
		ByteBuffer file = ByteBuffer.allocate(64 + 4 + 16).order(ByteOrder.LITTLE_ENDIAN);
		file.put(new byte[] { (byte) 0xAB, 0x4B, 0x54, 0x58, 0x20, 0x31, 0x31, (byte) 0xBB, 0x0D, 0x0A, 0x1A, 0x0A });
		// The 8 and 4 are the size read back below as rawWidth and rawHeight.
		int[] header = { 0x04030201, 0, 1, 0, 36196, 0x1907, 8, 4, 0, 0, 1, 1, 0 };
		for (int value : header) {
			file.putInt(value);
		}
		// Size of the single level's data: two blocks of 8 bytes.
		file.putInt(16);
		return file.array();
	}

	@Test
	public void loadsKtxFilesAndBitmapsAndNothingForUnknownNames() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AssetSource.init(app);
		// openFileOutput puts tiny.ktx in the files directory, where load then finds it by the
		// name without its extension.
		OutputStream out = app.openFileOutput("tiny.ktx", Context.MODE_PRIVATE);
		out.write(etc1Ktx());
		out.close();
		TextureManager textures = new TextureManager();

		Texture ktx = textures.load("tiny", false, true);
		assertEquals(8, ktx.rawWidth);
		assertEquals(4, ktx.rawHeight);
		// A nonzero id means a texture name was assigned to the loaded image.
		assertTrue(ktx.id != 0);

		// A PNG asset, through the bitmap loader.
		Texture png = textures.load("bg_lake", false, true);
		// The same 1.5 WallpaperTest expects as the background scale for bg_lake.
		assertEquals(1.5f, png.getAspectRatio(), 0.0f);

		assertTrue(textures.exists("tiny"));
		assertFalse(textures.exists("nosuchbg"));
		assertNull(textures.load("nosuchbg", false, true));
	}
}
