/*
 * Extends the arc with a major axis and a ratio. It reuses the inherited center and the start and
 * end angles. Its write method does not call writeCircle, so it outputs no AcDbCircle marker,
 * thickness or radius. Instead it writes the ellipse's own group layout.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.cad.dxf2.DxfWriter;

/**
 Represents an ellipse object.
*/
public class EllipseEntity extends ArcEntity implements IEllipse {
    private Point3d majorAxis;

    @Override
    public final Point3d getMajorAxis() {
        return majorAxis;
    }

    @Override
    public final void setMajorAxis(Point3d value) {
        majorAxis = value;
    }

    @Override
    public final Point3d getMajorAxisEndpoint() {
        return Point3d.add(getMajorAxis(), new Point3d(0, 0, getRatio()));
    }
    private double ratio;

    @Override
    public final double getRatio() {
        return ratio;
    }

    @Override
    public final void setRatio(double value) {
        ratio = value;
    }

    @Override
    public int getEntityType() {
        return 10;
    }

    /**
     * Writes center (10/20/30), major axis (11/21/31), extrusion (210/220/230), ratio (40), then
     * start and end angle under 41/42. ArcEntity puts its angles under 50/51.
     */
    @Override
    public void write(DxfWriter str, OffsetStream writer) {
        writeEntityData(str, writer);

        /* subclass marker */
        str.writeText(writer, "100", "AcDbEllipse");

        str.writeDouble(writer, 10, getCenter().getX());
        str.writeDouble(writer, 20, getCenter().getY());
        str.writeDouble(writer, 30, getCenter().getZ());

        str.writeDouble(writer, 11, getMajorAxis().getX());
        str.writeDouble(writer, 21, getMajorAxis().getY());
        str.writeDouble(writer, 31, getMajorAxis().getZ());

        str.writeDouble(writer, 210, getExtrusion().getX());
        str.writeDouble(writer, 220, getExtrusion().getY());
        str.writeDouble(writer, 230, getExtrusion().getZ());

        str.writeDouble(writer, 40, getRatio());
        str.writeDouble(writer, 41, getStartAngle());
        str.writeDouble(writer, 42, getEndAngle());

        str.writeExtendedData(writer, getExtendedData());
    }

    /**
     * The superclass constructors have already set the center. This one sets the angle range from
     * 0 to 2π and gives a zero major axis. The ratio keeps its default of 0.
     */
    public EllipseEntity() {
        setStartAngle(0);
        setEndAngle(2 * Math.PI);
        setMajorAxis(new Point3d());
    }
}
