/*
 * Robolectric tests of two view helpers. RotatableImageView must report a measured size turned
 * with its rotation, and TintedDrawable must draw its colour-filtered icon inside its own bounds.
 */
package valrarix._engine30;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageViewTest {
	@Test
	public void aQuarterTurnSwapsTheMeasuredSize() {
		ShapeDrawable image = new ShapeDrawable();
		// Wider than tall, so a swap of the two sides shows in the measurement.
		image.setIntrinsicWidth(20);
		image.setIntrinsicHeight(10);
		RotatableImageView view = new RotatableImageView(RuntimeEnvironment.getApplication());
		view.setImageDrawable(image);
		view.setRotation(90.0f);
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		// UNSPECIFIED specs leave the size to the drawable, 20 x 10, which the 90° turn must
		// report as 10 x 20.
		view.measure(unspecified, unspecified);
		assertEquals(10, view.getMeasuredWidth());
		assertEquals(20, view.getMeasuredHeight());
	}

	@Test
	public void anIconWithoutBoundsIsTinted() {
		Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		// Only the wrapper gets bounds below; the wrapped BitmapDrawable is never given any.
		TintedDrawable tinted = new TintedDrawable(new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), red));
		// SRC_ATOP keeps the bitmap's opaque alpha and takes the filter colour, so a red pixel
		// reads back as exactly Color.GREEN.
		tinted.setColorFilter(Color.GREEN, PorterDuff.Mode.SRC_ATOP);
		tinted.setBounds(0, 0, 4, 8);
		Bitmap screen = Bitmap.createBitmap(4, 8, Bitmap.Config.ARGB_8888);
		tinted.draw(new Canvas(screen));
		// Centred at three quarters of the height: rows 4 to 7.
		assertEquals(Color.GREEN, screen.getPixel(1, 5));
	}
}
