/*
 * Helpers for native-order direct buffers that GL can read, debug logging, the current stack, and
 * unprojecting a screen point onto a plane at a given depth.
 */
package valrarix._engine30;

import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public final class BufferUtils {
	/**
	 * Direct buffers in the platform's byte order, as GL reads them.
	 */
	public static FloatBuffer newFloatBuffer(int count) {
		// Each float and each int takes 4 bytes, so count is a number of elements, not of bytes.
		return ByteBuffer.allocateDirect(count * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

	public static IntBuffer newIntBuffer(int count) {
		return ByteBuffer.allocateDirect(count * 4).order(ByteOrder.nativeOrder()).asIntBuffer();
	}

	public static void logDebug(String message) {
		Log.d("engine", message);
	}

	/**
	 * Element 0 is this method, element 1 its caller.
	 */
	public static StackTraceElement[] getStackTrace() {
		return new Throwable().getStackTrace();
	}

	/**
	 * Unprojects the screen point (x, y), in pixels from the top left, to the given depth in front
	 * of a camera at the origin looking along +y with +z up.
	 */
	public static void screenToWorld(Vector3 out, double verticalFov, int width, int height, float x, float y,
			float depth) {
		// Example: fov 90 and depth 10 give halfHeight 10; with a 200 by 100 screen halfWidth is
		// 20, so the point (150, 25) maps to (10, 10, 5).
		float halfHeight = depth * (float) Math.tan(Math.toRadians(verticalFov) * 0.5);
		float halfWidth = halfHeight * width / height;
		out.set((2.0f * x / width - 1.0f) * halfWidth, depth, (1.0f - 2.0f * y / height) * halfHeight);
	}
}
