/*
 * Models a four-cornered trace entity with a thickness and the inherited extrusion, each bound
 * under the "AcDbTrace" subclass. The constructor stores the four corners through their setters
 * and then registers each one with this entity, so the registerOwner calls act on the points just
 * assigned. writeSubclassData emits the common entity data, the AcDbTrace marker, the corners in
 * order, then thickness and extrusion, and finally the trailer.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.dxf2.DxfWriter;

public class DxfTrace extends DwgExtrudableEntity {

    private Point3d firstPoint;
    private Point3d fourthPoint;
    private Point3d secondPoint;
    private DoubleParameter thickness;
    private Point3d thirdPoint;

    public DxfTrace() {
        setDxfType(52);

        getExtrusion().registerOwner("AcDbTrace", this);
        // The setter must run before registerOwner because the registration goes through the
        // field, which stays null until the setter fills it.
        setFirstPoint(Point3d.create(10, 20, 30));
        firstPoint.registerOwner("AcDbTrace", this);
        setSecondPoint(Point3d.create(11, 21, 31));
        secondPoint.registerOwner("AcDbTrace", this);
        setThirdPoint(Point3d.create(12, 22, 32));
        thirdPoint.registerOwner("AcDbTrace", this);
        setFourthPoint(Point3d.create(13, 23, 33));
        fourthPoint.registerOwner("AcDbTrace", this);
        // Thickness, group 39, is the only scalar parameter, and because the factory makes it,
        // getThickness returns its default until a value is set.
        thickness = (DoubleParameter) DxfParameterFactory.createFromObject(39, this, "AcDbTrace");
    }

    public final Point3d getFirstPoint() {
        return firstPoint;
    }

    /**
     * Stores the reference as given, so later changes to that Point3d show up in the next write.
     */
    public final void setFirstPoint(Point3d value) {
        firstPoint = value;
    }

    public final Point3d getFourthPoint() {
        return fourthPoint;
    }

    public final void setFourthPoint(Point3d value) {
        fourthPoint = value;
    }

    public final Point3d getSecondPoint() {
        return secondPoint;
    }

    public final void setSecondPoint(Point3d value) {
        secondPoint = value;
    }

    public final double getThickness() {
        return thickness.getValueOrDefault();
    }

    public final void setThickness(double value) {
        thickness.setValue(value);
    }

    public final Point3d getThirdPoint() {
        return thirdPoint;
    }

    public final void setThirdPoint(Point3d value) {
        thirdPoint = value;
    }

    @Override
    public void writeSubclassData(DxfWriter writer, OffsetStream stream) {
        writeEntity(writer, stream);

        writer.writeSubclassMarker(stream, "100", "AcDbTrace");
        // Corners are written in group-code order from 10/20/30 through 13/23/33, one writeValue
        // per coordinate, each tagged with AcDbTrace and dxfContext.
        writer.writeValue(dxfContext, stream, 10, getFirstPoint().getX(), "AcDbTrace");
        writer.writeValue(dxfContext, stream, 20, getFirstPoint().getY(), "AcDbTrace");
        writer.writeValue(dxfContext, stream, 30, getFirstPoint().getZ(), "AcDbTrace");
        writer.writeValue(dxfContext, stream, 11, getSecondPoint().getX(), "AcDbTrace");
        writer.writeValue(dxfContext, stream, 21, getSecondPoint().getY(), "AcDbTrace");
        writer.writeValue(dxfContext, stream, 31, getSecondPoint().getZ(), "AcDbTrace");
        writer.writeValue(dxfContext, stream, 12, getThirdPoint().getX(), "AcDbTrace");
        writer.writeValue(dxfContext, stream, 22, getThirdPoint().getY(), "AcDbTrace");
        writer.writeValue(dxfContext, stream, 32, getThirdPoint().getZ(), "AcDbTrace");
        writer.writeValue(dxfContext, stream, 13, getFourthPoint().getX(), "AcDbTrace");
        writer.writeValue(dxfContext, stream, 23, getFourthPoint().getY(), "AcDbTrace");
        writer.writeValue(dxfContext, stream, 33, getFourthPoint().getZ(), "AcDbTrace");
        // Thickness and extrusion follow the corners, in the group-code order 39, then 210, 220
        // and 230.
        writer.writeValue(dxfContext, stream, 39, getThickness(), "AcDbTrace");
        writer.writeValue(dxfContext, stream, 210, getExtrusion().getX(), "AcDbTrace");
        writer.writeValue(dxfContext, stream, 220, getExtrusion().getY(), "AcDbTrace");
        writer.writeValue(dxfContext, stream, 230, getExtrusion().getZ(), "AcDbTrace");

        // Closes the entity with a trailer from the object factory after all subclass values.
        writer.writeTrailer(stream, getObjectFactory());
    }
}
