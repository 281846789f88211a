/*
 * Holds the data of a revolved surface entity: two counts, a preview byte blob, the start and end
 * points of the revolution axis, several angle and scalar values, a Transform2 of doubles and two
 * boolean flags. The constructor creates every holder, most through DataValueFactory under the
 * AcDbRevolvedSurface class name with this entity as owner. Each setter replaces the whole holder
 * object rather than its value. writeTo writes the shared entity and modeler sections, then this
 * subclass's fields in a fixed order that the output follows record by record.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2.DxfEntityVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.BooleanValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.IntegerValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.OtherByteValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.DwgObjectWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.numeric.Transform2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

public class RevolvedSurface extends SurfaceEntity {
    /**
     * vertexCount and segmentCount are both created with group code 90, so in the output they are
     * told apart only by position, with vertexCount first.
     */
    private IntegerValue vertexCount;
    private IntegerValue segmentCount;
    private OtherByteValue previewData;
    private Point3D2 axisStart;
    private Point3D2 axisEnd;
    private DoubleValue revolutionAngle;
    private DoubleValue startAngle;
    private Transform2 sweepAngles;
    private DoubleValue draftAngle;
    private DoubleValue thickness;
    private DoubleValue halfAngle;
    private DoubleValue sweepAngle;
    private BooleanValue solidFlag;
    private BooleanValue closedFlag;

    public RevolvedSurface() {
        this.setTypeCode(55);
        this.vertexCount = new IntegerValue(90);
        this.segmentCount = new IntegerValue(90);
        // The preview holder is obtained by tag 310 and given an empty byte array, so writeTo has
        // bytes to pass to writeBytes until a caller replaces the holder.
        this.previewData = (OtherByteValue) DataValueFactory.createForTag(310);
        this.previewData.setBytes(new byte[0]);
        // Each axis point is built from three group codes, one per coordinate, and init binds it
        // to this entity under the subclass name.
        this.axisStart = Point3D2.create(10, 20, 30);
        this.axisStart.init("AcDbRevolvedSurface", this);
        this.axisEnd = Point3D2.create(11, 21, 31);
        this.axisEnd.init("AcDbRevolvedSurface", this);
        this.revolutionAngle = (DoubleValue) DataValueFactory.create(40, this, "AcDbRevolvedSurface");
        this.startAngle = (DoubleValue) DataValueFactory.create(41, this, "AcDbRevolvedSurface");
        // The sweep values live in a Transform2 rather than a single DoubleValue; writeTo writes
        // each of its doubles as a code-42 record, between startAngle (41) and draftAngle (43).
        this.sweepAngles = new Transform2(16);
        this.draftAngle = (DoubleValue) DataValueFactory.create(43, this, "AcDbRevolvedSurface");
        this.thickness = (DoubleValue) DataValueFactory.create(44, this, "AcDbRevolvedSurface");
        this.halfAngle = (DoubleValue) DataValueFactory.create(45, this, "AcDbRevolvedSurface");
        this.sweepAngle = (DoubleValue) DataValueFactory.create(46, this, "AcDbRevolvedSurface");
        this.solidFlag = (BooleanValue) DataValueFactory.create(290, this, "AcDbRevolvedSurface");
        this.closedFlag = (BooleanValue) DataValueFactory.create(291, this, "AcDbRevolvedSurface");
    }

    public final IntegerValue getSegmentCount() {
        return this.segmentCount;
    }

    public final void setSegmentCount(IntegerValue value) {
        this.segmentCount = value;
    }

    public final Point3D2 getAxisStart() {
        return this.axisStart;
    }

    public final void setAxisStart(Point3D2 value) {
        this.axisStart = value;
    }

    public final Point3D2 getAxisEnd() {
        return this.axisEnd;
    }

    public final void setAxisEnd(Point3D2 value) {
        this.axisEnd = value;
    }

    public final OtherByteValue getPreviewData() {
        return this.previewData;
    }

    /**
     * The constructor supplies an empty byte array here; a null holder would make writeTo fail at
     * previewData.getBytes().
     */
    public final void setPreviewData(OtherByteValue value) {
        this.previewData = value;
    }

    public final BooleanValue getClosedFlag() {
        return this.closedFlag;
    }

    public final void setClosedFlag(BooleanValue value) {
        this.closedFlag = value;
    }

    public final DoubleValue getDraftAngle() {
        return this.draftAngle;
    }

    public final void setDraftAngle(DoubleValue value) {
        this.draftAngle = value;
    }

    public final DoubleValue getHalfAngle() {
        return this.halfAngle;
    }

    public final void setHalfAngle(DoubleValue value) {
        this.halfAngle = value;
    }

    public final IntegerValue getVertexCount() {
        return this.vertexCount;
    }

    public final void setVertexCount(IntegerValue value) {
        this.vertexCount = value;
    }

    public final DoubleValue getRevolutionAngle() {
        return this.revolutionAngle;
    }

    public final void setRevolutionAngle(DoubleValue value) {
        this.revolutionAngle = value;
    }

    public final BooleanValue getSolidFlag() {
        return this.solidFlag;
    }

    public final void setSolidFlag(BooleanValue value) {
        this.solidFlag = value;
    }

    public final DoubleValue getStartAngle() {
        return this.startAngle;
    }

    public final void setStartAngle(DoubleValue value) {
        this.startAngle = value;
    }

    public final DoubleValue getThickness() {
        return this.thickness;
    }

    public final void setThickness(DoubleValue value) {
        this.thickness = value;
    }

    /**
     * This is the live instance, so changing it alters what writeTo writes without a call to the
     * setter.
     */
    public final Transform2 getSweepAngles() {
        return this.sweepAngles;
    }

    public final void setSweepAngles(Transform2 value) {
        this.sweepAngles = value;
    }

    public final DoubleValue getSweepAngle() {
        return this.sweepAngle;
    }

    public final void setSweepAngle(DoubleValue value) {
        this.sweepAngle = value;
    }

    @Override
    public void acceptVisitor(DxfEntityVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public void writeTo(DwgObjectWriter writer, OffsetStream stream) {
        // The shared entity section and the modeler section come first, and the group 100
        // AcDbRevolvedSurface marker then opens this subclass's records.
        this.writeCadEntity(writer, stream);
        this.writeModelerEntity(writer, stream);
        writer.writeNamedString(stream, "100", "AcDbRevolvedSurface");
        writer.writeObjectValue(stream, this.vertexCount);
        writer.writeObjectValue(stream, this.segmentCount);
        // The preview bytes are written raw through writeBytes, not as a tagged object value.
        writer.writeBytes(this.previewData.getBytes(), stream);
        writer.writeObjectValue(stream, this.axisStart.getXValue());
        writer.writeObjectValue(stream, this.axisStart.getYValue());
        writer.writeObjectValue(stream, this.axisStart.getZValue());
        writer.writeObjectValue(stream, this.axisEnd.getXValue());
        writer.writeObjectValue(stream, this.axisEnd.getYValue());
        writer.writeObjectValue(stream, this.axisEnd.getZValue());
        writer.writeObjectValue(stream, this.revolutionAngle);
        writer.writeObjectValue(stream, this.startAngle);
        // Each double the enumerator yields becomes one code-42 line; for example, if the
        // transform yields 16 values, 16 consecutive code-42 records are written in iteration
        // order.
        Transform2.Enumerator enumerator = this.sweepAngles.iterate();

        try {
            while (enumerator.hasNext()) {
                double angle = enumerator.next();
                writer.writeNamedDouble(stream, Int32Helper.toString(42), angle);
            }
        } finally {
            // The enumerator is disposed only when it implements Disposable, and this happens even
            // if a write throws midway.
            if (TypeHelper.is(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        writer.writeObjectValue(stream, this.draftAngle);
        writer.writeObjectValue(stream, this.thickness);
        writer.writeObjectValue(stream, this.halfAngle);
        writer.writeObjectValue(stream, this.sweepAngle);
        writer.writeObjectValue(stream, this.solidFlag);
        writer.writeObjectValue(stream, this.closedFlag);
        // Extension data closes the record set, after the two flags.
        writer.writeObjectValue(stream, this.getExtensionData());
    }
}
