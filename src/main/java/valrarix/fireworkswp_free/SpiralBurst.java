package valrarix.fireworkswp_free;

import valrarix._engine30.Color;
import valrarix._engine30.GL;
import valrarix._engine30.MathUtils;
import valrarix._engine30.Particle;
import valrarix._engine30.ParticleSystem;
import valrarix._engine30.RingSpawner;
import valrarix._engine30.TransformState;
import valrarix._engine30.Vector3;
import javax.microedition.khronos.opengles.GL10;

/**
 * A short run of up to 16 spinning sprites sharing one outward direction, each timed to end at
 * about the same moment.
 */
public class SpiralBurst extends ParticleSystem {

	/**
	 * Shared by all instances; each burst reads one random point from it at construction.
	 */
	private static RingSpawner spiralShape = 
		new RingSpawner(new Vector3(0, 0, 0), new Vector3(0, -1, 0), 10.0f, 17.0f);
	/**
	 * Picked once in the constructor and used as every particle's velocity, so the whole burst
	 * heads the same way.
	 */
	private Vector3 direction = new Vector3();
	private int spawned = 0;
	private final float duration;

	public SpiralBurst(float duration) {
		this.duration = duration;
		spawnInterval = 0.05f;
		spawnJitter = 0.01f;

		meshName = "fw_dot_offset";
		spriteName = "spiral";

		int paletteSize;
		if (Settings.enabled)
			paletteSize = FireworksRenderer.colorPalette.length/2;
		else
			paletteSize = FireworksRenderer.colorPalette.length;

		Color bright = FireworksRenderer.colorPalette[MathUtils.randomInt(0, paletteSize)];
		
		colorRamp = new Color[7];
		colorRamp[0] = new Color(bright.r+0.6f, bright.g+0.6f, bright.b+0.6f, 0.0f);
		colorRamp[1] = new Color(bright.r+0.45f, bright.g+0.45f, bright.b+0.45f, 1.0f);
		colorRamp[2] = new Color(bright.r+0.3f, bright.g+0.3f, bright.b+0.3f, 1.0f);
		colorRamp[3] = new Color(bright.r+0.15f, bright.g+0.15f, bright.b+0.15f, 1.0f);
		colorRamp[4] = new Color(bright.r+0.05f, bright.g+0.05f, bright.b+0.05f, 0.66f);
		colorRamp[5] = new Color(bright.r, bright.g, bright.b, 0.33f);
		colorRamp[6] = new Color(bright.r, bright.g, bright.b, 0.0f);

		spreadX = 0.01f;
		spreadY = 0.1f;
		spreadZ = 0.01f;

		spiralShape.randomPoint(direction);
	}

	@Override
	protected int getParticleCount() { return 16; }

	@Override
	public void onBeginDraw(TransformState state) {
		GL.instance.enable(GL10.GL_BLEND);
		// Additive blending: overlapping spirals brighten instead of covering each other.
		GL.instance.blendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
	}
	
	@Override
	public void onEndDraw(TransformState state) { }

	@Override
	public void spawnParticle(Particle p) {
		float BULB_SIZE = 0.20f;
		super.spawnParticle(p);
		// From the 16th spawn on, or once elapsedTime reaches duration minus the bulb size,
		// lifetimes are zero. Otherwise later particles live shorter so all end near duration
		// seconds: with 1.5 at elapsedTime 0.5 a lifetime is 0.8 to 1.0.
		spawned++;
		
		// This system has defined lifespan
		if (spawned < getParticleCount() && elapsedTime < (duration - BULB_SIZE))
			p.lifetime = MathUtils.randomFloat(duration - elapsedTime - BULB_SIZE, duration - elapsedTime);
		else
			p.lifetime = 0.0f;
		
		// set up direction for outward motion
		p.startVelocity.set(direction);
		
		// we'll be decelerating a bit
		p.endVelocity.set(p.startVelocity);
		// A larger z change than the other bursts, 6 against 4.
		p.endVelocity.z -= 6.00f;
		
		// the first particle is drawn larger than the rest
		float sizeMod;
		// spawned is 1 only on the first spawn, since it is incremented before this check.
		if (spawned == 1)
			sizeMod = BULB_SIZE;
		else
			sizeMod = BULB_SIZE * 0.75f;	

		// start small and grow
		p.startScale.set(0.01f, 0.01f, 0.01f);
		p.endScale.set(sizeMod, sizeMod, sizeMod);
		
		p.angularVelocity = MathUtils.randomFloat(1080.0f, 1800.0f);
		
		// set start 180 off from direction of travel here
		p.startAngle = -Vector3.angleDegrees(p.startVelocity.z, p.startVelocity.x) + 180.0f;
		p.endAngle = -Vector3.angleDegrees(p.startVelocity.z, p.startVelocity.x) + 180.0f;
	}
}
