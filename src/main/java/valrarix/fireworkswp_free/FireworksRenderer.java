package valrarix.fireworkswp_free;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.opengl.GLES20;
import android.text.TextUtils;
import android.view.MotionEvent;

import valrarix._engine30.AssetSource;
import valrarix._engine30.AudioCapture;
import valrarix._engine30.Camera;
import valrarix._engine30.Color;
import valrarix._engine30.DrawBatch;
import valrarix._engine30.FrameTimer;
import valrarix._engine30.GL;
import valrarix._engine30.MathUtils;
import valrarix._engine30.PostBlurEffect;
import valrarix._engine30.RenderConfig;
import valrarix._engine30.RenderListener;
import valrarix._engine30.RenderTarget;
import valrarix._engine30.ShaderProgram;
import valrarix._engine30.Logger;
import valrarix._engine30.Texture;
import valrarix._engine30.ThingManager;
import valrarix._engine30.BufferUtils;
import valrarix._engine30.Vector3;

/**
 * Live wallpaper renderer. Fireworks launch on a timer, on music peaks or on taps. Settings are
 * re-read whenever a preference changes. The camera sits at y = 0 and looks along +y with +z up,
 * so y is depth and z is height.
 */
public final class FireworksRenderer extends RenderListener implements SharedPreferences.OnSharedPreferenceChangeListener {

	// DEFAULT VALS
	protected static FireworksRenderer instance = null;

	// STATE VARS
	protected final FrameTimer timer;
	protected Camera screenCamera;
	protected Camera sceneCamera;
	protected RenderTarget offscreenTarget;
	protected ThingManager fireworks;
	protected String backgroundPath;
	protected String backgroundTexture;
	protected float backgroundScale;
	private boolean needsReload;
	protected final PostBlurEffect blurFilter;
	protected int spawnPhase;
	protected float spawnInterval;
	protected float lastSpawnTime;
	protected float particleInterval;
	protected float lastParticleTime;
	protected float lastTapTime;
	protected float cameraTarget;
	protected float cameraSmooth;
	protected float fieldOfView;
	protected float cameraOffsetX;
	protected float cameraOffsetY;

	// SETTING VARS
	protected String[] fireworkTypes;
	protected boolean mirrored;
	protected int fireworksFrequency;
	protected int burstFrequency;
	protected int fireworkRange;
	protected boolean tapToLaunch;
	protected boolean musicReactive;
	protected boolean glowEnabled;

	// MUSIC VISUALIZER VARS
	protected AudioCapture audioAnalyzer;
	protected boolean spectrumReady;
	protected int[][] spectrumHistory;
	protected int historyIndex;
	protected int[] averageSpectrum;
	private float audioThreshold;

	// PREDEFINED COLORS
	public static final Color[] colorPalette = {
			// primaries
			new Color(1.5f, 0.0f, 0.0f, 1.5f), new Color(0.0f, 1.5f, 0.0f, 1.5f), new Color(0.0f, 0.0f, 1.5f, 1.5f),

			// dimmer primaries
			new Color(1.25f, 0.0f, 0.0f, 1.5f), new Color(0.0f, 1.25f, 0.0f, 1.5f),
					new Color(0.0f, 0.0f, 1.25f, 1.5f),

					// primaries
					new Color(1.0f, 0.0f, 0.0f, 1.5f), new Color(0.0f, 1.0f, 0.0f, 1.5f),
							new Color(0.0f, 0.0f, 1.0f, 1.5f),

							// full secondaries
							new Color(1.0f, 1.0f, 0.0f, 1.5f), new Color(0.0f, 1.0f, 1.0f, 1.5f),
									new Color(1.0f, 0.0f, 1.0f, 1.5f),

									// half secondaries
									new Color(1.0f, 0.5f, 0.0f, 1.5f),
									new Color(0.5f, 1.0f, 0.0f, 1.5f),
									new Color(0.0f, 0.5f, 1.0f, 1.5f),
									new Color(0.0f, 1.0f, 0.5f, 1.5f),
									new Color(1.0f, 0.0f, 0.5f, 1.5f),
									new Color(0.5f, 0.0f, 1.0f, 1.5f),

									// tinted primaries
									new Color(1.0f, 0.1f, 0.2f, 1.5f), new Color(1.0f, 0.1f, 0.1f, 1.5f),
									new Color(1.0f, 0.2f, 0.1f, 1.5f),

									new Color(0.2f, 1.0f, 0.1f, 1.5f), new Color(0.1f, 1.0f, 0.2f, 1.5f),
									new Color(0.1f, 0.2f, 1.0f, 1.5f), new Color(0.1f, 0.1f, 1.0f, 1.5f),
									new Color(0.2f, 0.1f, 1.0f, 1.5f),

									// softer tinted primaries
									new Color(1.0f, 0.25f, 0.5f, 1.5f), new Color(1.0f, 0.25f, 0.25f, 1.5f),
									new Color(1.0f, 0.5f, 0.25f, 1.5f),

									new Color(0.5f, 1.0f, 0.25f, 1.5f), new Color(0.25f, 1.0f, 0.5f, 1.5f),
									new Color(0.25f, 0.5f, 1.0f, 1.5f), new Color(0.25f, 0.25f, 1.0f, 1.5f),
									new Color(0.5f, 0.25f, 1.0f, 1.5f), };

