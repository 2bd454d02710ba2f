/*
 * Makes a burst of nested StarBurst shells that share one twist angle. startBurst grows radius,
 * depth and particle count for each shell. The rocket updates and draws the shells while phase is
 * 1, and kill invalidates them.
 */
package valrarix.fireworkswp_free;

import valrarix._engine30.MathUtils;
import valrarix._engine30.ParticleSystem;
import valrarix._engine30.TransformState;

public class ClusterRocket extends Rocket {
	ParticleSystem bursts[];
	
	public ClusterRocket(float x, float y, float z, float groundY) {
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
		int burstSize = MathUtils.randomInt(1, 5);
		float burstRadius = MathUtils.randomFloat(2.0f, 6.0f);
		// Depth is never smaller than radius, at most 4 more.
		float burstDepth = burstRadius + MathUtils.randomFloat(0.0f, 4.0f);
		// One angle for all shells keeps their cone orientation aligned.
		float burstAngle = MathUtils.randomFloat(0.0f, 360.0f);
		// The first shell gets 48 particles per whole 2 units of radius: a radius of 5.3 gives 2 ×
		// 48 = 96, and since the radius is at least 2 this is never below 48.
		int burstDensity = (int)Math.floor(burstRadius/2.0) * 48;
		bursts = new ParticleSystem[burstSize];
		for (int i = 0; i < burstSize; i++) {
			bursts[i] = new StarBurst(burstRadius, burstDepth, burstAngle, burstDensity);
			burstRadius += MathUtils.randomFloat(2.0f, 4.0f);
			burstDepth = burstRadius + MathUtils.randomFloat(0.0f, 4.0f);
			// Later shells use only 16 per step, so a radius of 8.3 gives 4 × 16 = 64.
			burstDensity = (int)Math.floor(burstRadius/2.0) * 16;
		}
	}
}
