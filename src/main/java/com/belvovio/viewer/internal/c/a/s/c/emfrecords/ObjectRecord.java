/*
 * Describes an object record whose flags pack a continuation bit (15), a 7-bit object type (bits 8
 * to 14) and an object id in the flags byte. After the flags come a total size, a versioned object
 * and a raw byte array. The payload size comes from the versioned object alone. Equality and
 * hashing use only totalObjectSize and objectData.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecords;

import com.belvovio.viewer.internal.brush.VersionedObject;
import com.belvovio.viewer.internal.gdiplus.enums2.ObjectType;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class ObjectRecord extends ExtendedHeaderRecord {
    /**
     * Gets a value indicating whether flag bit 15 (continuation) is set.
     */
    public final boolean isContinuable() {
        return this.isFlagSet(15);
    }

    /**
     * Gets the object type, stored in bits 8 to 14 of the flags.
     */
    public final byte getObjectType() {
        // For example, flags 0x8305 masked with 0x7F00 give 0x0300, which shifts right to 3; the
        // continuation bit is dropped.
        return (byte) ((this.getFlags() & 0x7F00) >> 8);
    }

    public final void setObjectType(byte value) {
        // Bits 8 to 14 are cleared before the shifted value is ORed in, so setting type 3 on flags
        // 0x8505 gives 0x8305.
        short flags = (short) ((0xFF & value) << 8);
        short mask = (short) ((short) (~0x7F00));
        this.setFlags((short) (this.getFlags() & mask));
        this.setFlags((short) (this.getFlags() | flags));
    }

    /**
     * Gets or sets the object id.
     */
    public final byte getObjectId() {
        return this.getFlagsByte();
    }

    public final void setObjectId(byte value) {
        this.setFlagsByte(value);
    }

    /**
     * Gets or sets the total size, in bytes, of the complete object data.
     */
    private int totalObjectSize;

    public final int getTotalObjectSize() {
        return totalObjectSize;
    }

    public final void setTotalObjectSize(int value) {
        totalObjectSize = value;
    }

    /**
     * Gets or sets the object data.
     */
    private VersionedObject objectData;

    public final VersionedObject getObjectData() {
        return objectData;
    }

    public final void setObjectData(VersionedObject value) {
        objectData = value;
    }

    /**
     * This array is kept alongside objectData but plays no part in the payload size, equality,
     * hashing or toString.
     */
    private byte[] data;

    public final byte[] getData() {
        return data;
    }

    public final void setData(byte[] value) {
        data = value;
    }

    public ObjectRecord() {
        setType((short) 16392);
    }

    public ObjectRecord(RecordHeader baseHeader) {
        super(baseHeader);
    }

    @Override
    public int getPayloadSize() {
        // objectData must be set, because it is dereferenced here.
        return getObjectData().getSerializedSize();
    }

    @Override
    public String toString() {
        return StringUtil.format("{0}, IsContinuable: {1}, ObjectType: {2}, ObjectId: {3}, TotalObjectSize: {4}, ObjectData: \n[{5}]", new Object[]{super.toString(), isContinuable(), EnumConverter.getName(ObjectType.class, getObjectType()), getObjectId(), getTotalObjectSize(), getObjectData()});
    }

    protected final boolean equalsObjectRecord(ObjectRecord other) {
        // Header flags are not compared, so records with different ids or types but equal size and
        // data compare equal.
        boolean result = getTotalObjectSize() == other.getTotalObjectSize() && ObjectUtils.equalsValue(getObjectData(), other.getObjectData());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj))
            return false;
        if (ObjectUtils.referenceEquals(this, obj))
            return true;
        if ((ObjectUtils.getTypeHandle(obj)) != (ObjectUtils.getTypeHandle(this)))
            return false;
        return equalsObjectRecord((ObjectRecord) obj);
    }

    @Override
    public int hashCode() {
        int result = getTotalObjectSize();
        result = (result * 397) ^ (getObjectData() != null ? getObjectData().hashCode() : 0);
        return result;
    }
}
