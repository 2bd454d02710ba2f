/*
 * A mutable three-float vector whose methods change it in place; cross and the spread classes
 * write into a vector the caller owns instead of returning a new one.
 */
package valrarix._engine30;

public class Vector3 {
	public float x;
	public float y;
	public float z;

	public Vector3() {
	}

	public Vector3(float x, float y, float z) {
		set(x, y, z);
	}

	public void set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void set(Vector3 v) {
		set(v.x, v.y, v.z);
	}

	public void add(float x, float y, float z) {
		this.x += x;
		this.y += y;
		this.z += z;
	}

	public float getZ() {
		return z;
	}

	public float length() {
		return (float) Math.sqrt(x * x + y * y + z * z);
	}

	/**
	 * A zero vector stays zero.
	 */
	public void normalize() {
		float len = length();
		if (len > 0.0f) {
			// Multiplies by the reciprocal: (3, 4, 0) has length 5 and becomes (0.6, 0.8, 0).
			scale(1.0f / len);
		}
	}

	public void scale(float s) {
		x *= s;
		y *= s;
		z *= s;
	}

	public float dot(Vector3 v) {
		return x * v.x + y * v.y + z * v.z;
	}

	public static void cross(Vector3 out, Vector3 a, Vector3 b) {
		// All three components are computed before set runs, so out may be a or b.
		out.set(a.y * b.z - a.z * b.y, a.z * b.x - a.x * b.z, a.x * b.y - a.y * b.x);
	}

	/**
	 * Angle of the point (x, y) from the +x axis, in degrees from -180 to 180.
	 */
	public static float angleDegrees(float x, float y) {
		// atan2 takes y first: (0, 1) gives 90 and (-1, 0) gives 180.
		return (float) Math.toDegrees(Math.atan2(y, x));
	}
}
