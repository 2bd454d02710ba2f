package valrarix._engine30;

/**
 * Entity with optional sprite and mesh, ticked and drawn by a ThingManager.
 */
public class Thing {
	
	/** Position of the thing. */
	public Vector3 position;
	/** Scale applied to the thing's model. */
	public Vector3 scale;
	/** Rotation applied to the thing: axis in x, y, z and angle in w. */
	public Color rotation;
	/** Optional velocity applied on each advance. */
	public Vector3 velocity;
	/** Time the thing has been alive. */
	public float elapsedTime;
	/** Time after which the thing is killed (0 if it never expires). */
	public float lifetime;
	/** Bounding radius */
	public float boundingRadius = 3.0f;
	/** Configures the shader when drawing the mesh */
	public ThingRenderer renderer = null;
	/** Local mesh animation */
	public Animation animation;
	/** Mesh reference */
	public String meshName;
	/** Texture reference */
	public String textureName;
	/** Shader reference */
	public String shaderName;
	/** Sprite reference */
	public ParticleSystem sprite;
	/** Whether the thing's finished or not. */
	private boolean finished = false;
	/** Whether the thing's paused */
	protected boolean paused = false;
	/** Whether the thing's enabled */
	protected boolean enabled = true;
	/** Sprite offset from thing position */
	public Vector3 spriteOffset = null;
	/** Whether to project the anchor when drawing the mesh */
	public boolean applyTransform = false;
	/** Point projected when applyTransform is set */
	public Vector3 anchor = null;
	protected Color cachedRotation = new Color();
	
	
	/** Manager holding this thing. */
	public ThingManager manager;

	public float fixedStep = 0.1f;

	/**
	 * Construct a thing in its default state.
	 */
	public Thing() {
		position = new Vector3(0.0f, 0.0f, 0.0f);
		scale = new Vector3(1.0f, 1.0f, 1.0f);
		// An angle of 0 in w makes applyBaseTransform reset instead of rotating.
		rotation = new Color(0.0f, 0.0f, 1.0f, 0.0f);
		velocity = null;
		elapsedTime = 0.0f;
		lifetime = 0.0f;
		animation = null;
		meshName = null;
		textureName = null;
		shaderName = null;
		sprite = null;
	}
	
	
	/**
	 * Notify this <code>Thing</code> that it's been removed from its parent management structure.
	 */
	public void detach() {
		manager = null;
	}
	
	/**
	 * Internal <code>Thing</code> state update.
	 * 
	 * @param timeDelta The change in time.
	 */
	public void advance(float timeDelta) {
		elapsedTime += timeDelta;
		
		// Lifetime 0 never expires. Killing does not stop this step's movement, and since the test
		// is strict, lifetime 2 with steps of 0.5 dies on the fifth step.
		if (lifetime > 0 && elapsedTime > lifetime) {
			kill();
		}
		
		if (velocity != null) {
			// Velocity is in units per unit of timeDelta.
			position.add(velocity.x * timeDelta, velocity.y * timeDelta, velocity.z * timeDelta);
		}
		
		if (animation != null) {
			animation.update(timeDelta);
		}
		
		if (sprite != null) {			
			sprite.update(timeDelta);
		}
	}

	protected void applyBaseTransform(TransformState state) {
		// The calls run as rotate, then scale, then translate.
		if (rotation.a != 0.0f) {
			state.setRotation(rotation.a, rotation.r, rotation.g, rotation.b);
		} else {
			state.reset();
		}
		state.scale(scale.x, scale.y, scale.z);
		state.translate(position.x, position.y, position.z);
	}
	
	protected void applyMaterial(TransformState state, Material material) {
		// A non-null material replaces the base transform entirely.
		if (material == null) {
			applyBaseTransform(state);
		} else {
			state.setBaseTransform(material);
		}
	}
	
	/** Projected anchor position */
	protected Color projectedAnchor = null;
	
	protected void applyTransform(TransformState state) {
		// Allocated once and reused on later draws.
		if (projectedAnchor == null) projectedAnchor = new Color();
		
		if (anchor != null) {
			projectedAnchor.set(this.anchor, 1.0f);
		} else {
			projectedAnchor.set(0, 0, 0, 1);
		}
	
		state.project(projectedAnchor, projectedAnchor);
		
		// points behind the viewer are moved far out of view
		if (projectedAnchor.a > 0) {
			// Perspective divide, so x, y and z end in the projected space.
			projectedAnchor.divide(projectedAnchor.a);
		} else {
			projectedAnchor.set(-999, -999, -999, 1);
		}
	}
	
