/*
 * A mutable integer 2D point with value equality: equals and hashCode compare only x and y. copy,
 * clone and Clone each return a new instance filled through copyTo.
 */
package com.belvovio.viewer.internal.c.a.s.c.geometry;

import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.units.HashUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

public class Vector2 extends AbstractValueProvider
{
    private int x;
    private int y;

    public Vector2()
    {
    }

    public Vector2(int x, int y)
    {
        this.setX(x);
        this.setY(y);
    }

    public final int getX()
    {
        return x;
    }

    public final void setX(int value)
    {
        x = value;
    }

    public final int getY()
    {
        return y;
    }

    public final void setY(int value)
    {
        y = value;
    }

    public final float length()
    {
        // Computes the Euclidean length, so (3,4) gives 5.
        return (float) MathUtils.sqrt(getX() * getX() + (double) getY() * getY());
    }

    /**
     * Subtracts componentwise, so (5,7) minus (2,3) gives (3,4).
     */
    public static Vector2 subtract(Vector2 sourceA, Vector2 sourceB)
    {
        return new Vector2(sourceA.getX() - sourceB.getX(), sourceA.getY() - sourceB.getY());
    }

    /**
     * Widens both integers to float for Vector2F.
     */
    public static Vector2F toPointF(Vector2 source)
    {
        return new Vector2F(source.getX(), source.getY());
    }

    /**
     * Writes the fields directly into target, overwriting its values.
     */
    public void copyTo(Vector2 target)
    {
        target.x = x;
        target.y = y;
    }

    public Vector2 copy()
    {
        Vector2 copy = new Vector2();
        this.copyTo(copy);
        return copy;
    }

    @Override
    public Object clone()
    {
        return copy();
    }

    @Override
    public int hashCode()
    {
        return HashUtil.combine(x, y);
    }

    private boolean isSameAs(Vector2 other)
    {
        return (x == other.x &&
            y == other.y);
    }

    @Override
    public boolean equals(Object obj)
    {
        // A null argument is never equal.
        if (ObjectUtils.referenceEquals(null, obj))
        {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj))
        {
            return true;
        }

        // Any Vector2 instance, including a subclass, compares by its coordinates alone.
        if (!(obj instanceof Vector2))
        {
            return false;
        }

        return this.isSameAs((Vector2) obj);
    }

    /**
     * Behaves like clone, returning a new copy.
     */
    @Override
    public Object Clone()
    {
        return copy();
    }
}
