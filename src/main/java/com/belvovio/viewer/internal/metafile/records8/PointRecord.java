/*
 * Adds one Point2 to a value record. The point starts as a new Point2, so getPoint on a fresh
 * record returns non-null until setPoint(null) is called. Equality and hashing extend the
 * inherited ones with this point.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.c.a.s.c.records4.Point2;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

/**
 * Record holding a single point.
 */
public class PointRecord extends ValueRecord
{
    private Point2 point = new Point2();

    public PointRecord(DocumentObject documentObject)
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

    protected final boolean fieldsEqual(PointRecord obj)
    {
        return super.fieldsEqual(obj) && ObjectUtils.equalsValue(point, obj.point);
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

        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this))
        {
            return false;
        }

        return fieldsEqual((PointRecord)obj);
    }

    @Override
    public int hashCode()
    {
        // A null point adds 0, so such a record hashes as super.hashCode() * 397.
        return super.hashCode() * 397 ^ (point != null ? point.hashCode() : 0);
    }
}
