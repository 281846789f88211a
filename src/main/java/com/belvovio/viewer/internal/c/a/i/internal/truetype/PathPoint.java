/*
 * Holds one outline point as doubles, which can be moved in place by an offset or by a GlyphTable
 * transform.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

/**
 * TrueType outline point.
 **/
public class PathPoint implements GraphicElement {
    private double x;
    private double y;
    /**
     * Set only through setParent; copy and clone do not carry it over.
     */
    private Options parent;

    PathPoint(double x,
              double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return this.x;
    }

    void setX(double value) {
        this.x = value;
    }

    public double getY() {
        return this.y;
    }

    void setY(double value) {
        this.y = value;
    }

    Options getParent() {
        return this.parent;
    }

    void setParent(Options value) {
        this.parent = value;
    }

    @Override
    public GraphicElement copy() {
        return new PathPoint(this.x, this.y);
    }

    @Override
    public void translate(double moveX, double moveY) {
        this.x += moveX;
        this.y += moveY;
    }

    /**
     * The single-element arrays act as out parameters: transformPoint writes the mapped
     * coordinates into them, and these then replace x and y.
     */
    @Override
    public void transform(GlyphTable matrix) {
        double[] xList = new double[1];
        double[] yList = new double[1];
        xList[0] = this.x;
        yList[0] = this.y;
        matrix.transformPoint(this.x, this.y, xList, yList);
        this.x = xList[0];
        this.y = yList[0];
    }

    @Override
    public Object clone() {
        return new PathPoint(this.x, this.y);
    }

}
