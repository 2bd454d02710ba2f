/*
 * Implementations overwrite the vector they are given in place rather than returning a new one.
 */
package valrarix._engine30;

/**
 * Sets a vector, such as a particle's spawn position or velocity, from a random distribution.
 */
public interface VectorModifier {
	void apply(Vector3 v);
}
