/*
 * Screen-saver service that gives the engine's base dream service a new fireworks renderer each
 * time one is requested.
 */
package valrarix.fireworkswp_free;

import valrarix._engine30.BaseDreamService;
import valrarix._engine30.RenderListener;

public class DreamService extends BaseDreamService {		
	@Override
	protected RenderListener createRenderListener()
	{
		return new FireworksRenderer();
	}
}
