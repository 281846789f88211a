package com.belvovio.viewer.internal.cad.dxf.entities;

/**
 * Represents entity with start and end points.
 */
public abstract class DwgTwoPointEntity extends DwgEntity {
	/**
	 * Gets the start point.
	 */
    protected Point3d startPoint;

    public final Point3d getStartPoint() {
        return startPoint;
    }

    /**
     * Sets the start point.
     */
    public final void setStartPoint(Point3d value) {
        startPoint = value;
    }

    /**
     * Gets the end points.
     */
    protected Point3d endPoint;

    /**
     * Initializes a new instance of the <see cref="DwgTwoPointEntity"/> class.
     */
    protected DwgTwoPointEntity(int dtype, String table) {
        // Replaces type 0, which the DwgEntity constructor set.
        setDxfType(dtype);

        // Start uses codes 10/20/30 and end uses 11/21/31. Both are registered in the given table
        // only here.
        startPoint = Point3d.create(10, 20, 30);
        endPoint = Point3d.create(11, 21, 31);
        startPoint.addTo(table, this);
        endPoint.addTo(table, this);
    }

    public final Point3d getEndPoint() {
        return endPoint;
    }

    /**
     * Sets the end points.
     */
    public final void setEndPoint(Point3d value) {
        endPoint = value;
    }
}
