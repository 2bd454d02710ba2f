package valrarix._engine30;

/**
 * Single instance of a particle. Our particle update loop lives here.
 *
 */
public class Particle {

	/**
	 * advance reads the owner's interpolate flag, colors and useDeltas on every call.
	 */
	final ParticleSystem owner;

	public Particle(ParticleSystem owner){
		this.owner = owner;
		this.startVelocity = new Vector3();
		this.endVelocity = new Vector3();
		this.startScale = new Vector3();
		this.endScale = new Vector3();
		this.colorRamp = null;
		this.alive = false;
		this.scale = new Vector3(1f, 1f, 1f);
		this.color = new Color(1f, 1f, 1f, 1f);
		this.position = new Vector3(0f, 0f, 0f);
		this.angle = 0f;
		this.trailDelay = 0.75f;
		this.interpolateAngle = false;
		this.hasScale = false;

		// trailPosition stays null until reset runs while the owner uses deltas.
		age = 0f;
	}

	// velocity and scale interpolated over the particle's lifetime
	public Vector3 startVelocity, endVelocity;
	public Vector3 startScale, endScale;

	// optional per-particle color ramp
	public Color [] colorRamp;

	// whether the particle is alive
	public boolean alive;

	// modifiable particle scale
	protected Vector3 scale;

	// modifiable particle color
	protected Color color;

	// particle position
	protected Vector3 position;

	// particle rotation
	protected float angle;

	// trailing end position when the system uses deltas
	protected Vector3 trailPosition;

	// fraction of the lifetime after which the trailing end starts to move
	public float trailDelay;

	// rotation speed, also the fixed angle when startAngle equals endAngle
	public float angularVelocity;
	// lifetime of the particle
	public float lifetime;
	private boolean interpolateAngle; // whether the angle is interpolated between startAngle and endAngle
	public float startAngle;
	public float endAngle;
	private boolean hasScale;  // whether we use the vector scale values

	protected float age;

	/**
	 * Resets the particle to its default state before spawning.
	 */
	void reset() {
		// angularVelocity, colorRamp, trailDelay, scale and color are not touched here. They keep their
		// previous values unless the spawner sets them.
		position.set(0, 0, 0);

		age = 0f;
		startVelocity.set(0,0,0);
		endVelocity.set(0,0,0);

		startScale.set(1,1,1);
		endScale.set(1,1,1);

		this.startAngle = 0f;
		this.endAngle = 0f;

		this.lifetime = 1f;

		// allocate or clear the trail position if necessary
		if (owner.useDeltas) {
			if (trailPosition == null){
				trailPosition = new Vector3();
			}else{
				trailPosition.set(0, 0, 0);
			}
		}
	}

	/**
	 * Binds shader parameters unique to the particle and draws it with the
	 * already bound batch.
	 */
	public void bindParameters(TransformState transformState, ShaderProgram shader, DrawBatch batch)
	{
		shader.setUniform(32, position);
		shader.setUniform(42, color);
		shader.setUniform(34, scale);
		shader.setUniform(35, angle);

		batch.draw();
	}

	/**
	 * Advances the particle by timeSlice. Returns true if the particle is
	 * still alive.
	 *
	 * By default the particle moves along its interpolated velocity; when the
	 * system uses deltas, the trailing end follows the same velocity curve once
	 * the particle's age exceeds trailDelay of its lifetime.
	 */
	public boolean advance(float timeSlice) {
		boolean stillAlive = false;
		age += timeSlice;

		// The comparison is strict, so a particle at exactly its lifetime is still alive with
		// factor 1. lifetime must be above zero, or advance(0) divides 0 by 0.
		if (age > lifetime) {
			alive = false;
			stillAlive = false;
		} else {
			stillAlive = true;

			// interpolation factor and its inverse, which sum to 1
			float factor = age / lifetime;
			float unfactor = 1 - factor;

			if (owner.interpolate){
				// system colors or color ramp
				if (owner.colorRamp == null){
					color.r = owner.startColor.r * unfactor + owner.endColor.r * factor;
					color.g = owner.startColor.g * unfactor + owner.endColor.g * factor;
					color.b = owner.startColor.b * unfactor + owner.endColor.b * factor;
					color.a = owner.startColor.a * unfactor + owner.endColor.a * factor;
				}else{
					// The system ramp replaces the start/end colors when one is set.
					ParticleSystem.interpolateColor(color, factor, owner.colorRamp);
				}
			}

			// particle-specific color takes precedence over all others
			if (colorRamp != null){
				ParticleSystem.interpolateColor(color, factor, colorRamp);
			}

			if (hasScale){
				scale.x = startScale.x * unfactor + endScale.x * factor;
				scale.y = startScale.y * unfactor + endScale.y * factor;
				scale.z = startScale.z * unfactor + endScale.z * factor;
			}

			if (interpolateAngle){
				angle = startAngle * unfactor + endAngle * factor;
			}else{
				// just increase angle by the rotation amount in angularVelocity
				angle = angle + angularVelocity * timeSlice;
			}

			// move along the interpolated velocity
			float interpVelocityX = startVelocity.x * unfactor + endVelocity.x * factor;
			float interpVelocityY = startVelocity.y * unfactor + endVelocity.y * factor;
			float interpVelocityZ = startVelocity.z * unfactor + endVelocity.z * factor;

			position.x += interpVelocityX * timeSlice;
			position.y += interpVelocityY * timeSlice;
			position.z += interpVelocityZ * timeSlice;

			if (owner.useDeltas){
				// progress of the trailing end; if <= 0, the trail doesn't move yet
				float trailDelta = age/lifetime - trailDelay;
				if (trailDelta > 0f){
					float unTrailDelta = 1f - trailDelta;
					float trailInterpVelocityX = startVelocity.x * unTrailDelta + endVelocity.x * trailDelta;
					float trailInterpVelocityY = startVelocity.y * unTrailDelta + endVelocity.y * trailDelta;
					float trailInterpVelocityZ = startVelocity.z * unTrailDelta + endVelocity.z * trailDelta;

					trailPosition.x += trailInterpVelocityX * timeSlice;
					trailPosition.y += trailInterpVelocityY * timeSlice;
					trailPosition.z += trailInterpVelocityZ * timeSlice;
				}
			}
		}

		return stillAlive;
	}

	/**
	 * Get current position.
	 */
	public Vector3 getPosition() {
		return position;
	}

	/**
	 * Initialize the particle interpolation loop.
	 */
	public void initInterpolation(){
		// set whether we interpolate angles or use the rotation speed
		if (startAngle != endAngle){
			interpolateAngle = true;
		}else{
			interpolateAngle = false;
			angle = startAngle;
		}

		// set whether we use the scale vectors
		if (startScale.x != 1 || startScale.y != 1 || startScale.z != 1 ||
				endScale.x != 1 || endScale.y != 1 || endScale.z != 1)
		{
			hasScale = true;
		}else{
			hasScale = false;
		}
	}

}
