/*
 * Holds a pen's optional settings: the transform, start and end caps, join, miter limit, line
 * style, dash cap, alignment and dash offset. It also holds four optional data blocks for dashes,
 * compound lines and custom caps. Its size can't be computed on its own, so getSerializedSize
 * throws. sizeForFlags takes the pen data flags that PenOptions holds and adds 4 bytes for each
 * flag bit it checks. It then adds the sizes of whichever data blocks are non-null. Equality and
 * hashing cover every field, and the two float fields go through FloatUtil.
 */
package com.belvovio.viewer.internal.brush;

import com.belvovio.viewer.internal.core.platform.shared.exceptions.FontFormatException2;
import com.belvovio.viewer.internal.gdiplus.enums2.DashedLineCapType;
import com.belvovio.viewer.internal.gdiplus.enums2.LineCapType;
import com.belvovio.viewer.internal.core.platform.shared.formats.enums.LineJoin;
import com.belvovio.viewer.internal.core.platform.shared.formats.enums.LineStyle;
import com.belvovio.viewer.internal.gdiplus.enums2.PenAlignment;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class PenObject extends BrushBase {
    /**
     * Serialized as six 4-byte values, counted only when flag bit 0x1 is set and this field is
     * non-null.
     */
    private Matrix2x3 transform;
    private long startCap;
    private long endCap;
    private int join;
    /**
     * Compared and hashed through FloatUtil, as dashOffset is.
     */
    private float miterLimit;
    private int lineStyle;
    private int dashCapType;
    private int penAlignment;
    private float dashOffset;
    /**
     * Optional block. When it is non-null, sizeForFlags adds its full serialized size no matter
     * what the flags say.
     */
    private DashedLineData dashData;
    private CompoundLineData compoundData;
    private WrappedRecord startCapData;
    /**
     * The start cap block is a WrappedRecord and the end cap block a CustomEndCap, and each
     * supplies its own size.
     */
    private CustomEndCap endCapData;

    public final Matrix2x3 getTransform() {
        return transform;
    }

    public final void setTransform(Matrix2x3 value) {
        transform = value;
    }

    public final long getStartCap() {
        return startCap;
    }

    public final void setStartCap(long value) {
        startCap = value;
    }

    public final long getEndCap() {
        return endCap;
    }

    public final void setEndCap(long value) {
        endCap = value;
    }

    public final int getJoin() {
        return join;
    }

    public final void setJoin(int value) {
        join = value;
    }

    public final float getMiterLimit() {
        return miterLimit;
    }

    public final void setMiterLimit(float value) {
        miterLimit = value;
    }

    public final int getLineStyle() {
        return lineStyle;
    }

    public final void setLineStyle(int value) {
        lineStyle = value;
    }

    public final int getDashCapType() {
        return dashCapType;
    }

    public final void setDashCapType(int value) {
        dashCapType = value;
    }

    public final float getDashOffset() {
        return dashOffset;
    }

    public final void setDashOffset(float value) {
        dashOffset = value;
    }

    public final DashedLineData getDashData() {
        return dashData;
    }

    public final void setDashData(DashedLineData value) {
        dashData = value;
    }

    public final int getPenAlignment() {
        return penAlignment;
    }

    public final void setPenAlignment(int value) {
        penAlignment = value;
    }

    public final CompoundLineData getCompoundData() {
        return compoundData;
    }

    public final void setCompoundData(CompoundLineData value) {
        compoundData = value;
    }

    public final WrappedRecord getStartCapData() {
        return startCapData;
    }

    public final void setStartCapData(WrappedRecord value) {
        startCapData = value;
    }

    public final CustomEndCap getEndCapData() {
        return endCapData;
    }

    public final void setEndCapData(CustomEndCap value) {
        endCapData = value;
    }

    @Override
    public String toString() {
        // Enum-coded fields print as names looked up in their enum classes, and the floats are
        // boxed for the formatter.
        return StringUtil.format("TransformMatrix: {0}, StartCap: {1}, EndCap: {2}, Join: {3}, MiterLimit: {4}, LineStyle: {5}, " +
                        "DashedLineCapType: {6}, DashOffset: {7}, DashedLineData: {8}, PenAlignment: {9}, CompoundLineData: {10}, " +
                        "CustomStartCapData: {11}, CustomEndCapData: {12}",
                this.transform, EnumConverter.getName(LineCapType.class, startCap), EnumConverter.getName(LineCapType.class, endCap),
                EnumConverter.getName(LineJoin.class, join), Float.valueOf(miterLimit), EnumConverter.getName(LineStyle.class, lineStyle),
                EnumConverter.getName(DashedLineCapType.class, dashCapType), Float.valueOf(dashOffset), dashData, EnumConverter.getName(PenAlignment.class, penAlignment),
                compoundData, startCapData, endCapData);
    }

    /**
     * Compares all thirteen fields. The two floats go through FloatUtil.areEqual; the rest use ==
     * or ObjectUtils.equalsValue.
     */
    protected final boolean equalsFields(PenObject other) {
        return ObjectUtils.equalsValue(this.transform, other.transform)
                && this.startCap == other.startCap
                && endCap == other.endCap
                && join == other.join
                && FloatUtil.areEqual(this.miterLimit, other.miterLimit)
                && lineStyle == other.lineStyle
                && dashCapType == other.dashCapType
                && FloatUtil.areEqual(this.dashOffset, other.dashOffset)
                && ObjectUtils.equalsValue(this.dashData, other.dashData)
                && penAlignment == other.penAlignment
                && ObjectUtils.equalsValue(this.compoundData, other.compoundData)
                && ObjectUtils.equalsValue(this.startCapData, other.startCapData)
                && ObjectUtils.equalsValue(this.endCapData, other.endCapData);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj))
            return false;
        if (ObjectUtils.referenceEquals(this, obj))
            return true;
        // The exact runtime type must match, so a PenObject subclass never equals a PenObject.
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this))
            return false;
        return equalsFields((PenObject) obj);
    }

    @Override
    public int hashCode() {
        int hashCode = this.transform != null ? this.transform.hashCode() : 0;
        // The long cap codes are narrowed to int here, dropping any bits above 31. equalsFields
        // still compares them as full longs.
        hashCode = (hashCode * 397) ^ (int) this.startCap;
        hashCode = (hashCode * 397) ^ (int) this.endCap;
        hashCode = (hashCode * 397) ^ join;
        hashCode = (hashCode * 397) ^ FloatUtil.getHashCode(this.miterLimit);
        hashCode = (hashCode * 397) ^ lineStyle;
        hashCode = (hashCode * 397) ^ dashCapType;
        hashCode = (hashCode * 397) ^ FloatUtil.getHashCode(this.dashOffset);
        hashCode = (hashCode * 397) ^ (this.dashData != null ? this.dashData.hashCode() : 0);
        hashCode = (hashCode * 397) ^ penAlignment;
        hashCode = (hashCode * 397) ^ (this.compoundData != null ? this.compoundData.hashCode() : 0);
        hashCode = (hashCode * 397) ^ (this.startCapData != null ? this.startCapData.hashCode() : 0);
        hashCode = (hashCode * 397) ^ (this.endCapData != null ? this.endCapData.hashCode() : 0);
        return hashCode;
    }

    @Override
    public int getSerializedSize() {
        // This always throws, because the pen's size depends on which flag bits are set. Callers
        // use sizeForFlags instead, as PenOptions does.
        throw new FontFormatException2("Use overloaded methos with EmfPlusPenDataFlags param");
    }

    /// <summary>
    /// Size of the optional pen data present for the given pen data flags.
    /// </summary>
    public final int sizeForFlags(long flags) {
        int size = 0;

        // Bit 0x1 covers the transform. If the bit is set but the transform is null, nothing is
        // added, whereas each other checked bit adds its 4 bytes without a further test.
        if ((flags & 0x00000001) > 0) {
            if (transform != null) {
                size += 6 * 4;
            }
        }

        // Each checked bit from 0x2 through 0x80, plus 0x200, adds one 4-byte value, and bit 0x100
        // adds nothing in this method. The masks are positive, so a result above zero means the
        // bit is set.
        if ((flags & 0x00000002) > 0) {
            size += 4;
        }

        if ((flags & 0x00000004) > 0) {
            size += 4;
        }

        if ((flags & 0x00000008) > 0) {
            size += 4;
        }

        if ((flags & 0x00000010) > 0) {
            size += 4;
        }

        if ((flags & 0x00000020) > 0) {
            size += 4;
        }

        if ((flags & 0x00000040) > 0) {
            size += 4;
        }

        if ((flags & 0x00000080) > 0) {
            size += 4;
        }

        if ((flags & 0x00000200) > 0) {
            size += 4;
        }

        // These four blocks are counted whenever they are present, whatever the flags. Example:
        // flags 0x3 with a transform and no blocks give 24 + 4 = 28. Flags 0 with only a dash
        // block give that block's size alone.
        if (this.getDashData() != null) {
            size += this.getDashData().getSerializedSize();
        }
        if (this.getCompoundData() != null) {
            size += this.getCompoundData().getSerializedSize();
        }
        if (this.getStartCapData() != null) {
            size += this.getStartCapData().getSerializedSize();
        }
        if (this.getEndCapData() != null) {
            size += this.getEndCapData().getSerializedSize();
        }

        return size;
    }
}
