/*
 * The base for scene code that the render thread drives. The constructor takes the context from
 * AssetSource and builds a TransformState bound to this listener, so AssetSource.init must come
 * first. onResize stores the size and sets the GL viewport from the overridable viewport getters
 * before calling onSizeChanged. The other callbacks do nothing by default, except that a context
 * change or destroy clears the renderer's stacks.
 */
package valrarix._engine30;

import android.content.Context;

/**
 * What RendererThread drives: context changes, size, frames, pause, resume and destroy, plus the
 * input the host forwards. context and renderer are set before a subclass constructor runs.
 */
public abstract class RenderListener {
	protected final Context context;
	public final TransformState renderer;
	private int width = 0;
	private int height = 0;

	public RenderListener() {
		context = AssetSource.getContext();
		// The TransformState gets this listener before any subclass field is set.
		renderer = new TransformState(this);
	}

	/**
	 * Runs on the render thread with a current context.
	 */
	public void onResize(int width, int height) {
		this.width = width;
		this.height = height;
		// The viewport comes from the getters, so subclass overrides of them take effect; width
		// and height are stored first because the default getters read them.
		GL.instance.viewport(getViewportX(), getViewportY(), getViewportWidth(), getViewportHeight());
		onSizeChanged();
	}

	/**
	 * Called after every resize, with the new size in place.
	 */
	protected void onSizeChanged() {
	}

	/**
	 * A new context holds none of the loaded shaders, meshes or textures.
	 */
	public void onContextChanged() {
		renderer.clearStacks();
	}

	public abstract void onDrawFrame();

	public void onDestroy() {
		renderer.clearStacks();
	}

	public void onPause() {
	}

	public void onResume() {
	}

	/**
	 * The home screen's scroll position, 0 to 1, and the step between pages.
	 */
	public void onOffsetsChanged(float offset, float step) {
	}

	/**
	 * A touch at (x, y) in pixels; action is the MotionEvent action.
	 */
	public void onTouch(float x, float y, int action) {
	}

	public float getFrameRate() {
		return 30.0f;
	}

	protected RenderConfig getConfigChooser() {
		return new RenderConfig(true);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getViewportX() {
		return 0;
	}

	public int getViewportY() {
		return 0;
	}

	public int getViewportWidth() {
		return width;
	}

	public int getViewportHeight() {
		return height;
	}

	/**
	 * Width over height; 1 before the first resize.
	 */
	public float getAspectRatio() {
		// A 1080 by 1920 portrait screen gives 0.5625.
		return height > 0 ? (float) width / height : 1.0f;
	}

	public boolean isPortrait() {
		// A square screen counts as landscape.
		return height > width;
	}
}
