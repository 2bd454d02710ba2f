/*
 * Runs an OpenGL ES 2 render loop on its own thread, while other threads steer it through onPause,
 * onResume, onSurfaceCurrent, onSurfaceDestroyed and finish. run initializes the shared EGL
 * display and creates a base context, optionally initializing GL on a 2x2 pbuffer. It then loops:
 * wait while paused, then, under surfaceLock, create a display context that shares the base one,
 * adopt the pending surface, bind both, and draw frames at the listener's frame rate.
 * pendingSurface hands surfaces across threads, pauseLock guards the paused flag, and surfaceLock
 * keeps surface destruction out of a frame. On exit it calls onDestroy and tears down the contexts
 * and the display.
 */
package valrarix._engine30;

import java.util.concurrent.atomic.AtomicReference;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import android.opengl.EGL14;

/**
 * RendererThread class
 * ====================
 * 
 * This class runs the game's rendering loop and controls the display buffers.
 */

final public class RendererThread extends Thread {
	
	// class variables
	private final static EGL10 egl = (EGL10)EGLContext.getEGL();
	/**
	 * One display for all instances, fetched when the class loads; run initializes it and
	 * terminates it at the end.
	 */
	private final static EGLDisplay eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
	/**
	 * Every context created here asks for client version 2, matching the ES2 renderable bit used
	 * in run.
	 */
	private final static int[] contextAttribs = { EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE };
	
	// instance variables
	private boolean paused = true;
	/**
	 * Set by finish from another thread; the loop exits on it, and updateContext and updateSurface
	 * stop creating EGL objects once it is set.
	 */
	private boolean finished = false;
	/**
	 * Guards paused and the wait/notifyAll handshake between onResume and the loop.
	 */
	private final Object pauseLock = new Object();
	/**
	 * Held for a whole frame pass and by onSurfaceDestroyed, so those two never overlap.
	 */
	private final Object surfaceLock = new Object();
	/**
	 * Context used with window surfaces, created lazily by updateContext; reset to EGL_NO_CONTEXT
	 * on context loss so the next pass recreates it.
	 */
	private EGLContext displayContext = EGL10.EGL_NO_CONTEXT;
	/**
	 * boundContext and boundSurface record what eglMakeCurrent last bound, so updateBinding can
	 * skip a bind when nothing changed.
	 */
	private EGLContext boundContext = EGL10.EGL_NO_CONTEXT;
	/**
	 * Last context the renderer was told about; a bound context that differs from it triggers GL
	 * invalidation, onResize and onContextChanged.
	 */
	private EGLContext lastContext = EGL10.EGL_NO_CONTEXT;
	/**
	 * Base context created in run from the pbuffer config; each display context shares objects
	 * with it, and it hosts GL initialization and fallback cleanup.
	 */
	private EGLContext eglContext = EGL10.EGL_NO_CONTEXT;
	/**
	 * Receives every lifecycle and frame callback, and supplies the frame rate and the window
	 * config chooser.
	 */
	private final RenderListener renderer;
	/**
	 * Read only once, early in run, so it must be set before the thread starts.
	 */
	public static boolean usePbufferSurface = false;
	/**
	 * Holds the latest surface handed over by onSurfaceCurrent from another thread; the loop
	 * compares it with currentSurface to detect a switch, and never overwrites a newer one.
	 */
	private final AtomicReference<RenderSurface> pendingSurface = new AtomicReference<RenderSurface>();
	/**
	 * Surface being drawn on; it is written only while surfaceLock is held.
	 */
	private RenderSurface currentSurface;
	private EGLSurface boundSurface = EGL10.EGL_NO_SURFACE;
	/**
	 * Window config from the renderer's chooser, used for display contexts and window surfaces;
	 * the pbuffer config picked in run is separate.
	 */
	private EGLConfig eglConfig;
	

	/**
	 * Create a new RendererThread.
	 * 
	 * @param renderer
	 */
	public RendererThread( RenderListener renderer ) {
		super( RendererThread.class.getName() );
		this.renderer = renderer;
	}
	
