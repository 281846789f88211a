/*
 * Ray entity of type 31 that keeps two points on the two-point base and writes them out as group
 * codes. writeEntity emits the header, the AcDbRay marker, both points and then the extension
 * data.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.DwgObjectWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;

public class Ray extends TwoPointEntity {
    public Ray() {
        super(31, "AcDbRay");
    }

    /**
     * Copies each coordinate into the points the no-argument constructor made, so later changes to
     * start or end do not reach this ray. A null argument throws before anything is copied.
     */
    public Ray(Point3D2 start, Point3D2 end) {
        this();

        if (start == null)
            throw new ArgumentNullException("firstPoint");

        if (end == null)
            throw new ArgumentNullException("unitDirectionVector");

        this.getStartPoint().getXValue().setValue(start.getX());
        this.getStartPoint().getYValue().setValue(start.getY());
        this.getStartPoint().getZValue().setValue(start.getZ());

        this.getEndPoint().getXValue().setValue(end.getX());
        this.getEndPoint().getYValue().setValue(end.getY());
        this.getEndPoint().getZValue().setValue(end.getZ());
    }

    @Override
    public void writeEntity(DwgObjectWriter writer, OffsetStream stream) {
        writeEntityHeader(writer, stream);

        writer.writeNamedString(stream, "100", "AcDbRay");
        // Int32Helper turns each code into its text form, so the start point goes out as 10, 20
        // and 30 and the end point as 11, 21 and 31, each written as a double.
        writer.writeNamedDouble(stream, Int32Helper.toString(10), getStartPoint().getX());
        writer.writeNamedDouble(stream, Int32Helper.toString(20), getStartPoint().getY());
        writer.writeNamedDouble(stream, Int32Helper.toString(30), getStartPoint().getZ());

        writer.writeNamedDouble(stream, Int32Helper.toString(11), getEndPoint().getX());
        writer.writeNamedDouble(stream, Int32Helper.toString(21), getEndPoint().getY());
        writer.writeNamedDouble(stream, Int32Helper.toString(31), getEndPoint().getZ());
        writer.writeObjectValue(stream, getExtensionData());
    }
}
