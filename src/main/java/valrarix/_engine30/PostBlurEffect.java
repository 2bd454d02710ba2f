/*
 * Blurs a texture with a separable Gaussian in two passes. The horizontal pass draws the input
 * texture into tempTargetA, and the vertical pass draws tempTargetA into tempTargetB, which
 * bindResult binds. setSize and releaseTargets set the dirty flag, and the next render then
 * reallocates both targets. setRadius chooses one of the three programs that initShaders registers
 * by name. So initShaders must run before render, and render must run at a positive size before
 * bindResult.
 */
package valrarix._engine30;

import android.opengl.GLES20;

public class PostBlurEffect {
    private String shaderName;
    private int kernelSize;
    private float scaleX;
    private float scaleY;
    private RenderTarget tempTargetA;
    private RenderTarget tempTargetB;
    private final Color weights = new Color();
    private int width = 0;
    private int height = 0;
    private boolean dirty = true;

    public PostBlurEffect(int width, int height) {
        setSize(width, height);
        setScale(2f);
        setRadius(5);
    }

    /**
     * Returns the normal density at x. Its leading factor cancels once computeWeights divides by
     * the total.
     */
    private static double gaussianWeight(double x, double stdDev) {
        double a = stdDev * stdDev;
        double h = x * x / (2.0 * a);
        double s = 1.0 / Math.sqrt(Math.PI * 2.0 * a);
        return s * Math.pow(Math.E, -h);
    }

    private static RenderTarget createRenderTarget(RenderTarget priorTarget,
            int width, int height) {
        if (priorTarget != null) {
            priorTarget.release();
        }

        return (width > 0 && height > 0
                ? new RenderTarget(width, height, GLES20.GL_TEXTURE_2D, GLES20.GL_RGBA)
                : null);
    }

    /**
     * Stores the centre tap and the taps at offsets 1, 2 and 3 in r, g, b and a, each divided by
     * the sum of all seven taps. For example, kernel 3 with sigma 1.34 gives k0 ≈ 0.298 and k1 ≈
     * 0.225, for a total ≈ 0.748. That yields r ≈ 0.398, g ≈ 0.301 and b = a = 0.
     */
    private static void computeWeights(
            Color weights, int kernelSize, double sigma) {
        // Compute symmetric kernel
        final double k0 = gaussianWeight(0.0, sigma);
        final double k1 = gaussianWeight(1.0, sigma);
        final double k2 = (kernelSize > 3 ? gaussianWeight(2.0, sigma) : 0.0);
        final double k3 = (kernelSize > 5 ? gaussianWeight(3.0, sigma) : 0.0);

        // Normalize weights
        double wTotal = k3 + k2 + k1 + k0 + k1 + k2 + k3;

        weights.r = (float) (k0 / wTotal);
        weights.g = (float) (k1 / wTotal);
        weights.b = (float) (k2 / wTotal);
        weights.a = (float) (k3 / wTotal);
    }

    public void bindResult() {
        tempTargetB.bindTexture();
    }

    public void setScale(float scale) {
        setScaleXY(scale, scale);
    }

    public void setScaleXY(float x, float y) {
        scaleX = x;
        scaleY = y;
    }

    /**
     * Snaps any radius to a 3-, 5- or 7-tap kernel: radius 2 gives 3, 6 gives 5 and 9 gives 7. The
     * name built below must match a program registered in initShaders.
     */
    public void setRadius(int radius) {
        if (radius <= 3) {
            kernelSize = 3;
            computeWeights(weights, kernelSize, 1.34);
        } else if (radius >= 7) {
            kernelSize = 7;
            computeWeights(weights, kernelSize, 1.78);
        } else {
            kernelSize = 5;
            computeWeights(weights, kernelSize, 1.54);
        }

        shaderName = String.format("post_blur_%d", kernelSize);
    }

    public void setSize(int width, int height) {
        if (width != this.width || height != this.height) {
            this.width = width;
            this.height = height;
            dirty = true;
        }
    }

    public void initShaders(TransformState renderState) {
        /* Build Blur Shader   */
        renderState.shaders.createProgram(
                "post_blur_3",
                "post_blur_3_vs",
                "post_blur_3_ps");
        renderState.shaders.createProgram(
                "post_blur_5",
                "post_blur_5_vs",
                "post_blur_5_ps");
        renderState.shaders.createProgram(
                "post_blur_7",
                "post_blur_7_vs",
                "post_blur_7_ps");
        releaseTargets();
    }

    public void render(TransformState renderState, Texture texture) {
        if (dirty) {
            // Targets are reallocated here rather than in setSize. createRenderTarget releases the
            // previous target before creating the new one.
            tempTargetA = createRenderTarget(tempTargetA, width, height);
            tempTargetB = createRenderTarget(tempTargetB, width, height);
            dirty = false;
        }

        final ShaderProgram blurShader =
                renderState.shaders.getProgram(shaderName);
        renderState.setProgram(blurShader);
        // With blending off, each pass overwrites its target instead of mixing with the earlier
        // contents.
        GL.instance.disable(GLES20.GL_BLEND);

        // Horizontal
        renderState.beginFrame(tempTargetA, 0, true);
        // The weights are set only in the first pass. The program stays bound, so the vertical
        // pass reuses them.
        blurShader.setUniform(42, weights);
        // Steps along x only. For a width of 512 and a scale of 2, the x value is 2/512 ≈ 0.0039.
        blurShader.setUniform(49, 1.0f / width * scaleX, 0.0f);
        blurShader.setUniform(15, 0);
        GL.instance.bindTexture(texture.target, texture.id);
        final DrawBatch object = renderState
                .meshes.get("plane_rendertarget");
        object.draw(blurShader);

        // Vertical
        renderState.beginFrame(tempTargetB, 0, true);
        blurShader.setUniform(49, 0.0f, 1.0f / height * scaleY);
        tempTargetA.bindTexture();
        object.draw(blurShader);
    }

    /**
     * Size 0 makes createRenderTarget release each target and store null. Setting dirty makes the
     * next render rebuild both targets.
     */
    public void releaseTargets() {
        tempTargetA = createRenderTarget(tempTargetA, 0, 0);
        tempTargetB = createRenderTarget(tempTargetB, 0, 0);
        dirty = true;
    }
}