	/**
	 * A failed creation leaves displayContext at EGL_NO_CONTEXT, so the next frame pass tries
	 * again.
	 */
	private void updateContext() {
		if ( ( EGL10.EGL_NO_CONTEXT == displayContext ) && !finished ) {
			final EGLContext newContext = egl.eglCreateContext( eglDisplay, eglConfig, eglContext, contextAttribs );
			
			final int error = checkEglError();
			if ( ( EGL10.EGL_NO_CONTEXT != newContext ) && ( null != newContext ) && EGL10.EGL_SUCCESS == error ) {
				BufferUtils.logDebug( "RendererThread.updateContext() - created context" );
				displayContext = newContext;				
			}
		}
	}
	
	/**
	 * A pending surface is adopted only if it has a native window and a positive width and height.
	 * One that already has an EGL surface is reused when its native window differs from the
	 * current one; otherwise a window surface is created for it. If creation fails, currentSurface
	 * stays as it was and the next pass retries.
	 */
	private void updateSurface() {	
		RenderSurface surface = pendingSurface.get();
		if ( null != surface && null != surface.getNativeWindow() && surface.getWidth() > 0 && surface.getHeight() > 0 ) {
			if ( EGL10.EGL_NO_SURFACE != surface.getEglSurface() ) {
				if ( null == currentSurface || ( surface.getNativeWindow() != currentSurface.getNativeWindow() ) ) {
					BufferUtils.logDebug( "RendererThread.updateSurface() - using existing " + surface.toString() );
					currentSurface = surface;
					pendingSurface.compareAndSet( surface, surface );
				}
			} else if ( !finished ) {
				final EGLSurface newSurface = egl.eglCreateWindowSurface( eglDisplay, eglConfig, surface.getNativeWindow(), null );
				final int error = checkEglError();
				
				if ( ( EGL10.EGL_NO_SURFACE != newSurface ) && ( null != newSurface ) && EGL10.EGL_SUCCESS == error ) {
					BufferUtils.logDebug( "RendererThread.updateSurface() - created surface" );
					surface.setEglSurface( newSurface );
					currentSurface = surface;
					pendingSurface.compareAndSet( surface, surface );
				}
			}
		}
	}
	
	/**
	 * A surface and a context are bound together only when both exist; otherwise the thread
	 * unbinds to no surface and no context. Example: after the current surface is destroyed,
	 * currentSurface is null, so bindSur is EGL_NO_SURFACE and the thread unbinds. A failed
	 * eglMakeCurrent leaves the bound fields unchanged, so the next pass retries.
	 */
	private void updateBinding() {
		final EGLSurface bindSur = ( null != currentSurface ? currentSurface.getEglSurface() : EGL10.EGL_NO_SURFACE );
		final boolean canBind = ( EGL10.EGL_NO_CONTEXT != displayContext ) && ( EGL10.EGL_NO_SURFACE != bindSur );
		final EGLContext bindCtx = ( canBind ? displayContext : EGL10.EGL_NO_CONTEXT );
		final EGLSurface bindSurf = ( canBind ? bindSur : EGL10.EGL_NO_SURFACE );
		
		// ignore calls to bind when nothing has changed
		if ( ( bindCtx != boundContext ) || ( bindSurf != boundSurface ) ) {
			final boolean bindSuccessful = egl.eglMakeCurrent( eglDisplay, bindSurf, bindSurf, bindCtx );
			checkEglError(); 
		
			if ( bindSuccessful ) {
				BufferUtils.logDebug( "RendererThread.updateBinding() - bound " + ( EGL10.EGL_NO_SURFACE == bindSurf ? "EGL_NO_SURFACE" : "a context and surface" ) );
				if ( EGL10.EGL_NO_CONTEXT != bindCtx ) {
					boundContext = bindCtx;
					boundSurface = bindSurf;
					
					// True on the first bind and after a context loss, when the new context holds
					// none of the renderer's GL objects.
					if ( boundContext != lastContext ) {
						GL.invalidateAll();
						GL.instance.invalidateState();
						// currentSurface is non-null here, because canBind needed its EGL surface.
						renderer.onResize( currentSurface.getWidth(), currentSurface.getHeight() );	// reset size
												
						BufferUtils.logDebug( "RendererThread - onContextChanged() called" );
						renderer.onContextChanged();
						BufferUtils.logDebug( "RendererThread - onContextChanged() finished" );
						lastContext = boundContext;
					}
				} else {
					// Unbinding also drops the cached GL state, so nothing is assumed about the
					// next context that gets bound.
					GL.invalidateAll();
					GL.instance.invalidateState();
					
					boundContext = bindCtx;
					boundSurface = bindSurf;
				}
			} 
		}
	}
	
