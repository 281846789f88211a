/*
 * Models one block reference as a set of group-coded values and writes it back out in tagged form.
 * The constructor creates each single value through DataValueFactory with its group code and
 * subclass name, registers the insertion point and the extrusion, and sets the three scales to
 * 1.0. The getters and setters then read and write those value objects. Two values share group
 * code 66, and one padded-state test picks which of them the attributes-flag accessors and writeTo
 * use. writeTo emits the common data, the subclass marker, the code-66 flag, the name, the
 * insertion point, the scales, the rotation, the column count and spacings, the extrusion and the
 * extended data, in that order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2.DxfEntityVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars.CultureInfo3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.ShortValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.DwgObjectWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;

/**
 * Block Reference
 */
public class BlockReference extends CadEntity2 {
    private final ShortValue flags;
    private final DoubleValue columnSpacing;
    /**
     * Both this and insertAttributesFlag carry group code 66, under the AcDbBlockReference and
     * AcDbMInsertBlock subclass names. The accessors read or write only one of them at a time.
     */
    private final ShortValue attributesFlag;
    private final ShortValue insertAttributesFlag;
    /**
     * Built from codes 10, 20 and 30, one per coordinate. getInsertionPoint hands out this same
     * object rather than a copy.
     */
    private final Point3D2 insertionPoint;
    private final StringValue blockName;
    private final DoubleValue rotation;
    private final ShortValue columnCount;
    private final DoubleValue rowSpacing;
    private final DoubleValue scaleX;
    private final DoubleValue scaleY;
    private final DoubleValue scaleZ;

    public BlockReference() {
        this.setCapacity(15);

        // The extrusion comes from the base entity and is registered under the AcDbBlockReference
        // name like the other values here. writeTo emits its coordinates as codes 210, 220 and
        // 230.
        this.getExtrusion().register("AcDbBlockReference", this);
        this.attributesFlag = (ShortValue) DataValueFactory.create(66, this, "AcDbBlockReference");
        this.insertAttributesFlag = (ShortValue) DataValueFactory.create(66, this, "AcDbMInsertBlock");
        this.blockName = (StringValue) DataValueFactory.create(2, this, "AcDbBlockReference");
        // The point is created first and registered separately. The single values instead receive
        // this object and the subclass name in the create call itself.
        this.insertionPoint = Point3D2.create(10, 20, 30);
        this.insertionPoint.register("AcDbBlockReference", this);
        this.scaleX = (DoubleValue) DataValueFactory.create(41, this, "AcDbBlockReference");
        this.scaleY = (DoubleValue) DataValueFactory.create(42, this, "AcDbBlockReference");
        this.scaleZ = (DoubleValue) DataValueFactory.create(43, this, "AcDbBlockReference");
        this.rotation = (DoubleValue) DataValueFactory.create(50, this, "AcDbBlockReference");
        this.flags = (ShortValue) DataValueFactory.create(70, this, "AcDbBlockReference");
        this.columnCount = (ShortValue) DataValueFactory.create(71, this, "AcDbBlockReference");
        this.columnSpacing = (DoubleValue) DataValueFactory.create(44, this, "AcDbBlockReference");
        this.rowSpacing = (DoubleValue) DataValueFactory.create(45, this, "AcDbBlockReference");

        // Scales start at 1.0, so getScaleX, getScaleY and getScaleZ return 1.0 until a setter
        // changes them. The other getters start from whatever value the factory gave.
        scaleX.setValue(Double.valueOf(1.0));
        scaleY.setValue(Double.valueOf(1.0));
        scaleZ.setValue(Double.valueOf(1.0));

        // Runs after the setValue calls above, so each scale ends with padded set to false
        // whatever setValue did to that state.
        this.scaleX.setPadded(false);
        this.scaleY.setPadded(false);
        this.scaleZ.setPadded(false);
    }

    public final short getFlags() {
        return this.flags.getTypedValue().shortValue();
    }

    public final void setFlags(short value) {
        this.flags.setValue(Short.valueOf(value));
    }

    public final double getColumnSpacing() {
        return this.columnSpacing.getTypedValue().doubleValue();
    }

    public final void setColumnSpacing(double value) {
        this.columnSpacing.setValue(Double.valueOf(value));
    }

    /**
     * When the AcDbBlockReference entry for 66 is not padded and the AcDbMInsertBlock entry for 66
     * is padded, insertAttributesFlag is read. Any other combination, such as both padded or
     * neither padded, reads attributesFlag.
     */
    public final short getAttributesFlag() {
        if (!this.subclassMarkers.get_Item("AcDbBlockReference").getEntry(66).isPadded()
                && this.subclassMarkers.get_Item("AcDbMInsertBlock").getEntry(66).isPadded()) {
            return this.insertAttributesFlag.getTypedValue().shortValue();
        }
        return this.attributesFlag.getTypedValue().shortValue();
    }

    /**
     * Applies the same test as the getter. A value set here is therefore read back by
     * getAttributesFlag, as long as the padded state of the two entries does not change between
     * the calls.
     */
    public final void setAttributesFlag(short value) {
        if (!this.subclassMarkers.get_Item("AcDbBlockReference").getEntry(66).isPadded()
                && this.subclassMarkers.get_Item("AcDbMInsertBlock").getEntry(66).isPadded()) {
            this.insertAttributesFlag.setValue(Short.valueOf(value));
        } else {
            this.attributesFlag.setValue(Short.valueOf(value));
        }
    }

