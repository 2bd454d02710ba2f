/*
 * Robolectric tests of a rocket's life and of firework direction. A Rocket added to a ThingManager
 * is stepped in fixed frames through rising phase 0 and burst phase 1 until the manager drops it.
 * A spark from ColorBurstEmitter is then compared with a trail from DirectedStreakEmitter aimed
 * along the spark's velocity, and both must start at the same angle.
 */
package valrarix.fireworkswp_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import valrarix._engine30.Particle;
import valrarix._engine30.ThingManager;

@RunWith(RobolectricTestRunner.class)
public class RocketTest {
	/**
	 * Frame length in seconds for every manager.update here.
	 */
	private static final float STEP = 0.05f;

	@Test
	public void rocketRisesBurstsAndIsRemovedAfterItDies() {
		ThingManager manager = new ThingManager();
		// Starts at z -40, the fourth argument, and bursts at z 20, the third, as the checks below
		// show.
		Rocket rocket = new Rocket(10.0f, 70.0f, 20.0f, -40.0f);
		assertTrue(manager.add(rocket));

		// Rising: on the ground, trailing its streak.
		assertEquals(0, rocket.phase);
		assertEquals(-40.0f, rocket.position.z, 0.0f);
		assertTrue(rocket.sprite instanceof DirectedStreakEmitter);

		// The 5 s cap ends the loop if the phase never changes, so a failure shows as an assertion
		// instead of a hang.
		while (rocket.phase == 0 && rocket.elapsedTime < 5.0f) {
			manager.update(STEP);
		}
		// Burst at the fuse time, at the target point, into its particle system.
		assertEquals(1, rocket.phase);
		assertTrue(rocket.elapsedTime >= rocket.fuseTime);
		assertEquals(20.0f, rocket.position.z, 0.0f);
		assertTrue(rocket.sprite instanceof ColorBurstEmitter);

		while (!rocket.isDead() && rocket.elapsedTime < 10.0f) {
			manager.update(STEP);
		}
		// Dies 2 s after the fuse, and the next update removes it.
		assertTrue(rocket.isDead());
		// Burst and death are each seen only at a frame's end, up to one STEP late, hence a
		// tolerance of 2 * 0.05 = 0.1 s.
		assertEquals(rocket.fuseTime + 2.0f, rocket.elapsedTime, 2 * STEP);
		assertFalse(rocket.manager == null);
		// Death and removal are separate: the dead rocket keeps its manager until the next update
		// clears it.
		manager.update(STEP);
		assertNull(rocket.manager);
	}

	@Test
	public void burstStreaksAndTheRocketTrailTurnAlikeForTheSameDirection() {
		// Eight rounds, each with a new emitter and spark.
		for (int i = 0; i < 8; i++) {
			ColorBurstEmitter burst = new ColorBurstEmitter();
			Particle spark = new Particle(burst);
			burst.spawnParticle(spark);
			// Direction of travel in the x-z plane, in degrees.
			float travel = (float) Math.toDegrees(Math.atan2(spark.startVelocity.z, spark.startVelocity.x));

			DirectedStreakEmitter trail = new DirectedStreakEmitter(travel, 10.0f, 1.0f);
			Particle streak = new Particle(trail);
			trail.spawnParticle(streak);
			// Java's % keeps the dividend's sign, so adding 360 and taking % again maps the
			// difference into 0 to 360; angles 5 and 355 give -350, then 10, and min(10, 350) is
			// the 10° between them.
			float apart = ((spark.startAngle - streak.startAngle) % 360.0f + 360.0f) % 360.0f;
			assertEquals(0.0f, Math.min(apart, 360.0f - apart), 0.01f);
		}
	}
}
