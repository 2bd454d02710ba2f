/*
 * Makes a burst of concentric spherical shells. startBurst builds an array of BigBurst systems
 * with growing speeds. The rocket updates them and draws them while phase is 1, and kill
 * invalidates and clears every entry.
 */
package valrarix.fireworkswp_free;

import valrarix._engine30.MathUtils;
import valrarix._engine30.ParticleSystem;
import valrarix._engine30.TransformState;

public class ChainRocket extends Rocket {
	
	ParticleSystem bursts[];
	
	public ChainRocket(float x, float y, float z, float groundY) {
		super(x, y, z, groundY);
	}

	@Override
	public void kill() {
		super.kill();
		if (bursts != null) {
			// Entries are set to null individually, so the array itself stays allocated.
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
		
		// The shells live about 2 s after the fuse time.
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
		int burstSize = MathUtils.randomInt(1, 3);
		float burstRadius = MathUtils.randomFloat(2.0f, 5.0f);
		bursts = new ParticleSystem[burstSize];
		for (int i = 0; i < burstSize; i++) {
			// Setting the maximum to only 1.01 times the minimum keeps a shell's speed nearly
			// uniform, so it reads as a thin sphere: 3.0 gives 3.0 to 3.03.
			bursts[i] = new BigBurst(burstRadius, burstRadius * 1.01f);
			// Each further shell is 2 to 3 units faster, so the shells spread apart.
			burstRadius += MathUtils.randomFloat(2.0f, 3.0f);
		}
	}
}
