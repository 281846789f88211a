/*
 * Extends the circle entity with a start angle and an end angle (group codes 50 and 51), a point
 * built from group codes 210, 220 and 230, and a plain flags value. Both angles are
 * DoubleParameter entries added under the AcDbArc subclass marker, so the angle accessors read and
 * write through those parameters. writeSubclassData writes the entity and circle sections before
 * the AcDbArc marker and the arc's own values, and ends with the type code.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.cad.dxf.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;
import com.belvovio.viewer.internal.cad.dxf.core.internal.calendars2.DateTime;
import com.belvovio.viewer.internal.cad.dxf2.DxfWriter;
import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;

public class ArcEntity2 extends Circle2 implements DxfWritable {
    // group code 51
    protected DoubleParameter endAngle;
    // group code 50
    protected DoubleParameter startAngle;
    /**
     * This is a plain field rather than a parameter, so writeSubclassData never writes it.
     */
    private short flags;
    private Point3d centerPoint;

    public ArcEntity2() {
        startAngle = new DoubleParameter(50);
        endAngle = new DoubleParameter(51);
        addEntry("AcDbArc", startAngle);
        addEntry("AcDbArc", endAngle);
        centerPoint = Point3d.create(210, 220, 230);
        centerPoint.register("AcDbArc", this);

        setDxfType(4);
    }

    /**
     * Throws ArgumentNullException for a null centre. The given coordinates are copied into the X,
     * Y and Z parameters of the inherited getCenter() point, so the centerPoint field stays as the
     * default constructor built it.
     */
    public ArcEntity2(Point3d centerPoint, double radius, double startAngle, double endAngle) {
        // this() must run first so that the angle parameters exist before setStartAngle and
        // setEndAngle write into them.
        this();
        if (centerPoint == null)
            throw new ArgumentNullException("centerPoint");
        getCenter().getXParameter().setValue(centerPoint.getX());
        getCenter().getYParameter().setValue(centerPoint.getY());
        getCenter().getZParameter().setValue(centerPoint.getZ());
        setRadius(radius);
        setStartAngle(startAngle);
        setEndAngle(endAngle);
    }

    public final Point3d getCenterPoint() {
        return centerPoint;
    }

    /**
     * Unlike the point built in the constructor, the replacement point is not registered under
     * AcDbArc.
     */
    public final void setCenterPoint(Point3d value) {
        centerPoint = value;
    }

    // group code 51 in DXF
    @Override
    public final double getEndAngle() {
        // getValueOrDefault supplies a value even when no angle has been set.
        return endAngle.getValueOrDefault().doubleValue();
    }

    @Override
    public final void setEndAngle(double value) {
        endAngle.setValue(value);
    }

    // group code 50 in DXF
    @Override
    public final double getStartAngle() {
        return startAngle.getValueOrDefault().doubleValue();
    }

    @Override
    public final void setStartAngle(double value) {
        startAngle.setValue(value);
    }

    @Override
    public final short getFlags() {
        return flags;
    }

    @Override
    public final void setFlags(short value) {
        flags = value;
    }

    @Override
    public int getDwgObjectType() {
        return 17;
    }

    @Override
    public void acceptPrimary(ContentVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public void writeSubclassData(DxfWriter writer, OffsetStream stream) {
        writeEntity(writer, stream);
        writeCircleData(writer, stream);
        writer.writeEntry(stream, "100", "AcDbArc");
        // The angles are written as plain entries keyed by the formatted group code. The
        // centerPoint parameters are written as they stand, each carrying its own group code.
        writer.writeEntry(stream, IntFormatter.format(50, DateTime.getDefault()), getStartAngle());
        writer.writeEntry(stream, IntFormatter.format(51, DateTime.getDefault()), getEndAngle());
        writer.writeValue(stream, centerPoint.getXParameter());
        writer.writeValue(stream, centerPoint.getYParameter());
        writer.writeValue(stream, centerPoint.getZParameter());
        writer.writeValue(stream, getTypeCode());
    }
}
