/*
 * Mutable two-dimensional point that can be moved by an offset or mapped through an affine matrix
 * in place.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

public class Point2 implements Transformable
{
    private double x;
    private double y;
    /**
     * Held only through the getter and setter; copy and clone build a new point without it, which
     * leaves it null.
     */
    private ItemList transform;

    Point2(double x, double y)
    {
        this.x = x;
        this.y = y;
    }

    public double getX()
    {
        return x;
    }

    void setX(double value)
    {
        x = value;
    }

    public double getY()
    {
        return y;
    }

    void setY(double value)
    {
        y = value;
    }

    ItemList getTransform()
    {
        return transform;
    }

    void setTransform(ItemList value)
    {
        transform = value;
    }

    @Override
    public Transformable copy()
    {
        return new Point2(x, y);
    }

    @Override
    public void offset(double dx, double dy)
    {
        x += dx;
        y += dy;
    }

    @Override
    public void transform(AffineMatrix2 matrix2)
    {
        // One-element arrays act as output slots for transformPoint, which receives the old
        // coordinates by value; the results are written back afterwards.
        double[] auxX = new double[] { x };
        double[] auxY = new double[] { y };
        matrix2.transformPoint(x, y, auxX, auxY);
        x = auxX[0];
        y = auxY[0];
    }

    @Override
    public Object clone()
    {
        return new Point2(x, y);
    }
}
