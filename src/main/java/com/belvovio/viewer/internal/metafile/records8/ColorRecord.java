/*
 * Adds a point, a color table entry and a long index to a bounded record, all set through plain
 * accessors with no checks. equals accepts only an object whose type handle matches this one and
 * whose inherited fields, point, color entry and index all match. hashCode mixes the same values
 * with the multiplier 397.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.c.a.s.c.records4.ColorTableEntry;
import com.belvovio.viewer.internal.c.a.s.c.records4.Point2;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

/**
 * Record holding a point, a color entry and an index.
 */
public class ColorRecord extends BoundedRecord
{
    private Point2 point;
    private ColorTableEntry colorEntry;
    private long index;

    public ColorRecord(DocumentObject documentObject)
    {
        super(documentObject);
    }

    public final Point2 getPoint()
    {
        return point;
    }

    public final void setPoint(Point2 value)
    {
        point = value;
    }

    public final ColorTableEntry getColorEntry()
    {
        return colorEntry;
    }

    public final void setColorEntry(ColorTableEntry value)
    {
        colorEntry = value;
    }

    public final long getIndex()
    {
        return index;
    }

    public final void setIndex(long value)
    {
        index = value;
    }

    protected final boolean fieldsEqual(ColorRecord obj)
    {
        return super.fieldsEqual(obj) && ObjectUtils.equalsValue(point, obj.point) &&
               ObjectUtils.equalsValue(colorEntry, obj.colorEntry) && index == obj.index;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (ObjectUtils.referenceEquals(null, obj))
        {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj))
        {
            return true;
        }

        // An object with a different type handle is rejected here, before the cast below and
        // before any field is read.
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this))
        {
            return false;
        }

        return fieldsEqual((ColorRecord)obj);
    }

    @Override
    public int hashCode()
    {
        // A null point or colorEntry adds 0. index is cast to int, so indexes 2 and 0x100000002
        // add the same value, while equals still tells them apart.
        return (((super.hashCode() * 397) ^ (point != null ? point.hashCode() : 0)) * 397 ^
                (colorEntry != null ? colorEntry.hashCode() : 0)) * 397 ^ (int) index;
    }
}
