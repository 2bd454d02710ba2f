/*
 * A particle system for one conical star burst whose particle count is given by the caller as
 * burstCount. The constructor builds a ConeSpread along -y with fixed radius and depth turned by
 * twist, picks a random dot sprite, and builds a seven-step colour ramp from one palette colour.
 * spawnParticle gives each particle a lifetime of 1 to 1.25 s, an outward speed of 2 to 6 and a
 * slightly growing size. SpinBurst extends it and adjusts particles after this spawnParticle runs.
 */
package valrarix.fireworkswp_free;

import valrarix._engine30.Color;
import valrarix._engine30.ConeSpread;
import valrarix._engine30.MathUtils;
import valrarix._engine30.Particle;
import valrarix._engine30.ParticleSystem;
import valrarix._engine30.TransformState;
import valrarix._engine30.Vector3;

public class StarBurst extends ParticleSystem {

	public StarBurst(float radius, float depth, float twist, int particleCount) {
		useBuffers = true;
		// burstCount comes from the argument, not from the 150 that getParticleCount returns, so
		// callers set the density.
		burstCount = particleCount;

		// Minimum and maximum are both the same radius and depth, so particles spawn on a single
		// cone surface.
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
		
		// The ramp brightens the colour by 0.6 at step 0 and by nothing at steps 5 and 6. Alpha
		// goes 0, 1, 1, 1, 0.66, 0.33, 0.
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
	protected int getParticleCount() { return 150; }

	@Override
	public void onBeginDraw(TransformState state) { }
	@Override
	public void onEndDraw(TransformState state) { }

	@Override
	public void spawnParticle(Particle p) {
		super.spawnParticle(p);

		p.lifetime = MathUtils.randomFloat(1.0f, 1.25f);

		// point the velocity away from the spawn position at a random speed
		p.startVelocity.set(p.getPosition());
		// Normalizing keeps only the direction from the centre, so the speed depends only on the
		// random scale.
		p.startVelocity.normalize();
		p.startVelocity.scale(MathUtils.randomFloat(2.0f, 6.0f));
		
		p.endVelocity.set(p.startVelocity);
		// The end velocity sits 4 lower in z, so paths curve downward.
		p.endVelocity.z -= 4.0f;
		
		// With sizeMod 2.75, the scale grows from about 0.2406 to 0.275.
		float sizeMod = MathUtils.randomFloat(2.75f, 3.25f);
		p.startScale.set(0.0875f * sizeMod, 0.0875f * sizeMod, 0.0875f * sizeMod);
		p.endScale.set(0.1f * sizeMod, 0.1f * sizeMod, 0.1f * sizeMod);
	}	
}
