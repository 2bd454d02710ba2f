/*
 * Emits one white streak per burst along a fixed angle in the x-z plane, with speed and lifetime
 * given to the constructor; each particle fades from over-bright white to transparent while
 * stretching with its speed.
 */
package valrarix.fireworkswp_free;

import android.opengl.GLES20;

import valrarix._engine30.GL;
import valrarix._engine30.MathUtils;
import valrarix._engine30.ParticleSystem;
import valrarix._engine30.Particle;
import valrarix._engine30.TransformState;
import valrarix._engine30.Vector3;

public class DirectedStreakEmitter extends ParticleSystem {

	protected final float angleDegrees;
	protected final float speed;
	protected final float lifetime;
	
	public DirectedStreakEmitter(float angle, float speed, float lifetime) {
		this.angleDegrees = angle;
		this.speed = speed;
		this.lifetime = lifetime;

		// Start particle manangement
		burstCount = 1;

		meshName = "fw_single";
		spriteName = "streak1";

		// Color fades from bright white to transparent
		startColor.set(1.6f, 1.6f, 1.6f, 1.5f);
		endColor.set(1.0f, 1.0f, 1.0f, 0.00f);
		
		spreadX = 0.04f;
		spreadY = 0.04f;
		spreadZ = 0.80f;
	}

	@Override
	public void spawnParticle(Particle particle) {
		super.spawnParticle(particle);

		// Configure per particle
		particle.lifetime = MathUtils.randomFloat(0.85f * lifetime, lifetime);
		// Dividing by 57.29577636 turns degrees into radians; angle 90 and speed 10 give roughly
		// (0, 0, 10), so the end velocity below becomes (0, 0, 6) and the end scale's z becomes
		// 0.045 * 6 = 0.27.
		particle.startVelocity = new Vector3(speed * (float) Math.cos(angleDegrees / 57.29577636f),
				0.0f, speed * (float) Math.sin(angleDegrees / 57.29577636f));
		particle.endVelocity.set(particle.startVelocity);
		particle.endVelocity.z -= 4.0f;

		// Grow based on length since it's a streak
		particle.startScale.set(0.0075f, 0.015f, 0.015f);
		particle.endScale.set(0.015f, 0.015f, 0.045f * particle.endVelocity.length());
		// Rotation stays fixed over the lifetime, at the launch angle plus 90 degrees.
		particle.startAngle = angleDegrees + 90.f;
		particle.endAngle = angleDegrees + 90.f;
	}

	@Override
	public void onBeginDraw(TransformState state) {
		GL.instance.enable(GLES20.GL_BLEND);
		GL.instance.blendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
	}

	@Override
	public void onEndDraw(TransformState state) {
	}
}
