/*
 * Holds a mutable integer width and height backed by java.awt.Dimension, with conversion to
 * SizeF2, value comparison and copying. copy, clone and Clone each build a new size via copyTo,
 * and the static initializer creates the shared empty instance.
 */
package com.belvovio.viewer.internal.drawing8;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.ReflectedAttribute;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;

import java.awt.Dimension;

@ReflectedAttribute
public class IntSize extends AbstractValueProvider
{
    private Dimension size = new Dimension(0, 0);

    /**
     * Shared mutable (0, 0) instance; changes to it are seen by every reader.
     */
    public static IntSize empty;
    
    public IntSize()
    {
    }

    public static boolean differs(IntSize size1, IntSize size2)
    {
        // True if either dimension differs; both arguments must be non-null.
        return size1.getWidth() != size2.getWidth() || size1.getHeight() != size2.getHeight();
    }
    
    public static SizeF2 toSizeF(IntSize size)
    {
        return new SizeF2(size.getWidth(), size.getHeight());
    }

    private IntSize(Dimension size)
    {
        // Keeps the given Dimension itself, so changes to it show here; fromDimension is the
        // public way to reach this constructor.
        this.size = size;
    }

    public IntSize(int width, int height)
    {
        size = new Dimension(width, height);
    }

    public boolean isEmpty()
    {
        // Both dimensions must be zero; (0, 5) is not empty.
        return getWidth() == 0 && getHeight() == 0;
    }

    public int getWidth()
    {
        return size.width;
    }

    public void setWidth(int value)
    {
        size.width = value;
    }

    public int getHeight()
    {
        return size.height;
    }

    public void setHeight(int value)
    {
        size.height = value;
    }

    @Override
    public int hashCode()
    {
        // XOR of the dimensions: (3, 5) gives 6, and (5, 3) gives the same value.
        return getWidth() ^ getHeight();
    }

    @Override
    public String toString()
    {
        return StringUtil.format("{{Width={0}, Height={1}}}", getWidth(), getHeight());
    }

    public static IntSize fromDimension(Dimension size)
    {
        // A null input yields a new (0, 0) size rather than null.
        if (size == null)
            return new IntSize(0, 0);
        else
            return new IntSize(size);
    }

    /**
     * Copies the input object.
     */
    public void copyTo(IntSize destObject)
    {
        destObject.setWidth(this.getWidth());
        destObject.setHeight(this.getHeight());
    }

    /**
     * Creates a copy of this object.
     */
    public IntSize copy()
    {
        IntSize clone = new IntSize();
        this.copyTo(clone);
        return clone;
    }

    @Override
    public Object clone()
    {
        return this.copy();
    }

    /**
     * Internal compare. Compares values.
     */
    private boolean sameAs(IntSize anotherObject)
    {
        return anotherObject.getWidth() == this.getWidth() && anotherObject.getHeight() == this.getHeight();
    }

    /**
     * Compares two objects. The result specifies whether the values of the Width and Height properties of the two Size objects are equal.
     */
    @Override
    public boolean equals(Object value)
    {
        // A null argument fails this assert when assertions are enabled; otherwise the next check
        // returns false.
        assert value != null;

        if (ObjectUtils.referenceEquals(null, value))
            return false;

        if (ObjectUtils.referenceEquals(this, value))
            return true;

        if (value instanceof IntSize)
            return this.sameAs((IntSize)value);

        return false;
    }

    public static boolean areEqual(IntSize size1, IntSize size2)
    {
        // Delegates to equals on size1, so size1 must not be null.
        return size1.equals(size2);
    }
    
    @Override
    public Object Clone() {
    	return this.copy();
    }

    static
    {
        empty = new IntSize();
    }
}
