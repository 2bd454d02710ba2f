/*
 * Base rocket with two phases, rise (0) and burst (1). The constructor either bursts at once, when
 * z equals groundY, or starts a rise from the ground with a fuse time. advance routes each tick to
 * checkBurst until the fuse expires, then to updateBurst. Subclasses override startBurst,
 * updateBurst, drawContents and kill to add their own particle systems.
 */
package valrarix.fireworkswp_free;

import valrarix._engine30.MathUtils;
import valrarix._engine30.Thing;
import valrarix._engine30.Vector3;

public class Rocket extends Thing {
	protected float fuseTime = 0.0f;
	protected final Vector3 origin;
	protected final float groundY;
	protected int phase;
	
	public Rocket(float x, float y, float z, float groundY) {
		this.origin = new Vector3(x, y, z);
		this.groundY = groundY;
		// When the rocket is created at ground level, fuseTime stays 0 and the burst starts in the
		// constructor.
		if (z == groundY) {
			phase = 1;
			startBurst();
		}
		else {
			phase = 0;
			startRise();
		}
	}
	
	@Override
	public void advance(float elapsedSeconds) {
		super.advance(elapsedSeconds);

		if (phase == 1)
			updateBurst(elapsedSeconds);
		else
			checkBurst(elapsedSeconds);
	}

	protected void updateBurst(float elapsedSeconds) {
		if (elapsedTime > 2.0f + fuseTime)
			kill();
	}
	
	protected void startBurst() {
		position.set(origin);
		sprite = new ColorBurstEmitter();
	}
	
	protected void checkBurst(float elapsedSeconds) {
		// Using >= means a fuseTime of 0 switches to the burst on the first tick.
		if (elapsedTime >= fuseTime) {
			phase = 1;
			startBurst();
		}
	}
	
	protected void startRise() {
		// The height the rocket must climb from the ground.
		float targetHeight = origin.z - groundY;
		float launchAngle = MathUtils.randomFloat(67.5f, 112.5f);
		float riseSpeed = MathUtils.randomFloat(25.0f, 35.0f);
		float horizOffset;

		// 57.295776 converts degrees to radians as a divisor
		if (launchAngle > 90.0f)
			horizOffset = targetHeight / (float)Math.tan((180.0f - launchAngle) / 57.295776f);
		else
			horizOffset = -targetHeight / (float)Math.tan(launchAngle / 57.295776f);
		
		position.set(origin.x + horizOffset, origin.y, groundY);

		// Path length divided by speed, then shortened by 1.5: offset 3.53, height 20 and speed 30
		// give 20.31 / 30 / 1.5 ≈ 0.45 s.
		fuseTime = new Vector3(horizOffset, 0, origin.z - groundY).length() / riseSpeed / 1.5f;
		
		sprite = new DirectedStreakEmitter(launchAngle, riseSpeed, fuseTime);
	}
}
