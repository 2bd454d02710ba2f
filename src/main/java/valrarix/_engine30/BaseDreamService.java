/*
 * Builds the renderer view when the dream's window is attached, starts rendering when dreaming
 * begins and stops it when dreaming ends. onCreate must run first, because the RenderListener that
 * createRenderListener makes reads its context from AssetSource.
 */
package valrarix._engine30;

import android.service.dreams.DreamService;

/**
 * A screen saver showing the subclass's RenderListener in a RendererSurfaceView: rendering runs
 * from the start of the dream to its end.
 */
public abstract class BaseDreamService extends DreamService implements SizeListener {
	private RendererSurfaceView view;

	protected abstract RenderListener createRenderListener();

	@Override
	public void onCreate() {
		super.onCreate();
		AssetSource.init(this);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		setFullscreen(true);
		// The view is created here, not in onCreate, so it is only built once the dream has a
		// window.
		view = new RendererSurfaceView(this, createRenderListener());
		view.setSizeListener(this);
		setContentView(view);
	}

	@Override
	public void onDreamingStarted() {
		super.onDreamingStarted();
		view.startRendering();
		view.resumeRendering();
	}

	@Override
	public void onDreamingStopped() {
		// Rendering stops before the superclass ends the dream.
		view.stopRendering();
		super.onDreamingStopped();
	}

	@Override
	public void onSizeChanged(int width, int height) {
		BufferUtils.logDebug(String.format("BaseDreamService.onSizeChanged(%d, %d)", width, height));
	}
}
