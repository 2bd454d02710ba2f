/*
 * Wraps a 16-float column-major matrix around android.opengl.Matrix. Products and inverses go
 * through a private scratch array, so an output may also be one of the inputs. A new instance
 * starts as identity.
 */
package valrarix._engine30;

import android.opengl.Matrix;

/**
 * 4x4 transform matrix in OpenGL's column-major order. translate, rotate and scale multiply on the
 * right, so the last call applies to a vertex first.
 */
public class Material {
	public final float[] m = new float[16];
	/**
	 * Scratch space for multiply and invert, so that out may be the same object as a or b.
	 */
	private final float[] temp = new float[16];

	public Material() {
		setIdentity();
	}

	public void set(Material other) {
		System.arraycopy(other.m, 0, m, 0, 16);
	}

	public void setIdentity() {
		Matrix.setIdentityM(m, 0);
	}

	public boolean isIdentity() {
		for (int i = 0; i < 16; i++) {
			// The indices where i % 5 == 0 are 0, 5, 10 and 15, the diagonal of a 4x4 column-major
			// array.
			if (m[i] != ((i % 5 == 0) ? 1.0f : 0.0f)) {
				return false;
			}
		}
		return true;
	}

	public void translate(float x, float y, float z) {
		Matrix.translateM(m, 0, x, y, z);
	}

	public void rotate(float angle, float x, float y, float z) {
		Matrix.rotateM(m, 0, angle, x, y, z);
	}

	public void scale(float x, float y, float z) {
		Matrix.scaleM(m, 0, x, y, z);
	}

	/**
	 * Replaces the matrix with a rotation of angle degrees about the axis.
	 */
	public void setRotation(float angle, float x, float y, float z) {
		Matrix.setRotateM(m, 0, angle, x, y, z);
	}

	public void setTranslation(Vector3 v) {
		// Elements 12 to 14 are the translation column; the rotation and scale parts are left as
		// they are.
		m[12] = v.x;
		m[13] = v.y;
		m[14] = v.z;
	}

	/**
	 * out = this * in, with the colour's r, g, b, a as x, y, z, w. in and out may be the same.
	 */
	public void transform(Color in, Color out) {
		// Copying into v first lets in and out be the same object.
		float[] v = { in.r, in.g, in.b, in.a };
		float[] result = new float[4];
		Matrix.multiplyMV(result, 0, m, 0, v, 0);
		out.set(result[0], result[1], result[2], result[3]);
	}

	/**
	 * out = a * b; out may be a or b.
	 */
	public static void multiply(Material out, Material a, Material b) {
		// multiplyMM must not write into one of its inputs, so the product goes to out.temp and is
		// then copied into out.m.
		Matrix.multiplyMM(out.temp, 0, a.m, 0, b.m, 0);
		System.arraycopy(out.temp, 0, out.m, 0, 16);
	}

	/**
	 * out may be in. A singular matrix leaves out unchanged.
	 */
	public static void invert(Material out, Material in) {
		// invertM returns false for a singular matrix; out.m is then never touched.
		if (Matrix.invertM(out.temp, 0, in.m, 0)) {
			System.arraycopy(out.temp, 0, out.m, 0, 16);
		}
	}
}
