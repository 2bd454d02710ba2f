package valrarix._engine30;

import android.opengl.GLES20;

/**
 * Holds the base transform, the active camera and the active program, and caches the matrices
 * derived from them. Each cache has a dirty flag that every change to the base transform sets and
 * that is cleared when the cache is rebuilt.
 */
public final class TransformState {
    public final MeshManager meshes = new MeshManager();
    public final TextureManager textures = new TextureManager();
    public final ShaderManager shaders = new ShaderManager();

    /**
     * The active camera, for computing modelMatrix.
     */
    private Camera camera = null;

    /**
     * Transform combined with the camera matrices.
     */
    private final Material baseTransform = new Material();

    /**
     * Dirty flag for {@link #modelMatrix}
     */
    private boolean combinedDirty = true;
    /**
     * Cached result of {@link #getInverseTransform()}.
     */
    /* package */ final Material inverseTransform = new Material();
    /**
     * Dirty flag for {@link #inverseTransform}
     */
    private boolean inverseDirty = true;
    /**
     * Cached result of {@link #getViewMatrix()}.
     */
    /* package */ final Material viewMatrix = new Material();
    /**
     * Dirty flag for {@link #viewMatrix}
     */
    private boolean viewDirty = true;
    /**
     * Cached result of {@link #getViewProjectionMatrix()}.
     */
    /* package */ final Material viewProjectionMatrix = new Material();
    /**
     * Dirty flag for {@link #viewProjectionMatrix}
     */
    private boolean viewProjectionDirty = true;
    /**
     * Cached result of {@link #getModelMatrix()}.
     */
    /* package */ final Material modelMatrix = new Material();
    /**
     * Set whenever the base transform changes.
     */
    private boolean modelDirty = true;
    /* package */ final Material cameraMatrix = new Material();

    /**
     * Set once, together with rendererName, on the first beginFrame call.
     */
    private boolean adreno;
/**
     * The active shader program, for updating standard uniforms.
     */
    private ShaderProgram program = null;
    private final RenderListener listener;

    String rendererName;

    public TransformState(RenderListener listener) {
        this.listener = listener;
    }

    public void clearStacks() {
        meshes.unloadAll();
        textures.unloadAll();
        shaders.unloadAll();
        GL.instance.resetState();
    }

    /**
     * Every mutator of baseTransform must mark all caches dirty as done here, or the getters
     * return matrices for the old transform.
     */
    public void translate(float x, float y, float z) {
        baseTransform.translate(x, y, z);
        combinedDirty = true;
        inverseDirty = true;
        viewDirty = true;
        viewProjectionDirty = true;
        modelDirty = true;
    }

    public void rotate(float angle, float x, float y, float z) {
        baseTransform.rotate(angle, x, y, z);
        combinedDirty = true;
        inverseDirty = true;
        viewDirty = true;
        viewProjectionDirty = true;
        modelDirty = true;
    }

    public void beginFrame(RenderTarget target, int clear,
            boolean fixActiveTextureClear) {
        // A null target means the default framebuffer. Without a listener, the viewport is left as
        // it was.
        if (target == null) {
            GL.instance.bindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            if (listener != null) {
                GL.instance.viewport(listener.getViewportX(), listener.getViewportY(),
                        listener.getViewportWidth(), listener.getViewportHeight());
            }
        } else {
            target.bind();
            GL.instance.viewport(0, 0, target.getWidth(), target.getHeight());
        }

        // The renderer string is queried only once, on the first frame, which needs a current GL
        // context.
        if (rendererName == null) {
            rendererName = GL.instance.getString(GLES20.GL_RENDERER);
            adreno = rendererName.contains("Adreno");
        }

        if (adreno && fixActiveTextureClear) {
            // Adreno renderers always get the color buffer cleared here.
            clear |= GLES20.GL_COLOR_BUFFER_BIT;
        }

        if (clear != 0) {
            // glClear leaves the depth buffer untouched while depth writes are disabled, so the
            // mask is turned on first. It stays on afterwards.
            if ((clear & GLES20.GL_DEPTH_BUFFER_BIT) != 0) {
                GL.instance.depthMask(true);
            }
            GL.instance.clear(clear);
        }
    }

    public void setBaseTransform(Material transform) {
        baseTransform.set(transform);
        combinedDirty = true;
        inverseDirty = true;
        viewDirty = true;
        viewProjectionDirty = true;
        modelDirty = true;
    }

