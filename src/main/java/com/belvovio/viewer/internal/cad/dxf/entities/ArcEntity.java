package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.cad.dxf2.DxfWriter;

/**
 Represents an arc object.
*/
public class ArcEntity extends CircleEntity implements DxfWritable {
    private double startAngle;
    private double endAngle;
    private short flags;

    /**
     Gets arc start angle in degrees.
    */
    @Override
    public final double getStartAngle() {
        return startAngle;
    }

    /**
     Sets arc start angle in degrees.
    */
    @Override
    public final void setStartAngle(double value) {
        startAngle = value;
    }

    /**
     Gets arc end angle in degrees.
    */
    @Override
    public final double getEndAngle() {
        return endAngle;
    }

    /**
     Sets arc end angle in degrees.
    */
    @Override
    public final void setEndAngle(double value) {
        endAngle = value;
    }

    @Override
    public final short getFlags() {
        return flags;
    }

    @Override
    public final void setFlags(short value) {
        flags = value;
    }

    /**
     * Type 4 overrides the circle's 51 while reusing its fields.
     */
    @Override
    public int getEntityType() {
        return 4;
    }

    /**
     * Sections are written in order: common entity data, the AcDbCircle block (thickness, center,
     * radius, extrusion), then the AcDbArc marker with start angle 50 and end angle 51. The angle
     * groups must follow their marker.
     */
    @Override
    public void write(DxfWriter str, OffsetStream writer) {
        writeEntityData(str, writer);

        writeCircle(str, writer);
        /* subclass marker */
        str.writeText(writer, "100", "AcDbArc");

        str.writeDouble(writer, 50, getStartAngle());
        str.writeDouble(writer, 51, getEndAngle());

        str.writeExtendedData(writer, getExtendedData());
    }
}
