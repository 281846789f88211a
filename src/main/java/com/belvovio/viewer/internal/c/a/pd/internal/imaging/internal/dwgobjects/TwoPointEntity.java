/*
 * Shared base for entities that hold a start and an end 3D point. The constructor takes the type
 * code and a section name, and creates the start point on codes 10/20/30 and the end point on
 * 11/21/31. It then hands both points to this object under that name, start first.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

/**
 * Base class for entities containing two properties of 3D point type.
 */
public abstract class TwoPointEntity extends CadEntity {
    /**
     * Protected, so subclasses can read or replace the points without going through the accessors.
     */
    protected Point3D2 startPoint;
    protected Point3D2 endPoint;

    protected TwoPointEntity(int typeCode, String tag) {
        super();
        setTypeCode(typeCode);
        startPoint = Point3D2.create(10, 20, 30);
        endPoint = Point3D2.create(11, 21, 31);

        startPoint.writeTo(tag, this);
        endPoint.writeTo(tag, this);
    }

    public final Point3D2 getStartPoint() {
        return startPoint;
    }

    /**
     * Both setters replace only the field reference, and the new point is not handed to this
     * object with writeTo.
     */
    public final void setStartPoint(Point3D2 value) {
        startPoint = value;
    }

    public final Point3D2 getEndPoint() {
        return endPoint;
    }

    public final void setEndPoint(Point3D2 value) {
        endPoint = value;
    }
}
