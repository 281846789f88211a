package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.ShortValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.DwgObjectWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars.CultureInfo3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

/**
 * Line entity (AcDbLine)
 */
public class LineEntity extends CadEntity2 implements ILineEntity {
    /**
     * The owner
     */
    private ShortValue owner;
    /**
     * The reactor
     */
    private StringValue reactor;
    /**
     * The start point of the line
     */
    private Point3D2 startPoint;
    /**
     * The end point of the line
     */
    private Point3D2 endPoint;
    /**
     * The thickness
     */
    private DoubleValue thickness;

    /**
     * Initializes a new instance of the {@link LineEntity} class.
     */
    public LineEntity() {
        // Every value below is registered on this entity under "AcDbLine". The overloaded
        // constructor relies on all of them existing once this body finishes.
        this.setEntityType(49);
        this.owner = (ShortValue) DataValueFactory.create(62, this, "AcDbLine");
        this.reactor = (StringValue) DataValueFactory.create(6, this, "AcDbLine");
        this.getExtrusion().register("AcDbLine", this);
        // Thickness starts at 0.0. getThickness reports 0.0 unless the value is padded.
        this.thickness = new DoubleValue(39, 1, 0.0);
        this.addValue("AcDbLine", this.thickness);

        // Start point uses codes 10/20/30 and end point 11/21/31, the same codes writeTo emits for
        // X, Y and Z.
        this.startPoint = Point3D2.create(10, 20, 30);
        this.startPoint.register("AcDbLine", this);
        this.endPoint = Point3D2.create(11, 21, 31);
        this.endPoint.register("AcDbLine", this);

        DataValueFactory.create(370, this, "AcDbLine");
    }

    /**
     * Initializes a new instance of the {@link LineEntity} class.
     *
     * @param firstPoint  The first point
     * @param secondPoint The second point
     */
    public LineEntity(Point3D2 firstPoint, Point3D2 secondPoint) {
        // this() must run first so the registered points exist. The arguments' coordinates are
        // then copied into those points rather than stored, so the caller's objects are not kept
        // and later changes to them do not affect this line.
        this();
        // Either point being null throws ArgumentNullException naming the parameter, after the
        // default values were already created.
        if (firstPoint == null) {
            throw new ArgumentNullException("firstPoint");
        }

        if (secondPoint == null) {
            throw new ArgumentNullException("secondPoint");
        }

        this.getStartPoint().getXValue().setValue(firstPoint.getX());
        this.getStartPoint().getYValue().setValue(firstPoint.getY());
        this.getStartPoint().getZValue().setValue(firstPoint.getZ());
        this.getEndPoint().getXValue().setValue(secondPoint.getX());
        this.getEndPoint().getYValue().setValue(secondPoint.getY());
        this.getEndPoint().getZValue().setValue(secondPoint.getZ());
    }

    /**
     * The owner
     *
     * @return The short value
     */
    public final ShortValue getOwner() {
        return this.owner;
    }

    /**
     * Sets the owner
     *
     * @param value The owner value
     */
    public final void setOwner(ShortValue value) {
        this.owner = value;
    }

    /**
     * The reactor
     *
     * @return The string value
     */
    public final StringValue getReactor() {
        return this.reactor;
    }

    /**
     * Sets the reactor
     *
     * @param value The value
     */
    public final void setReactor(StringValue value) {
        this.reactor = value;
    }

    /**
     * Gets the start point of the line (code 10).
     *
     * @return The start point of the line
     */
    @Override
    public final Point3D2 getStartPoint() {
        return this.startPoint;
    }

    /**
     * Sets the start point of the line (code 10).
     *
     * @param value The start point
     */
    @Override
    public final void setStartPoint(Point3D2 value) {
        // Replaces the reference only. This setter does not call register, unlike the constructor.
        this.startPoint = value;
    }

    /**
     * Gets the end point of the line (code 11).
     *
     * @return The end point of the line
     */
    @Override
    public final Point3D2 getEndPoint() {
        return this.endPoint;
    }

    /**
     * Sets the end point of the line (code 11).
     *
     * @param value The end point
     */
    @Override
    public final void setEndPoint(Point3D2 value) {
        this.endPoint = value;
    }

    /**
     * Gets the double thickness
     *
     * @return The thickness if it is set, otherwise 0.0
     */
    @Override
    public final double getThickness() {
        // Not padded yields 0.0 whatever the stored number is. writeTo uses this method, so an
        // unpadded thickness is written as 0.0.
        return this.thickness.isPadded() ? this.thickness.getDoubleValue() : 0.0;
    }

    /**
     * Sets the thickness.
     *
     * @param value The thickness in drawing units.
     */
    @Override
    public final void setThickness(double value) {
        this.thickness.setValue(value);
    }

    /**
     * Gets the type code of the object.
     *
     * @return Type code of the object
     */
    @Override
    public int getTypeCode() {
        // Fixed at 19. This is separate from the entity type 49 set in the constructor.
        return 19;
    }

    @Override
    public void writeTo(DwgObjectWriter writer, OffsetStream stream) {
        // Output order is fixed: common entity data, the "100" AcDbLine marker, owner, reactor,
        // thickness, start point, end point, extrusion, then extension data. Reordering changes
        // the written sequence.
        this.writeEntityCommon(writer, stream);

        writer.writeNamedString(stream, "100", "AcDbLine");

        writer.writeObjectValue(stream, this.getOwner());
        writer.writeObjectValue(stream, this.getReactor());

        writer.writeDoubleWithCode(HEADER_SIZE, stream, 39, this.getThickness(), "AcDbLine");

        // Invariant culture keeps the code text independent of the current locale, for example 10
        // becomes "10".
        writer.writeNamedDouble(stream, Int32Helper.toString(10, CultureInfo3.getInvariantCulture()), this.getStartPoint().getX());
        writer.writeNamedDouble(stream, Int32Helper.toString(20, CultureInfo3.getInvariantCulture()), this.getStartPoint().getY());
        writer.writeNamedDouble(stream, Int32Helper.toString(30, CultureInfo3.getInvariantCulture()), this.getStartPoint().getZ());

        writer.writeNamedDouble(stream, Int32Helper.toString(11, CultureInfo3.getInvariantCulture()), this.getEndPoint().getX());
        writer.writeNamedDouble(stream, Int32Helper.toString(21, CultureInfo3.getInvariantCulture()), this.getEndPoint().getY());
        writer.writeNamedDouble(stream, Int32Helper.toString(31, CultureInfo3.getInvariantCulture()), this.getEndPoint().getZ());

        // Extrusion goes out under 210/220/230 for X/Y/Z, after both points.
        writer.writeDoubleWithCode(HEADER_SIZE, stream, 210, this.getExtrusion().getX(), "AcDbLine");
        writer.writeDoubleWithCode(HEADER_SIZE, stream, 220, this.getExtrusion().getY(), "AcDbLine");
        writer.writeDoubleWithCode(HEADER_SIZE, stream, 230, this.getExtrusion().getZ(), "AcDbLine");

        // Extension data is always written last, as in the lofted surface entity.
        writer.writeObjectValue2(stream, this.getExtensionData());
    }
}
