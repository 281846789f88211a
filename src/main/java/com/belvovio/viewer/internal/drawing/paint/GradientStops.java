package com.belvovio.viewer.internal.drawing.paint;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.drawing.ArgbColor;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;

/**
 * positions[i] pairs with colors[i]. The setters do not keep the two lengths equal.
 */
public final class GradientStops {
    /**
     * Relative positions.
     */
    private float[] positions;
    /**
     * Stop colors.
     */
    private ArgbColor[] colors;

    /**
     * Initializes a new instance of the {@link GradientStops} class.
     */
    public GradientStops() {
        this.positions = new float[1];
        // The default is a single stop at position 0 with a default ArgbColor.
        this.colors = new ArgbColor[] { new ArgbColor() };
    }

    /**
     * Initializes a new instance of the {@link GradientStops} class.
     * @param elementCount Number of stops in the gradient.
     */
    public GradientStops(int elementCount) {
        if (elementCount < 0) {
            // A negative count throws OverflowException before any array is allocated.
            throw new com.belvovio.viewer.internal.exceptions.OverflowException("Arithmetic operation resulted in an overflow");
        }
        this.positions = new float[elementCount];
        this.colors = (ArgbColor[]) SystemArray.unwrap(SystemArray.createInstance(CharFactory.typeOf(ArgbColor.class), elementCount));
    }

    /**
     * Gets colors of the gradient stops.
     * @return The colors of the gradient stops.
     */
    public ArgbColor[] getColors() {
        return colors;
    }

    /**
     * Sets colors of the gradient stops.
     * @param value The colors of the gradient stops.
     */
    public void setColors(ArgbColor[] value) {
        colors = value;
    }

    /**
     * Gets relative positions of the gradient stops.
     * @return Relative positions of the gradient stops.
     */
    public float[] getPositions() {
        return positions;
    }

    /**
     * Sets relative positions of the gradient stops.
     * @param value Relative positions of the gradient stops.
     */
    public void setPositions(float[] value) {
        positions = value;
    }
}
