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
     * The active camera, for computing modelViewProjectionMatrix.
     */
    private Camera camera = null;

    /**
     * Transform combined with the camera matrices.
     */
    private final Material baseTransform = new Material();

    /**
     * Dirty flag for {@link #modelViewProjectionMatrix}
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
     * Cached result of {@link #getModelViewMatrix()}.
     */
    /* package */ final Material modelViewMatrix = new Material();
    /**
     * Dirty flag for {@link #modelViewMatrix}
     */
    private boolean modelViewDirty = true;
    /**
     * Cached result of {@link #getModelViewInverseMatrix()}.
     */
    /* package */ final Material modelViewInverseMatrix = new Material();
    /**
     * Dirty flag for {@link #modelViewInverseMatrix}
     */
    private boolean modelViewInverseDirty = true;
    /**
     * Cached result of {@link #getModelViewProjectionMatrix()}.
     */
    /* package */ final Material modelViewProjectionMatrix = new Material();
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
        modelViewDirty = true;
        modelViewInverseDirty = true;
        modelDirty = true;
    }

    public void rotate(float angle, float x, float y, float z) {
        baseTransform.rotate(angle, x, y, z);
        combinedDirty = true;
        inverseDirty = true;
        modelViewDirty = true;
        modelViewInverseDirty = true;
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
        modelViewDirty = true;
        modelViewInverseDirty = true;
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

    public void project(Color in, Color out) {
        // Refreshes modelViewProjectionMatrix before the field is read directly.
        getModelViewProjectionMatrix();
        modelViewProjectionMatrix.transform(in, out);
    }

    public void setCamera(Camera camera) {
        // camera must be non-null. Marking it dirty makes the next getModelViewProjectionMatrix
        // rebuild even when the same camera is set again.
        this.camera = camera;
        this.camera.dirty = true;
        modelViewDirty = true;
        modelViewInverseDirty = true;
    }

    /**
     * Combines the camera's view-projection matrix with the base transform.
     * Recalculated only if the camera or the base transform changed.
     *
     * @return The combined matrix.
     */
    public Material getModelViewProjectionMatrix() {
        // Requires a camera. This clears the camera's dirty flag, so only this cache reacts to
        // camera changes.
        if (camera.dirty || combinedDirty) {
            Material cameraMatrix = camera.getViewProjectionMatrix();
            Material.multiply(modelViewProjectionMatrix, cameraMatrix, baseTransform);
            camera.dirty = false;
            combinedDirty = false;
        }
        return modelViewProjectionMatrix;
    }

    public void scale(float x, float y, float z) {
        baseTransform.scale(x, y, z);
        combinedDirty = true;
        inverseDirty = true;
        modelViewDirty = true;
        modelViewInverseDirty = true;
        modelDirty = true;
    }

    public void setRotation(float angle, float x, float y, float z) {
        baseTransform.setRotation(angle, x, y, z);
        combinedDirty = true;
        inverseDirty = true;
        modelViewDirty = true;
        modelViewInverseDirty = true;
        modelDirty = true;
    }

    /**
     * Combines the camera's view matrix with the base transform.
     *
     * @return The model-view matrix.
     */
    public Material getModelViewMatrix() {
        // Rebuilt only after a base transform change or setCamera.
        if (modelViewDirty) {
            Material cameraInverse = camera.getViewMatrix();
            Material.multiply(modelViewMatrix, cameraInverse, baseTransform);
            modelViewDirty = false;
        }

        return modelViewMatrix;
    }

    /**
     * Inverts the result of {@link #getModelViewMatrix()}.
     *
     * @return The inverted matrix.
     */
    public Material getModelViewInverseMatrix() {
        if (modelViewInverseDirty) {
            // Goes through getModelViewMatrix so that the model-view matrix is refreshed before it
            // is inverted.
            Material.invert(modelViewInverseMatrix, getModelViewMatrix());
            modelViewInverseDirty = false;
        }

        return modelViewInverseMatrix;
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
            modelViewDirty = true;
            modelViewInverseDirty = true;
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
                program.setUniform(25, getModelViewMatrix());
            }

            if (program.hasUniform(28)) {
                program.setUniform(28, getInverseTransform());
            }

            if (program.hasUniform(29)) {
                program.setUniform(29, getModelViewInverseMatrix());
            }

            program.setUniform(23, baseTransform);
            program.setUniform(24, camera.getViewMatrix());
            program.setUniform(26, camera.getProjectionMatrix());
            program.setUniform(27, getModelViewProjectionMatrix());
        }
    }
}
