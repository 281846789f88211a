package com.belvovio.viewer.internal.ext.lib.cad.core.metarecords;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.CopyableObject;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;

/**
 * Represents a location record.
 */
public final class  LocationRecord
        extends CoordinateBase
{
    private  int offsetX;

    // Point
    private  Point2 point;

    private  int offsetY;


    @Override
    public int getOffsetX()
    {
        return this.offsetX;
    }

    @Override
    public void setOffsetX(int value)
    {
        this.offsetX = value;
    }


    // Point
    public Point2 getPoint()
    {
        return this.point;
    }

    public void copyPointTo(Point2 value)
    {
        // The stored point object is kept and filled from value through value.copyTo.
        value.copyTo(this.point);
    }


    // X coordinate of the point
    public int getPointX()
    {
        // Relies on point being allocated in the constructor.
        return this.point.getX();
    }

    @Override
    public int getOffsetY()
    {
        return this.offsetY;
    }

    @Override
    public void setOffsetY(int value)
    {
        this.offsetY = value;
    }



    /**
     * Initializes a new instance of the LocationRecord class.
     */
    public LocationRecord()
    {
        super();

        // Point is allocated here, so getPoint, getPointX and copyPointTo never see null.
        this.point = new Point2();
    }

    /**
     * Returns a copy of this instance.
     */
    @Override
    public CopyableObject copy()
    {
        return super.copy();
    }

    /**
     * Indicates whether this instance and a specified object are equal.
     *
     * @param obj Another object to compare to.
     * @return true if obj and this instance are the same type and represent the same value; otherwise, false.
     */
    public boolean equalsLocation(LocationRecord obj)
    {
        // Null is never equal. When the offsets and point X and Y all match the result is true, and
        // otherwise the base equals decides.
        if (obj == null) return false;

        if (this.getOffsetY() == obj.getOffsetY())
            if (this.getPointX() == obj.getPointX())
                if (this.getOffsetX() == obj.getOffsetX())
                    if (this.getPoint().getY() == obj.getPoint().getY())
                        return true;

        // otherwise fall back to the base comparison
        return super.equals(obj);
    }

    /**
     * Indicates whether this instance and a specified object are equal.
     *
     * @param obj Another object to compare to.
     * @return true if obj and this instance are the same type and represent the same value; otherwise, false.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (DelegateUtils.areSame(null, obj)) return false;
        if (DelegateUtils.areSame(this, obj)) return true;
        if (!(obj instanceof LocationRecord)) return false;

        return equalsLocation((LocationRecord)obj);
    }

    /**
     * Returns the hash code for this instance.
     */
    @Override
    public int hashCode()
    {
        // Product of four factors. If either offset or the point X is 0, the hash is 0.
        return this.getOffsetY() * this.getPointX() * this.getPoint().hashCode() * this.getOffsetX();
    }
}
