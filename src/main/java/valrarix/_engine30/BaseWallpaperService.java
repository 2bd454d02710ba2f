/*
 * Sets up AssetSource when the service is created, before any engine asks the subclass for a
 * RenderListener.
 */
package valrarix._engine30;

import android.service.wallpaper.WallpaperService;

/**
 * A live wallpaper whose engines draw with the RenderListener the subclass creates.
 */
public abstract class BaseWallpaperService extends WallpaperService {
	@Override
	public void onCreate() {
		super.onCreate();
		// This must come before any RenderListener is built, because its constructor reads the
		// context from AssetSource.
		AssetSource.init(this);
	}

	protected abstract RenderListener createRenderListener();
}
