/*
 * Holds a light entity's graphics settings and raw byte payload, and turns them into output.
 * Version, flags, mode and type are coded values created under the subclass name
 * GraphicsDataContainer, and the payload sits in a code 310 byte value. createPrimitives reads the
 * current payload into point primitives limited by the caller's filter. writeTo copies flags,
 * type, mode and payload into a new LightRecordWriter, which does the actual writing.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.EntityFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.IntegerValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.OtherByteValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.ShortValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.DwgObjectWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

public class LightEntity extends CadEntity {

    private IntegerValue graphicsVersion;
    private IntegerValue graphicsFlags;
    /**
     * This field is public, and getBinaryData2, setBinaryData2 and createPrimitives all read or
     * write it, so a payload set through any one of them is the one the others see.
     */
    public OtherByteValue binaryData3;
    private IntegerValue graphicsMode;
    private ShortValue graphicsType;

    /**
     * Initializes a new instance of the LightEntity class.
     */
    public LightEntity() {
        this.graphicsVersion = (IntegerValue) DataValueFactory.create(90, this, "GraphicsDataContainer");
        this.graphicsFlags = (IntegerValue) DataValueFactory.create(91, this, "GraphicsDataContainer");
        this.graphicsMode = (IntegerValue) DataValueFactory.create(95, this, "GraphicsDataContainer");
        this.graphicsType = (ShortValue) DataValueFactory.create(70, this, "GraphicsDataContainer");
        this.binaryData3 = new OtherByteValue(310, 1);
        // The payload starts empty, so a new entity gives createPrimitives and writeTo zero bytes
        // to work on.
        this.binaryData3.setBytes(new byte[0]);

        this.setTypeCode(59);
    }

    public final ItemList<ByteArrayReader> createPrimitives(EntityFilter filter) {
        // Each call makes a new builder over the bytes as they are now, so nothing is cached
        // between calls.
        return (new PointListBuilder(this.binaryData3.getBytes(), filter)).build();
    }

    public final int getGraphicsVersion() {
        // Unboxes the stored number; if getValue returned null, intValue would throw
        // NullPointerException, as in the other getters.
        return this.graphicsVersion.getValue().intValue();

    }

    public final int getGraphicsFlags() {
        return this.graphicsFlags.getValue().intValue();

    }

    public final void setGraphicsFlags(int value) {
        this.graphicsFlags.setValue(value);
    }

    public final byte[] getBinaryData2() {
        return this.binaryData3.getBytes();
    }

    /**
     * Sets the data of GraphicsData variable.
     */
    public final void setBinaryData2(byte[] value) {
        this.binaryData3.setBytes(value);
    }

    public final short getGraphicsType() {
        return this.graphicsType.getValue().shortValue();

    }

    public final void setGraphicsType(short value) {
        this.graphicsType.setValue(value);
    }

    public final int getGraphicsMode() {
        return this.graphicsMode.getValue().intValue();

    }

    public final void setGraphicsMode(int value) {
        this.graphicsMode.setValue(value);
    }

    @Override
    public void writeTo(DwgObjectWriter writer, OffsetStream stream) {
        LightRecordWriter lightRecordWriter = new LightRecordWriter();
        lightRecordWriter.setEntity(this);
        // The record gets type code 19, which is separate from this entity's own code 59, plus the
        // AcDbLight subclass marker set below; the graphics version is not copied into it.
        lightRecordWriter.setTypeCode(19);
        lightRecordWriter.setGraphicsFlags(this.getGraphicsFlags());
        lightRecordWriter.setGraphicsType(this.getGraphicsType());
        lightRecordWriter.setGraphicsMode(this.getGraphicsMode());
        lightRecordWriter.getBinaryDataValue().setBytes(this.getBinaryData2());
        lightRecordWriter.setSubclassMarker("AcDbLight");
        lightRecordWriter.writeTo(writer, stream);
    }
}
