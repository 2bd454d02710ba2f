/*
 * Accumulates elapsed time and turns it into a looping pair of frames: getFrame and getNextFrame
 * pick the two frames to show, and getBlend gives how far playback has moved between them.
 */
package valrarix._engine30;

/**
 * Mesh frame animation: frameCount frames played at rate frames per second, looping. The current
 * frame blends into the next by getBlend().
 */
public class Animation {
	private final int frameCount;
	private final float rate;
	private float time = 0.0f;

	public Animation(int frameCount, float rate) {
		this.frameCount = frameCount;
		this.rate = rate;
	}

	public void update(float timeDelta) {
		time += timeDelta;
	}

	/**
	 * Morph targets blended all at once; frame animations have none.
	 */
	public int getMorphCount() {
		return 0;
	}

	public int getFrame() {
		// For example, time 1.35 s at rate 10 gives position 13.5; with 4 frames that is frame 1,
		// next frame 2 and blend 0.5.
		return (int) (time * rate) % frameCount;
	}

	public int getNextFrame() {
		return (getFrame() + 1) % frameCount;
	}

	public float getBlend() {
		float position = time * rate;
		return position - (float) Math.floor(position);
	}
}
