/*
 * Stores a line's two endpoints and its thickness and writes them as DXF group codes. The
 * constructor creates both endpoints, so write can read their coordinates without a null check.
 * Thickness starts at the default of 0.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.cad.dxf2.DxfWriter;

/**
 Dxf line
*/
public class LineEntity extends Reader implements IDxfGeometry {
    private Point3d startPoint;

    @Override
    public final Point3d getStartPoint() {
        return startPoint;
    }

    @Override
    public final void setStartPoint(Point3d value) {
        startPoint = value;
    }

    private Point3d endPoint;

    @Override
    public final Point3d getEndPoint() {
        return endPoint;
    }

    @Override
    public final void setEndPoint(Point3d value) {
        endPoint = value;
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
        return 49;
    }

    /**
     * Writes common entity data, the AcDbLine marker, thickness (39), start point (10/20/30), end
     * point (11/21/31) and extrusion (210/220/230). Extended data comes last. The endpoints must
     * be non-null, and a setter that passes null breaks this method.
     */
    @Override
    public void write(DxfWriter str, OffsetStream writer) {
        writeEntityData(str, writer);
        /* subclass marker */
        str.writeText(writer, "100", "AcDbLine");

        str.writeDouble(writer, 39, getThickness());

        str.writeDouble(writer, 10, getStartPoint().getX());
        str.writeDouble(writer, 20, getStartPoint().getY());
        str.writeDouble(writer, 30, getStartPoint().getZ());
        str.writeDouble(writer, 11, getEndPoint().getX());
        str.writeDouble(writer, 21, getEndPoint().getY());
        str.writeDouble(writer, 31, getEndPoint().getZ());

        str.writeDouble(writer, 210, getExtrusion().getX());
        str.writeDouble(writer, 220, getExtrusion().getY());
        str.writeDouble(writer, 230, getExtrusion().getZ());

        str.writeExtendedData(writer, getExtendedData());
    }

    /**
     * Replaces the null endpoint fields with new Point3d instances before any setter can run.
     */
    public LineEntity() {
        setStartPoint(new Point3d());
        setEndPoint(new Point3d());
    }
}
