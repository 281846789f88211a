/*
 * Models a helix entity as tagged values registered under the AcDbHelix group, plus a spline
 * object and three point objects. The constructor builds each scalar value from its group code
 * through DataValueFactory and registers it with addField. The typed getters and setters read and
 * write those same value objects, so a setter's change reaches both the field registry and the
 * writer. writeData emits the entity base first, then the spline's data, then a subclass marker
 * and the helix values in a fixed code order, and ends with application extended data.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwg;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2.DxfEntityVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.BooleanValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.IntegerValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.ShortValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.DwgObjectWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.generic.ItemList;

/**
 Represents dwg Helix entity.
 */
public class DwgHelix extends CadEntity {
    // AcDbHelix
    private Point3D2 axisVector;
    private ItemList<PointF2> controlPoints;
    private Point3D2 axisBase;
    private final ShortValue helixType;
    private final BooleanValue flag;
    private final DoubleValue radius;
    private DwgSpline spline;
    private Point3D2 startPoint;
    private final DoubleValue turnHeight;
    private final DoubleValue turns;
    private final IntegerValue version;
    private final IntegerValue reserved;

    public DwgHelix() {
        setEntityTypeCode(12);
        version = (IntegerValue) DataValueFactory.createForTag(90);
        addField("AcDbHelix", version);
        reserved = (IntegerValue) DataValueFactory.createForTag(91);
        addField("AcDbHelix", reserved);

        // The three numbers are the X, Y and Z group codes. attach gives this entity to the point
        // under AcDbHelix, whereas the start point below registers its three coordinate values one
        // by one.
        axisBase = Point3D2.create(10, 20, 30);
        axisBase.attach("AcDbHelix", this);

        axisVector = Point3D2.create(12, 22, 32);
        axisVector.attach("AcDbHelix", this);

        // setStartPoint later replaces only this field's reference; the X, Y and Z values
        // registered here stay those of this first point.
        startPoint = Point3D2.create(11, 21, 31);
        addField("AcDbHelix", startPoint.getXValue());
        addField("AcDbHelix", startPoint.getYValue());
        addField("AcDbHelix", startPoint.getZValue());

        radius = (DoubleValue) DataValueFactory.createForTag(40);
        addField("AcDbHelix", radius);
        turns = (DoubleValue) DataValueFactory.createForTag(41);
        addField("AcDbHelix", turns);
        turnHeight = (DoubleValue) DataValueFactory.createForTag(42);
        addField("AcDbHelix", turnHeight);
        flag = (BooleanValue) DataValueFactory.createForTag(290);
        addField("AcDbHelix", flag);
        helixType = (ShortValue) DataValueFactory.createForTag(280);
        addField("AcDbHelix", helixType);

        // Each helix gets its own spline, and writeData calls writeSplineData on it
        // unconditionally, so the spline must be non-null when writing.
        spline = new DwgSpline();
    }

    public final ItemList<PointF2> getControlPoints() {
        return controlPoints;
    }

    public final void setControlPoints(ItemList<PointF2> value) {
        controlPoints = value;
    }

    public final Point3D2 getAxisVector() {
        return axisVector;
    }

    /**
     * Swaps the reference that writeData reads; this does not call attach on the new point.
     */
    public final void setAxisVector(Point3D2 value) {
        axisVector = value;
    }

    /**
     * The stored short is widened to int.
     */
    public final int getHelixType() {
        return helixType.getValue();
    }

    public final void setHelixType(int value) {
        // The int is narrowed to short, so values outside the short range wrap; for example, 65537
        // is stored as 1.
        helixType.setValueObject((short) value);
    }

    public final int getFlagValue() {
        // Reports the boolean flag as 1 or 0, the form setFlagValue accepts.
        if (flag.getValue()) {
            return 1;
        } else {
            return 0;
        }
    }

    public final void setFlagValue(int value) {
        // Any nonzero value sets the flag, so setFlagValue(5) followed by getFlagValue returns 1.
        if (value == 0) {
            flag.setValueObject(Boolean.valueOf(false));
        } else {
            flag.setValueObject(Boolean.valueOf(true));
        }
    }

