package com.belvovio.viewer.internal.c.a.cd.g.drawing5;

/**
 * values and positions are parallel arrays. locked blocks setPositions and setValues but not
 * restorePositions or restoreValues.
 */
public final class Blend {

    private float[] values;
    private float[] positions;
    /**
     * Package-visible so LinearGradientPaint3.deepClone can copy the lock state.
     */
    boolean locked = false;

    /**
     * Initializes a new instance of the {@link Blend} class with single-element position and value arrays
     */
    public Blend() {
        this.values = new float[1];
        this.positions = new float[1];
    }

    /**
     * A negative count throws NegativeArraySizeException from the array allocation.
     */
    public Blend(int interpolationCount) {
        this.values = new float[interpolationCount];
        this.positions = new float[interpolationCount];
    }

    /**
     * Locks the blend object so it won't change
     */
    void lock() {
        locked = true;
    }

    /**
     * Position array for the blend.
     */
    public float[] getPositions() {
        return this.positions;
    }

    /**
     * Value array for the blend.
     */
    public float[] getValues() {
        return this.values;
    }

    /**
     * Position array for the blend.
     *
     * @param value Positions array setter
     */
    public void setPositions(float[] value) {
        // do nothing if locked
        if (locked) {
            return;
        }
        this.positions = value;
    }

    /**
     * Value array for the blend.
     *
     * @param value Values array setter
     */
    public void setValues(float[] value) {
        // do nothing if locked
        if (locked) {
            return;
        }
        this.values = value;
    }

    /**
     * Sets the blends position regardless if the blend is locked or not
     *
     * @param value Position
     */
    void restorePositions(float[] value) {
        this.positions = value;
    }

    /**
     * Sets the blends value regardless if the blend is locked or not
     *
     * @param value Values
     */
    void restoreValues(float[] value) {
        this.values = value;
    }
}
