package com.belvovio.viewer.internal.c.a.pd.internal.font;

/**
 * A single point segment of a glyph path.
 */
public class Point3 implements PathSegment {

    /**
     * The x-coordinate of the point.
     */
    private double x;
    /**
     * The y-coordinate of the point.
     */
    private double y;
    /**
     * The item list associated with the point.
     */
    private ItemList matrix;

    /**
     * Initializes a new instance of the {@link Point3} class.
     *
     * @param x The x-coordinate of the point.
     * @param y The y-coordinate of the point.
     */
    Point3(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Gets the x-coordinate of the point.
     */
    public double getX() {
        return this.x;
    }

    /**
     * Sets the x-coordinate of the point.
     *
     * @param value The value to set to x-coordinate of the point.
     */
    void setX(double value) {
        this.x = value;
    }

    /**
     * Gets the y-coordinate of the point.
     */
    public double getY() {
        return this.y;
    }

    /**
     * Sets the y-coordinate of the point.
     *
     * @param value The value to set to y-coordinate of the point.
     */
    void setY(double value) {
        this.y = value;
    }

    /**
     * Gets the item list associated with the point.
     */
    ItemList getMatrix() {
        return this.matrix;
    }

    /**
     * Sets the item list associated with the point.
     *
     * @param value The value to set to the item list associated with the point.
     */
    void setMatrix(ItemList value) {
        this.matrix = value;
    }

    /**
     * Creates a shallow copy of the {@link PathSegment}.
     *
     * @return The copy.
     */
    @Override
    public PathSegment copy() {
        // Only the coordinates are copied; the item list is not carried over.
        return new Point3(this.x, this.y);
    }

    /**
     * Offsets segments by the specified amount.
     *
     * @param dh The horizontal offset.
     * @param dv The vertical offset.
     */
    @Override
    public void offset(double dh, double dv) {
        this.x += dh;
        this.y += dv;
    }

    /**
     * Transforms segments by the specified matrix.
     *
     * @param matrix The matrix to apply.
     */
    @Override
    public void transform(AffineMatrix2 matrix) {
        // The arrays act as out parameters for transformPoint. Because x and y are passed by
        // value, the results are written back afterwards.
        double[] lf_s0 = {this.x};
        double[] lf_s1 = {this.y};
        matrix.transformPoint(this.x, this.y, lf_s0, lf_s1);
        this.x = lf_s0[0];
        this.y = lf_s1[0];
    }

    /**
     * Creates a shallow copy of this instance.
     *
     * @return A shallow copy of this instance.
     */
    @Override
    public Object clone() {
        // Like copy, this drops the associated item list.
        return new Point3(this.x, this.y);
    }
}
