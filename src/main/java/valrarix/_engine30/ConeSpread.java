/*
 * Picks a random point on the ring that VectorSpread builds around the axis, then pushes it a
 * random distance along the axis.
 */
package valrarix._engine30;

/**
 * Points on a cone around an axis: a ring of radius minRadius to maxRadius, moved minDepth to
 * maxDepth along the axis. The ring's angles start at twist degrees.
 */
public class ConeSpread extends VectorSpread {
	private final float minDepth;
	private final float maxDepth;
	private final float twist;

	public ConeSpread(Vector3 origin, Vector3 axis, float minRadius, float maxRadius, float minDepth, float maxDepth,
			float twist) {
		super(origin, axis, minRadius, maxRadius);
		this.minDepth = minDepth;
		this.maxDepth = maxDepth;
		this.twist = twist;
	}

	@Override
	public void apply(Vector3 v) {
		// The angle is uniform in [0, 360), so twist only changes where angle 0 falls.
		ringPoint(v, twist + MathUtils.randomFloat(0.0f, 360.0f));
		float depth = MathUtils.randomFloat(minDepth, maxDepth);
		// The offset is axis times depth, so an axis that is not of unit length scales the depth
		// range.
		v.add(axis.x * depth, axis.y * depth, axis.z * depth);
	}
}
