package com.belvovio.viewer.internal.drawing.paint;

/**
 * Class for storing x and y coordinates.
 */
public final class CoordinatePair {
    /**
     * xs and ys are meant as parallel arrays, but the setters do not check that their lengths
     * match.
     */
    private float[] ys;
    private float[] xs;

    /**
     * Makes the containing arrays read-only.
     */
    boolean frozen = false;

    /**
     * Initializes a new instance of the {@link CoordinatePair} class.
     */
    public CoordinatePair() {
        // The default holds a single pair at (0,0).
        ys = new float[1];
        xs = new float[1];
    }

    /**
     * Initializes a new instance of the {@link CoordinatePair} class.
     * @param count Number of coordinate pairs.
     */
    public CoordinatePair(int count) {
        ys = new float[count];
        xs = new float[count];
    }

    /**
     * Makes this object immutable.
     */
    void freeze() {
        // Blocks only setXs and setYs. The forceXs and forceYs methods still assign, and the
        // arrays returned by the getters stay writable.
        frozen = true;
    }

    /**
     * Gets the x values.
     * @return The x values.
     */
    public float[] getXs() {
        return xs;
    }

    /**
     * Gets the y values.
     * @return The y values.
     */
    public float[] getYs() {
        return ys;
    }

    /**
     * Sets the x values.
     * @param value The x values.
     */
    public void setXs(float[] value) {
        // When frozen, the call is silently ignored; no exception is thrown.
        if (frozen) {
            return;
        }
        xs = value;
    }

    /**
     * Sets the y values.
     * @param value The y values.
     */
    public void setYs(float[] value) {
        if (frozen) {
            return;
        }
        ys = value;
    }

    /**
     * Assigns x values even when frozen.
     * @param value New x values.
     */
    void forceXs(float[] value) {
        xs = value;
    }

    /**
     * Assigns y values even when frozen.
     * @param value New y values.
     */
    void forceYs(float[] value) {
        ys = value;
    }
}
