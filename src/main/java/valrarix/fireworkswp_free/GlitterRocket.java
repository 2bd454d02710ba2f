/*
 * A rocket whose burst is a single FadingBurst sprite, which replaces the base emitter. It stops
 * pending bursts shortly before it dies at 1 s.
 */
package valrarix.fireworkswp_free;

import valrarix._engine30.MathUtils;

public class GlitterRocket extends Rocket {
	public GlitterRocket(float x, float y, float z, float groundY) {
		super(x, y, z, groundY);
	}

	@Override
	protected void updateBurst(float elapsedSeconds) {
		// The sprite's pendingBurst flag is cleared 0.15 s before kill, at 0.85 s past the fuse
		// time.
		if (elapsedTime > 0.85f + fuseTime)
			sprite.pendingBurst = false;
		if (elapsedTime > 1.0f + fuseTime)
			kill();
	}

	@Override
	protected void startBurst() {
		position.set(origin);
		// Depth is at least the radius, at most 6 more.
		float burstRadius = MathUtils.randomFloat(2.0f, 8.0f);
		float burstDepth = burstRadius + MathUtils.randomFloat(0.0f, 6.0f);
		float burstAngle = MathUtils.randomFloat(0.0f, 360.0f);
		sprite = new FadingBurst(burstRadius, burstDepth, burstAngle);
	}
}
