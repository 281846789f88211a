/*
 * Stores a circle's center, radius and thickness and writes them as DXF group codes. writeCircle
 * emits only the circle-specific groups, so ArcEntity can call it and then append its own arc
 * groups. write frames that data with the common entity data and the extended data.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.cad.dxf2.DxfWriter;

public class CircleEntity extends Reader implements SaveOptionsBase {
    private Point3d center;

    @Override
    public final Point3d getCenter() {
        return center;
    }

    @Override
    public final void setCenter(Point3d value) {
        center = value;
    }

    private double radius;

    @Override
    public final double getRadius() {
        return radius;
    }

    @Override
    public final void setRadius(double value) {
        radius = value;
    }

    private double thickness;

    @Override
    public final double getThickness() {
        return thickness;
    }

    @Override
    public final void setThickness(double value) {
        thickness = value;
    }

    @Override
    public int getEntityType() {
        return 51;
    }

    /**
     * Writes the AcDbCircle marker, then thickness (39), center (10/20/30), radius (40) and
     * extrusion (210/220/230). The center must be non-null, and the constructor sets one.
     */
    public final void writeCircle(DxfWriter writer, OffsetStream stream) {
        writer.writeText(stream, "100", "AcDbCircle");
        writer.writeDouble(stream, 39, getThickness());
        writer.writeDouble(stream, 10, getCenter().getX());
        writer.writeDouble(stream, 20, getCenter().getY());
        writer.writeDouble(stream, 30, getCenter().getZ());
        writer.writeDouble(stream, 40, getRadius());
        writer.writeDouble(stream, 210, getExtrusion().getX());
        writer.writeDouble(stream, 220, getExtrusion().getY());
        writer.writeDouble(stream, 230, getExtrusion().getZ());
    }

    /**
     * The order is common entity data, circle groups, and extended data last.
     */
    @Override
    public void write(DxfWriter str, OffsetStream writer) {
        writeEntityData(str, writer);
        writeCircle(str, writer);
        str.writeExtendedData(writer, getExtendedData());
    }

    /**
     * Starts with a new Point3d center and zero radius and thickness, so writeCircle has a center
     * before any setter runs.
     */
    public CircleEntity() {
        setCenter(new Point3d());
        setRadius(0);
        setThickness(0);
    }
}
