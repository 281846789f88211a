/*
 * A mutable point that can be shifted, transformed by a matrix or copied; copies carry only x and
 * y, not the segments list.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

public class Point2 implements GraphicElement
{
    private double x;
    
    public double getX()
    {
        return x;
    }
    
    void setX(double value)
    {
        x = value;
    }
    
    private double y;
    
    public double getY()
    {
        return y;
    }
    
    void setY(double value)
    {
        y = value;
    }
    
    private Options segments;
    
    Options getSegments()
    {
        return segments;
    }
    
    void setSegments(Options value)
    {
        segments = value;
    }
    
    Point2(double x, double y)
    {
        this.x = x;
        this.y = y;
    }
    
    @Override
    public GraphicElement duplicate()
    {
        return new Point2(x, y);
    }
    
    @Override
    public void translate(double translateX, double translateY)
    {
        x += translateX;
        y += translateY;
    }
    
    @Override
    public void transform(GlyphTable matrix)
    {
        // The one-element arrays serve as output slots for transformPoint; x and y are replaced
        // only after the call, so the matrix reads the original coordinates for both.
        double[] newX = new double[] { x };
        double[] newY = new double[] { y };
        matrix.transformPoint(x, y, newX, newY);
        x = newX[0];
        y = newY[0];
    }
    
    @Override
    public Object clone()
    {
        return new Point2(x, y);
    }
}
