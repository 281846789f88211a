package com.belvovio.viewer.internal.brush;

import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.gdiplus.DataFlags;
import com.belvovio.viewer.internal.gdiplus.enums2.PathPointType;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/**
 * A single byte that packs path point flags and a path point type.
 */
public final class PackedFlagsData extends DataRecordBase {


    /**
     * Gets the packed data.
     */
    private int data;

    /**
     * Gets the packed data.
     */
    public final int getData() {
        return data;
    }

    /**
     * Setting the data also overwrites flags and type. Flags take the high four bits and type the
     * low four bits; for example, 0x13 sets flags to 1 and type to 3.
     */
    public final void setData(int value) {
        data = value;
        flags = (data >> 4) & 0x0F;
        type = data & 0x0F;
    }

    /**
     * Gets pathpoint type. Can include elements from {@link PathPointType}.
     */
    private int type;

    /**
     * Sets pathpoint type. Can include elements from {@link PathPointType}.
     */
    public final void setType(int value) {
        type = value;
        // Keeps only bits 4 to 7 of data, dropping every other bit, before merging the low 8 bits
        // of value; for example, value 0x1A6 contributes 0xA6.
        data &= 0xF0;
        data |= (byte) value & 0xFF;
    }

    /**
     * Specifies the flags for a path point. Can contain elements from {@link DataFlags}.
     */
    private int flags;

    /**
     * Specifies the flags for a path point. Can contain elements from {@link DataFlags}.
     */
    public final void setFlags(int value) {
        flags = value;
        // Keeps only the low four bits of data, then merges value shifted left by four and cut to
        // 8 bits; for example, value 0x3 adds 0x30.
        data &= 0x0F;
        data |= (byte) (value << 4) & 0xFF;
    }

    /**
     * Returns a string that represents this instance.
     *
     * @return A string that represents the current instance.
     */
    @Override
    public String toString() {
        return StringUtil.format("{0}: {1}, {2}: {3}, {4}: {5}",
                "Data", this.getData(),
                "Flags", EnumConverter.getName(DataFlags.class, this.flags),
                "Type", EnumConverter.getName(PathPointType.class, this.type));
    }

    /**
     * Determines whether the specified object is equal to the current one.
     *
     * @param obj The object to compare with the current object.
     * @return true if the specified object is equal to the current; otherwise, false.
     */
    private boolean matches(PackedFlagsData obj) {
        // All three fields are compared because setType and setFlags store type and flags
        // separately from data.
        return this.data == obj.data
                && this.flags == obj.flags
                && this.type == obj.type;
    }

    /**
     * Determines whether the specified object is equal to the current one.
     *
     * @param obj The object to compare with the current object.
     * @return true if the specified object is equal to the current; otherwise, false.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isReferenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.isReferenceEquals(this, obj)) {
            return true;
        }

        return (TypeUtil.isInstance(obj, PackedFlagsData.class)) && matches((PackedFlagsData) obj);
    }

    /**
     * Returns a hash code for this instance.
     *
     * @return A hash code for this instance.
     */
    @Override
    public int hashCode() {
        return (((this.data * 397) ^ this.flags) * 397) ^ this.type;
    }

    /**
     * Returns size of serialized struct (in bytes)
     *
     * @return Size of serialized struct (bytes)
     */
    @Override
    public int getSerializedSize() {
        // The packed value occupies a single byte.
        return 1;
    }
}
