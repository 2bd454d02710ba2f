/*
 * The constructor copies and normalises the axis and builds a basis u, w of its plane once. Each
 * apply picks an angle and a radius and writes the origin plus u and w weighted by cosine and
 * sine. The origin is kept by reference, while the axis is a copy.
 */
package valrarix._engine30;

/**
 * Points on a flat ring around an axis: a random direction perpendicular to the axis, at a random
 * distance from min to max, added to the origin.
 */
public class VectorSpread implements VectorModifier {
	protected final Vector3 origin;
	protected final Vector3 axis;
	private final Vector3 u = new Vector3();
	private final Vector3 w = new Vector3();
	private final float min;
	private final float max;

	public VectorSpread(Vector3 origin, Vector3 axis, float min, float max) {
		this.origin = origin;
		this.axis = new Vector3(axis.x, axis.y, axis.z);
		this.axis.normalize();
		this.min = min;
		this.max = max;

		// Two unit vectors perpendicular to the axis and to each other span the ring's plane.
		Vector3 helper = Math.abs(this.axis.x) < 0.9f ? new Vector3(1, 0, 0) : new Vector3(0, 1, 0);
		Vector3.cross(u, this.axis, helper);
		u.normalize();
		// Axis and u are unit length and perpendicular, so w is already unit length. A zero axis
		// stays zero after normalise, making u and w zero, so every point is the origin.
		Vector3.cross(w, this.axis, u);
	}

	@Override
	public void apply(Vector3 v) {
		ringPoint(v, MathUtils.randomFloat(0.0f, 360.0f));
	}

	/**
	 * Subclasses can pick the angle here; the radius is still drawn afresh on every call.
	 */
	protected void ringPoint(Vector3 v, float angleDegrees) {
		double angle = Math.toRadians(angleDegrees);
		float radius = MathUtils.randomFloat(min, max);
		float cos = (float) Math.cos(angle) * radius;
		float sin = (float) Math.sin(angle) * radius;
		v.set(origin.x + u.x * cos + w.x * sin, origin.y + u.y * cos + w.y * sin, origin.z + u.z * cos + w.z * sin);
	}
}
