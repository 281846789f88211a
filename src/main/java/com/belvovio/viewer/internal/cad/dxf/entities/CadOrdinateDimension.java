/*
 * Holds an ordinate dimension with two definition points and writes it as DXF. The constructor
 * marks the entity with DXF type 9 and dimension type 0x06, the same kind value that
 * CadDimension.createDimension maps to this class. writeSubclassData emits the base dimension data
 * followed by the two points.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.cad.dxf2.DxfWriter;

public class CadOrdinateDimension extends Dimension2 {
    private Point3d firstPoint;
    private Point3d secondPoint;

    /**
     * Both points are created with their X, Y and Z group codes and registered under
     * "AcDbOrdinateDimension"; points passed later to the setters, as createDimension does,
     * replace these objects.
     */
    public CadOrdinateDimension() {

        setDxfType(9);
        setDimensionType(0x06);
        setFirstPoint(Point3d.create(13, 23, 33));
        setSecondPoint(Point3d.create(14, 24, 34));
        getFirstPoint().addOwner("AcDbOrdinateDimension", this);
        getSecondPoint().addOwner("AcDbOrdinateDimension", this);
    }

    /**
     * Gets the first definition point (codes 13, 23, 33).
     */
    public final Point3d getFirstPoint() {
        return this.firstPoint;
    }

    public final void setFirstPoint(Point3d value) {
        this.firstPoint = value;
    }

    /**
     * Gets the second definition point (codes 14, 24, 34).
     */
    public final Point3d getSecondPoint() {
        return this.secondPoint;
    }

    public final void setSecondPoint(Point3d value) {
        this.secondPoint = value;
    }

    @Override
    public int getTypeCode20() {
        return 20;
    }

    @Override
    public void writeSubclassData(DxfWriter writer, OffsetStream stream) {
        // Order matters here: base dimension data first, then the subclass marker under code 100,
        // then each point as X, Y, Z (13/23/33 for the first, 14/24/34 for the second), and the
        // end tag last.
        writeDimension(writer, stream);
        writer.writeString(stream, "100", "AcDbOrdinateDimension");
        writer.writeDoubleValue(writeOptions, stream, 13, this.getFirstPoint().getX(), "AcDbOrdinateDimension");
        writer.writeDoubleValue(writeOptions, stream, 23, this.getFirstPoint().getY(), "AcDbOrdinateDimension");
        writer.writeDoubleValue(writeOptions, stream, 33, this.getFirstPoint().getZ(), "AcDbOrdinateDimension");
        writer.writeDoubleValue(writeOptions, stream, 14, this.getSecondPoint().getX(), "AcDbOrdinateDimension");
        writer.writeDoubleValue(writeOptions, stream, 24, this.getSecondPoint().getY(), "AcDbOrdinateDimension");
        writer.writeDoubleValue(writeOptions, stream, 34, this.getSecondPoint().getZ(), "AcDbOrdinateDimension");
        writer.writeEnd(stream, this.getEndTag());
    }
}
