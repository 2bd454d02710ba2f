/*
 * Uniform random numbers from one shared java.util.Random.
 */
package valrarix._engine30;

import java.util.Random;

public final class MathUtils {
	private static final Random random = new Random();

	public static float randomFloat(float min, float max) {
		// The result lies in [min, max), because nextFloat is in [0, 1).
		return min + random.nextFloat() * (max - min);
	}

	/**
	 * The upper bound is excluded, so randomInt(0, array.length) is a valid index.
	 */
	public static int randomInt(int min, int max) {
		// max must be greater than min; otherwise nextInt throws IllegalArgumentException.
		return min + random.nextInt(max - min);
	}

	public static boolean randomBoolean() {
		return random.nextBoolean();
	}
}