	public FireworksRenderer() {
		// Create frame timer
		timer = new FrameTimer();

		// Blur filter
		blurFilter = new PostBlurEffect(256, 256);

		// Preset state vars
		sceneCamera = new Camera(1);
		screenCamera = new Camera(0);
		offscreenTarget = null;
		needsReload = false;

		// Init spawn parameters
		spawnPhase = 0;
		spawnInterval = 10.0f;
		lastSpawnTime = 0.0f;
		particleInterval = 0.25f;
		lastParticleTime = 0.0f;
		lastTapTime = 0.0f;

		// Camera parameters
		cameraTarget = 0.5f;
		cameraSmooth = 0.5f;
		fieldOfView = 45.0f;
		cameraOffsetX = 0.0f;
		cameraOffsetY = 0.0f;

		// Setting params are default placehoders
		fireworkTypes = new String[0];
		backgroundPath = "";
		backgroundTexture = "";
		backgroundScale = 1.0f;
		mirrored = true;
		fireworksFrequency = 5;
		burstFrequency = 5;
		fireworkRange = 7;
		tapToLaunch = false;
		musicReactive = false;
		glowEnabled = false;

		// Music visualizer params
		audioAnalyzer = null;
		spectrumReady = false;
		historyIndex = 0;
		// Ring buffer of the last 7 spectrum frames of 1024 bins each. smoothSpectrum() averages
		// these frames to smooth the spectrum.
		spectrumHistory = new int[7][1024];
		for (int frame = 0; frame < 7; ++frame) {
			for (int index = 0; index < 1024; ++index) {
				spectrumHistory[frame][index] = 0;
			}
		}
		averageSpectrum = new int[1024];
		audioThreshold = 1.2f;

		// Load settings and apply them once
		SharedPreferences settings = context.getSharedPreferences("WallpaperPrefs", Context.MODE_PRIVATE);
		settings.registerOnSharedPreferenceChangeListener(this);
		// An empty key makes onSharedPreferenceChanged apply every setting, not just one.
		onSharedPreferenceChanged(settings, "");

		// Fireworks, screen camera and blur presets
		fireworks = new ThingManager();
		screenCamera.setIdentity();
		blurFilter.setRadius(5);
		blurFilter.setScale(3.0f);
	}

	// ////////////////////////////////////////////////////////
	// / PRIVATE FUNCTIONS
	// ////////////////////////////////////////////////////////

	private void reloadAssetsIfNeeded() {
		// (Re)Load assets when necessary
		if (this.needsReload) {
			// Must free assets before flushing it
			renderer.textures.unloadAll();
			renderer.meshes.unloadAll();

			// Then reload all once more
			loadAssets();
			needsReload = false;
		}
	}

	/**
	 * Must run with a live GL context, so it is reached only through reloadAssetsIfNeeded() from
	 * the frame loop.
	 */
	private void loadAssets() {
		// Preset allocated assets
		renderer.meshes.preload("plane_16x16");
		renderer.meshes.preload("plane_rendertarget");
		renderer.meshes.preload("fw");
		renderer.meshes.preload("fw_dot");
		renderer.meshes.preload("fw_dot_triple");
		renderer.meshes.preload("fw_dot_offset");
		renderer.meshes.preload("fw_single");
		renderer.meshes.preload("fw_double");
		blurFilter.initShaders(renderer);

		// Load fireworks sprites
		backgroundTexture = this.backgroundPath;
		renderer.textures.load(backgroundTexture, false, true);
		renderer.textures.load("dot1", false, true);
		renderer.textures.load("dot2", false, true);
		renderer.textures.load("dot3", false, true);
		renderer.textures.load("dot4", false, true);
		renderer.textures.load("dot5", false, true);
		renderer.textures.load("dot6", false, true);

		// Then reload the data
		Texture texture = renderer.textures.get(backgroundTexture);
		if (texture != null) {
			this.backgroundScale = texture.getAspectRatio();
			// backgroundScale is a divisor in updateCamera(). A missing texture or a non-positive
			// ratio falls back to 1.0.
			if (this.backgroundScale <= 0.0f) {
				this.backgroundScale = 1.0f;
			}
		} else {
			this.backgroundScale = 1.0f;
		}

		// Reload particle system
		fireworks.prepare(renderer);
	}

