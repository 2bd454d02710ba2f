/*
 * An ImageView that draws its drawable turned by a right angle and sizes itself to the turned
 * bounds. setRotation accepts only 0, 90, 180 or 270 and asks for a new layout. onMeasure then
 * rebuilds the image matrix: center the drawable on the origin, rotate it, shift it back by half
 * the rotated size, and scale it down to the size that fits the measure specs. The matrix scale
 * type set in the constructor makes the view draw through that matrix.
 */
package valrarix._engine30;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * RotatableImageView class
 * ====================
 * 
 * This is a simple extension on ImageView to support rotation.
 */

public class RotatableImageView extends ImageView {
	/**
	 * Only ever 0, 90, 180 or 270. setRotation does not call the superclass, so the view itself is
	 * never turned, only the drawable through the matrix.
	 */
	protected float rotation = 0.0f;
	/**
	 * Reused and rebuilt from reset on every measure that has a drawable.
	 */
	protected final Matrix matrix = new Matrix();
	
	public RotatableImageView( Context context ) {
		super( context );
		setScaleType( ScaleType.MATRIX );
	}
	
	@Override
	public float getRotation() {
		return rotation;
	}
	
	@Override
	protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) {
		final Drawable d = getDrawable();
		
		if ( null == d ) {
			super.onMeasure( widthMeasureSpec, heightMeasureSpec );
		} else {		
		
			int width, height;
			int pleft, pright, ptop, pbot; // padding
			
			pleft = getPaddingLeft();
			pright = getPaddingRight();
			ptop = getPaddingTop();
			pbot = getPaddingBottom();
			
			matrix.reset();
			matrix.postTranslate( -0.5f * d.getIntrinsicWidth(), -0.5f * d.getIntrinsicHeight() );
			matrix.postRotate( rotation );
			
			// At 0 or 180 degrees the bounds keep the drawable's shape; otherwise width and height
			// swap.
			if ( ( rotation == 0.0f ) || ( rotation == 180.0f ) ) {				
				width = d.getIntrinsicWidth();
				height = d.getIntrinsicHeight();
				
				// getDefaultSize gives the spec size under AT_MOST or EXACTLY, and the intrinsic
				// size when UNSPECIFIED.
				int widthSize = getDefaultSize( width, widthMeasureSpec );
				int heightSize = getDefaultSize( height, heightMeasureSpec );
				
				width -= pleft + pright;
				height -= ptop + pbot;
				
				// Fits width first and then height, keeping the aspect ratio and only ever
				// shrinking. Example: a 200x100 drawable with no padding and a 150-pixel limit
				// gives width 150 and height 150*100/200 + 0.5, truncated to 75.
				if ( ( width + pleft + pright ) > widthSize ) {
					width = widthSize - pleft - pright;
					height = (int)( (float)width * d.getIntrinsicHeight() / d.getIntrinsicWidth() + 0.5f );
				}
				
				if ( ( height + ptop + pbot ) > heightSize ) {
					height = heightSize - ptop - pbot;
					width = (int)( (float)height * d.getIntrinsicWidth() / d.getIntrinsicHeight() + 0.5f );
				}
				
				// update transform to fit
				matrix.postTranslate( 0.5f * d.getIntrinsicWidth(), 0.5f * d.getIntrinsicHeight() );
				// Scaling after the translate sizes the whole placed image, so it fills exactly
				// width by height.
				matrix.postScale( ( (float)width ) / d.getIntrinsicWidth(), ( (float)height ) / d.getIntrinsicHeight() );
			} else {
				// we need to actually swap height and width here
				
				width = d.getIntrinsicHeight();
				height = d.getIntrinsicWidth();
				
				int widthSize = getDefaultSize( width, widthMeasureSpec );
				int heightSize = getDefaultSize( height, heightMeasureSpec );
				
				width -= pleft + pright;
				height -= ptop + pbot;
				
				if ( ( width + pleft + pright ) > widthSize ) {
					width = widthSize - pleft - pright;
					height = (int)( (float)width * d.getIntrinsicWidth() / d.getIntrinsicHeight() + 0.5f );
				}
				
				if ( ( height + ptop + pbot ) > heightSize ) {
					height = heightSize - ptop - pbot;
					width = (int)( (float)height * d.getIntrinsicHeight() / d.getIntrinsicWidth() + 0.5f );
				}

				// update transform to fit
				matrix.postTranslate( 0.5f * d.getIntrinsicHeight(), 0.5f * d.getIntrinsicWidth() );
				matrix.postScale( ( (float)width ) / d.getIntrinsicHeight(), ( (float)height ) / d.getIntrinsicWidth() );
			}

			setImageMatrix( matrix );
			setMeasuredDimension( width + pleft + pright, height + ptop + pbot );
		}
	}
	
	@Override
	public void setRotation( float rot ) {
		// Other angles are ignored, but a layout is still requested.
		if ( ( rot == 0.0f ) || ( rot == 90.0f ) || ( rot == 180.0f ) || ( rot == 270.0f ) ) {
			rotation = rot;
		} 
		
		requestLayout();
	}
}