    /**
     * Returns the live point. There is no setter, so the field always keeps the object made in the
     * constructor.
     */
    public final Point3D2 getInsertionPoint() {
        return this.insertionPoint;
    }

    public final String getBlockName() {
        return this.blockName.getTypedValue();
    }

    public final void setBlockName(String value) {
        this.blockName.setValue(value);
    }

    public final double getRotation() {
        return this.rotation.getTypedValue().doubleValue();
    }

    public final void setRotation(double value) {
        this.rotation.setValue(Double.valueOf(value));
    }

    public final short getColumnCount() {
        return this.columnCount.getTypedValue().shortValue();
    }

    public final void setColumnCount(short value) {
        this.columnCount.setValue(Short.valueOf(value));
    }

    public final double getRowSpacing() {
        return this.rowSpacing.getTypedValue().doubleValue();
    }

    public final void setRowSpacing(double value) {
        this.rowSpacing.setValue(Double.valueOf(value));
    }

    public final double getScaleX() {
        return this.scaleX.getTypedValue().doubleValue();
    }

    public final void setScaleX(double value) {
        this.scaleX.setValue(Double.valueOf(value));
    }

    public final double getScaleY() {
        return this.scaleY.getTypedValue().doubleValue();
    }

    public final void setScaleY(double value) {
        this.scaleY.setValue(Double.valueOf(value));
    }

    public final double getScaleZ() {
        return this.scaleZ.getTypedValue().doubleValue();
    }

    public final void setScaleZ(double value) {
        this.scaleZ.setValue(Double.valueOf(value));
    }

    @Override
    public int getTypeCode() {
        // Fixed code, returned for every instance of this class.
        return 7;
    }

    @Override
    public void accept(DxfEntityVisitor visitor) {
        // Double dispatch: the call resolves to the visitor's overload for BlockReference.
        visitor.visit(this);
    }

    @Override
    public void writeTo(DwgObjectWriter writer, OffsetStream stream) {
        // Common data comes first, then the AcDbBlockReference marker under tag 100, then every
        // field in the order below.
        this.writeCommonData(writer, stream);

        writer.writeNamedString(stream, "100", "AcDbBlockReference");
        // Same test as getAttributesFlag, so the subclass name chosen here matches the field that
        // getAttributesFlag reads. For example, with the AcDbBlockReference entry not padded and
        // the AcDbMInsertBlock entry padded, insertAttributesFlag's value is written under
        // AcDbMInsertBlock.
        if (!this.subclassMarkers.get_Item("AcDbBlockReference").getEntry(66).isPadded()
                && this.subclassMarkers.get_Item("AcDbMInsertBlock").getEntry(66).isPadded()) {
            writer.writeTaggedShort(this.subclassMarkers, stream, 66, this.getAttributesFlag(), "AcDbMInsertBlock");
        } else {
            writer.writeTaggedShort(this.subclassMarkers, stream, 66, this.getAttributesFlag(), "AcDbBlockReference");
        }

        // The invariant culture is passed when group codes are turned into tag text, so that
        // formatting does not follow the current locale.
        CultureInfo3 culture = CultureInfo3.getInvariantCulture();
        writer.writeNamedString(stream, Int32Helper.toString(2, culture), this.getBlockName());
        // The insertion point goes through the named-double calls, without the subclass markers,
        // under the same 10, 20 and 30 codes it was created with.
        writer.writeNamedDouble(stream, Int32Helper.toString(10, culture), this.insertionPoint.getX());
        writer.writeNamedDouble(stream, Int32Helper.toString(20, culture), this.insertionPoint.getY());
        writer.writeNamedDouble(stream, Int32Helper.toString(30, culture), this.insertionPoint.getZ());

        // Each code here must match the one given to DataValueFactory.create in the constructor,
        // for example 50 for rotation and 45 for rowSpacing. A mismatch writes one field's value
        // under another field's tag.
        writer.writeTaggedDouble(this.subclassMarkers, stream, 41, this.getScaleX(), "AcDbBlockReference");
        writer.writeTaggedDouble(this.subclassMarkers, stream, 42, this.getScaleY(), "AcDbBlockReference");
        writer.writeTaggedDouble(this.subclassMarkers, stream, 43, this.getScaleZ(), "AcDbBlockReference");
        writer.writeTaggedDouble(this.subclassMarkers, stream, 50, this.getRotation(), "AcDbBlockReference");
        writer.writeTaggedShort(this.subclassMarkers, stream, 70, this.getFlags(), "AcDbBlockReference");
        writer.writeTaggedShort(this.subclassMarkers, stream, 71, this.getColumnCount(), "AcDbBlockReference");
        writer.writeTaggedDouble(this.subclassMarkers, stream, 44, this.getColumnSpacing(), "AcDbBlockReference");
        writer.writeTaggedDouble(this.subclassMarkers, stream, 45, this.getRowSpacing(), "AcDbBlockReference");
        // The extrusion coordinates follow the row spacing, under codes 210, 220 and 230.
        writer.writeTaggedDouble(this.subclassMarkers, stream, 210, this.getExtrusion().getX(), "AcDbBlockReference");
        writer.writeTaggedDouble(this.subclassMarkers, stream, 220, this.getExtrusion().getY(), "AcDbBlockReference");
        writer.writeTaggedDouble(this.subclassMarkers, stream, 230, this.getExtrusion().getZ(), "AcDbBlockReference");
        // Extended data is written last, after every AcDbBlockReference group.
        writer.writeObjectValue(stream, this.getExtendedData());
    }
}
