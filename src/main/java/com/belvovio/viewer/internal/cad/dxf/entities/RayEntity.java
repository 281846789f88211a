/*
 * Represents a ray as a two-point entity whose end point holds a direction vector rather than a
 * second position. The superclass is given the values 31 and "AcDbRay". write adds this class's
 * marker and coordinate groups after the superclass's two-point data, then the extended data.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.cad.api.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.cad.dxf2.DxfWriter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;

public class RayEntity extends DwgTwoPointEntity {
    public RayEntity() {
        super(31, "AcDbRay");
    }

    /**
     * Calls this() first so the superclass creates the start and end points. It then copies the
     * coordinates into them, so later changes to the arguments do not reach this ray.
     */
    public RayEntity(Point3d firstPoint, Point3d unitDirectionVector) {
        this();

        // Both arguments are checked before any coordinate is copied, so a null leaves the points
        // untouched.
        if (firstPoint == null) {
            throw new ArgumentNullException("firstPoint");
        }

        if (unitDirectionVector == null) {
            throw new ArgumentNullException("unitDirectionVector");
        }

        this.getStartPoint().getXValue().setValue(firstPoint.getX());
        this.getStartPoint().getYValue().setValue(firstPoint.getY());
        this.getStartPoint().getZValue().setValue(firstPoint.getZ());
        // The vector is stored as given, with no normalization, in the end point.
        this.getEndPoint().getXValue().setValue(unitDirectionVector.getX());
        this.getEndPoint().getYValue().setValue(unitDirectionVector.getY());
        this.getEndPoint().getZValue().setValue(unitDirectionVector.getZ());
    }

    @Override
    public void write(DxfWriter str, OffsetStream writer) {
        this.writeTwoPointEntity(str, writer);
        /* subclass marker */
        str.writeText(writer, "100", "AcDbRay");

        // Formats the group codes as strings through IntFormatter, which selects the string-code
        // writeDouble overload. The start point goes under 10/20/30 and the direction under
        // 11/21/31.
        str.writeDouble(writer, IntFormatter.format(10), getStartPoint().getX());
        str.writeDouble(writer, IntFormatter.format(20), getStartPoint().getY());
        str.writeDouble(writer, IntFormatter.format(30), getStartPoint().getZ());
        str.writeDouble(writer, IntFormatter.format(11), getEndPoint().getX());
        str.writeDouble(writer, IntFormatter.format(21), getEndPoint().getY());
        str.writeDouble(writer, IntFormatter.format(31), getEndPoint().getZ());
        str.writeExtendedData(writer, getExtendedData());
    }
}
