/*
 * Lets a Thing configure its shader program just before its mesh is drawn.
 */
package valrarix._engine30;

public abstract class ThingRenderer {
	public abstract void configureShader(TransformState state, ShaderProgram shaderProgram);
}
