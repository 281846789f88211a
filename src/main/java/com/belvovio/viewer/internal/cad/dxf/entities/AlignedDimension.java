/*
 * Holds three 3D points for a dimension entity: a first point (group codes 13, 23, 33), a second
 * point (14, 24, 34) and a middle point (12, 22, 32). The constructor builds each point from its
 * three group codes and registers it under the AcDbAlignedDimension subclass marker. It then sets
 * the DXF type and the dimension type. writeSubclassData writes the shared dimension data first,
 * then the subclass marker, then the nine coordinates, then the type code.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.cad.dxf.core.internal.calendars2.DateTime;
import com.belvovio.viewer.internal.cad.dxf2.DxfWriter;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;

public class AlignedDimension extends Dimension2 {
    protected Point3d firstPoint;
    protected Point3d secondPoint;
    protected Point3d middlePoint;

    public AlignedDimension() {
        middlePoint = Point3d.create(12, 22, 32);
        firstPoint = Point3d.create(13, 23, 33);
        secondPoint = Point3d.create(14, 24, 34);

        // Registration ties each point to this object under the subclass marker. Points assigned
        // later through the setters are not registered.
        middlePoint.register("AcDbAlignedDimension", this);
        firstPoint.register("AcDbAlignedDimension", this);
        secondPoint.register("AcDbAlignedDimension", this);

        setDxfType(9);
        setDimensionType(1);
    }

    public final Point3d getFirstPoint() {
        return firstPoint;
    }

    public final void setFirstPoint(Point3d value) {
        firstPoint = value;
    }

    public final Point3d getSecondPoint() {
        return secondPoint;
    }

    public final void setSecondPoint(Point3d value) {
        secondPoint = value;
    }

    // group code 12, 22, 32
    public final Point3d getMiddlePoint() {
        return middlePoint;
    }

    /**
     * Replaces the middle point, which is the object getMiddlePoint returns. The new point is not
     * registered.
     */
    public final void setTransform(Point3d value) {
        middlePoint = value;
    }

    @Override
    public int getDwgObjectType() {
        return 22;
    }

    @Override
    public void copyFrom(CadObject source) {
        super.copyFrom(source);

        // When cast gives null, only super.copyFrom has run. Otherwise the assignments share the
        // source's Point3d objects, so later edits to a point's parameters show in both entities.
        AlignedDimension entity = TypeHelper.cast(source, AlignedDimension.class);
        if (entity != null) {
            middlePoint = entity.middlePoint;
            firstPoint = entity.firstPoint;
            secondPoint = entity.secondPoint;
        }
    }

    public final void writePoints(DxfWriter writer, OffsetStream stream) {
        // The middle point goes through writeCoordinate with writeContext and the subclass marker.
        // The first and second points are written as plain group-code/value entries, each in X, Y,
        // Z order to match its codes (13, 23, 33 for the first point).
        writer.writeCoordinate(writeContext, stream, 12, getMiddlePoint().getX(), "AcDbAlignedDimension");
        writer.writeCoordinate(writeContext, stream, 22, getMiddlePoint().getY(), "AcDbAlignedDimension");
        writer.writeCoordinate(writeContext, stream, 32, getMiddlePoint().getZ(), "AcDbAlignedDimension");

        writer.writeEntry(stream, IntFormatter.format(13, DateTime.getDefault()), getFirstPoint().getX());
        writer.writeEntry(stream, IntFormatter.format(23, DateTime.getDefault()), getFirstPoint().getY());
        writer.writeEntry(stream, IntFormatter.format(33, DateTime.getDefault()), getFirstPoint().getZ());

        writer.writeEntry(stream, IntFormatter.format(14, DateTime.getDefault()), getSecondPoint().getX());
        writer.writeEntry(stream, IntFormatter.format(24, DateTime.getDefault()), getSecondPoint().getY());
        writer.writeEntry(stream, IntFormatter.format(34, DateTime.getDefault()), getSecondPoint().getZ());
    }

    @Override
    public void writeSubclassData(DxfWriter writer, OffsetStream stream) {
        // The order is base dimension data, then the 100 subclass marker, then this class's
        // points, and finally the type code value.
        writeDimension(writer, stream);
        writer.writeEntry(stream, "100", "AcDbAlignedDimension");
        writePoints(writer, stream);
        writer.writeValue(stream, getTypeCode());
    }
}