	protected void launchRandomFirework() {
		// No spawn for an empty list. Splitting an empty preference string gives [""], which the
		// next check catches so the plain Rocket fallback is not launched.
		if (fireworkTypes.length <= 0) {
			return;
		}

		if (fireworkTypes.length == 1 && TextUtils.isEmpty(fireworkTypes[0])) {
			return;
		}

		float worldZ = MathUtils.randomFloat(50.0f, 90.f);
		float worldX = MathUtils.randomFloat(-0.9f, 0.9f);
		// The lower bound drops as range grows. Range 1 gives 0.72..0.9 and range 10 gives
		// -0.9..0.9, as fractions of the half-height.
		float worldY = MathUtils.randomFloat(0.9f - (fireworkRange * 0.1f * 1.8f), 0.9f);

		float fovX = (float) Camera.horizontalFov(fieldOfView, getAspectRatio());
		// Convert degrees to radians. tan(half FOV) times depth is the half-width visible at that
		// depth, so -0.9..0.9 maps inside 90% of the screen.
		float tanX = (float) Math.tan(fovX * 0.5 / 57.29577636718750);
		worldX = worldX * worldZ * tanX;

		float fovY = (float) Camera.verticalFov(fieldOfView, getAspectRatio());
		float tanY = (float) Math.tan(fovY * 0.5 / 57.29577636718750);
		worldY = worldY * worldZ * tanY;
		// Fourth argument: a height 10% below the bottom edge of the view at this depth.
		float groundY = -1.1f * worldZ * tanY;

		// Depth goes in the second slot because y is the viewing axis.
		this.launchFirework(worldX + this.cameraOffsetX, worldZ, worldY + this.cameraOffsetY, groundY + this.cameraOffsetY);
	}

	protected void launchFirework(float startX, float startY, float startZ, float groundY) {
		String typeStr = fireworkTypes[MathUtils.randomInt(0, fireworkTypes.length)];

		Rocket rocket;

		if (typeStr.contentEquals("ring")) {
			rocket = new ClusterRocket(startX, startY, startZ, groundY);
		} else if (typeStr.contentEquals("ringdense")) {
			rocket = new FanRocket(startX, startY, startZ, groundY);
		} else if (typeStr.contentEquals("spiral")) {
			rocket = new SpiralRocket(startX, startY, startZ, groundY);
		} else if (typeStr.contentEquals("ringburst")) {
			rocket = new BurstRocket(startX, startY, startZ, groundY);
		} else if (typeStr.contentEquals("sparkle")) {
			rocket = new GlitterRocket(startX, startY, startZ, groundY);
		} else if (typeStr.contentEquals("burstsparkle")) {
			rocket = new TrailRocket(startX, startY, startZ, groundY);
		} else if (typeStr.contentEquals("sphere")) {
			rocket = new ChainRocket(startX, startY, startZ, groundY);
		} else {
			// Unknown type names fall back to the plain Rocket.
			rocket = new Rocket(startX, startY, startZ, groundY);
		}

		fireworks.add(rocket);
	}

	/**
	 * Smooths the captured spectrum over the last 7 frames and writes the average back into the
	 * array returned by getWaveform(). Until 7 frames exist, the zeroed slots pull the average down.
	 */
	protected synchronized void smoothSpectrum() {
		if (audioAnalyzer == null) {
			return;
		}

		byte[] quantSpectrum = audioAnalyzer.getWaveform();

		// Frames of any other size are skipped so they match the history width.
		if (quantSpectrum.length != 1024) {
			return;
		}

		// Smooth spectrum out over time
		for (int entry = 0; entry < 1024; ++entry) {
			// Mask to read the byte as unsigned, 0..255. A sum of 7 frames is at most 1785, which
			// fits an int.
			spectrumHistory[this.historyIndex][entry] = quantSpectrum[entry] & 0xFF;
			averageSpectrum[entry] = 0;
		}

		// Keep track of index
		this.historyIndex = (this.historyIndex + 1) % 7;

		// actually smooth this time
		for (int key = 0; key < 7; ++key) {
			for (int entry = 0; entry < 1024; ++entry) {
				averageSpectrum[entry] += spectrumHistory[key][entry];
			}
		}

		// Copy back smoothed spectrum
		for (int entry = 0; entry < 1024; ++entry) {
			quantSpectrum[entry] = (byte) (averageSpectrum[entry] / 7);
		}

		// mark spectrum as smoothed
		this.spectrumReady = true;
	}

