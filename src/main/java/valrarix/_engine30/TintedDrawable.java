/*
 * Draws an icon recolored with one tint color. The icon is rendered once into a bitmap at its
 * intrinsic size; each draw clears a second bitmap, copies the icon in, paints the tint only where
 * the icon has alpha, and blits the result into the bounds.
 */
package valrarix._engine30;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

class TintedDrawable extends Drawable{
	private Bitmap sourceBitmap;
	private Bitmap tintedBitmap;
	private Canvas tintCanvas;
	private int tintColor;

	public TintedDrawable(Drawable icon){

		sourceBitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

		Canvas iconCanvas = new Canvas(sourceBitmap);
		icon.setBounds(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
		icon.draw(iconCanvas);

		tintedBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		tintCanvas = new Canvas(tintedBitmap);
	}

	@Override
	public void draw(Canvas canvas){
		Rect bounds = getBounds();

		float iconX = (bounds.width()-sourceBitmap.getWidth()) / 2f;
		// Centered horizontally, but vertically around three quarters of the bounds height: bounds
		// 100 high and a 40 pixel icon give iconY 55.
		float iconY = (bounds.height()*0.75f) - (sourceBitmap.getHeight() / 2f);

		tintCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
		tintCanvas.drawBitmap(sourceBitmap, 0, 0, null);
		tintCanvas.drawColor(tintColor, PorterDuff.Mode.SRC_ATOP);
		canvas.drawBitmap(tintedBitmap, iconX, iconY, null);

	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {}

	@Override
	public void setColorFilter(ColorFilter cf) {}

	/**
	 * Only the color is kept; the mode is ignored.
	 */
	@Override
	public void setColorFilter(int color, PorterDuff.Mode mode){
		tintColor = color;
	}
}
