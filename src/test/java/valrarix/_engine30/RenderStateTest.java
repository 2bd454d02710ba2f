/*
 * Robolectric tests of render state. TransformState must follow a camera change in both its
 * model-view matrix and that matrix's inverse, and ShaderManager must build a program that was
 * looked up before it existed.
 */
package valrarix._engine30;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RenderStateTest {
	@Test
	public void anotherCameraGivesItsViewMatrix() {
		TransformState state = new TransformState(null);
		Camera first = new Camera(0);
		first.lookAt(0, 0, 0, 0, 100, 0, 0, 0, 1);
		Camera second = new Camera(1);
		second.lookAt(50, 0, 0, 50, 100, 0, 0, 0, 1);
		state.setCamera(first);
		// Reading both matrices with the first camera fills whatever is kept from it, so the
		// checks below catch a camera change that leaves old values in place.
		state.getModelViewMatrix();
		state.getModelViewInverseMatrix();

		state.setCamera(second);
		// Delta 0: with no model transform set, the model-view must equal the camera's view matrix
		// float for float.
		assertArrayEquals(second.getViewMatrix().m, state.getModelViewMatrix().m, 0.0f);
		Material inverse = new Material();
		Material.invert(inverse, second.getViewMatrix());
		// The expected inverse is computed separately here, so a small tolerance absorbs rounding
		// between the two inversions.
		assertArrayEquals(inverse.m, state.getModelViewInverseMatrix().m, 0.0001f);
	}

	@Test
	public void aProgramLookedUpBeforeItIsCreatedIsStillLoaded() {
		AssetSource.init(RuntimeEnvironment.getApplication());
		ShaderManager shaders = new ShaderManager();
		shaders.createProgram("simple", "simple_vs", "simple_ps");
		// Not created yet: the lookup falls back to the default program.
		ShaderProgram fallback = shaders.getProgram("postblur");
		// Had the lookup stored the fallback under postblur, createProgram could hand back that
		// same object; assertNotSame requires a new program.
		assertNotSame(fallback, shaders.createProgram("postblur", "post_pass_vs", "simple_ps"));
	}
}
