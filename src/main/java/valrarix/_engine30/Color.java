/*
 * Four public floats with setters and a divide, used both for colours and for 4-vectors.
 */
package valrarix._engine30;

/**
 * RGBA colour, also used as a 4-component vector (axis and angle, homogeneous point, weights).
 */
public class Color {
	public float r;
	public float g;
	public float b;
	public float a;

	public Color() {
	}

	public Color(float r, float g, float b, float a) {
		set(r, g, b, a);
	}

	public void set(float r, float g, float b, float a) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
	}

	/**
	 * Takes x, y, z from the vector and the fourth component from w.
	 */
	public void set(Vector3 v, float w) {
		set(v.x, v.y, v.z, w);
	}

	/**
	 * Dividing a homogeneous point by its a brings it back to w = 1: (2, 4, 6, 2) becomes (1, 2,
	 * 3, 1).
	 */
	public void divide(float d) {
		r /= d;
		g /= d;
		b /= d;
		a /= d;
	}
}
