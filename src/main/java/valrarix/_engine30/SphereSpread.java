/*
 * Sets a vector to a random point between two spheres around a shared centre. The centre is held
 * by reference, so later changes to it move the spread.
 */
package valrarix._engine30;

/**
 * Points in a shell around a centre: a uniformly random direction at a distance from min to max.
 */
public class SphereSpread implements VectorModifier {
	private final Vector3 center;
	private final float min;
	private final float max;

	public SphereSpread(Vector3 center, float min, float max) {
		this.center = center;
		this.min = min;
		this.max = max;
	}

	@Override
	public void apply(Vector3 v) {
		// A uniform height and angle on the unit cylinder map to a uniform point on the sphere.
		float z = MathUtils.randomFloat(-1.0f, 1.0f);
		double angle = Math.toRadians(MathUtils.randomFloat(0.0f, 360.0f));
		// Radius of the circle of latitude at height z; e.g. z = 0.6 gives sqrt(1 - 0.36) = 0.8.
		float ring = (float) Math.sqrt(1.0f - z * z);
		// Direction and distance are drawn separately; the point is the centre plus the unit
		// direction times this radius.
		float radius = MathUtils.randomFloat(min, max);
		v.set(center.x + (float) Math.cos(angle) * ring * radius, center.y + (float) Math.sin(angle) * ring * radius,
				center.z + z * radius);
	}
}