	/**
	 * Reads the EGL error and logs it, skipping the first stack element. The code is returned so
	 * callers can test for EGL_SUCCESS or EGL_CONTEXT_LOST.
	 */
	private static int checkEglError() {
		final int error = egl.eglGetError();
		
		// error reporting
		if ( EGL10.EGL_SUCCESS != error ) {
			Logger.error( String.format( "EGL error 0x%x at:", error ) );
			final StackTraceElement[] stack = BufferUtils.getStackTrace();
			for ( int i = 1; i < stack.length; ++i ) {
				final StackTraceElement element = stack[ i ];
				Logger.error( String.format( "    %s.%s()   (%s: %d)", element.getClassName(), element.getMethodName(), element.getFileName(), element.getLineNumber() ) );
			}
		}
		
		return error;
	}
	
	/**
	 * Only sets the flag; the loop sees it at the top of its next pass, so a frame already in
	 * progress completes.
	 */
	public void onPause() {
		BufferUtils.logDebug( "RendererThread.onPause()" );
		synchronized( pauseLock ) {
			paused = true;
		}
	}
	
	/**
	 * The current surface is detached while paused and then destroyed. If the thread was running,
	 * it is resumed afterwards, so the loop keeps going and unbinds until another surface is
	 * handed over. A surface that is not current only has its EGL surface destroyed. Both paths
	 * release the surface.
	 */
	public void onSurfaceDestroyed( RenderSurface surface ) {
		BufferUtils.logDebug( String.format( "RendererThread.onSurfaceDestroyed( %s, %s )", surface.toString(), ( surface == currentSurface ? "current" : "not current" ) ) );
		// The frame body holds surfaceLock, so the surface is never destroyed in the middle of a
		// draw or swap, nor made current between the check below and its release.
		synchronized( surfaceLock ) {
			if ( surface == currentSurface ) {
				// Read before onPause sets paused, so it captures whether the thread was running.
				final boolean reacquire = !paused;
				onPause();
				currentSurface = null;
				egl.eglDestroySurface( eglDisplay, surface.getEglSurface() );
				checkEglError();
				
				if ( reacquire ) {
					onResume();
				}
			} else {
				egl.eglDestroySurface( eglDisplay, surface.getEglSurface() );
				checkEglError();
			}
			
			surface.release();
		}
	}
	
	/**
	 * notifyAll wakes the loop in pauseLock.wait.
	 */
	public void onResume() {
		BufferUtils.logDebug( "RendererThread.onResume()" );
		synchronized( pauseLock ) {
			paused = false;
			pauseLock.notifyAll();
		}
	}
	
	/**
	 * Publishes without locking; the loop adopts it on a later pass, and a newer call replaces a
	 * surface not yet adopted. A frame that is drawing when this changes skips its swap.
	 */
	public void onSurfaceCurrent( RenderSurface surface ) {
		BufferUtils.logDebug( String.format( "RendererThread.onSurfaceCurrent( %s )", surface.toString() ) );
		pendingSurface.set( surface );
	}
	