	// ////////////////////////////////////////////////////////
	// / PROTECTED METHODS
	// ////////////////////////////////////////////////////////

	protected void updateCamera(float deltaTime) {
		if(isPortrait())
			fieldOfView = 45.0f;
		else
			fieldOfView = 45.0f;
		// Eases toward the scroll target by 1.75 * dt of the remaining gap. At 30 fps that is
		// about 6% per frame.
		this.cameraSmooth = this.cameraSmooth + (1.75f * deltaTime * (this.cameraTarget - this.cameraSmooth));

		// Compute offsets to slide background
		float offsetX = 0.0f;
		float offsetY = 0.0f;

		// Mirrored backgrounds overflow the screen on one axis, and the overflow is slid with
		// scrolling. A wider image slides horizontally, a taller one vertically. The visible
		// extent is measured at depth 100.
		if (this.mirrored) {
			float fovAngle;
			float width;
			float scale;

			if (this.backgroundScale > getAspectRatio()) {
				fovAngle = (float) Camera.horizontalFov(fieldOfView, getAspectRatio());
				width = (float) Math.tan(fovAngle * 0.5 / 57.29577636718750);
				width = width * 100.0f * 2.0f;
				scale = width / getAspectRatio() * this.backgroundScale;
				offsetX = scale - width;
			} else {
				fovAngle = (float) Camera.verticalFov(fieldOfView, getAspectRatio());
				width = (float) Math.tan(fovAngle * 0.5 / 57.29577636718750);
				width = width * 100.0f * 2.0f;
				scale = width * getAspectRatio() / this.backgroundScale;
				offsetY = scale - width;
			}
		}

		// Do actual slide
		this.cameraOffsetX = (-0.5f * offsetX) + (offsetX * this.cameraSmooth);
		this.cameraOffsetY = (0.5f * offsetY) - (offsetY * this.cameraSmooth);

		// A tiny bit of border room
		this.cameraOffsetX = this.cameraOffsetX * 0.98f;

		// Set up cameras
		sceneCamera.setAspectRatio(getAspectRatio());
		// The near/far range 2..500 covers spawn depths 50..90 and the background plane at depth
		// 100.
		sceneCamera.setPerspective((float) Camera.verticalFov(fieldOfView, getAspectRatio()), 2.0f, 500.0f);
		sceneCamera.lookAt(this.cameraOffsetX, 0.0f, this.cameraOffsetY, this.cameraOffsetX, 100.0f, this.cameraOffsetY, 0.0f,
				0.0f, 1.0f);

		// apply camera transforms
		renderer.setCamera(sceneCamera);
	}

	/**
	 * The threshold drops by dt each frame down to 0 and resets to 1.2 after a peak. A peak must
	 * beat 1.2x the mean of getMinLevel() and getMaxLevel(), then less as time passes. With means 0.2 and 0.6, a peak
	 * needs intensity above 0.48 right after a trigger and anything above 0 after 1.2 s.
	 */
	protected void launchOnMusic(float deltaTime) {
		// Decay the audio spawn threshold
		this.audioThreshold = this.audioThreshold - deltaTime;
		if (this.audioThreshold < 0.0f) {
			this.audioThreshold = 0.0f;
		}

		if (audioAnalyzer == null) {
			return;
		}

		// Get audio data
		float intensity = audioAnalyzer.getAverageLevel() / 255.0f;
		float lowAmp = audioAnalyzer.getMinLevel() / 255.0f;
		float highAmp = audioAnalyzer.getMaxLevel() / 255.0f;

		// Threshold relative to the average amplitude
		float spawnThreshold = ((lowAmp + highAmp) * 0.5f) * this.audioThreshold;

		// Log levels and spawn when loud enough
		BufferUtils.logDebug("Intensity: " + intensity + ", min: " + lowAmp + ", max: " + highAmp + ", spawnThreshold: "
				+ spawnThreshold + ", audioThreshold: " + this.audioThreshold);
		if (intensity > spawnThreshold) {
			// Get random depth
			float worldZ = MathUtils.randomFloat(50.0f, 90.f);
			float worldX = MathUtils.randomFloat(-0.9f, 0.9f);

			// Diminishing range
			float worldY = MathUtils.randomFloat(0.5f - (fireworkRange * 0.1f * 1.8f), 0.9f);

			// and compute screen world units
			float fovX = (float) Camera.horizontalFov(fieldOfView, getAspectRatio());
			float tanX = (float) Math.tan(fovX * 0.5 / 57.29577636718750);
			worldX = worldX * worldZ * tanX;

			float fovY = (float) Camera.verticalFov(fieldOfView, getAspectRatio());
			float tanY = (float) Math.tan(fovY * 0.5 / 57.29577636718750);
			worldY = worldY * worldZ * tanY;

			worldX = worldX + this.cameraOffsetX;

			// Louder peaks give a larger vertical value. It is used both as height and as the
			// fourth argument.
			float height = worldY * intensity;

			// Spawn a particle
			if (this.timer.time - this.lastParticleTime > this.particleInterval) {
				// Peaks at 0.85 or above launch nothing but still reset the threshold below.
				if (intensity < 0.85f) {
					this.launchFirework(worldX, worldZ, height, height);
					this.lastParticleTime = this.timer.time;
				}
			}

			this.audioThreshold = 1.2f;
		}
	}

