package valrarix._engine30;

import android.annotation.TargetApi;
import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * Particle systems
 *
 */
@TargetApi(8)
public class ParticleSystem {

	/**************************************************************************
	 * Public members modifiable by users.
	 **************************************************************************
	 */

	/**
	 * Colors and color gradients for particle effect
	 */
	protected final Color startColor = new Color(1, 1, 1, 1);
	protected final Color endColor = new Color(1, 1, 1, 1);
	protected Color [] colorRamp = null;

	/**
	 * Size and animation speed for particle effect
	 */
	protected String meshName = "plane_16x16"; // the mesh name used to draw each particle
	protected String shaderName = "p_basic";  // the shader used to draw each particle
	protected String spriteName = "white_dot"; // the texture slice used to draw each particle
	protected Vector3 rotationAxis = null; // when set, this axis is rotated toward the direction passed to draw()
	protected float spawnInterval = 1.0f;
	protected float spawnJitter = 0.2f;
	protected int burstCount = 0;      // when greater than zero, this many particles are spawned at once
	protected float spreadX = 0;       // if greater than 0.01f use these values to randomize the initial particle
	protected float spreadY = 0;       // position within a box with dimensions (spreadX, spreadY, spreadZ)
	protected float spreadZ = 0;       // centered at the particle system origin
	protected VectorModifier motionModifier = null; // when set, replaces the default random spawn position
	protected int cycleLength = 0;     // when greater than 0, currentFrame cycles through cycleLength + 1 frames
	protected float cycleRate = 20.0f; // frames per time unit while cycling
	protected int cycleOffset = 0;     // offsets certain particle systems
	protected float elapsedTime = 0.0f; // increases with dt each update call

	/**
	 * Whether particles are rotated by the camera angle around the z axis
	 */
	protected boolean alignToCamera = false;

	/**
	 * While true, new particles are spawned. A burst spawns burstCount
	 * particles once and then clears this flag.
	 */
	public boolean pendingBurst = true;

	/**
	 * Whether particles in this system calculate trails based on deltas
	 */
	public boolean useDeltas = false;   // whether particles are drawn between their position and a trailing position

	/**************************************************************************
	 * Clock/timing-based helpers set by the particle system.
	 * Private by default, protected for inheriting classes.
	 **************************************************************************
	 */

	/**
	 * Number of particles currently alive
	 */
	private int aliveCount;

	/**
	 * Constants used to periodically spawn new particles
	 */
	private float spawnTimer = 0.0f;   // counts up past spawns intervals
	private float spawnJitterOffset = 0.0f;

	/**
	 * Whether particles interpolate the system's colors over their lifetime
	 */
	boolean interpolate = true;

	/**
	 * Use this variable to keep track of a particle system's current frame.
	 * Only updated when cycleLength is greater than 0.
	 */
	protected int currentFrame = 0;

	/**
	 * Keep track of how much time has passed for a given cycle update
	 */
	private float cycleTime = 0;

	/**************************************************************************
	 * Drawing-related members.
	 **************************************************************************
	 */

	/**
	 * Whether to use OpenGL 2.0+ buffers for drawing. When false each
	 * particle is drawn with its own draw call.
	 */
	protected boolean useBuffers = false;

	/**
	 * Whether the engine needs to update buffers
	 */
	protected boolean needsUpload = true;

	/**
	 * Array buffers holding the vertex properties
	 * and the index buffer to tie it all together.
	 */
	private FloatBuffer cornerBuffer;       // xyz corner offset per vertex
	private FloatBuffer deltaBuffer;
	private FloatBuffer uvBuffer;           // this buffer is only loaded once when the particle system starts
	private FloatBuffer positionBuffer;        // position xyz
	private FloatBuffer rotationBuffer;        // one rotation value per vertex
	private FloatBuffer colorBuffer;        // four values per vertex: rgba
	private IntBuffer indexBuffer;          // triangle indices for all particles

	private float [] cornerArray;  // corner positions, 4 per particle
	private float [] deltaArray;
	private float [] uvArray;
	private float [] positionArray;   // position shared across 4 corners
	private float [] rotationArray;   // rotation shared across 4 corners
	private float [] colorArray;         // color rgba shared across 4 corners
	private int [] indexArray;

	private int bufferId = -1; // GPU id of the loaded index buffer

	/**
	 * Whether the buffers have to be built before the next buffered draw
	 */
	private boolean needsRebuild = true;

