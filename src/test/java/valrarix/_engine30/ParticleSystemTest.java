/*
 * Checks that ParticleSystem reuses particle slots after one frame long enough to spawn and kill
 * every particle.
 */
package valrarix._engine30;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ParticleSystemTest {
	@Test
	public void particlesThatDieInALongFrameFreeTheirSlots() {
		ParticleSystem system = new ParticleSystem();
		// A long frame spawns every slot, each with a catch-up advance beyond its 1 s lifetime.
		system.update(100.0f);
		system.update(1.5f);
		boolean anyAlive = false;
		for (Particle particle : system.particles) {
			anyAlive |= particle.alive;
		}
		// Only a particle spawned in the second update can be alive, so this needs the slots freed
		// by the first update to have been filled again.
		assertTrue(anyAlive);
	}
}