	/**
	 * Two-phase scheduler. Phase 0 is normal launching. Phase 1 is a burst of rapid launches,
	 * entered only while burstFrequency > 0.
	 */
	protected void launchOnTimer() {
		float idle = 1.0f;

		// Determine next spawn time
		if ((this.timer.time - this.lastSpawnTime) > this.spawnInterval) {
			switch (spawnPhase) {
			case (1): {
				spawnPhase = 0;
				if (burstFrequency > 0) {
					if (burstFrequency < 5.0) {
						// idle from burstFrequency: 1..4 gives 8, 6, 4, 2; 5 gives 1; 6 gives 0.5;
						// 10 gives 0.1. The calm wait is 10*idle..500*idle s, so at 10 it is 1..50
						// s.
						idle = (1.0f - (burstFrequency / 5.0f)) * 10.0f;
					} else {
						idle = ((burstFrequency - 5.0f) / 5.0f);
						if (idle > 0.0f) {
							idle = 0.1f / idle;
						} else {
							idle = 1.0f;
						}
					}
				}

				this.spawnInterval = MathUtils.randomFloat(10.0f * idle, idle * 500.0f);
			}
				break;

			case (0): {
				if (burstFrequency > 0) {
					spawnPhase = 1;
					// A burst lasts 3..60 s.
					this.spawnInterval = MathUtils.randomFloat(3.0f, 60.0f);
				} else {
					this.spawnInterval = MathUtils.randomFloat(10.0f, 500.0f);
				}
			}
				break;

			default: {
				spawnPhase = 0;
				this.spawnInterval = MathUtils.randomFloat(10.0f, 500.0f);
			}
				break;
			}

			// Backdated so a firework launches on the same frame the phase changes.
			this.lastParticleTime = this.timer.time - this.particleInterval;
			this.lastSpawnTime = this.timer.time;
		}

		// Call when a particle is supposed to be spawned only
		if ((this.timer.time - this.lastParticleTime) > this.particleInterval) {
			// Spawn each particle type (once there's more than one)

			this.launchRandomFirework();

			switch (spawnPhase) {
			case (1):
				// Burst pacing: 0.1..0.35 s between launches.
				this.particleInterval = MathUtils.randomFloat(1.0f / 10.0f, 7.0f / 20.0f);
				break;

			case (0):
			default: {
				idle = 1.0f;

				if (fireworksFrequency < 4.5) {
					// idle from fireworksFrequency: 1 gives 10, 4 gives 1.43, 5 gives 1.1, 10
					// gives 0.1. The interval is 0.25*idle..4*idle s, so 2.5..40 s at 1 and
					// 0.025..0.4 s at 10.
					idle = (1.0f - ((fireworksFrequency - 1.0f) / 3.5f)) * 10.0f;
				} else {
					float ratio = ((fireworksFrequency - 4.5f) / 5.5f);
					if (ratio > 0.0f) {
						idle = 0.1f / ratio;
					}
				}

				this.particleInterval = MathUtils.randomFloat(0.25f * idle, idle * 4.0f);
			}
				break;
			}

			// Put down new waits
			this.lastParticleTime = this.timer.time;
		}
	}

	/**
	 * Glow pass. Particles are drawn additively into the offscreen target, which is cleared to
	 * transparent black. The default framebuffer is rebound afterwards.
	 */
	protected void drawGlowTarget() {
		// Render particles into the offscreen target
		renderer.beginFrame(offscreenTarget, GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT, true);

		GL.instance.clearColor(0.0f, 0.0f, 0.0f, 0.0f);
		GL.instance.clear(GLES20.GL_COLOR_BUFFER_BIT);

		GL.instance.enable(GLES20.GL_BLEND);
		GL.instance.blendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
		fireworks.draw(renderer);

		// disable render target here
		renderer.beginFrame(null, GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT, true);
	}

