/*
 * Holds a list of colors and a matching list of float positions, each starting with one entry: an
 * empty Color2 and position 0. The setters replace either array whole and reject null, but nothing
 * keeps the two lengths equal.
 */
package com.belvovio.viewer.internal.drawing7;

import com.belvovio.viewer.internal.vendor.drawing.ps.annotations.PublicApi;
import com.belvovio.viewer.internal.vendor.drawing.ps.internal.Exceptions.ArgumentNullException;

import java.util.Arrays;

@PublicApi
public final class ColorBlend {
    /**
     * Returns the stored array itself, so changes the caller makes to it change this blend and its
     * hash code.
     */
    public Color2[] getColors() {
        return colors;
    }

    public void setColors(Color2[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        colors = value;
    }

    private float[] positions;

    public float[] getPositions() {
        return positions;
    }

    public void setPositions(float[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        positions = value;
    }

    private Color2[] colors = new Color2[]{new Color2()};

    /**
     * Default constructor.
     */
    public ColorBlend() {
        positions = new float[1];
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ColorBlend)) {
            return false;
        }

        ColorBlend cb = (ColorBlend) obj;

        // Arrays.equals compares element by element through Color2.equals, so two blends whose
        // colors are distinct objects with the same specified flag and ARGB value are equal.
        return Arrays.equals(cb.colors, colors) && Arrays.equals(cb.positions, positions);

    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(colors) ^ Arrays.hashCode(positions);
    }
}