	/**
	 * Temporary variables
	 */
	private Vector3 tempAxis;
	private Vector3 cameraPosition;
	private Material rotationMatrix;

	/**
	 * Set up the buffer objects required
	 */
	private void buildBuffers() {
		// Later calls return at once until releaseBuffers sets needsRebuild again. Each particle
		// owns 4 vertices and 6 indices, so 32 particles give 384 corner floats and 192 indices.
		if (!needsRebuild) return;
		int size;

		// set up temporary values here once
		cameraPosition = new Vector3();
		rotationMatrix = new Material();

		size = getParticleCount();
		cornerArray = new float[size*4*3];           // particle corners (xyz)
		uvArray = new float[size*4*2];                // texture uv coordinate
		positionArray = new float[size*4*3];       // particle positions xyz (4 pos per particle)
		rotationArray = new float[size*4*1];       // rotation is a float value per corner
		colorArray = new float[size*4*4];          // color is an rgba quad per corner
		indexArray = new int[size*6];                // two triangles per particle

		cornerBuffer = BufferUtils.newFloatBuffer(size*4*3);
		uvBuffer = BufferUtils.newFloatBuffer(size*4*2);
		positionBuffer = BufferUtils.newFloatBuffer(size*4*3);
		rotationBuffer = BufferUtils.newFloatBuffer(size*4*1);
		colorBuffer = BufferUtils.newFloatBuffer(size*4*4);
		indexBuffer = BufferUtils.newIntBuffer(size*6);

		if (useDeltas) {
			deltaArray = new float[size*4*3];
			deltaBuffer = BufferUtils.newFloatBuffer(size*4*3);
		}

		// particles.length matches getParticleCount() only while the override returns the same
		// value every time, since the constructor sized the pool with an earlier call.
		for (int i=0; i < particles.length; i++) {
			// four sets of uv texture coordinates per particle
			for (int a=0; a < 4; a++) {
				int aUV = i*4*2 + a*2;

				if (a == 0){
					uvArray[aUV+0] = 1f; uvArray[aUV+1] = 1f;
				}else if (a == 1){
					uvArray[aUV+0] = 1f; uvArray[aUV+1] = 0f;
				}else if (a == 2){
					uvArray[aUV+0] = 0f; uvArray[aUV+1] = 0f;
				}else if (a == 3){
					uvArray[aUV+0] = 0f; uvArray[aUV+1] = 1f;
				}
			}

			// set up triangle index pointing to vertices
			int aIndex = i*6;
			// The quad is split into triangles (0,1,3) and (3,1,2). For particle 2 this gives
			// 8,9,11,11,9,10.
			indexArray[aIndex+0] = i*4+0;
			indexArray[aIndex+1] = i*4+1;
			indexArray[aIndex+2] = i*4+3;
			indexArray[aIndex+3] = i*4+3;
			indexArray[aIndex+4] = i*4+1;
			indexArray[aIndex+5] = i*4+2;
		}

		// set up corners
		for (int p=0; p < cornerArray.length; p++){
			cornerArray[p] = 0;
		}

		// upload uv/texture coordinates once
		uvBuffer.put(uvArray);
		uvBuffer.rewind();

		indexBuffer.put(indexArray);
		indexBuffer.rewind();

		// load index buffer into engine
		IntBuffer bufferIndices = BufferUtils.newIntBuffer(1);
		GL.instance.genBuffers(1, bufferIndices);
		bufferId = bufferIndices.get(0);
		GL.instance.bindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, bufferId);
		// Size is in bytes at 4 per int, so 192 indices upload 768 bytes.
		GL.instance.bufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexBuffer.capacity() * 4, indexBuffer, GLES20.GL_STATIC_DRAW);

		// turn off rebuild
		needsRebuild = false;
	}

	/**
	 * Frees up memory allocated by Java and OpenGL libraries
	 */
	private void releaseBuffers(){

		// After this runs, needsRebuild is true, so the next buffered draw allocates everything
		// and creates a new index buffer.
		if (bufferId != -1){
			IntBuffer freeBuffer = BufferUtils.newIntBuffer(1);
			freeBuffer.put(bufferId);
			freeBuffer.rewind();
			GL.instance.deleteBuffers(1, freeBuffer);
			bufferId = -1;
		}

		cornerBuffer = null;
		deltaBuffer = null;
		uvBuffer = null;
		positionBuffer = null;
		rotationBuffer = null;
		colorBuffer = null;
		indexBuffer = null;

		cornerArray = null;
		deltaArray = null;
		uvArray = null;
		positionArray = null;
		rotationArray = null;
		colorArray = null;
		indexArray = null;

		// allow buffers to be recreated
		needsRebuild = true;
	}

	/**
	 * Invalidates the internal buffer representation so it gets rebuilt
	 * on a texture reload, etc.
	 */
	public void invalidate(){
		releaseBuffers();
	}

	/**
	 * Particle spawning and update management. The basic setup here is:
	 *
	 * (1) Work out how many particles to spawn this frame.
	 * (2) If a particle is alive, call particle.advance(dt); if it dies, count it as gone.
	 * (3) If a particle is dead and spawnCount > 0, spawn it.
	 */
	public void update(float dt) {
		int spawnCount = 0;
		// Counted before particles advance, so a frame in which the last particle dies still sets
		// needsUpload below.
		int numAlive = aliveCount;

		// if we're still spawning new particles, handle that here
		if (pendingBurst){
			if (burstCount > 0){
				spawnCount = burstCount;
				pendingBurst = false;
			}else{
				// make sure there's a particle slot available
				if (aliveCount < getParticleCount()){
					spawnTimer += dt;
					// The interval plus the current jitter is subtracted, so leftover time carries
					// into the next frame. With interval 1, jitter offset 0.1 and timer 1.2, one
					// particle spawns and 0.1 remains. A large dt can spawn several particles at
					// once.
					while (spawnTimer + spawnJitterOffset > spawnInterval) {
						// Spawns beyond the free slots are dropped when the loop below runs out of
						// dead particles.
						spawnTimer -= spawnInterval + spawnJitterOffset;  // so we don't introduce a bunching issue
						spawnJitterOffset = MathUtils.randomFloat(-spawnJitter, spawnJitter);
						spawnCount++;
					}
				}
			}
		}

		// check which particles are still alive; reuse the ones that aren't
		for (int p=0; p < particles.length; p++) {
			if (particles[p].alive) {
				if (!particles[p].advance(dt)){
					aliveCount--;
				}
			} else if (spawnCount > 0) {
				// time by which to advance the particle after spawning
				float remains = 0.0f;
				// Particles spawned earlier in the same frame are advanced further. With
				// spawnCount 3 they get 2, 1 and 0 intervals. Burst particles all start together
				// at age 0.
				if (spawnCount > 1 && burstCount == 0)
					remains = (spawnCount-1) * spawnInterval;

				// spawn and initialize the dead particle
				spawnParticle(particles[p]);
				// This must come after spawnParticle, because it reads the angles and scale
				// vectors the spawn set.
				particles[p].initInterpolation();
				particles[p].advance(remains);
				spawnCount--;
				if (particles[p].alive) aliveCount++;
			}
		}

		//
		// particle systems using mesh frames update the cycle
		//
		if (cycleLength > 0){
			cycleTime = cycleTime + dt;
			// Example: cycleTime 0.37 and rate 20 give frame 7. Offset 2 makes it 9, and with
			// cycleLength 7 it wraps to 9 % 8 = 1. Frames run from 0 to cycleLength.
			currentFrame = (int)(cycleTime * cycleRate);
			currentFrame += cycleOffset;
			currentFrame = currentFrame % (cycleLength + 1);
		}

		// update timer var
		elapsedTime = elapsedTime + dt;

		if (aliveCount > 0 || numAlive > 0)
			needsUpload = true;
	}

	/**
	 * Resets the particle and places it at a random position within the
	 * spread box, or at the position given by motionModifier, then activates it.
	 */
	public void spawnParticle(Particle particle) {
		// reset puts the position back at the origin first, so the motion modifier always starts
		// from 0,0,0.
		particle.reset();

		// position the particle
		Vector3 pos = particle.getPosition();

		if (motionModifier == null){
			float randX = 0; float randY = 0; float randZ= 0;

			// A spread of 0.01 or less counts as no spread on that axis.
			if (spreadX > 0.01f) randX = MathUtils.randomFloat(-spreadX, spreadX);
			if (spreadY > 0.01f) randY = MathUtils.randomFloat(-spreadY, spreadY);
			if (spreadZ > 0.01f) randZ = MathUtils.randomFloat(-spreadZ, spreadZ);

			pos.set(randX, randY, randZ);
		}else{
			motionModifier.apply(pos);
		}

		// set trail position if necessary
		if (useDeltas){
			// The trail starts on the head, so the delta is zero when the particle spawns.
			particle.trailPosition.x = pos.x;
			particle.trailPosition.y = pos.y;
			particle.trailPosition.z = pos.z;
		}

		// activate the particle
		particle.alive = true;
	}

	/**
	 * Used to perform any cleanup that needs to happen when the object
	 * is unloaded. Currently frees up meshes and sprites.
	 */
	public void detach(TransformState transformState) {
		if (meshName != null)
			transformState.meshes.unload(meshName);

		if (spriteName != null)
			transformState.textures.unload(spriteName);

		releaseBuffers();
	}

	/**
	 * Draw all live particles at the given position.
	 */
	public void draw(TransformState transformState, float x, float y, float z, Vector3 direction) {
		// one draw call per particle
		if (!useBuffers){
			// set up shaders and draw settings
			// both shader and draw batch must be fetched every frame since they can change
			DrawBatch drawBatch = transformState.meshes.get(meshName);
			ShaderProgram shader = transformState.shaders.getProgram(shaderName);
			transformState.setProgram(shader);
			shader.setUniform(15, 0);
			transformState.textures.bind(spriteName);

			if (direction != null && rotationAxis != null) {
				applyRotation(transformState, direction);
			} else {
				transformState.reset();
			}

			if (alignToCamera) {
				// The camera's z angle is offset by 90 degrees before it is applied around the z
				// axis.
				transformState.rotate(transformState.getCamera().getAngles().getZ() - 90, 0, 0, 1);
			}

			transformState.translate(x, y, z);
			transformState.applyMatrices();

			// applies OpenGL state required for drawing, by default
			// only affects blend mode, but not limited to be so
			applyDrawState(transformState, shader, drawBatch);

			// bind the mesh once, then draw each live particle
			drawBatch.bind(shader, currentFrame, -1, 0);
			for (int i = 0; i < particles.length; i++) {
				if (particles[i].alive)
					particles[i].bindParameters(transformState, shader, drawBatch);
			}

			drawBatch.unbind();
			onEndDraw(transformState);
		}else{
			// build the vertex buffers if needed, then draw all particles in one call
			buildBuffers();

			if (useDeltas){
				drawWithDeltas(transformState, x, y, z, direction);
			}else{
				drawBillboards(transformState, x, y, z, direction);
			}
		}
	}

	/**
	 * Hook for particle systems that need to set draw-time parameters.
	 * Override onBeginDraw()/onEndDraw() instead for a simpler solution.
	 */
	protected void applyDrawState(TransformState transformState, ShaderProgram shader, DrawBatch drawBatch){
		onBeginDraw(transformState);
	}

	/**
	 * Rotates rotationAxis onto the given direction.
	 */
	protected void applyRotation(TransformState transformState, Vector3 direction) {
		if (tempAxis == null)
			tempAxis = new Vector3();
		// acos is only defined for a dot product in [-1, 1], so both vectors need unit length.
		// 57.295776 converts radians to degrees.
		Vector3.cross(tempAxis, rotationAxis, direction);
		tempAxis.normalize();
		transformState.setRotation((float) Math.acos(direction.dot(rotationAxis))
				* 57.295776f, tempAxis.x, tempAxis.y,
				tempAxis.z);
	}

	/**
	 * Particle origin as Vector3 shortcut.
	 */
	public void drawAt(TransformState transformState, Vector3 position, Vector3 direction) {
		draw(transformState, position.x, position.y, position.z, direction);
	}

	/**
	 * Defined by inheriting classes which determine what kind of particle to
	 * draw and what functionality to use.
	 */
	protected Particle createParticle() {
		return new Particle(this);
	}

	/**
	 * Hooks called before and after the particles are drawn without buffers.
	 */
	protected void onBeginDraw(TransformState transformState) {};

	protected void onEndDraw(TransformState transformState) {};

	/*
	 * Particle pool, sized by getParticleCount().
	 */
	protected final Particle[] particles;

	/**
	 * This is called from the constructor before subclass fields are set, so an override must not
	 * depend on them. The same holds for createParticle.
	 */
	protected int getParticleCount() {
		return 32;
	}

	public ParticleSystem() {
		particles = new Particle[getParticleCount()];
		for (int i = 0; i < particles.length; i++) {
			particles[i] = createParticle();
		}
	}

	static public void interpolateColor(Color color, float position, Color[] ramp) {
		int lastColor = ramp.length - 1;
		// Example: with 3 ramp colors and position 0.75, scaled is 1.5, so the result is halfway
		// between ramp[1] and ramp[2]. At position 1, both indices clamp to 2. An empty ramp gives
		// index -1 and throws.
		float scaled = position * lastColor;

		int colorMin = (int) scaled;
		int colorMax = colorMin + 1;
		if (colorMin >= lastColor)
			colorMin = lastColor;
		if (colorMax >= lastColor)
			colorMax = lastColor;

		float nA = scaled - colorMin;    // percent for second color
		float cA = 1 - nA;               // percent for first color
		Color from = ramp[colorMin];
		Color to = ramp[colorMax];

		// perform color interpolation here
		color.r = from.r * cA + to.r * nA;
		color.g = from.g * cA + to.g * nA;
		color.b = from.b * cA + to.b * nA;
		color.a = from.a * cA + to.a * nA;
	}

	/**
	 * Draws all particles as camera-facing quads in a single call using
	 * the OpenGL 2.0+ buffers.
	 */
	public void drawBillboards(TransformState transformState, float x, float y, float z, Vector3 direction){
		if (bufferId == -1)
			return;

		// set up shaders and draw settings
		// the shader must be fetched every frame since it can change
		ShaderProgram shader = transformState.shaders.getProgram(shaderName);
		transformState.setProgram(shader);
		transformState.textures.bind(spriteName);

		// calculate and set particle rotation matrix
		transformState.reset();
		transformState.translate(x, y, z);
		transformState.applyMatrices();

		rotationMatrix.set(transformState.getCamera().getViewMatrix());
		rotationMatrix.setTranslation(this.cameraPosition);
		rotationMatrix.translate(-this.cameraPosition.x, -this.cameraPosition.y, -this.cameraPosition.z);
		Material.invert(rotationMatrix, rotationMatrix);

		shader.setUniform(30, rotationMatrix);

		// refresh cornerArray based on current position + scaled sizes
		if (needsUpload){
			for (int i=0; i < particles.length; i++){
				Particle p = particles[i];

				// first vertex of this particle
				int cBase = i*4;
				for (int a=0; a < 4; a++){
					int aXYZ = cBase*3 + a*3;
					int aRot = cBase*1 + a*1;
					int aRGBA = cBase*4 + a*4;

					// Dead particles get zero-size corners. Their triangles collapse to a point,
					// so the index count can stay fixed at every particle.
					if (p.alive){
						switch (a){
						case 0:
							// bottom right
							cornerArray[aXYZ+0] = 0.5f * p.scale.x;
							// The quad's height is taken from scale.z, not scale.y.
							cornerArray[aXYZ+1] = -0.5f * p.scale.z;
							break;
						case 1:
							// top right
							cornerArray[aXYZ+0] = 0.5f * p.scale.x;
							cornerArray[aXYZ+1] = 0.5f * p.scale.z;
							break;
						case 2:
							// top left
							cornerArray[aXYZ+0] = -0.5f * p.scale.x;
							cornerArray[aXYZ+1] = 0.5f * p.scale.z;
							break;
						case 3:
							// bottom left
							cornerArray[aXYZ+0] = -0.5f * p.scale.x;
							cornerArray[aXYZ+1] = -0.5f * p.scale.z;
							break;
						}

						colorArray[aRGBA+0] = p.color.r;
						colorArray[aRGBA+1] = p.color.g;
						colorArray[aRGBA+2] = p.color.b;
						colorArray[aRGBA+3] = p.color.a;

						rotationArray[aRot] = p.angle;

						positionArray[aXYZ+0] = p.position.x;
						positionArray[aXYZ+1] = p.position.y;
						positionArray[aXYZ+2] = p.position.z;
					}else{
						cornerArray[aXYZ+0] = 0;
						cornerArray[aXYZ+1] = 0;
						cornerArray[aXYZ+2] = 0;
					}
				}

			}

			needsUpload = false;
		}

		// upload new particle data
		cornerBuffer.put(cornerArray);
		cornerBuffer.rewind();

		rotationBuffer.put(rotationArray);
		rotationBuffer.rewind();

		colorBuffer.put(colorArray);
		colorBuffer.rewind();

		positionBuffer.put(positionArray);
		positionBuffer.rewind();

		// bind arrays to respective GPU pointers
		shader.setAttribute(0, cornerBuffer);
		shader.setAttribute(4, uvBuffer);
		shader.setAttribute(2, colorBuffer);
		shader.setAttribute(6, positionBuffer);
		shader.setAttribute(12, rotationBuffer);

		// set up any other parameters required for drawing and draw
		shader.setUniform(15, 0);
		transformState.textures.bind(spriteName);

		// bind index buffer
		GL.instance.bindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, bufferId);
		// The index count always covers every particle, alive or not.
		GL.instance.drawElements(GLES20.GL_TRIANGLES, indexBuffer.capacity(), GLES20.GL_UNSIGNED_INT, 0);
	}

	/**
	 * Draws all particles as quads stretched between their position and
	 * their trailing position in a single call using the OpenGL 2.0+ buffers.
	 */
	public void drawWithDeltas(TransformState transformState, float x, float y, float z, Vector3 direction){
		if (bufferId == -1)
			return;

		// set up shaders and draw settings
		// the shader must be fetched every frame since it can change
		ShaderProgram shader = transformState.shaders.getProgram(shaderName);
		transformState.setProgram(shader);
		transformState.textures.bind(spriteName);

		// pass eye position to the shader
		transformState.reset();
		transformState.translate(x, y, z);
		transformState.applyMatrices();
		// This keeps a reference to the camera's position vector, which drawBillboards later
		// reads.
		this.cameraPosition = transformState.getCamera().getPosition();

		// The eye position is passed relative to the system origin x, y, z.
		shader.setUniform(33,
				this.cameraPosition.x-x,
				this.cameraPosition.y-y,
				this.cameraPosition.z-z);

		// refresh cornerArray based on current position + scaled sizes
		if (needsUpload){
			for (int i=0; i < particles.length; i++){
				Particle p = particles[i];

				// first vertex of this particle
				int cBase = i*4;
				for (int a=0; a < 4; a++){
					int aXYZ = cBase*3 + a*3;
					int aRGBA = cBase*4 + a*4;

					if (p.alive){
						switch (a){
						// Head corners leave y at 0 and tail corners set it to 1. x is half the
						// particle width on either side.
						case 0:
							// head right
							cornerArray[aXYZ+0] = 0.5f * p.scale.x;
							break;
						case 1:
							// tail right
							cornerArray[aXYZ+0] = 0.5f * p.scale.x;
							cornerArray[aXYZ+1] = 1f;
							break;
						case 2:
							// tail left
							cornerArray[aXYZ+0] = -0.5f * p.scale.x;
							cornerArray[aXYZ+1] = 1f;
							break;
						case 3:
							// head left
							cornerArray[aXYZ+0] = -0.5f * p.scale.x;
							break;
						}

						colorArray[aRGBA+0] = p.color.r;
						colorArray[aRGBA+1] = p.color.g;
						colorArray[aRGBA+2] = p.color.b;
						colorArray[aRGBA+3] = p.color.a;

						// The delta points from the head back to the trailing end.
						deltaArray[aXYZ+0] = p.trailPosition.x - p.position.x;
						deltaArray[aXYZ+1] = p.trailPosition.y - p.position.y;
						deltaArray[aXYZ+2] = p.trailPosition.z - p.position.z;

						positionArray[aXYZ+0] = p.position.x;
						positionArray[aXYZ+1] = p.position.y;
						positionArray[aXYZ+2] = p.position.z;
					}else{
						cornerArray[aXYZ+0] = 0;
						cornerArray[aXYZ+1] = 0;
						cornerArray[aXYZ+2] = 0;
					}
				}

			}

			needsUpload = false;
		}

		// upload new particle data
		cornerBuffer.put(cornerArray);
		cornerBuffer.rewind();

		deltaBuffer.put(deltaArray);
		deltaBuffer.rewind();

		colorBuffer.put(colorArray);
		colorBuffer.rewind();

		positionBuffer.put(positionArray);
		positionBuffer.rewind();

		// bind arrays to respective GPU pointers
		shader.setAttribute(0, cornerBuffer);
		shader.setAttribute(1, deltaBuffer);
		shader.setAttribute(4, uvBuffer);
		shader.setAttribute(2, colorBuffer);
		shader.setAttribute(6, positionBuffer);
		shader.setAttribute(12, rotationBuffer);

		// set up any other parameters required for drawing and draw
		shader.setUniform(15, 0);
		transformState.textures.bind(spriteName);

		// bind index buffer
		GL.instance.bindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, bufferId);
		GL.instance.drawElements(GLES20.GL_TRIANGLES, indexBuffer.capacity(), GLES20.GL_UNSIGNED_INT, 0);
	}
}