	/**
	 * The background is drawn opaque with blending off, so it must come before any additive pass.
	 */
	protected void drawBackground() {
		ShaderProgram program = renderer.shaders.getProgram("simple");
		renderer.setProgram(program);

		GL.instance.disable(GLES20.GL_BLEND);
		DrawBatch spriteBatch = renderer.meshes.get("plane_16x16");

		// scale the background plane to the screen
		scaleBackground(this.backgroundScale);

		renderer.applyMatrices();
		renderer.textures.bind(this.backgroundTexture);
		spriteBatch.draw(program);
	}

	/**
	 * Adds the sharp offscreen image over the background using the screen-space camera, then
	 * restores the scene camera.
	 */
	protected void drawSharpOverlay() {
		ShaderProgram program = renderer.shaders.getProgram("simple");
		renderer.setProgram(program);

		program.setUniform(15, 0);

		offscreenTarget.bindTexture();
		renderer.setCamera(screenCamera);
		renderer.reset();

		GL.instance.blendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
		GL.instance.enable(GLES20.GL_BLEND);

		DrawBatch spriteBatch = renderer.meshes.get("plane_rendertarget");
		renderer.applyTo(spriteBatch);

		renderer.setCamera(sceneCamera);
	}

	protected void blurGlowTarget() {
		blurFilter.render(renderer, offscreenTarget.getTexture());
		renderer.beginFrame(null, GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT, true);
	}

	/**
	 * Adds the blurred copy on top for the glow.
	 */
	protected void drawBlurOverlay() {
		ShaderProgram program = renderer.shaders.getProgram("postblur");
		renderer.setProgram(program);

		program.setUniform(15, 0);

		blurFilter.bindResult();

		GL.instance.blendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
		GL.instance.enable(GLES20.GL_BLEND);

		DrawBatch spriteBatch = renderer.meshes.get("plane_rendertarget");
		spriteBatch.draw(program);
	}

	/**
	 * Sizes the background plane at depth 100. Both isPortrait() branches test the same thing, so the axis
	 * depends only on mirrored and the aspect comparison. Mirrored covers the screen and overflows
	 * on one axis. Not mirrored fits inside the screen.
	 */
	protected void scaleBackground(float aspectRatio) {
		renderer.reset();

		renderer.translate(0.0f, 100.0f, 0.0f);

		float angle;
		if ((isPortrait() && this.mirrored && aspectRatio <= getAspectRatio())
				|| (isPortrait() && !this.mirrored && aspectRatio >= getAspectRatio())
				|| (!isPortrait() && this.mirrored && aspectRatio <= getAspectRatio())
				|| (!isPortrait() && !this.mirrored && aspectRatio >= getAspectRatio())) {
			angle = (float) Camera.horizontalFov(fieldOfView, getAspectRatio());
			angle = (float) Math.tan(angle * 0.5 / 57.29577636718750);
			angle = (angle * 100.0f) / 8.0f;
		} else {
			angle = (float) Camera.verticalFov(fieldOfView, getAspectRatio());
			angle = (float) Math.tan(angle * 0.5 / 57.29577636718750);
			angle = (angle * 100.0f) / 8.0f;
		}

		if (this.mirrored) {
			if (aspectRatio <= getAspectRatio()) {
				angle = angle / aspectRatio;
			}

		} else {
			if (aspectRatio >= getAspectRatio()) {
				angle = angle / aspectRatio;
			}
		}

		renderer.scale(angle * aspectRatio, angle, angle);
	}

	// ////////////////////////////////////////////////////////
	// / PUBLIC METHODS
	// ////////////////////////////////////////////////////////

	@Override
	public void onDestroy() {
		// Stop listening before teardown so no preference callback touches a released renderer.
		SharedPreferences settings = context.getSharedPreferences("WallpaperPrefs", Context.MODE_PRIVATE);
		settings.unregisterOnSharedPreferenceChangeListener(this);

		super.onDestroy();

		if (audioAnalyzer != null) {
			audioAnalyzer.stop();
			audioAnalyzer.release();
			audioAnalyzer = null;
		}
	}

	public static void setInstance(FireworksRenderer target) {
		FireworksRenderer.instance = target;
	}

	/**
	 * Throws until setInstance(FireworksRenderer) has stored an instance.
	 */
	public static FireworksRenderer getInstance() {
		if (FireworksRenderer.instance != null) {
			return FireworksRenderer.instance;
		} else {
			throw new RuntimeException("Accessing FireworksRenderer instance before it's created!");
		}
	}

