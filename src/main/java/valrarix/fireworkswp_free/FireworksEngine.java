/*
 * Wallpaper engine that keeps a reference to its service and turns on touch events once the
 * surface is created.
 */
package valrarix.fireworkswp_free;

import android.view.SurfaceHolder;
import valrarix._engine30.WallpaperEngine;

final class FireworksEngine extends WallpaperEngine {
	final WallpaperService service;
	
	FireworksEngine(WallpaperService service) {
		super(service);
		this.service = service;
	}
	
	@Override
	public void onCreate(SurfaceHolder surfaceHolder) {
		super.onCreate(surfaceHolder);

		setTouchEventsEnabled(true);
	}
}
