package com.belvovio.viewer.internal.drawing3;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.sync.Marker;

import java.util.Arrays;

/**
 * Represents the colors and positions of gradient endpoints in a multicolor gradient.
 */
@Marker
public final class ColorBlend {
    public ColorBlend() {
        // The default blend has one empty color at position 0.0, so both arrays start with length
        // 1.
        this.colors = new Color2[]{new Color2()};
        this.positions = new float[1];

    }

    private Color2[] colors;

    /**
     * Gets an array of Color objects used in a multicolor gradient.
     */
    public Color2[] getColors() {
        return colors;
    }

    /**
     * Sets an array of Color objects used in a multicolor gradient.
     */
    public void setColors(Color2[] value) {
        // Null is rejected, but the lengths of colors and positions are never checked against each
        // other.
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        // The array is stored and later returned without copying, so changes made through either
        // reference show up here.
        colors = value;
    }

    private float[] positions;

    /**
     * Gets an array of positions used in a multicolor gradient.
     */
    public float[] getPositions() {
        return positions;
    }

    /**
     * Sets an array of positions used in a multicolor gradient.
     */
    public void setPositions(float[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        positions = value;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof ColorBlend)) {
            return false;
        }

        ColorBlend t = (ColorBlend) obj;
        // Element-wise comparison uses Color2.equals, so colors match on specified and argb only.
        return Arrays.equals(t.colors, this.colors) &&
                Arrays.equals(t.positions, this.positions);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(colors) ^ Arrays.hashCode(positions);
    }
}
