/*
 * Holds the group-coded fields of a proxy entity and writes them as one record: class ids, format,
 * flags, a raw graphics blob, entity and extra byte blobs, and four lists of handle strings. Every
 * holder gets a default in its initializer or the constructor, with byte blobs and lists starting
 * empty, so write works on a new instance. readGraphicData hands the raw graphics bytes to
 * PointListBuilder, which turns them into parsed drawing records. write first forces the class id
 * and object count defaults, then emits the fields in a fixed order, choosing a 32-bit or 64-bit
 * graphics size by file version.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.IntegerValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.LongValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.OtherByteValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.ShortValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.EntityFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2.DxfEntityVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.DwgObjectWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

public class ProxyEntity extends CadEntity {
    /**
     * These final holders are created with this and the "AcDbProxyEntity" marker. The int and
     * short accessors below read and change the value inside them rather than replacing them.
     * Field initializers run before the constructor body, so these holders exist before
     * setTypeCode is called.
     */
    private final IntegerValue proxyClassId = (IntegerValue) DataValueFactory.create(90, this, "AcDbProxyEntity");
    private final IntegerValue applicationClassId = (IntegerValue) DataValueFactory.create(91, this, "AcDbProxyEntity");
    /**
     * In write, the active size holder is filled from the graphics array length whenever graphics
     * are present, so a value set here beforehand is overwritten.
     */
    private IntegerValue graphicsDataSize = (IntegerValue) DataValueFactory.create(92);
    private LongValue graphicsDataSizeLong = (LongValue) DataValueFactory.create(160);
    private IntegerValue entityBitSize;
    private LongValue entityBitSizeLong;
    private OtherByteValue entityData;
    /**
     * Starts with an empty byte array set in the constructor. That makes write skip both the size
     * and the bytes, and makes readGraphicData return an empty list.
     */
    private OtherByteValue graphicsData = new OtherByteValue(310, 1);

    private LongValue entityByteSizeLong;
    private OtherByteValue extraData;
    /**
     * write emits the four handle lists as code 360 for hardOwners, 330 for softPointers, 340 for
     * hardPointers and 350 for softOwners, in that order, which differs from the declaration order
     * here.
     */
    private ItemList<StringValue> softPointers;
    private ItemList<StringValue> hardPointers;
    private ItemList<StringValue> softOwners;
    private ItemList<StringValue> hardOwners;
    private final IntegerValue objectCount;
    private final IntegerValue objectFormat;
    private final ShortValue flags;
    /**
     * When null or empty, write uses "AcDbProxyEntity" as the subclass marker instead.
     */
    private String applicationName;

    public ProxyEntity() {
        // Each byte blob starts as an empty array because write calls getBytes().length on
        // graphicsData, extraData and entityData.
        graphicsData.setBytes(new byte[0]);
        entityByteSizeLong = (LongValue) DataValueFactory.create(162);
        extraData = new OtherByteValue(311, 1);
        extraData.setBytes(new byte[0]);

        entityBitSize = (IntegerValue) DataValueFactory.create(93);
        entityBitSizeLong = (LongValue) DataValueFactory.create(161);
        entityData = new OtherByteValue(310, 1);
        entityData.setBytes(new byte[0]);
        softPointers = new ItemList<StringValue>();
        hardPointers = new ItemList<StringValue>();
        softOwners = new ItemList<StringValue>();
        hardOwners = new ItemList<StringValue>();
        objectCount = (IntegerValue) DataValueFactory.create(94, this, "AcDbProxyEntity");
        objectFormat = (IntegerValue) DataValueFactory.create(95, this, "AcDbProxyEntity");
        flags = (ShortValue) DataValueFactory.create(70, this, "AcDbProxyEntity");

        setTypeCode(3);
    }

    /**
     * Unwraps the value held by the registered holder. write resets this to 498 through
     * initDefaults before reading it, so a value set with the setter does not reach the output.
     */
    public final int getProxyClassId() {
        return proxyClassId.getValue().intValue();
    }

    public final void setProxyClassId(int value) {
        proxyClassId.setValueObject(value);
    }

    public final int getApplicationClassId() {
        return applicationClassId.getValue().intValue();
    }

    public final void setApplicationClassId(int value) {
        applicationClassId.setValueObject(value);
    }

    /**
     * These accessors hand out the live holder object, and setters replace the reference, so
     * whatever holder is current when write runs is what gets emitted.
     */
    public final IntegerValue getGraphicsDataSize() {
        return graphicsDataSize;
    }

    public final void setGraphicsDataSize(IntegerValue value) {
        graphicsDataSize = value;
    }

    public final LongValue getGraphicsDataSizeLong() {
        return graphicsDataSizeLong;
    }

    public final void setGraphicsDataSizeLong(LongValue value) {
        graphicsDataSizeLong = value;
    }

    public final IntegerValue getEntityBitSize() {
        return entityBitSize;
    }

    public final void setEntityBitSize(IntegerValue value) {
        entityBitSize = value;
    }

    public final LongValue getEntityBitSizeLong() {
        return entityBitSizeLong;
    }

    public final void setEntityBitSizeLong(LongValue value) {
        entityBitSizeLong = value;
    }

    public final LongValue getEntityByteSizeLong() {
        return entityByteSizeLong;
    }

    public final void setEntityByteSizeLong(LongValue value) {
        entityByteSizeLong = value;
    }

    public final OtherByteValue getEntityData() {
        return entityData;
    }

    public final void setEntityData(OtherByteValue value) {
        entityData = value;
    }

    public final OtherByteValue getGraphicsData() {
        return graphicsData;
    }

    public final void setGraphicsData(OtherByteValue value) {
        graphicsData = value;
    }

    public final OtherByteValue getExtraData() {
        return extraData;
    }

    public final void setExtraData(OtherByteValue value) {
        extraData = value;
    }

    public final ItemList<StringValue> getSoftPointers() {
        return softPointers;
    }

    public final void setSoftPointers(ItemList<StringValue> value) {
        softPointers = value;
    }

    public final ItemList<StringValue> getHardPointers() {
        return hardPointers;
    }

    public final void setHardPointers(ItemList<StringValue> value) {
        hardPointers = value;
    }

    public final ItemList<StringValue> getSoftOwners() {
        return softOwners;
    }

    public final void setSoftOwners(ItemList<StringValue> value) {
        softOwners = value;
    }

    public final ItemList<StringValue> getHardOwners() {
        return hardOwners;
    }

    public final void setHardOwners(ItemList<StringValue> value) {
        hardOwners = value;
    }

    public final int getObjectCount() {
        return objectCount.getValue().intValue();
    }

    public final void setObjectCount(int value) {
        objectCount.setValueObject(value);
    }

    public final int getObjectFormat() {
        return objectFormat.getValue().intValue();
    }

    public final void setObjectFormat(int value) {
        objectFormat.setValueObject(value);
    }

    public final short getFlags() {
        return flags.getValue().shortValue();
    }

    public final void setFlags(short value) {
        flags.setValueObject(value);
    }

    public final String getApplicationName() {
        return applicationName;
    }

    public final void setApplicationName(String value) {
        applicationName = value;
    }

    /**
     * Parses the current graphics bytes afresh on each call. The default empty array gives an
     * empty list, and a buffer whose leading size does not match its length throws from
     * PointListBuilder.
     */
    public final ItemList<ByteArrayReader> readGraphicData(EntityFilter filter)
    {
        PointListBuilder builder = new PointListBuilder(graphicsData.getBytes(), filter);
        return builder.build();
    }

    @Override
    public void accept(DxfEntityVisitor visitor) {
        visitor.visit(this);
    }

    private void initDefaults() {
        // Runs at the start of every write, so the output always carries proxy class id 498 and
        // object count 0 whatever was set earlier; the in-memory values seen by later getters
        // change too.
        this.setProxyClassId(498);
        this.setObjectCount(0);
    }

    @Override
    public void write(DwgObjectWriter objectWriter, OffsetStream streamManager) {
        initDefaults();
        writeCommonData(objectWriter, streamManager, null, true);
        objectWriter.writePair(streamManager, "100",
                StringUtils.isNullOrEmpty(applicationName) ? "AcDbProxyEntity" : applicationName);
        // Codes 90, 91, 95 and 70 go through writeRegisteredValue with valueStore and the marker,
        // in this order, right after the subclass marker pair.
        objectWriter.writeRegisteredValue(valueStore, streamManager, 90, getProxyClassId(), "AcDbProxyEntity");
        objectWriter.writeRegisteredValue(valueStore, streamManager, 91, getApplicationClassId(), "AcDbProxyEntity");
        objectWriter.writeRegisteredValue(valueStore, streamManager, 95, getObjectFormat(), "AcDbProxyEntity");
        objectWriter.writeRegisteredValue(valueStore, streamManager, 70, getFlags(), "AcDbProxyEntity");
        // The size and the graphics bytes are written only when graphics exist; an empty array
        // emits neither.
        if (graphicsData.getBytes().length > 0) {
            // Older versions store the graphics size as a 32-bit value, newer ones as a 64-bit value
            if (objectWriter.getDocument().getHeader().getVersion() < 8)
            {
                // The size comes from the array length. For example, 1200 graphics bytes put 1200
                // into graphicsDataSize when the version is below 8, and otherwise 1200L into
                // graphicsDataSizeLong; only one of the two is written.
                graphicsDataSize.setValueObject(graphicsData.getBytes().length);
                objectWriter.writeValue(streamManager, graphicsDataSize);
            }
            else
            {
                graphicsDataSizeLong.setValueObject((long) graphicsData.getBytes().length);
                objectWriter.writeValue(streamManager, graphicsDataSizeLong);
            }

            objectWriter.writeBinary(graphicsData.getBytes(), streamManager);
        }

        // entityByteSizeLong is written as held and is not derived from any array. extraData
        // follows under code 311 only when it is non-empty.
        objectWriter.writeValue(streamManager, entityByteSizeLong);
        if (extraData.getBytes().length > 0)
        {
            objectWriter.writeBinary(extraData.getBytes(), streamManager, 311);
        }
        // Both bit-size holders are written unconditionally, followed by the entity data bytes
        // only when they are non-empty.
        objectWriter.writeValue(streamManager, entityBitSize);
        objectWriter.writeValue(streamManager, entityBitSizeLong);
        if (entityData.getBytes().length > 0)
        {
            objectWriter.writeBinary(entityData.getBytes(), streamManager);
        }

        // Each list writes one pair per item, using item.getValue() as the text, and an empty list
        // writes nothing. The finally releases a disposable iterator even if a write throws.
        Iterator<StringValue> iterator = hardOwners.iterator();
        try {
            while (iterator.hasNext()) {
                StringValue item = iterator.next();
                objectWriter.writePair(streamManager, Int32Helper.toString(360), item.getValue());
            }
        } finally {
            if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        Iterator<StringValue> iterator1 = softPointers.iterator();
        try {
            while (iterator1.hasNext()) {
                StringValue item = iterator1.next();
                objectWriter.writePair(streamManager, Int32Helper.toString(330), item.getValue());
            }
        } finally {
            if (TypeUtils.isInstanceOf(iterator1, Disposable.class)) {
                ((Disposable) iterator1).dispose();
            }
        }

        Iterator<StringValue> iterator2 = hardPointers.iterator();
        try {
            while (iterator2.hasNext()) {
                StringValue item = iterator2.next();
                objectWriter.writePair(streamManager, Int32Helper.toString(340), item.getValue());
            }
        } finally {
            if (TypeUtils.isInstanceOf(iterator2, Disposable.class)) {
                ((Disposable) iterator2).dispose();
            }
        }

        Iterator<StringValue> iterator3 = softOwners.iterator();
        try {
            while (iterator3.hasNext()) {
                StringValue item = iterator3.next();
                objectWriter.writePair(streamManager, Int32Helper.toString(350), item.getValue());
            }
        } finally {
            if (TypeUtils.isInstanceOf(iterator3, Disposable.class)) {
                ((Disposable) iterator3).dispose();
            }
        }


        // The object count comes after all handle pairs, and the extended data closes the record.
        objectWriter.writeRegisteredValue(valueStore, streamManager, 94, getObjectCount(), "AcDbProxyEntity");
        objectWriter.writeValue(streamManager, getExtendedData());
    }
}
