package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import static com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper.typeAs;

/**
 * Pair of double values.
 */
public final class Point2D2
{
    private double x;

    /**
     * Gets X.
     *
     * @return x.
     */
    public double getX()
    {
        return x;
    }

    /**
     * Sets X.
     *
     * @param value X.
     */
    public void setX(double value)
    {
        x = value;
    }

    private double y;

    /**
     * Gets Y.
     *
     * @return y.
     */
    public double getY()
    {
        return y;
    }

    /**
     * Sets Y.
     *
     * @param value Y.
     */
    public void setY(double value)
    {
        y = value;
    }

    /**
     * Initializes a new instance of the {@link Point2D2} class.
     *
     * @param x the x
     * @param y the y
     */
    public Point2D2(double x, double y)
    {
        this.x = x;
        this.y = y;
    }

    /**
     * Returns the string presentation.
     *
     * @return string presentation.
     */
    @Override
    public String toString()
    {
        return StringHelper.format("( {0}, {1} )", this.x, this.y);
    }

    /**
     * Coordinates match within 0.0001 each, so (1.0, 2.0) equals (1.00005, 2.0). Because of this
     * tolerance, equality is not transitive. Objects that are not Point2D2 fall back to identity.
     */
    @Override
    public boolean equals(Object obj)
    {
        Point2D2 point = typeAs(obj, Point2D2.class);
        if (point != null)
            return MathHelper.abs(point.getX() - this.getX()) < 0.0001 && MathHelper.abs(point.getY() - this.getY()) < 0.0001;
        else
            return super.equals(obj);
    }

    @Override
    public int hashCode()
    {
        // Tolerance-based equality admits no finer hash that stays consistent with equals.
        return 0;
    }
}
