/*
 * Stand-in for the device's audio capture range: Robolectric's own Visualizer shadow, which a test
 * feeds through setSource, plus the capture size range (128 to 1024 bytes) that it leaves to native
 * code. Registered in robolectric.properties.
 */
package valrarix.stubs;

import android.media.audiofx.Visualizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVisualizer;

@Implements(Visualizer.class)
public class ShadowVisualizerStub extends ShadowVisualizer {
	@Implementation
	protected static int[] getCaptureSizeRange() {
		// Always the same pair, whatever the device.
		return new int[] { 128, 1024 };
	}
}
