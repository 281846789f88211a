package com.belvovio.viewer.internal.imaging.render2;

/**
 * Contains image tone settings for rendering.
 */
public class TonalSettings {

    private final int mode;
    private final float centerX;
    private final float centerY;

    /**
     * Initializes a new instance of the TonalSettings class with default middle point.
     */
    public TonalSettings() {
        // Mode 0 is the none mode, and 0.5 is the middle of the clamped 0..1 range.
        this(0, 0.5f, 0.5f);
    }

    /**
     * Initializes a new instance of the TonalSettings class.
     *
     * @param mode    The mode.
     * @param centerX The middle point x.
     * @param centerY The middle point y.
     */
    public TonalSettings(int mode, float centerX, float centerY) {
        this.mode = mode;
        // Both coordinates are clamped to [0, 1], so 1.3 becomes 1 and -0.2 becomes 0. NaN fails
        // both comparisons and is kept as given.
        this.centerX = centerX > 1f ? 1f : centerX < 0f ? 0f : centerX;
        this.centerY = centerY > 1f ? 1f : centerY < 0f ? 0f : centerY;
    }

    /**
     * Gets the mode.
     *
     * @return The mode.
     */
    public int getMode() {
        return mode;
    }

    /**
     * Gets x coordinate of middle point.
     *
     * @return x coordinate of middle point
     */
    public float getCenterX() {
        return centerX;
    }

    /**
     * Gets y coordinate of middle point.
     *
     * @return y coordinate of middle point
     */
    public float getCenterY() {
        return centerY;
    }

    /**
     * Tells whether tone settings are centered or not.
     *
     * @return true if tone settings are centered, otherwise false.
     */
    public boolean isCentered() {
        // Centered means mode 0 and both coordinates inside the same range. Both near checks test
        // identical bounds, so which coordinate goes to which check does not change the result.
        return isNoneMode(mode) && isNearCenterY(centerX) && isNearCenterX(centerY);
    }

    /**
     * Tells whether mode is none.
     *
     * @param mode The mode.
     * @return true if is none; otherwise false.
     */
    public static boolean isNoneMode(int mode) {
        return mode == 0;
    }

    /**
     * Tells whether the value is near central point (0.5) or not.
     *
     * @param value The value
     * @return True if is near; otherwise false.
     */
    public static boolean isNearCenterX(float value) {
        // Both bounds are exclusive: 0.49 and 0.51 themselves are not near the center.
        return value > 0.49f && value < 0.51f;
    }

    /**
     * Tells whether the value is near central point (0.5) or not.
     *
     * @param value The value
     * @return True if is near; otherwise false.
     */
    public static boolean isNearCenterY(float value) {
        return value > 0.49f && value < 0.51f;
    }
}
