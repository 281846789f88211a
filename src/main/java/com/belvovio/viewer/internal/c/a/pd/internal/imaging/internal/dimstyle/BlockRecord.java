/*
 * Holds one block table record as typed values, each tied to a numeric group code, and exposes
 * them through getters and setters. The constructor creates all of them up front, most through
 * DataValueFactory under the subclass name "AcDbBlockTableRecord". The short, string and byte
 * accessors read and write through the held value objects, while the handle and units accessors
 * hand out or swap the objects themselves. accept passes the record to a visitor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dimstyle;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2.DxfEntityVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.HandledObject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.OtherByteValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.ShortValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue;

public class BlockRecord extends HandledObject {
    private final StringValue name;
    private StringValue layoutHandle;
    private final ShortValue flags;
    private final ShortValue explodable;
    private final ShortValue scalable;
    private final OtherByteValue previewData;

    /**
     * Unboxes the Short held by the value, so if getShort() returns null this throws
     * NullPointerException; the other short getters behave the same way.
     */
    public final short getFlags() {
        return this.flags.getShort().shortValue();
    }

    public final void setFlags(short value) {
        this.flags.setShort(Short.valueOf(value));
    }
    private final DataValue xdataAppName;
    private final DataValue xdataString;
    private final ShortValue insertUnits;
    private final ShortValue unitsCode;

    /**
     * Starts as an empty array, set in the constructor, until a caller stores other bytes.
     */
    public final byte[] getPreviewData() {
        return this.previewData.getBytes();
    }

    public final void setPreviewData(byte[] value) {
        this.previewData.setBytes(value);
    }

    public final short getScalable() {
        return this.scalable.getShort().shortValue();
    }

    public final void setScalable(short value) {
        this.scalable.setShort(Short.valueOf(value));
    }

    public final short getExplodable() {
        return this.explodable.getShort().shortValue();
    }

    public final void setExplodable(short value) {
        this.explodable.setShort(Short.valueOf(value));
    }

    public final String getName() {
        return this.name.getString();
    }

    public final void setName(String value) {
        this.name.setString(value);
    }

    /**
     * Returns the value object itself rather than its string, so callers can change it in place;
     * the setter swaps in a different object.
     */
    public final StringValue getLayoutHandle() {
        return this.layoutHandle;
    }

    public final void setLayoutHandle(StringValue value) {
        this.layoutHandle = value;
    }

    /**
     * There is no setter, so callers change the units only through this returned object.
     */
    public final ShortValue getInsertUnits() {
        return this.insertUnits;
    }

    public final ShortValue getUnitsCode() {
        return this.unitsCode;
    }

    public BlockRecord() {
        // Each factory-made value below gets its group code, this record as owner and this
        // subclass name; a cast throws ClassCastException if the factory returns another type for
        // that code.
        String subclass = "AcDbBlockTableRecord";
        this.name = (StringValue) DataValueFactory.create(2, this, subclass);
        this.layoutHandle = (StringValue) DataValueFactory.create(340, this, subclass);
        this.flags = (ShortValue) DataValueFactory.create(70, this, subclass);
        this.explodable = (ShortValue) DataValueFactory.create(280, this, subclass);
        this.scalable = (ShortValue) DataValueFactory.create(281, this, subclass);
        // The preview value is made detached, without this record or the subclass, and given zero
        // bytes so it starts with an empty array.
        this.previewData = (OtherByteValue) DataValueFactory.createDetached(310, 1);
        this.previewData.setBytes(new byte[0]);
        this.xdataAppName = DataValueFactory.create(1001, this, subclass);
        this.xdataString = DataValueFactory.create(1000, this, subclass);
        // Both units values are built directly with code 1070, outside the factory, so neither is
        // given this record or a subclass name.
        this.insertUnits = new ShortValue(1070);
        this.unitsCode = new ShortValue(1070);
    }

    @Override
    public void accept(DxfEntityVisitor visitor) {
        visitor.visit(this);
    }
}
