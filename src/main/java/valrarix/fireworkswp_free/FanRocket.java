/*
 * Makes a burst of nested SpinBurst shells with a shared twist. The first shell is denser, and
 * later shells grow in radius and depth. The rocket updates and draws them while phase is 1, and
 * kill invalidates and clears each one.
 */
package valrarix.fireworkswp_free;

import valrarix._engine30.MathUtils;
import valrarix._engine30.ParticleSystem;
import valrarix._engine30.TransformState;

public class FanRocket extends Rocket {
	ParticleSystem bursts[];
	
	public FanRocket(float x, float y, float z, float groundY) {
		super(x, y, z, groundY);
	}

	@Override
	public void kill() {
		super.kill();
		if (bursts != null) {
			for (int i = 0; i < bursts.length; i++) {
				if (bursts[i] != null) {
					bursts[i].invalidate();
					bursts[i] = null;
				}
			}
		}
	}
	
	@Override
	protected void updateBurst(float elapsedSeconds) {
		if (bursts != null)
		{
			for (int i = 0; i < bursts.length; i++)
				bursts[i].update(elapsedSeconds);
		}
		
		if (elapsedTime > 2.0f + fuseTime)
			kill();
	}

	@Override
	public void drawContents(TransformState transform) {
		super.drawContents(transform);
		if (phase == 1 && bursts != null) {
			for (int i = 0; i < bursts.length; i++)
				drawSprite(transform, bursts[i], spriteOffset);
		}
	}

	@Override
	protected void startBurst() {
		position.set(origin);
		// Random shell count starting from 2, so more than one shell is likely.
		int burstSize = MathUtils.randomInt(2, 5);
		float burstRadius = MathUtils.randomFloat(2.0f, 6.0f);
		float burstDepth = burstRadius + MathUtils.randomFloat(0.0f, 4.0f);
		float burstAngle = MathUtils.randomFloat(0.0f, 360.0f);
		// The first shell gets 72 particles per whole 2 units of radius: a radius of 4.6 gives 2 ×
		// 72 = 144.
		int burstDensity = (int)Math.floor(burstRadius/2.0) * 72;
		bursts = new ParticleSystem[burstSize];
		for (int i = 0; i < burstSize; i++) {
			bursts[i] = new SpinBurst(burstRadius, burstDepth, burstAngle, burstDensity);
			burstRadius += MathUtils.randomFloat(2.0f, 4.0f);
			burstDepth = burstRadius + MathUtils.randomFloat(0.0f, 4.0f);
			// Later shells use 16 per step, so a radius of 7.1 gives 3 × 16 = 48.
			burstDensity = (int)Math.floor(burstRadius/2.0) * 16;
		}
	}
}
