package com.belvovio.viewer.internal.c.a.s.c.path;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.embedded.imaging.shapes.exceptions.OutOfRangeException;
import com.belvovio.viewer.internal.arrays2.SystemArray;

/**
 * Color stops.
 */
public final class ColorStops {
    /**
     * Nothing here keeps positions and colors the same length; each array is stored and returned
     * as given.
     */
    private float[] positions;
    private ArgbColor[] colors;

    /**
     * Initializes a new instance of the {@link ColorStops} class.
     */
    public ColorStops() {
        // A default instance starts with a single stop at position 0 with a default color.
        this.positions = new float[1];
        this.colors = new ArgbColor[]{new ArgbColor()};
    }

    /**
     * Initializes a new instance of the {@link ColorStops} class with the given number of stops.
     */
    public ColorStops(int length) {
        // Negative counts are rejected before any array is built; zero gives two empty arrays.
        if (length < 0) {
            throw new OutOfRangeException("Arithmetic operation resulted in an overflow");
        }

        this.positions = new float[length];
        this.colors = (ArgbColor[]) SystemArray.createView(
                SystemArray.createArray(TypeUtil.typeOf(ArgbColor.class), length));
    }

    /**
     * Gets the colors.
     */
    public ArgbColor[] getColors() {
        return this.colors;
    }

    /**
     * Sets the colors.
     */
    public void setColors(ArgbColor[] value) {
        // Stores the given array itself, whatever its length.
        this.colors = value;
    }

    /**
     * Gets the positions.
     */
    public float[] getPositions() {
        return this.positions;
    }

    /**
     * Sets the positions.
     */
    public void setPositions(float[] value) {
        this.positions = value;
    }
}
