/*
 * Adds a StarBurst particle system to the base ColorBurstEmitter burst. The rocket owns that
 * system: it updates and draws it while phase is 1 and invalidates it on kill.
 */
package valrarix.fireworkswp_free;

import valrarix._engine30.MathUtils;
import valrarix._engine30.ParticleSystem;
import valrarix._engine30.TransformState;

public class BurstRocket extends Rocket {
	ParticleSystem burst;
	
	public BurstRocket(float x, float y, float z, float groundY) {
		super(x, y, z, groundY);
	}

	@Override
	public void kill() {
		super.kill();
		if (burst != null) {
			burst.invalidate();
			burst = null;
		}
	}
	
	@Override
	protected void updateBurst(float elapsedSeconds) {
		if (burst != null)
			burst.update(elapsedSeconds);
		// The rocket ends 2 s after the fuse time, which is about 2 s after the burst starts.
		if (elapsedTime > 2.0f + fuseTime)
			kill();
	}

	@Override
	public void drawContents(TransformState transform) {
		super.drawContents(transform);
		// The null check covers the rise phase, before startBurst has created the system.
		if (phase == 1 && burst != null)
			drawSprite(transform, burst, spriteOffset);
	}

	@Override
	protected void startBurst() {
		position.set(origin);
		sprite = new ColorBurstEmitter();
		// Radius 2 to 5, depth 5 to 8, a random twist, and 90 as the burst count.
		burst = new StarBurst(
					MathUtils.randomFloat(2.0f, 5.0f),
					MathUtils.randomFloat(5.0f, 8.0f),
					MathUtils.randomFloat(0.0f, 360.0f),
					90);
	}
}
