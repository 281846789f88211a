/*
 * Models a four-cornered trace entity as four points, a thickness and the inherited normal, each
 * registered with the entity under the "AcDbTrace" marker. The point accessors store and return
 * references, and the thickness accessors update its value object in place. writeEntityData
 * streams the common data, the marker, the four points, the thickness, the normal and the extended
 * data, in that order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.DwgObjectWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

public class TraceEntity2 extends CadEntity2 {
    /**
     * The fields are not declared in corner order; the codes run 10/20/30 for the first point,
     * 11/21/31 for the second, 12/22/32 for the third and 13/23/33 for the fourth.
     */
    private Point3D2 firstPoint;
    private Point3D2 fourthPoint;
    private Point3D2 secondPoint;
    private DoubleValue thickness;
    private Point3D2 thirdPoint;

    /**
     * Initializes a new instance of the <see cref="TraceEntity2" /> class.
     */
    public TraceEntity2() {
        // Sets type code 52 and attaches the normal under the marker shared by every value below.
        this.setTypeCode(52);
        this.getNormal().attach("AcDbTrace", this);

        // The setter has to run before attach, because the field stays null until it is set; the
        // setters are final, so calling them here cannot reach a subclass override.
        setFirstPoint(Point3D2.create(10, 20, 30));
        this.firstPoint.attach("AcDbTrace", this);

        setSecondPoint(Point3D2.create(11, 21, 31));
        this.secondPoint.attach("AcDbTrace", this);

        setThirdPoint(Point3D2.create(12, 22, 32));
        this.thirdPoint.attach("AcDbTrace", this);

        setFourthPoint(Point3D2.create(13, 23, 33));
        this.fourthPoint.attach("AcDbTrace", this);

        // Thickness is created last, but it is written after the four points and before the
        // normal.
        this.thickness = (DoubleValue) DataValueFactory.create(39, this, "AcDbTrace");
    }

    /**
     * Gets the first point.
     */
    public final Point3D2 getFirstPoint() {
        // Returns the stored instance itself, not a copy, so any change made through the returned
        // reference shows up in the next writeEntityData call.
        return this.firstPoint;
    }

    /**
     * Stores the reference only; the new point is not attached the way the constructor's point is.
     */
    public final void setFirstPoint(Point3D2 value) {
        this.firstPoint = value;
    }

    /**
     * Gets the fourth point.
     */
    public final Point3D2 getFourthPoint() {
        return this.fourthPoint;
    }

    public final void setFourthPoint(Point3D2 value) {
        this.fourthPoint = value;
    }

    /**
     * Gets the second point.
     */
    public final Point3D2 getSecondPoint() {
        return this.secondPoint;
    }

    public final void setSecondPoint(Point3D2 value) {
        this.secondPoint = value;
    }

    /**
     * Gets the thickness.
     */
    public final double getThickness() {
        return this.thickness.getValue();
    }

    /**
     * Updates the existing value object in place, keeping the one that was created and attached in
     * the constructor.
     */
    public final void setThickness(double value) {
        this.thickness.setValueObject(value);
    }

    /**
     * Gets the third point.
     */
    public final Point3D2 getThirdPoint() {
        return this.thirdPoint;
    }

    public final void setThirdPoint(Point3D2 value) {
        this.thirdPoint = value;
    }

    @Override
    public void writeEntityData(DwgObjectWriter writer, OffsetStream stream) {
        writeCommonData(writer, stream);
        writer.writeNamedString(stream, "100", "AcDbTrace");
        // Each corner is written as X, Y, Z under codes whose last digit matches its position,
        // from 10/20/30 for the first corner through 13/23/33 for the fourth.
        writer.writeTagged(dataSize, stream, 10, this.getFirstPoint().getX(), "AcDbTrace");
        writer.writeTagged(dataSize, stream, 20, this.getFirstPoint().getY(), "AcDbTrace");
        writer.writeTagged(dataSize, stream, 30, this.getFirstPoint().getZ(), "AcDbTrace");
        writer.writeTagged(dataSize, stream, 11, this.getSecondPoint().getX(), "AcDbTrace");
        writer.writeTagged(dataSize, stream, 21, this.getSecondPoint().getY(), "AcDbTrace");
        writer.writeTagged(dataSize, stream, 31, this.getSecondPoint().getZ(), "AcDbTrace");
        writer.writeTagged(dataSize, stream, 12, this.getThirdPoint().getX(), "AcDbTrace");
        writer.writeTagged(dataSize, stream, 22, this.getThirdPoint().getY(), "AcDbTrace");
        writer.writeTagged(dataSize, stream, 32, this.getThirdPoint().getZ(), "AcDbTrace");
        writer.writeTagged(dataSize, stream, 13, this.getFourthPoint().getX(), "AcDbTrace");
        writer.writeTagged(dataSize, stream, 23, this.getFourthPoint().getY(), "AcDbTrace");
        writer.writeTagged(dataSize, stream, 33, this.getFourthPoint().getZ(), "AcDbTrace");

        writer.writeTagged(dataSize, stream, 39, this.getThickness(), "AcDbTrace");

        writer.writeTagged(dataSize, stream, 210, this.getNormal().getX(), "AcDbTrace");
        writer.writeTagged(dataSize, stream, 220, this.getNormal().getY(), "AcDbTrace");
        writer.writeTagged(dataSize, stream, 230, this.getNormal().getZ(), "AcDbTrace");
        // Extended data closes the entity, after the normal.
        writer.writeObjectValue(stream, this.getExtendedData());
    }
}
