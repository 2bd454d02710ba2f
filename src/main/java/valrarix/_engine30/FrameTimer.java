/*
 * Reads System.nanoTime on each update to produce a running time and a per-frame step in seconds.
 */
package valrarix._engine30;

/**
 * Frame clock in seconds: time since the first update and delta since the previous one.
 */
public class FrameTimer {
	public float time = 0.0f;
	public float delta = 0.0f;
	private long lastNanos = -1;

	public void update() {
		long now = System.nanoTime();
		// The first update starts the clock with a zero step.
		delta = (lastNanos < 0) ? 0.0f : (now - lastNanos) / 1e9f;
		lastNanos = now;
		// Two updates 16 ms apart give delta 0.016, and time grows by the same amount.
		time += delta;
	}
}
