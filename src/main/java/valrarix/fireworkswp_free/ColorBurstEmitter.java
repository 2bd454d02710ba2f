/*
 * Emits a burst of 48 streak particles in one randomly chosen palette color, drawn with additive
 * blending. The constructor fixes the mesh, sprite, shader and a five-stop color ramp once per
 * emitter. spawnParticle then randomizes each particle's lifetime, velocity, stretch and heading.
 * applyDrawState sets blending and passes two tag positions from the draw batch to the shader
 * before drawing.
 */
package valrarix.fireworkswp_free;

import android.opengl.GLES20;

import valrarix._engine30.GL;
import valrarix._engine30.MathUtils;
import valrarix._engine30.VectorSpread;
import valrarix._engine30.DrawBatch;
import valrarix._engine30.ParticleSystem;
import valrarix._engine30.Particle;
import valrarix._engine30.TransformState;
import valrarix._engine30.ShaderProgram;
import valrarix._engine30.Vector3;
import valrarix._engine30.Color;

public class ColorBurstEmitter extends ParticleSystem {
	private static VectorSpread sprayVelocity = new VectorSpread(new Vector3(0.f,
			0.f, 0.f), new Vector3(0.f, -1.f, 0.f),
			7.f, 12.f);

	private final Vector3 boundsMin;
	private final Vector3 boundsMax;

	public ColorBurstEmitter() {
		boundsMin = new Vector3();
		boundsMax = new Vector3();

		// Start particle manangement
		burstCount = 48;

		meshName = MathUtils.randomBoolean() ? "fw" : "fw_double";
		spriteName = "streak" + MathUtils.randomInt(1, 4);

		shaderName = "p_fireworks";

		// With Settings.enabled, only the first half of colorPalette can be picked; otherwise the
		// whole array can.
		int entries = Settings.enabled ? (FireworksRenderer.colorPalette.length / 2) : (FireworksRenderer.colorPalette.length);
		Color color = FireworksRenderer.colorPalette[MathUtils.randomInt(0,
				entries)];

		// The stops run from a brightened copy of the color down to the color itself, while alpha
		// goes 0, 1, 1, 0.5, 0; for red (1.5, 0, 0) the first stop is (2.1, 0.6, 0.6, 0).
		colorRamp = new Color[5];
		colorRamp[0] = new Color(color.r + 0.6f, color.g + 0.6f,
				color.b + 0.6f, 0.0f);
		colorRamp[1] = new Color(color.r + 0.45f, color.g + 0.45f,
				color.b + 0.45f, 1.00f);
		colorRamp[2] = new Color(color.r + 0.30f, color.g + 0.30f,
				color.b + 0.30f, 1.00f);
		colorRamp[3] = new Color(color.r + 0.15f, color.g + 0.15f,
				color.b + 0.15f, 0.5f);
		colorRamp[4] = new Color(color.r, color.g, color.b, 0.00f);
		
		spreadX = 0.01f;
		spreadY = 0.10f;
		spreadZ = 0.01f;
	}

	@Override
	public void spawnParticle(Particle particle) {
		super.spawnParticle(particle);

		// Configure per particle
		particle.lifetime = MathUtils.randomFloat(0.75f, 0.95f);
		sprayVelocity.apply(particle.startVelocity);
		particle.endVelocity.set(particle.startVelocity);
		// Subtracting 4 from z bends the end velocity downward, so the end scale and end angle
		// below both reflect that drop.
		particle.endVelocity.z -= 4.0f;

		particle.startScale.set(0.010f, 0.020f, 0.020f);
		// The end scale's z stretches with end speed, at 0.05 times the end velocity's length.
		particle.endScale.set(0.025f, 0.025f, 0.05f * particle.endVelocity.length());
		particle.startAngle = -Vector3.angleDegrees(particle.startVelocity.z,
				particle.startVelocity.x) + 180.f;
		particle.endAngle = -Vector3.angleDegrees(particle.endVelocity.z,
				particle.endVelocity.x) + 180.f;
	}

	@Override
	public void applyDrawState(TransformState state, ShaderProgram program,
			DrawBatch batch) {
		GL.instance.enable(GLES20.GL_BLEND);
		GL.instance.blendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
		batch.getTag("tag_xyz_min").getPosition(boundsMin, 0);
		batch.getTag("tag_xyz_max").getPosition(boundsMax, 0);
		program.setUniform(47, boundsMin);
		program.setUniform(48, boundsMax);
	}

	@Override
	public void onEndDraw(TransformState state) {
	}

	@Override
	protected int getParticleCount() {
		return 48;
	}
}
