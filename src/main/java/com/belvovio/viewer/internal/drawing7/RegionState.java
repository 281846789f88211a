package com.belvovio.viewer.internal.drawing7;

/**
 * Holds a region's bounding rectangle and its clip vector. The rectangle is copied on every set
 * and get, so callers never share it. The values array is stored and returned as is, so it is
 * shared with callers.
 */
public final class RegionState {
    /**
     * Rectangle.
     */
    private Rectangle2 bounds;
    /**
     * Clipped vector
     */
    private int[] values;

    /**
     * Returns region rectangle.
     */
    public final Rectangle2 getBounds() {
        return bounds.copy();
    }

    /**
     * Sets region rectangle.
     */
    public final void setBounds(Rectangle2 value) {
        bounds = value.copy();
    }

    /**
     * Returns clip region vector.
     */
    public final int[] getValues() {
        return values;
    }

    /**
     * Sets clip region vector.
     */
    public final void setValues(int[] value) {
        values = value;
    }

    public RegionState() {
        // Bounds start as a zero rectangle and values start as null.
        bounds = new Rectangle2();
    }

    /**
     * Creates region state
     */
    public RegionState(int[] values, Rectangle2 bounds) {
        // A null bounds throws here. The copy is then taken again by setBounds.
        Rectangle2 tempVar = bounds.copy();
        setBounds(tempVar);
        setValues(values);
    }
}
