package com.belvovio.viewer.internal.c.a.pd.internal.fonts7;

import com.belvovio.viewer.internal.c.a.pd.internal.common.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

/**
 * Stores a set of four floating-point numbers that represent the location and size of a rectangle.
 */
public class RectangleD extends CloneableBase {
    private static RectangleD empty;
    private double x;
    private double y;
    private double width;
    private double height;

    public RectangleD() {
    }

    public RectangleD(double x, double y) {
        this.setX(x);
        this.setY(y);
        this.setHeight(0);
        this.setWidth(0);
    }

    /**
     * The third and fourth arguments are stored as width and height unchanged; nothing is
     * subtracted.
     */
    public RectangleD(double lx, double ly, double rx, double ry) {
        this.setX(lx);
        this.setY(ly);
        this.setWidth(rx);
        this.setHeight(ry);
    }

    /**
     * Returns an empty RectangleD.
     */
    public static RectangleD getEmpty() {
        if (empty == null) {
            empty = new RectangleD(0, 0);
        }

        return empty;
    }

    /**
     * Resets internal cached empty instance.
     */
    public static void resetEmpty() {
        empty = null;
    }

    /**
     * Compares two RectangleD objects. The result specifies whether the values of X, Y,
     * Width and Height are all equal.
     *
     * @param a RectangleD a
     * @param b RectangleD b
     */
    public static boolean areEqual(RectangleD a, RectangleD b) {
        // Uses ==, so a NaN field is never equal and 0.0 equals -0.0. The equals method uses
        // Double.compare, which gives the opposite result in both cases.
        return a.getX() == b.getX() && a.getY() == b.getY() && a.getWidth() == b.getWidth()
                && a.getHeight() == b.getHeight();
    }

    /**
     * Compares two RectangleD objects. The result specifies whether any of the values of X, Y,
     * Width and Height differ.
     */
    public static boolean areNotEqual(RectangleD a, RectangleD b) {
        return a.getX() != b.getX() || a.getY() != b.getY() || a.getWidth() != b.getWidth()
                || a.getHeight() != b.getHeight();
    }

    /**
     * Built from Double.hashCode, which matches the Double.compare rules in equals. Reordering the
     * fields changes the hash values but keeps them consistent.
     */
    @Override
    public int hashCode() {
        int hash = 17;
        int mul = 23;

        hash = hash * mul + ((Double) (this.getY())).hashCode();
        hash = hash * mul + ((Double) (this.getWidth())).hashCode();
        hash = hash * mul + ((Double) (this.getHeight())).hashCode();
        hash = hash * mul + ((Double) (this.getX())).hashCode();

        return hash;
    }

    /**
     * Copies and assigns data of the current instance to the provided Rectangle object
     */
    public void copyTo(RectangleD dest) {
        dest.setX(this.getX());
        dest.setY(this.getY());
        dest.setWidth(this.getWidth());
        dest.setHeight(this.getHeight());
    }

    /**
     * Clones and returns the current instance of the object
     */
    public RectangleD copy() {
        RectangleD copy = new RectangleD();

        this.copyTo(copy);

        return copy;
    }

    @Override
    public final Object clone() {
        return this.copy();
    }

    private boolean isSameAs(RectangleD obj) {
        return Double.compare(obj.getX(), this.getX()) == 0 && Double.compare(obj.getY(), this.getY()) == 0
                && Double.compare(obj.getWidth(), this.getWidth()) == 0
                && Double.compare(obj.getHeight(), this.getHeight()) == 0;
    }

    /**
     * Returns a value indicating whether the current object and given objects are equal or not.
     *
     * @param obj Object type to be compared
     */
    @Override
    public boolean equals(Object obj) {
        // With assertions enabled, a null argument throws AssertionError instead of returning
        // false.
        assert obj != null;

        if (ObjectHelper.referenceEquals(null, obj))
            return false;
        if (ObjectHelper.referenceEquals(this, obj))
            return true;
        if (!(obj instanceof RectangleD))
            return false;

        return this.isSameAs((RectangleD) obj);
    }

    /**
     * Throws NullPointerException if a is null.
     */
    public static boolean isEqual(RectangleD a, RectangleD b) {
        return a.equals(b);
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object v) {
        copyTo((RectangleD) v);
    }
}
