/*
 * Spawns positions on a flat ring by handing over to VectorSpread; randomPoint is apply under
 * another name and writes into out.
 */
package valrarix._engine30;

/**
 * Random points on a ring around an axis, with a radius from min to max.
 */
public class RingSpawner extends VectorSpread {
	public RingSpawner(Vector3 origin, Vector3 axis, float minRadius, float maxRadius) {
		super(origin, axis, minRadius, maxRadius);
	}

	public void randomPoint(Vector3 out) {
		apply(out);
	}
}
