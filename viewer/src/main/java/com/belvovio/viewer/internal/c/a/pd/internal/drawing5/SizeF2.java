package com.belvovio.viewer.internal.c.a.pd.internal.drawing5;

import java.awt.geom.Dimension2D;
import java.beans.Transient;
import java.io.Serializable;

/**
 * The fields are public and mutable, and equals and hashCode depend on them. Do not change an
 * instance while it is a hash key.
 */
public class SizeF2 extends Dimension2D implements Serializable {
    public float width;
    public float height;

    private static final long serialVersionUID = 4723952579491349525L;

    /*
     * Default constructor
     */
    public SizeF2() {
        this(0, 0);
    }

    public SizeF2(SizeF2 sz) {
        this(sz.width, sz.height);
    }

    public SizeF2(float width, float height) {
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
        // Doubles are narrowed to float, so precision beyond float is lost.
        this.width = (float) width;
        this.height = (float) height;
    }

    @Transient
    public SizeF2 copy() {
        return new SizeF2(width, height);
    }

    /*
     * Sets the size of this <code>SizeF2</code> object to the specified size.
     *
     * @param sz - the new size for this <code>SizeF2</code> object.
     */
    public void setFrom(SizeF2 sz) {
        set(sz.width, sz.height);
    }

    /*
     * Sets the size of this <code>SizeF2</code> object to the specified width and height.
     * <p>
     *
     * @param width - the new width for this <code>SizeF2</code> object. @param height - the new height for this <code>SizeF2</code> object.
     */
    public void set(float width, float height) {
        this.width = width;
        this.height = height;
    }

    /*
     * Checks whether two dimension objects have equal values.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SizeF2) {
            SizeF2 test = (SizeF2) obj;
            // This uses float ==, so NaN sizes never compare equal, and 0.0 equals -0.0. Only
            // SizeF2 instances can match, not other Dimension2D types.
            return ((width == test.width) && (height == test.height));
        }
        return false;
    }

    /*
     * Returns a hash code for this <code>SizeF2</code>.
     */
    @Override
    public int hashCode() {
        // Example: width 2, height 3 gives sum 5, then 5*6/2+2 = 17. Fractions are truncated on
        // the int cast, and large values saturate at Integer.MAX_VALUE.
        float sum = width + height;
        return (int) (sum * (sum + 1) / 2 + width);
    }

    /*
     * Returns a <code>String</code> that represents the value of this <code>SizeF2</code>.
     */
    @Override
    public String toString() {
        return getClass().getName() + "[width=" + width + ",height=" + height + "]";
    }
}
