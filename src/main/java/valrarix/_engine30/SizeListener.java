package valrarix._engine30;

/**
 * Interface to notify size changes.
 */
public interface SizeListener {
    /**
     * Called with the new size.
     *
     * @param width Width of the surface.
     * @param height Height of the surface.
     */
    void onSizeChanged(int width, int height);
}