    /**
     * Uploads the matrices before drawing, so setProgram must have been given a non-null program.
     */
    public void applyTo(DrawBatch object) {
        applyMatrices();
        object.draw(program);
    }

    public void setProgram(ShaderProgram program) {
        // Skips glUseProgram when the program is unchanged. Null selects program 0.
        if (program != this.program) {
            if (this.program != null) {
                this.program.unbind();
            }
            this.program = program;
            GL.instance.useProgram(this.program == null ? 0 : this.program.getId());
        }
    }

    public void setClipRange(Color color, Color fade) {
        // Refreshes modelMatrix before the field is read directly.
        getModelMatrix();
        modelMatrix.transform(color, fade);
    }

    public void setCamera(Camera camera) {
        // camera must be non-null. Marking it dirty makes the next getModelMatrix rebuild even
        // when the same camera is set again.
        this.camera = camera;
        this.camera.dirty = true;
        viewDirty = true;
        viewProjectionDirty = true;
    }

    /**
     * Combines the camera's view-projection matrix with the base transform.
     * Recalculated only if the camera or the base transform changed.
     *
     * @return The combined matrix.
     */
    public Material getModelMatrix() {
        // Requires a camera. This clears the camera's dirty flag, so only this cache reacts to
        // camera changes.
        if (camera.dirty || combinedDirty) {
            Material cameraMatrix = camera.getViewProjectionMatrix();
            Material.multiply(modelMatrix, cameraMatrix, baseTransform);
            camera.dirty = false;
            combinedDirty = false;
        }
        return modelMatrix;
    }

    public void scale(float x, float y, float z) {
        baseTransform.scale(x, y, z);
        combinedDirty = true;
        inverseDirty = true;
        viewDirty = true;
        viewProjectionDirty = true;
        modelDirty = true;
    }

    public void scaleAxis(float angle, float x, float y, float z) {
        baseTransform.scaleAxis(angle, x, y, z);
        combinedDirty = true;
        inverseDirty = true;
        viewDirty = true;
        viewProjectionDirty = true;
        modelDirty = true;
    }

    /**
     * Combines the camera's view matrix with the base transform.
     *
     * @return The view matrix.
     */
    public Material getViewMatrix() {
        // Rebuilt only after a base transform change or setCamera.
        if (viewDirty) {
            Material cameraInverse = camera.getViewMatrix();
            Material.multiply(viewMatrix, cameraInverse, baseTransform);
            viewDirty = false;
        }

        return viewMatrix;
    }

    /**
     * Inverts the result of {@link #getViewMatrix()}.
     *
     * @return The inverted matrix.
     */
    public Material getViewProjectionMatrix() {
        if (viewProjectionDirty) {
            // Goes through getViewMatrix so that the view matrix is refreshed before it is
            // inverted.
            Material.invert(viewProjectionMatrix, getViewMatrix());
            viewProjectionDirty = false;
        }

        return viewProjectionMatrix;
    }

    /**
     * Inverts the base transform.
     *
     * @return The inverted matrix.
     */
    public Material getInverseTransform() {
        if (inverseDirty) {
            Material.invert(inverseTransform, baseTransform);
            inverseDirty = false;
        }

        return inverseTransform;
    }

    public void reset() {
        // Leaves the caches valid when the transform is already identity.
        if (!baseTransform.isIdentity()) {
            baseTransform.setIdentity();
            combinedDirty = true;
            inverseDirty = true;
            viewDirty = true;
            viewProjectionDirty = true;
            modelDirty = true;
        }
    }

    public Camera getCamera() {
        return camera;
    }

    public void applyMatrices() {
        // Without a camera nothing is uploaded, and the following draw uses whatever uniforms the
        // program still holds.
        if (camera == null) {
            Logger.error("ERROR: No Camera defined!");
        } else {
            // Standard matrix uniforms
            if (program.hasUniform(25)) {
                program.setUniform(25, getViewMatrix());
            }

            if (program.hasUniform(28)) {
                program.setUniform(28, getInverseTransform());
            }

            if (program.hasUniform(29)) {
                program.setUniform(29, getViewProjectionMatrix());
            }

            program.setUniform(23, baseTransform);
            program.setUniform(24, camera.getViewMatrix());
            program.setUniform(26, camera.getProjectionMatrix());
            program.setUniform(27, getModelMatrix());
        }
    }
}