	@Override
	public void onOffsetsChanged(float offset, float step) {
		super.onOffsetsChanged(offset, step);

		// Scroll pages
		this.cameraTarget = offset;
	}

	@Override
	public synchronized void onTouch(float xPos, float yPos, int action) {
		// Only ACTION_DOWN events are handled. Taps within 0.25 s of the last are ignored, and
		// the tap time updates even when launching is off.
		if (action != MotionEvent.ACTION_DOWN) {
			return;
		}

		if (this.timer.time - this.lastTapTime > 0.25f) {
			if (this.tapToLaunch) {
				// Transform taps into rough world position at a random depth
				Vector3 worldPos = new Vector3();
				float worldZ = MathUtils.randomFloat(50.0f, 90.f);
				// Unproject the tap to a random depth of 50..90.
				BufferUtils.screenToWorld(worldPos, Camera.verticalFov(fieldOfView, getAspectRatio()), getWidth(), getHeight(), xPos, yPos, worldZ);

				// apply camera transform
				worldPos.x += this.cameraOffsetX;
				worldPos.z += this.cameraOffsetY;

				// and launch it
				this.launchFirework(worldPos.x, worldPos.y, worldPos.z, worldPos.z);
			}

			this.lastTapTime = this.timer.time;
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// Audio capture is released on pause and recreated by onResume().
		if (audioAnalyzer != null) {
			audioAnalyzer.stop();
			audioAnalyzer.release();
			audioAnalyzer = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (audioAnalyzer == null) {
			audioAnalyzer = new AudioCapture(2, 1024, context);
		}

		audioAnalyzer.start();
	}

	/**
	 * A new GL surface needs shaders, a render target sized to it, and asset reloading. Assets
	 * load on the next frame through reloadAssetsIfNeeded().
	 */
	@Override
	public void onContextChanged() {
		super.onContextChanged();

		// GL default state
		GL.instance.clearColor(0.0f, 0.0f, 0.0f, 1.0f);

		// Load a few shaders
		renderer.shaders.createProgram("simple", "simple_vs", "simple_ps");
		renderer.shaders.createProgram("p_basic", "particle_basic_vs", "particle_fireworks_ps");
		renderer.shaders.createProgram("p_fireworks", "particle_fireworks_vs", "particle_fireworks_ps");
		renderer.shaders.createProgram("p_fast", "particle_attr_vs", "p_attr_fireworks_ps");
		renderer.shaders.createProgram("postblur", "post_pass_vs", "simple_ps");

		// Target for our glowing!
		offscreenTarget = new RenderTarget(getWidth(), getHeight(), GLES20.GL_TEXTURE_2D, GLES20.GL_RGBA);

		// Well flag to reload textures and stuff
		this.needsReload = true;
	}

	/**
	 * The order matters. Reload first, then the camera, then spawning, then simulation, then
	 * drawing. With glow on, the offscreen pass must run before the background because it rebinds
	 * targets and clears.
	 */
	@Override
	public synchronized void onDrawFrame() {
		// Get fresh render state
		this.timer.update();
		float deltaTime = this.timer.delta;

		// Quickly reload if needed
		reloadAssetsIfNeeded();
		updateCamera(deltaTime);

		// Add new particles based on music or time
		if (musicReactive) {
			smoothSpectrum();
			launchOnMusic(deltaTime);
		} else {
			launchOnTimer();
		}

		fireworks.update(deltaTime);

		// Actually render scene every frame without exception
		if (glowEnabled) {
			drawGlowTarget();
			blurGlowTarget();

			drawBackground();

			drawSharpOverlay();
			drawBlurOverlay();
		} else {
			drawBackground();

			GL.instance.enable(GLES20.GL_BLEND);
			GL.instance.blendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
			fireworks.draw(renderer);
		}
	}

	/**
	 * @return Target FPS
	 */
	@Override
	public float getFrameRate() {
		return 30.0f;
	}

	/**
	 * An empty key means re-apply every setting.
	 */
	@Override
	public synchronized void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		Resources resources = AssetSource.getResources();

		// Check fireworks type
		boolean allKeys = TextUtils.isEmpty(key);
		if (allKeys || TextUtils.equals(key, "pref_fireworks")) {
			fireworkTypes = prefs.getString("pref_fireworks",
					resources.getString(R.string.pref_fireworks_default)).split(",");
		}

		// background test
		if (allKeys || TextUtils.equals(key, "pref_usecustombg")
				|| TextUtils.equals(key, "pref_custombg")
				|| TextUtils.equals(key, "pref_background")) {
			String background = resources.getString(R.string.pref_background_default);
			boolean useCustom = prefs.getBoolean("pref_usecustombg", false);
			String custPath = prefs.getString("pref_custombg", background);

			// A custom background is used only when enabled and accepted by textures.exists().
			// Otherwise the preset applies.
			if (!useCustom || !renderer.textures.exists(custPath)) {
				background = prefs.getString("pref_background", background);
			} else {
				background = custPath;
			}

			if (TextUtils.isEmpty(background)) {
				background = resources.getString(R.string.pref_background_default);
			}

			// Reload assets only when the path actually changes.
			if (!TextUtils.equals(this.backgroundPath, background)) {
				this.backgroundPath = background;
				this.needsReload = true;
			}
		}

		// Check frequency
		if (allKeys || TextUtils.equals(key, "pref_fireworksfrequency")) {
			String defaultVal = AssetSource.getString("pref_fireworksfrequency_default");
			String userVal = prefs.getString("pref_fireworksfrequency", defaultVal);

			// Only the user value falls back. A non-numeric default still throws.
			int integer = Integer.parseInt(defaultVal);
			try {
				integer = Integer.parseInt(userVal);
			} catch (Exception except) {
				integer = Integer.parseInt(defaultVal);
			}

			if (integer > 10) {
				integer = 10;
			} else if (integer < 1) {
				integer = 1;
			}

			// reset timer if needed
			if (integer != fireworksFrequency) {
				fireworksFrequency = integer;
				// Backdated so the new pace applies on the next frame. Burst pacing does not use
				// this value.
				if (spawnPhase == 0) {
					lastParticleTime = this.timer.time - particleInterval;
				}
			}
		}

		// Now for burst frequency
		if (allKeys || TextUtils.equals(key, "pref_burstfrequency")) {
			String defaultVal = AssetSource.getString("pref_burstfrequency_default");
			String userVal = prefs.getString("pref_burstfrequency", defaultVal);

			int integer = Integer.parseInt(defaultVal);
			try {
				integer = Integer.parseInt(userVal);
			} catch (Exception except) {
				integer = Integer.parseInt(defaultVal);
			}

			if (integer > 10) {
				integer = 10;
			} else if (integer < 0) {
				integer = 0;
			}

			// reset timer if needed
			if (integer != burstFrequency) {
				burstFrequency = integer;
				// Backdated so the next frame re-picks the phase with the new frequency.
				lastSpawnTime = this.timer.time - spawnInterval;
			}
		}

		// And for controllable range
		if (allKeys || TextUtils.equals(key, "pref_fireworksrange")) {
			String defaultVal = AssetSource.getString("pref_fireworksrange_default");
			String userVal = prefs.getString("pref_fireworksrange", defaultVal);

			int integer = Integer.parseInt(defaultVal);
			try {
				integer = Integer.parseInt(userVal);
			} catch (Exception except) {
				integer = Integer.parseInt(defaultVal);
			}

			if (integer > 10) {
				integer = 10;
			} else if (integer < 1) {
				integer = 1;
			}

			fireworkRange = integer;
		}

		// Is glow on?
		if (allKeys || TextUtils.equals(key, "pref_fireworksglow")) {
			glowEnabled = prefs.getBoolean("pref_fireworksglow",
					Boolean.parseBoolean(AssetSource.getString("pref_fireworksglow_default")));
		}

		// Tap to launch fireworks
		if (allKeys || TextUtils.equals(key, "pref_tapfireworks")) {
			tapToLaunch = prefs.getBoolean("pref_tapfireworks",
					Boolean.parseBoolean(AssetSource.getString("pref_tapfireworks_default")));
		}

		// Is music visualizer on?
		if (allKeys || TextUtils.equals(key, "pref_musicfireworks")) {
			musicReactive = prefs.getBoolean("pref_musicfireworks",
					Boolean.parseBoolean(AssetSource.getString("pref_musicfireworks_default")));
		}
	}

	@Override
	protected void onSizeChanged() {
		// Reload this when ever screen resized
		super.onSizeChanged();

		// A resize invalidates the target size, so release it and rebuild it at the new
		// dimensions.
		if (offscreenTarget != null) {
			offscreenTarget.release();
			offscreenTarget = null;
		}

		offscreenTarget = new RenderTarget(getWidth(), getHeight(), GLES20.GL_TEXTURE_2D, GLES20.GL_RGBA);
	}
	
	@Override
	protected RenderConfig getConfigChooser(){
		return new RenderConfig(false);
	}
}
