/*
 * Pairs a Point2 named pixel with a ColorTableEntry on top of BoundedRecord, and supplies text
 * output and value equality over both. equalsFields, equals and hashCode all look at the same two
 * fields after the base class's part.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.c.a.s.c.records4.ColorTableEntry;
import com.belvovio.viewer.internal.c.a.s.c.records4.Point2;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class ChartRootContext extends BoundedRecord
{
    private Point2 pixel;
    private ColorTableEntry color;

    /**
     * Initializes new ChartRootContext object with specified parent.
     */
    public ChartRootContext(DocumentObject parent)
    {
        super(parent);
    }

    /**
     * Pixel.
     */
    public final Point2 getPixel()
    {
        return this.pixel;
    }

    public final void setPixel(Point2 value)
    {
        this.pixel = value;
    }

    /**
     * Color.
     */
    public final ColorTableEntry getColor()
    {
        return this.color;
    }

    public final void setColor(ColorTableEntry value)
    {
        this.color = value;
    }

    /**
     * Returns a String that represents this instance.
     */
    @Override
    public String toString()
    {
        // StringUtil.format fills {0} with the base record's text, then puts the pixel and the
        // color in that order. A null field is passed to it as null.
        return StringUtil.format("{0}, Pixel: {1}, Color: {2}", super.toString(), this.getPixel(),
                this.getColor());
    }

    /**
     * Returns a value indicating whether current instance and specified instance have the same field values.
     */
    protected final boolean equalsFields(ChartRootContext other)
    {
        return super.equalsBase(other)
                && ObjectUtils.equalsValue(this.pixel, other.pixel)
                && ObjectUtils.equalsValue(this.color, other.color);
    }

    @Override
    public boolean equals(Object o)
    {
        if (ObjectUtils.referenceEquals(null, o)) return false;
        if (ObjectUtils.referenceEquals(this, o)) return true;
        // Any object whose type handle differs from this one's is rejected here, so the cast below
        // is reached only for objects that carry this class's type handle.
        if (ObjectUtils.getTypeHandle(o) != ObjectUtils.getTypeHandle(this)) return false;
        return equalsFields((ChartRootContext) o);
    }

    @Override
    public int hashCode()
    {
        // A null pixel or color adds 0. For example, base hash 1, pixel hash 0 and a null color
        // give (397 ^ 0) * 397 ^ 0 = 157609.
        return ((super.hashCode() * 397) ^ (this.pixel != null ? this.pixel.hashCode() : 0)) * 397 ^ (this.color != null
                ? this.color.hashCode()
                : 0);
    }
}
