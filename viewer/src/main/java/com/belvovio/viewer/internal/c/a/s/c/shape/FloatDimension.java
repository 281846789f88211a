package com.belvovio.viewer.internal.c.a.s.c.shape;

import java.awt.geom.Dimension2D;
import java.io.Serializable;

/**
 * Dimension2D with float fields. setSize narrows doubles to float.
 */
public class FloatDimension extends Dimension2D implements Serializable {
    /**
     * The width dimension.
     */
    public float width;

    /**
     * The height dimension.
     */
    public float height;

    /**
     * Constructs a <code>FloatDimension</code> with zero width and height.
     */
    public FloatDimension() {
        this(0f, 0f);
    }

    /**
     * Constructs a <code>FloatDimension</code> and initializes it to the specified width and
     * specified height.
     * 
     * @param width
     *            the specified width
     * @param height
     *            the specified height
     */
    public FloatDimension(float width, float height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public double getWidth() {
        return width;
    }

    @Override
    public double getHeight() {
        return height;
    }

    @Override
    public void setSize(double width, double height) {
        this.width =(float) width;
        this.height = (float)height;
    }

    /**
     * Checks whether two dimension objects have equal values.
     */
    @Override
    public boolean equals(Object obj) {
        // Matches only other FloatDimension objects, not other Dimension2D types. The float ==
        // comparison means NaN sizes are never equal and 0 equals -0.
        if (obj instanceof FloatDimension) {
            FloatDimension d = (FloatDimension) obj;
            return (width == d.width) && (height == d.height);
        }
        return false;
    }

    /**
     * Returns the hash code for this <code>FloatDimension</code>.
     * 
     * @return a hash code for this <code>FloatDimension</code>.
     */
    @Override
    public int hashCode() {
        // Widens both sizes to double bits, mixes in height times 31, then folds the 64 bits into
        // an int by XORing the halves.
        long bits = java.lang.Double.doubleToLongBits(getWidth());
        bits ^= java.lang.Double.doubleToLongBits(getHeight()) * 31;

        return (((int) bits) ^ ((int) (bits >> 32)));
    }

    /**
     * Returns a string representation of the <code>width</code> and <code>height</code> values.
     * 
     * @return a string representation of this <code>FloatDimension</code> object.
     */
    @Override
    public String toString() {
        return getClass().getName() + "[width=" + width + ",height=" + height + "]";
    }
}
