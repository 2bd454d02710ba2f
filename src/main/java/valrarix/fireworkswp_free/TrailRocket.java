/*
 * A rocket whose burst is the base ColorBurstEmitter, followed 0.5 s later by a FadingBurst trail.
 * The rocket owns the trail, updates and draws it only after that delay, and invalidates it on
 * kill.
 */
package valrarix.fireworkswp_free;

import valrarix._engine30.MathUtils;
import valrarix._engine30.ParticleSystem;
import valrarix._engine30.TransformState;

public class TrailRocket extends Rocket {
	ParticleSystem trail;
	
	public TrailRocket(float x, float y, float z, float groundY) {
		super(x, y, z, groundY);
	}

	@Override
	public void kill() {
		super.kill();
		if (trail != null) {
			trail.invalidate();
			trail = null;
		}
	}
	
	@Override
	protected void updateBurst(float elapsedSeconds) {
		// The trail is not advanced during the first 0.5 s, so its sparks start only once the main
		// burst has spread.
		if (elapsedTime > 0.5f + fuseTime && trail != null)
			trail.update(elapsedSeconds);
		
		if (elapsedTime > 1.5f + fuseTime)
			kill();
	}

	@Override
	public void drawContents(TransformState transform) {
		super.drawContents(transform);
		// The same 0.5 s delay as in updateBurst keeps drawing and updating in step.
		if (phase == 1 && elapsedTime > 0.5f + fuseTime && trail != null)
			drawSprite(transform, trail, spriteOffset);
	}

	@Override
	protected void startBurst() {
		position.set(origin);
		sprite = new ColorBurstEmitter();
		// Radius 1.5 to 4, depth 4.5 to 8 and a random twist.
		trail = new FadingBurst(MathUtils.randomFloat(1.5f, 4.0f), MathUtils.randomFloat(4.5f, 8.0f), MathUtils.randomFloat(0.0f, 360.0f));
	}
}
