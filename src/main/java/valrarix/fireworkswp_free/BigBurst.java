/*
 * Builds one spherical particle burst. The constructor sets up a SphereSpread motion modifier with
 * the caller's speed range, picks a random dot sprite, and derives a seven-step colour ramp from
 * one palette colour. spawnParticle then gives each particle a lifetime of 1 to 1.5 s, a speed of
 * 2 to 6 outward from its spawn point, and a size that grows slightly. ChainRocket creates several
 * of these, one per shell.
 */
package valrarix.fireworkswp_free;

import valrarix._engine30.Color;
import valrarix._engine30.MathUtils;
import valrarix._engine30.Particle;
import valrarix._engine30.ParticleSystem;
import valrarix._engine30.SphereSpread;
import valrarix._engine30.TransformState;
import valrarix._engine30.Vector3;

public class BigBurst extends ParticleSystem {
	public BigBurst(float minVelocity, float maxVelocity) {
		useBuffers = true;
		// Sets burstCount to the constant 512 that getParticleCount returns.
		burstCount = getParticleCount();

		motionModifier = new SphereSpread(
				new Vector3(0, 0, 0), minVelocity, maxVelocity);
		shaderName = "p_fast";
		spriteName = "dot" + (MathUtils.randomInt(0, 6) + 1);

		// With Settings.enabled, only the first half of the palette is eligible, so a 12-entry
		// palette gives indices 0 to 5.
		int paletteSize;
		if (Settings.enabled)
			paletteSize = FireworksRenderer.colorPalette.length/2;
		else
			paletteSize = FireworksRenderer.colorPalette.length;

		Color bright = FireworksRenderer.colorPalette[MathUtils.randomInt(0, paletteSize)];
		
		// The ramp fades in, stays at full alpha, then fades out, while the colour moves from
		// brightened to the plain palette colour: red 0.4 becomes 1.0 at step 0 and 0.4 again at
		// steps 5 and 6.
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
	protected int getParticleCount() { return 512; }

	@Override
	public void onBeginDraw(TransformState state) { }
	@Override
	public void onEndDraw(TransformState state) { }

	@Override
	public void spawnParticle(Particle p) {
		super.spawnParticle(p);

		p.lifetime = MathUtils.randomFloat(1.0f, 1.5f);

		// point the velocity away from the spawn position at a random speed
		p.startVelocity.set(p.getPosition());
		p.startVelocity.normalize();
		// The speed is random, so particles in one burst travel different distances.
		p.startVelocity.scale(MathUtils.randomFloat(2.0f, 6.0f));
		
		p.endVelocity.set(p.startVelocity);
		// Lowering z by 4 bends the path downward: a start z of 3 ends at -1.
		p.endVelocity.z -= 4.0f;
		
		// With sizeMod 3, the scale grows from 0.2625 to 0.3.
		float sizeMod = MathUtils.randomFloat(2.75f, 3.25f);
		p.startScale.set(0.0875f * sizeMod, 0.0875f * sizeMod, 0.0875f * sizeMod);
		p.endScale.set(0.1f * sizeMod, 0.1f * sizeMod, 0.1f * sizeMod);
	}	
}
