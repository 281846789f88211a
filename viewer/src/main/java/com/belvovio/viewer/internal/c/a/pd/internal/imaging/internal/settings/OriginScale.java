package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.settings;

/**
 * Represents the origin and scale parameters.
 *
 */
public class OriginScale {
    /**
     * The origin x.
     */
    private int originX;

    /**
     * The origin y.
     */
    private int originY;

    /**
     * The scale.
     */
    private float scale;

    /**
     * Gets the origin x.
     *
     * @return The origin x.
     */
    public final int getOriginX() {
        return this.originX;
    }

    /**
     * Sets the origin x.
     *
     * @param value The origin x.
     */
    public final void setOriginX(final int value) {
        // Origin coordinates are unchecked and start at (0, 0); negative values are kept.
        this.originX = value;
    }

    /**
     * Gets the origin y.
     *
     * @return The origin y.
     */
    public final int getOriginY() {
        return this.originY;
    }

    /**
     * Sets the origin y.
     *
     * @param value The origin y.
     */
    public final void setOriginY(final int value) {
        this.originY = value;
    }

    /**
     * Gets the scale.
     *
     * @return The scale.
     */
    public final float getScale() {
        return this.scale;
    }

    /**
     * Sets the scale.
     *
     * @param value The scale.
     */
    public final void setScale(final float value) {
        // No check for zero, negative or NaN. The scale starts at 0, not 1, until this is called.
        this.scale = value;
    }
}
