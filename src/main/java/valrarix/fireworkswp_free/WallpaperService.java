/*
 * Live wallpaper service that makes a new FireworksRenderer the shared instance whenever a
 * renderer is requested, and creates a FireworksEngine for each wallpaper engine.
 */
package valrarix.fireworkswp_free;

import valrarix._engine30.BaseWallpaperService;
import valrarix._engine30.RenderListener;

public final class WallpaperService extends BaseWallpaperService
{
	@Override
	protected RenderListener createRenderListener()
	{
		return createRenderer();
	}
	
	protected FireworksRenderer createRenderer()
	{	
		// The renderer is stored as the shared instance first, so later code can reach it through
		// getInstance.
		FireworksRenderer.setInstance(new FireworksRenderer());
		return FireworksRenderer.getInstance();
	}
	
	@Override
	public Engine onCreateEngine()
	{		
		return new FireworksEngine(this);
	}
}
