/*
 * Holds a multicolor gradient as two parallel arrays, the colors and their positions, which
 * callers read and replace through the getters and setters. The getters hand out the stored arrays
 * themselves and the setters keep the caller's array, so edits on either side are shared. The
 * setters reject null but do not check that both arrays have the same length.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

import java.util.Arrays;

/*Represents the color array and gradient positions of a multicolor gradient.*/
@MarkerAttribute
public final class ColorBlend2 {
    private Color2[] colors;
    private float[] positions;

    //Initializes a new default instance of the ColorBlend2 class.
    public ColorBlend2() {
        // The default blend has one default color at position 0, since a new float array holds
        // zeros.
        colors = new Color2[]{new Color2()};
        positions = new float[1];
    }

    //Initializes a new instance of the ColorBlend2 class with the specified number of elements.
    public ColorBlend2(int count) {
        // A count of 0 is allowed and gives two empty arrays; only negative counts throw.
        if (count < 0) {
            throw new ArgumentOutOfRangeException("count");
        }

        colors = (Color2[]) ArrayUtils.copyArray(ArrayUtils.createArray(TypeHelper.getType(Color2.class), count));
        positions = new float[count];
    }

    public Color2[] getColors() {
        return colors;
    }

    public void setColors(Color2[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        colors = value;
    }

    public float[] getPositions() {
        return positions;
    }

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

        if (!(obj instanceof ColorBlend2)) {
            return false;
        }

        ColorBlend2 other = (ColorBlend2) obj;
        // Arrays.equals compares element by element, so two blends with different array objects
        // but equal contents count as equal.
        return Arrays.equals(other.colors, colors) && Arrays.equals(other.positions, positions);
    }

    @Override
    public int hashCode() {
        // Built from the same two array hashes that equals compares, so equal blends get equal
        // hash codes.
        return Arrays.hashCode(colors) ^ Arrays.hashCode(positions);
    }
}
