package com.belvovio.viewer.internal.c.a.cd.g.drawing5;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.geometry6.ArgbColor;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.exceptions2.OverflowException2;

/**
 * colors and positions are parallel arrays. The setters store the given references without
 * checking their lengths.
 */
public final class ColorInterpolation {

    // Fields
    private float[] positions;
    private ArgbColor[] colors;

    /**
     * Initializes a new instance of the ColorInterpolation class
     */
    public ColorInterpolation() {
        positions = new float[1];
        // Default is one stop at position 0 with a new ArgbColor.
        colors = new ArgbColor[]{new ArgbColor()};
    }

    /**
     * Initializes a new instance of the {@link ColorInterpolation} class
     *
     * @param interpolationCount Length of the positions, and colors arrays
     */
    public ColorInterpolation(int interpolationCount) {
        if (interpolationCount < 0) {
            // A negative count is rejected before any array is allocated.
            throw new OverflowException2("Arithmetic operation resulted in an overflow");
        }
        positions = new float[interpolationCount];
        colors = (ArgbColor[]) ArrayUtils2.unwrapArray(ArrayUtils2.createInstance(TypeHelper.typeOf(ArgbColor.class), interpolationCount));
    }

    /**
     * Gets or sets the colors of the gradient.
     *
     * @return colors of the gradient
     */
    public ArgbColor[] getColors() {
        // Returns the internal array, so writes into it change this object;
        // LinearGradientPaint3.initialize relies on that.
        return this.colors;
    }

    /**
     * Gets or sets the colors of the gradient.
     *
     * @param value the color array of the gradient
     */
    public void setColors(ArgbColor[] value) {
        this.colors = value;
    }

    /**
     * Gets or sets the positions of the gradient
     *
     * @return Positions of the gradient
     */
    public float[] getPositions() {
        return this.positions;
    }

    /**
     * Gets or sets the positions of the gradient
     *
     * @param value the position array of the gradient
     */
    public void setPositions(float[] value) {
        this.positions = value;
    }

}
