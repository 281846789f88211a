package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.exceptions.ArgumentNullException3;

/**
 * Border geometry with insets and rounded sides.
 */
public final class ShapeBorder extends PresetGeometryBase {

    private CrossPaintContext insets;
    private int roundedSides;

    /**
     * Defaults: insets of 50 on every side and rounded sides 3.
     */
    public ShapeBorder() {
        super(1);
        setInsets(new CrossPaintContext(50, 50, 50, 50));
        setRoundedSides(3);
    }

    public ShapeBorder(CrossPaintContext insets, int roundedSides) {
        super(1);
        setInsets(insets);
        setRoundedSides(roundedSides);
    }

    /**
     * Gets insets of shape border.
     *
     * @return The {@link CrossPaintContext}.
     */
    public final CrossPaintContext getInsets() {
        return insets;
    }

    /**
     * Sets insets of shape border.
     *
     * @param value The {@link CrossPaintContext}.
     */
    public final void setInsets(CrossPaintContext value) {
        // Rejecting null means getInsets never returns null. The reference is kept as given, not
        // copied.
        if (null == value) {
            throw new ArgumentNullException3("value");
        }
        insets = value;
    }

    /**
     * Gets size of round of shape border.
     *
     * @return The rounded sides.
     */
    public final int getRoundedSides() {
        return roundedSides;
    }

    /**
     * Sets size of round of shape border.
     *
     * @param value The rounded sides.
     */
    public final void setRoundedSides(int value) {
        // No range check is applied.
        roundedSides = value;
    }

    /**
     * Creates a new object that is a copy of the current instance.
     *
     * @return A copy of this object.
     */
    @Override
    public AbstractGeometryCopy copyTyped() {
        // Copies insets through copy(), then lets copyInto carry over the base-class state.
        final ShapeBorder result = new ShapeBorder(getInsets().copy(), getRoundedSides());
        copyInto(result);
        return result;
    }

    /**
     * Creates a new object that is a copy of the current instance.
     *
     * @return A copy of this object.
     */
    @Override
    public Object cloneObject() {
        return copyTyped();
    }

}