	/**
	 * Setting finished before onResume lets a paused loop wake and exit instead of waiting again.
	 * join blocks until run returns, so this must be called from a thread other than this one.
	 */
	public void finish() {
		BufferUtils.logDebug( "RendererThread.finish() - begin" );
		
		finished = true;
		onResume();
		try {
			super.join();
		} catch ( InterruptedException e ) {
		}
		
		BufferUtils.logDebug( "RendererThread.finish() - end" );
	}

	public void run() {
		int error;
		
		// initialize egl
		if ( egl == null ) {
			throw new RuntimeException( "Invalid EGL handle" );
		}
		
		if ( ( eglDisplay == null ) || ( EGL10.EGL_NO_DISPLAY == eglDisplay ) ) {
			throw new RuntimeException( "Invalid EGL display" );
		}
		
		final int[] version = new int[2];
		// version receives the major and minor EGL version.
		egl.eglInitialize( eglDisplay, version );
		error = checkEglError();
					
		final int renderableType = EGL14.EGL_OPENGL_ES2_BIT;
		final int[] pbufferAttributes = { EGL10.EGL_WIDTH, 2,
				EGL10.EGL_HEIGHT, 2,
				EGL10.EGL_NONE };
		// Pbuffer-capable ES2 config, used for the base context and for the temporary pbuffers.
		final int[] attributes = { EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
			EGL10.EGL_RENDERABLE_TYPE, renderableType,
			EGL10.EGL_NONE };
		
		EGLConfig config = null;
		
		int[] numConfigs = new int[1];
		// The first call only counts the matching configs into numConfigs; the second fills an
		// array of that size.
		egl.eglChooseConfig( eglDisplay, attributes, null, 0, numConfigs );
		error = checkEglError();
		
		final int count = numConfigs[ 0 ];		
		final EGLConfig[] configs = new EGLConfig[ count ];
		egl.eglChooseConfig( eglDisplay, attributes, configs, count, numConfigs );
		error = checkEglError();
		
		config = configs[ 0 ];
		
		eglContext = egl.eglCreateContext( eglDisplay, config, EGL10.EGL_NO_CONTEXT, contextAttribs );
		error = checkEglError();
		
		// A 2x2 offscreen surface gives GL.instance.initialize a current context before any window
		// exists; it is unbound and destroyed right after.
		if ( usePbufferSurface ) {		
			final EGLSurface placeholder = egl.eglCreatePbufferSurface( eglDisplay, config, pbufferAttributes );
			error = checkEglError();
			
			final boolean success = egl.eglMakeCurrent( eglDisplay, placeholder, placeholder, eglContext );
			error = checkEglError();
			if ( success ) {
				GL.instance.initialize();
			}
			
			egl.eglMakeCurrent( eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT );
			egl.eglDestroySurface( eglDisplay, placeholder );
		}
		
		// The window config is chosen only after the base context exists.
		eglConfig = renderer.getConfigChooser().chooseConfig( egl, eglDisplay );
		error = checkEglError();
		
		// lastFrame at 0 makes the first timed frame due at once; resumed tracks whether
		// renderer.onResume has been called yet.
		long lastFrame = 0;
		boolean resumed = false;
		while ( !finished ) {
			// Frames to draw this pass; a resume adds one so a frame is shown right away, whatever
			// the timer says.
			int frameCount = 0;
			
			synchronized( pauseLock ) {
				while ( paused ) {
					// Called on every pass through the wait loop, including wake-ups that leave
					// paused set.
					renderer.onPause();
					try {
						BufferUtils.logDebug( "RendererThread - Pausing" );
						pauseLock.wait();
					} catch ( InterruptedException e ) {
					}
					
					if ( !paused ) {
						BufferUtils.logDebug( "RendererThread - Resuming" );
						renderer.onResume();		// signal resume
						resumed = true;
						frameCount++; 		// allow one frame to rapidly render if not paused
					}
				}
				
				// A resume that came before the thread first waited has not reached the renderer.
				if ( !resumed ) {
					renderer.onResume();
					resumed = true;
				}
			}
			
			// render a frame
			synchronized( surfaceLock ) {
				// handle any context rebinding and initialization
				updateContext();
				// Context, then surface, then binding: binding needs both of the others.
				updateSurface();
				updateBinding();
				
				// render
				if ( ( EGL10.EGL_NO_SURFACE != boundSurface ) && !finished && ( null != currentSurface ) ) {
					// calculate fixed frame rate
					final long frameTime = (long)( ( 1.0f / renderer.getFrameRate() ) * 1e9 );
					final long now = System.nanoTime();
					
					// A frame is due once a full frameTime has passed since the last one began, so
					// frameCount ends up as 0, 1 or 2.
					if ( ( now - lastFrame ) >= frameTime ) {
						++frameCount;
					}
					
					while ( frameCount > 0 ) {
						lastFrame = System.nanoTime();
						
						final int surfaceWidth = currentSurface.getWidth();
						final int surfaceHeight = currentSurface.getHeight();
						
						if ( ( renderer.getWidth() != surfaceWidth ) || ( renderer.getHeight() != surfaceHeight ) ) {
							renderer.onResize( surfaceWidth, surfaceHeight );
						}
						
						renderer.onDrawFrame();
						GL.endFrame();
						
						// If a new surface was handed over during the draw, the swap is skipped
						// and any remaining frames are dropped, so the next pass can adopt that
						// surface.
						if ( pendingSurface.get() != currentSurface ) {
							BufferUtils.logDebug( "RendererThread frame aborted! (surface changed)" );
							break;
						}
						
						final boolean swapSuccess = egl.eglSwapBuffers( eglDisplay, boundSurface );
						error = checkEglError();
						
						// Clearing displayContext makes updateContext create a new context.
						// Clearing boundContext forces a rebind, and since the new context differs
						// from lastContext, the renderer gets onContextChanged.
						if ( !swapSuccess && ( EGL11.EGL_CONTEXT_LOST == error ) ) {
							Logger.error( "RendererThread - EGL_CONTEXT_LOST" );
							egl.eglDestroyContext( eglDisplay, displayContext );
							displayContext = EGL10.EGL_NO_CONTEXT;
							boundContext = EGL10.EGL_NO_CONTEXT;
						}
						
						--frameCount;
						if ( frameCount == 0 ) {
							// sleep the necessary number of milliseconds
							final int sleepTime = (int)( ( frameTime - ( System.nanoTime() - lastFrame ) ) * 1e-6 - 0.5);
							
							if ( sleepTime > 0 ) {
								try {
									sleep( sleepTime );
								} catch ( InterruptedException e ) {
								}
							}
						}
					}
				}
			}
		}
		
		// If a display context exists but no surface is bound, a pbuffer is made current with the
		// base context so onDestroy runs with a current context.
		if ( EGL10.EGL_NO_CONTEXT != displayContext )
		{
			// handle finishing here
			if ( EGL10.EGL_NO_SURFACE == boundSurface ) {
				// bind a temporary pbuffer surface before cleanup
				boundSurface = egl.eglCreatePbufferSurface( eglDisplay, config, pbufferAttributes );
				error = checkEglError();
				
				egl.eglMakeCurrent( eglDisplay, boundSurface, boundSurface, eglContext );
				error = checkEglError();
			}
			
			// cleanup
			renderer.onDestroy();
			egl.eglMakeCurrent( eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT );
			error = checkEglError();
			
			// Destroys whatever surface is bound now: the temporary pbuffer or the window surface.
			egl.eglDestroySurface( eglDisplay, boundSurface );
			error = checkEglError();
		}
		
		// terminate egl
		egl.eglMakeCurrent( eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT );
		error = checkEglError();
			
		// The display context goes first, then the base context it shares with, then the display
		// itself.
		egl.eglDestroyContext( eglDisplay, displayContext );
		error = checkEglError();
		
		egl.eglDestroyContext( eglDisplay, eglContext );
		error = checkEglError();
		
		egl.eglTerminate( eglDisplay );
		error = checkEglError();
	}	
}