	/**
	 * Draw the sprite at the <code>Thing</code>'s position.
	 * 
	 * @param state The current transform context.
	 */
	protected void drawSprite(TransformState state, ParticleSystem sprite, Vector3 offset) {
		drawSprite(state, sprite, offset, null);
	}
	
	protected void drawSprite(TransformState state, ParticleSystem sprite, Vector3 offset, Vector3 direction) {
		// A null sprite draws nothing. Without an offset, the sprite is drawn at position.
		if (sprite != null) {
			if (offset != null) {
				sprite.draw(state, 
						position.x + offset.x, 
						position.y + offset.y, 
						position.z + offset.z, 
						direction);
			} else {
				sprite.drawAt(state, position, direction);
			}
		}
	}
	
	protected void drawMesh(
			TransformState state, 
			String meshName, 
			String textureName, 
			String shaderName, 
			Animation animation,
			ThingRenderer renderer) {
		drawMesh(state, meshName, textureName, shaderName, animation, null, renderer);
	}

	protected void drawMesh(
			TransformState state, 
			String meshName, 
			String textureName, 
			String shaderName, 
			Animation animation,
			Material material,
			ThingRenderer renderer) {

		// Meshes and shaders are looked up by name on every draw.
		DrawBatch drawBatch = state.meshes.get(meshName);

		ShaderProgram shaderProgram = state.shaders.getProgram(shaderName);
		// Order is program, transform, texture, renderer, then matrices; applyTransform runs after
		// the matrices are applied.
		state.setProgram(shaderProgram);

		applyMaterial(state, material);

		// With no textureName, whatever texture is already bound stays in use.
		if (textureName != null) {
			shaderProgram.setUniform(15, 0);
			state.textures.bind(textureName);
		}

		if (renderer != null) {
			renderer.configureShader(state, shaderProgram);
		}

		state.applyMatrices();

		if (applyTransform) {
			applyTransform(state);
		}

		if (animation != null) {
			// morphing animations are handed over whole
			if (animation.getMorphCount() > 0) {
				drawBatch.draw(shaderProgram, animation);
			} else {
				// Frame-based animations pass the current frame, the next frame and the blend
				// between them.
				drawBatch.draw(
						shaderProgram, 
						animation.getFrame(),
						animation.getNextFrame(),
						animation.getBlend()
				);
			}
		} else {
			drawBatch.draw(shaderProgram);
		}
	}

	/**
	 * Mark this <code>Thing</code> as finished.
	 */
	public void kill() {
		// The thing stays in its manager until the next ThingManager update removes it.
		finished = true;
		if (sprite != null) {
			sprite.invalidate();
		}
	}

	/**
	 * Draw this <code>Thing</code> into the current graphics context.
	 * 
	 * @param state The current transform context.
	 */
	public void draw(TransformState state) {
		// Drawing stops once finished, but update below still advances a finished thing unless it
		// is disabled or paused.
		if (enabled && !paused && !finished) {
			drawContents(state);
		}
	}
	
	public void update(float timeDelta) {
		if (enabled && !paused) {
			advance(timeDelta);
		}
	}

	/**
	 * Query whether this <code>Thing</code> has been killed.
	 * 
	 * @return <code>true</code> if this <code>Thing</code> is finished, <code>false</code> if not.
	 */
	public boolean isDead() {
		return finished;
	}

	/**
	 * Draw the <code>Thing</code>'s shape.
	 * 
	 * @param state The current transform context.
	 */
	public void drawContents(TransformState state) {
		if (sprite != null) {
			drawSprite(state, sprite, spriteOffset);
		}
		
		if (meshName != null && shaderName != null) {
			drawMesh(state, meshName, textureName, shaderName, animation, renderer);
		}
	}

	public void prepare(TransformState state) {
		if (meshName != null)
			state.meshes.preload(meshName);
		
		if (textureName != null)
			state.textures.preload(textureName);

		// Sprites are handled here instead of being preloaded.
		if (sprite != null)
			sprite.detach(state);
	}
}