    public final double getRadius() {
        return radius.getValue();
    }

    public final void setRadius(double value) {
        radius.setValueObject(value);
    }

    public final DwgSpline getSpline() {
        return spline;
    }

    /**
     * writeData reads this field directly, so the replacement's data is what gets written.
     */
    public final void setSpline(DwgSpline value) {
        spline = value;
    }

    public final Point3D2 getStartPoint() {
        return startPoint;
    }

    public final void setStartPoint(Point3D2 value) {
        startPoint = value;
    }

    public final double getTurnHeight() {
        return turnHeight.getValue();
    }

    public final void setTurnHeight(double value) {
        turnHeight.setValueObject(value);
    }

    public final double getTurns() {
        return turns.getValue();
    }

    public final void setTurns(double value) {
        turns.setValueObject(value);
    }

    public final int getReserved() {
        return reserved.getValue();
    }

    public final void setReserved(int value) {
        reserved.setValueObject(value);
    }

    public final int getVersion() {
        return version.getValue();
    }

    public final void setVersion(int value) {
        version.setValueObject(value);
    }

    public final Point3D2 getAxisBase() {
        return axisBase;
    }

    public final void setAxisBase(Point3D2 value) {
        // Like the other point setters, this only changes which point writeData reads; the new
        // point is not attached.
        axisBase = value;
    }

    @Override
    public void accept(DxfEntityVisitor visitor) {
        // Double dispatch: the visitor's overload for DwgHelix is chosen at compile time from this
        // type.
        visitor.visit(this);
    }

    @Override
    public void writeData(DwgObjectWriter objectWriter, OffsetStream stream) {
        // The order matters to readers of the stream: base entity data, then spline data, then the
        // AcDbHelix marker.
        writeEntityBase(objectWriter, stream);

        //spline
        spline.writeSplineData(objectWriter, stream);

        //AcDbHelix data
        objectWriter.writeNamedString(stream, "100", "AcDbHelix");
        // Codes go out as 90 and 91, then the base, start and axis points (10/20/30, 11/21/31,
        // 12/22/32), then 40, 41, 42, 290 and 280.
        objectWriter.writeCodedInt(classCode, stream, 90, getVersion(), "AcDbHelix");
        objectWriter.writeCodedInt(classCode, stream, 91, getReserved(), "AcDbHelix");
        objectWriter.writeCodedDouble(classCode, stream, 10, axisBase.getX(), "AcDbHelix");
        objectWriter.writeCodedDouble(classCode, stream, 20, axisBase.getY(), "AcDbHelix");
        objectWriter.writeCodedDouble(classCode, stream, 30, axisBase.getZ(), "AcDbHelix");
        objectWriter.writeCodedDouble(classCode, stream, 11, startPoint.getX(), "AcDbHelix");
        objectWriter.writeCodedDouble(classCode, stream, 21, startPoint.getY(), "AcDbHelix");
        objectWriter.writeCodedDouble(classCode, stream, 31, startPoint.getZ(), "AcDbHelix");
        objectWriter.writeCodedDouble(classCode, stream, 12, axisVector.getX(), "AcDbHelix");
        objectWriter.writeCodedDouble(classCode, stream, 22, axisVector.getY(), "AcDbHelix");
        objectWriter.writeCodedDouble(classCode, stream, 32, axisVector.getZ(), "AcDbHelix");
        objectWriter.writeCodedDouble(classCode, stream, 40, getRadius(), "AcDbHelix");
        objectWriter.writeCodedDouble(classCode, stream, 41, getTurns(), "AcDbHelix");
        objectWriter.writeCodedDouble(classCode, stream, 42, getTurnHeight(), "AcDbHelix");
        // The flag is written as a boolean derived from getFlagValue, and the helix type as its
        // short value.
        objectWriter.writeCodedFlag(classCode, stream, 290, (getFlagValue() == 1), "AcDbHelix");
        objectWriter.writeCodedShort(classCode, stream, 280, (short) getHelixType(), "AcDbHelix");
        // Extended data closes the record, after every coded value.
        objectWriter.writeAppExtendedData(stream, getAppExtendedData());
    }
}
