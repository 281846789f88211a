/*
 * Wraps a pen as a flags word, a unit code, a width and a PenObject holding the optional data. The
 * flags decide which optional values count toward the size, so getSerializedSize passes them into
 * the PenObject's sizeForFlags.
 */
package com.belvovio.viewer.internal.brush;

import com.belvovio.viewer.internal.gdiplus.enums2.PenData;
import com.belvovio.viewer.internal.gdiplus.enums2.UnitType2;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class PenOptions extends BrushBase {
    private long flags;
    private int unit;
    private float width;
    /**
     * Must be non-null before getSerializedSize is called, because that method always asks for its
     * size.
     */
    private PenObject optionalData;

    public final long getFlags() {
        return flags;
    }

    public final void setFlags(long value) {
        flags = value;
    }

    public final int getUnit() {
        return unit;
    }

    public final void setUnit(int value) {
        unit = value;
    }

    public final float getWidth() {
        return width;
    }

    public final void setWidth(float value) {
        width = value;
    }

    public final PenObject getOptionalData() {
        return optionalData;
    }

    public final void setOptionalData(PenObject value) {
        optionalData = value;
    }

    @Override
    public String toString() {
        return StringUtil.format("PenDataFlags: {0}, PenUnit: {1}, PenWidth: {2}, OptionalData: {3}",
                EnumConverter.getName(PenData.class, flags), EnumConverter.getName(UnitType2.class, unit), Float.valueOf(width), optionalData);
    }

    protected final boolean equalsFields(PenOptions other) {
        // Width is compared through FloatUtil rather than ==.
        return this.flags == other.flags
                && unit == other.unit
                && ObjectUtils.equalsValue(this.optionalData, other.optionalData)
                && FloatUtil.areEqual(width, other.width);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj))
            return false;
        if (ObjectUtils.referenceEquals(this, obj))
            return true;
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this))
            return false;
        return equalsFields((PenOptions) obj);
    }

    @Override
    public int hashCode() {
        // Only the low 32 bits of the flags feed the hash, while equality compares the whole long.
        int hashCode = (int) flags;
        hashCode = (hashCode * 397) ^ unit;
        hashCode = (hashCode * 397) ^ (this.optionalData != null ? this.optionalData.hashCode() : 0);
        hashCode = (hashCode * 397) ^ FloatUtil.getHashCode(this.width);
        return hashCode;
    }

    @Override
    public int getSerializedSize() {
        // A fixed 12 bytes, plus the optional part sized for the current flags. Example: flags 0x2
        // with no optional blocks give 12 + 4 = 16. Flags 0 with no blocks give just 12.
        return 12 + this.getOptionalData().sizeForFlags(this.getFlags());
    }
}
