/*
 * A rocket whose burst is a SpiralBurst lasting 1.5 s, matching the 1.5 s after the fuse at which
 * the rocket is killed.
 */
package valrarix.fireworkswp_free;

public class SpiralRocket extends Rocket {
	public SpiralRocket(float x, float y, float z, float groundY) {
		super(x, y, z, groundY);
	}

	@Override
	protected void updateBurst(float elapsedSeconds) {
		if (elapsedTime > 1.5f + fuseTime)
			kill();
	}

	@Override
	protected void startBurst() {
		position.set(origin);
		sprite = new SpiralBurst(1.5f);
	}
}
