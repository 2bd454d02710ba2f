/*
 * Hosts rendering in an Android SurfaceView. The holder callbacks update a RenderSurface and pass
 * it to a RendererThread. The start, stop, pause and resume methods forward to that same thread.
 */
package valrarix._engine30;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public final class RendererSurfaceView extends SurfaceView
        implements SurfaceHolder.Callback {
    private final RenderSurface surface = new RenderSurface();
    private final RendererThread renderThread;
    private SizeListener sizeListener;

    public RendererSurfaceView(
            Context context,
            RenderListener listener) {
        super(context);
        getHolder().addCallback(this);
        renderThread = new RendererThread(listener);
    }

    public void startRendering() {
        renderThread.start();
    }

    public void stopRendering() {
        renderThread.finish();
    }

    public void pauseRendering() {
        renderThread.onPause();
    }

    public void resumeRendering() {
        renderThread.onResume();
    }

    public void setSizeListener(SizeListener listener) {
        sizeListener = listener;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder,
            int format, int width, int height) {
        BufferUtils.logDebug(String.format("RendererSurfaceView.surfaceChanged(%d, %d)",
                width, height));
        // The surface gets the new size before the listener is told. The listener stays null until
        // setSizeListener is called.
        surface.setSize(width, height);

        if (sizeListener != null) {
            sizeListener.onSizeChanged(width, height);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        BufferUtils.logDebug("RendererSurfaceView.surfaceCreated()");
        // The holder is stored on the surface before the thread receives it.
        surface.setHolder(surfaceHolder);
        renderThread.onSurfaceCurrent(surface);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        BufferUtils.logDebug("RendererSurfaceView.surfaceDestroyed()");
        renderThread.onSurfaceDestroyed(surface);
    }
}
