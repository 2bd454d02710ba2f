/*
 * A particle system of short-lived sparks, used as the whole burst by GlitterRocket and as the
 * delayed trail by TrailRocket. The constructor sets timed spawning, a ConeSpread pointing along
 * -y with fixed radius and depth, a random dot sprite and the shared seven-step colour ramp.
 * spawnParticle makes each spark start at rest, drift downward and live under a quarter second.
 */
package valrarix.fireworkswp_free;

import valrarix._engine30.Color;
import valrarix._engine30.ConeSpread;
import valrarix._engine30.MathUtils;
import valrarix._engine30.Particle;
import valrarix._engine30.ParticleSystem;
import valrarix._engine30.TransformState;
import valrarix._engine30.Vector3;

public class FadingBurst extends ParticleSystem {
	public FadingBurst(float radius, float depth, float twist) {
		useBuffers = true;
		// Particles are spawned every 0.005 s, varied by the jitter value, rather than given a
		// burstCount.
		spawnInterval = 0.005f;
		spawnJitter = 0.0025f;

		// Minimum and maximum are both the same radius and depth, so sparks spawn on one fixed
		// cone surface turned by twist.
		motionModifier = new ConeSpread(
				new Vector3(0, 0, 0), 
				new Vector3(0, -1, 0),
				radius, radius,
				depth, depth,
				twist);
		shaderName = "p_fast";
		spriteName = "dot" + (MathUtils.randomInt(0, 6) + 1);

		int paletteSize;
		// With Settings.enabled, only the first half of the palette is eligible.
		if (Settings.enabled)
			paletteSize = FireworksRenderer.colorPalette.length/2;
		else
			paletteSize = FireworksRenderer.colorPalette.length;

		Color bright = FireworksRenderer.colorPalette[MathUtils.randomInt(0, paletteSize)];
		
		// The ramp fades in at full brightness offset, holds alpha 1, then fades to the plain
		// colour at alpha 0.
		colorRamp = new Color[7];
		colorRamp[0] = new Color(bright.r+0.6f, bright.g+0.6f, bright.b+0.6f, 0.0f);
		colorRamp[1] = new Color(bright.r+0.45f, bright.g+0.45f, bright.b+0.45f, 1.0f);
		colorRamp[2] = new Color(bright.r+0.3f, bright.g+0.3f, bright.b+0.3f, 1.0f);
		colorRamp[3] = new Color(bright.r+0.15f, bright.g+0.15f, bright.b+0.15f, 1.0f);
		colorRamp[4] = new Color(bright.r+0.05f, bright.g+0.05f, bright.b+0.05f, 0.66f);
		colorRamp[5] = new Color(bright.r, bright.g, bright.b, 0.33f);
		colorRamp[6] = new Color(bright.r, bright.g, bright.b, 0.0f);
	}

	@Override
	protected int getParticleCount() { return 100; }

	@Override
	public void onBeginDraw(TransformState state) { }
	@Override
	public void onEndDraw(TransformState state) { }

	@Override
	public void spawnParticle(Particle p) {
		super.spawnParticle(p);

		// At 0.1 to 0.25 s, each spark only flickers.
		p.lifetime = MathUtils.randomFloat(0.1f, 0.25f);

		// A zero start velocity with an end z of -4 makes each spark fall slightly from where it
		// spawned.
		p.startVelocity.set(0.0f, 0.0f, 0.0f);
		p.endVelocity.set(p.startVelocity);
		p.endVelocity.z -= 4.0f;
		
		// With sizeMod 3.5, the scale grows from 0.30625 to 0.35.
		float sizeMod = MathUtils.randomFloat(2.75f, 3.5f);
		p.startScale.set(0.0875f * sizeMod, 0.0875f * sizeMod, 0.0875f * sizeMod);
		p.endScale.set(0.1f * sizeMod, 0.1f * sizeMod, 0.1f * sizeMod);
	}
}
