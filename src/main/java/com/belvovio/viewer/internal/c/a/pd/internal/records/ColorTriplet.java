/*
 * Holds an RGB triple with value semantics: copyTo and copy duplicate the three channels, equals
 * compares them, and Clone and CloneTo send the adapter's cloning through the same copy logic.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.ImageStreamAdapter;

public class ColorTriplet extends ImageStreamAdapter {
    private int red;
    private int green;
    private int blue;

    public int getRed() {
        return this.red;
    }

    public void setRed(int value) {
        this.red = value;
    }

    public int getGreen() {
        return this.green;
    }

    public void setGreen(int value) {
        this.green = value;
    }

    public int getBlue() {
        return this.blue;
    }

    public void setBlue(int value) {
        this.blue = value;
    }

    /**
     * Copies from this triplet into the argument, overwriting its channels; a null argument throws
     * NullPointerException.
     */
    public void copyTo(ColorTriplet anotherTriplet) {
        anotherTriplet.red = this.red;
        anotherTriplet.green = this.green;
        anotherTriplet.blue = this.blue;
    }

    public ColorTriplet copy() {
        ColorTriplet clone = new ColorTriplet();
        copyTo(clone);
        return clone;
    }

    @Override
    public int hashCode() {
        // XOR of the channels keeps equal triplets hashing alike but collides often: (1, 2, 3)
        // gives 1 ^ 2 ^ 3 = 0, the same as (0, 0, 0).
        return red ^ green ^ blue;
    }

    private boolean matches(ColorTriplet other) {
        return (other.red == this.red) && (other.green == this.green) && (other.blue == this.blue);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj))
            return false;
        if (ObjectUtils.referenceEquals(this, obj))
            return true;
        if (!(obj instanceof ColorTriplet))
            return false;
        return matches((ColorTriplet) obj);
    }

    public static boolean valuesEqual(ColorTriplet color1, ColorTriplet color2) {
        // color1 is dereferenced, so it must not be null.
        return color1.equals(color2);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object obj) {
        // The cast throws ClassCastException for any object that is not a ColorTriplet.
        copyTo((ColorTriplet) obj);
    }
}
