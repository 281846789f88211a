package com.belvovio.viewer.internal.c.a.pd.internal.font;

/**
 * Represents an offset point segment.
 */
public class OffsetPoint implements PathSegment
{
    private double offsetX;
    private double offsetY;
    /**
     * The constructor does not set this field, so it stays null until setMatrix is called. Neither
     * copy nor clone carries it over.
     */
    private ItemList matrix;

    OffsetPoint(double offsetX, double offsetY)
    {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    /**
     * Gets X-value of offset.
     *
     * @return A {@link Double} value that represents X-value of offset.
     */
    public double getX()
    {
        return this.offsetX;
    }

    void setX(double value)
    {
        this.offsetX = value;
    }

    /**
     * Gets Y-value of offset.
     *
     * @return A {@link Double} value that represents Y-value of offset.
     */
    public double getY()
    {
        return this.offsetY;
    }

    void setY(double value)
    {
        this.offsetY = value;
    }

    ItemList getMatrix()
    {
        return this.matrix;
    }

    void setMatrix(ItemList matrix)
    {
        this.matrix = matrix;
    }

    @Override
    public PathSegment copy()
    {
        // The result has the same offsets, but its matrix field is null.
        return new OffsetPoint(this.offsetX, this.offsetY);
    }

    @Override
    public void offset(double horzOffs, double vertOffs)
    {
        this.offsetX += horzOffs;
        this.offsetY += vertOffs;
    }

    @Override
    public void transform(AffineMatrix2 transformMatrix)
    {
        // One-element arrays serve as output slots for transformPoint. The old coordinates are
        // passed by value, so both results come from the pre-transform point before either field
        // is overwritten.
        double[] transX = { this.offsetX };
        double[] transY = { this.offsetY };
        transformMatrix.transformPoint(this.offsetX, this.offsetY, transX, transY);
        this.offsetX = transX[0];
        this.offsetY = transY[0];
    }

    @Override
    public Object clone()
    {
        return new OffsetPoint(this.offsetX, this.offsetY);
    }
}
