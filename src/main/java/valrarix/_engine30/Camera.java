/*
 * Holds the view, projection and combined view-projection matrices together with the eye position
 * and angles. Every setter rebuilds viewProjection at once and raises dirty. The static fov
 * helpers convert a field of view given for the shorter screen side into vertical and horizontal
 * angles.
 */
package valrarix._engine30;

import android.opengl.Matrix;

/**
 * View and projection of the scene. dirty is set by every change, and cleared by TransformState
 * once it has combined the matrices.
 */
public class Camera {
	/**
	 * Goes true on every change made through this class; only an outside reader clears it.
	 */
	public boolean dirty = true;
	public final int index;

	/**
	 * Material is the engine's 4x4 matrix type, so these three are plain matrices.
	 */
	private final Material view = new Material();
	private final Material projection = new Material();
	private final Material viewProjection = new Material();
	private final Vector3 position = new Vector3();
	private final Vector3 angles = new Vector3();
	private float aspectRatio = 1.0f;

	public Camera(int index) {
		this.index = index;
	}

	/**
	 * The field of view applies to the screen's shorter side: it is the vertical one in landscape,
	 * and the horizontal one in portrait. Degrees in and out.
	 */
	public static double verticalFov(float fov, float aspectRatio) {
		if (aspectRatio >= 1.0f) {
			return fov;
		}
		// Portrait example: fov 60 and aspect 0.5 give 2 * atan(tan 30° / 0.5), about 98.2°
		// vertically.
		return Math.toDegrees(2.0 * Math.atan(Math.tan(Math.toRadians(fov) * 0.5) / aspectRatio));
	}

	public static double horizontalFov(float fov, float aspectRatio) {
		double vertical = verticalFov(fov, aspectRatio);
		// Landscape example: fov 60 and aspect 2 keep 60° vertically and give about 98.2°
		// horizontally.
		return Math.toDegrees(2.0 * Math.atan(Math.tan(Math.toRadians(vertical) * 0.5) * aspectRatio));
	}

	public void setAspectRatio(float aspectRatio) {
		this.aspectRatio = aspectRatio;
	}

	public void setPerspective(float fovY, float near, float far) {
		// The matrix uses the aspectRatio already stored, so setAspectRatio has to be called
		// before this; setAspectRatio on its own rebuilds nothing.
		Matrix.perspectiveM(projection.m, 0, fovY, aspectRatio, near, far);
		changed();
	}

	public void lookAt(float eyeX, float eyeY, float eyeZ, float centerX, float centerY, float centerZ, float upX,
			float upY, float upZ) {
		Matrix.setLookAtM(view.m, 0, eyeX, eyeY, eyeZ, centerX, centerY, centerZ, upX, upY, upZ);
		position.set(eyeX, eyeY, eyeZ);
		float dx = centerX - eyeX;
		float dy = centerY - eyeY;
		float dz = centerZ - eyeZ;
		// Pitch about x, no roll, and heading about z from the +x axis.
		angles.set(Vector3.angleDegrees((float) Math.sqrt(dx * dx + dy * dy), dz), 0.0f, Vector3.angleDegrees(dx, dy));
		changed();
	}

	/**
	 * Screen space: view and projection both identity, so the unit square fills the screen.
	 */
	public void setIdentity() {
		view.setIdentity();
		projection.setIdentity();
		position.set(0.0f, 0.0f, 0.0f);
		angles.set(0.0f, 0.0f, 0.0f);
		changed();
	}

	private void changed() {
		// The product is projection times view, so the view transform reaches a vertex first;
		// because it is recomputed on every change, getViewProjectionMatrix is never stale.
		Material.multiply(viewProjection, projection, view);
		dirty = true;
	}

	public Vector3 getAngles() {
		return angles;
	}

	public Vector3 getPosition() {
		return position;
	}

	public Material getViewMatrix() {
		return view;
	}

	public Material getProjectionMatrix() {
		return projection;
	}

	public Material getViewProjectionMatrix() {
		return viewProjection;
	}
}
