/*
 * A StarBurst variant that uses the dot5 sprite and makes each particle live 30% longer, draw 50%
 * larger and keep a fixed random rotation.
 */
package valrarix.fireworkswp_free;

import valrarix._engine30.MathUtils;
import valrarix._engine30.Particle;

public class SpinBurst extends StarBurst {

	public SpinBurst(float radius, float depth, float twist, int particleCount) {
		super(radius, depth, twist, particleCount);
		useBuffers = true;

		shaderName = "p_fast";
		spriteName = "dot5";
	}

	@Override
	protected int getParticleCount() {
		return 256;
	}
	
	@Override
	public void spawnParticle(Particle p) {
		super.spawnParticle(p);

		// Applied after StarBurst's 1 to 1.25 s, giving 1.3 to 1.625 s.
		p.lifetime *= 1.3f;
		p.startScale.scale(1.5f);
		p.endScale.scale(1.5f);
		p.startAngle = MathUtils.randomFloat(0.0f, 360.0f);
		// Equal start and end angles keep the random rotation constant.
		p.endAngle = p.startAngle;
	}
}
