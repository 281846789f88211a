/*
 * Value record for a custom line cap: flags, base cap type and inset, stroke start and end caps,
 * join, miter limit, width scale, two hot spots and an optional two-part payload.
 * LineCap.toNativeCap reads it for any cap type other than 1. It tests the low two flag bits to
 * decide whether to read the first and second parts of optionalData. Equality and hashing cover
 * every field, with floats going through FloatUtil and objects compared null-safely. The
 * serialized size is a fixed 48 bytes plus the size of the optional data.
 */
package com.belvovio.viewer.internal.brush;

import com.belvovio.viewer.internal.gdiplus.enums2.CustomLineCapData;
import com.belvovio.viewer.internal.gdiplus.enums2.LineCapType;
import com.belvovio.viewer.internal.common.api.shared.core.enums.StrokeJoinType;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class CustomLineCap extends LineCapData {
    /**
     * Value 1 marks the first part of optionalData as holding a stroke path and value 2 marks the
     * second part as holding a fill path. LineCap.toNativeCap tests these bits before it
     * dereferences either part.
     */
    private long dataFlags;
    /**
     * Narrowed to int and used as the StrokeCap's cap type by LineCap.toNativeCap. toString prints
     * it as a LineCapType name.
     */
    private long baseCap;
    /**
     * Given to the native StrokeCap as its ratio.
     */
    private float baseInset;
    /**
     * Narrowed to int together with strokeEndCap to form the StrokeCap's hit point.
     */
    private long strokeStartCap;
    private long strokeEndCap;
    /**
     * Given to the StrokeCap as its shape flags. toString prints it as a StrokeJoinType name.
     */
    private int strokeJoin;
    private float strokeMiterLimit;
    private float widthScale;
    private PointFData fillHotSpot;
    private PointFData strokeHotSpot;
    /**
     * May be null. It then adds nothing to getSerializedSize and hashes as 0, but
     * LineCap.toNativeCap still dereferences it if either flag bit is set.
     */
    private TwoPartData optionalData;

    public final long getDataFlags() {
        return dataFlags;
    }

    public final void setDataFlags(long value) {
        dataFlags = value;
    }


    public final long getBaseCap() {
        return baseCap;
    }

    public final void setBaseCap(long value) {
        baseCap = value;
    }


    public final float getBaseInset() {
        return baseInset;
    }

    public final void setBaseInset(float value) {
        baseInset = value;
    }

    public final long getStrokeStartCap() {
        return strokeStartCap;
    }

    public final void setStrokeStartCap(long value) {
        strokeStartCap = value;
    }


    public final long getStrokeEndCap() {
        return strokeEndCap;
    }

    public final void setStrokeEndCap(long value) {
        strokeEndCap = value;
    }

    public final int getStrokeJoin() {
        return strokeJoin;
    }

    public final void setStrokeJoin(int value) {
        strokeJoin = value;
    }

    public final float getStrokeMiterLimit() {
        return strokeMiterLimit;
    }

    public final void setStrokeMiterLimit(float value) {
        strokeMiterLimit = value;
    }

    public final float getWidthScale() {
        return widthScale;
    }

    public final void setWidthScale(float value) {
        widthScale = value;
    }

    public final PointFData getFillHotSpot() {
        return fillHotSpot;
    }

    public final void setFillHotSpot(PointFData value) {
        fillHotSpot = value;
    }

    public final PointFData getStrokeHotSpot() {
        return strokeHotSpot;
    }

    public final void setStrokeHotSpot(PointFData value) {
        strokeHotSpot = value;
    }

    public final TwoPartData getOptionalData() {
        return optionalData;
    }

    public final void setOptionalData(TwoPartData value) {
        optionalData = value;
    }

    @Override
    public String toString() {
        // Flags, base cap and join print as enum names through EnumConverter. The start and end
        // caps print as raw numbers.
        return StringUtil
                .format("[CustomLineCapDataFlags: {0}, BaseCap: {1}, BaseInset: {2}, StrokeStartCap: {3}, StrokeEndCap: {4}, StrokeJoin: {5}, StrokeMiterLimit: {6}, WidthScale: {7}, FillHotSpot: {8}, StrokeHotSpot: {9}, OptionalData: {10}]",
                        EnumConverter.getName(CustomLineCapData.class, dataFlags),
                        EnumConverter.getName(LineCapType.class, baseCap), baseInset, strokeStartCap,
                        strokeEndCap, EnumConverter.getName(StrokeJoinType.class, strokeJoin), strokeMiterLimit, widthScale, fillHotSpot, strokeHotSpot, optionalData);
    }

    protected final boolean equalsLineCap(CustomLineCap other) {
        return ((dataFlags == other.dataFlags) && (baseCap == other.baseCap)
                   && FloatUtil.equalsFloat(baseInset, other.baseInset) && (strokeStartCap == other.strokeStartCap)
                   && (strokeEndCap == other.strokeEndCap) && (strokeJoin == other.strokeJoin)
                   && FloatUtil.equalsFloat(strokeMiterLimit, other.strokeMiterLimit) && FloatUtil.equalsFloat(widthScale,
                   other.widthScale) && ObjectUtils.equalsValue(fillHotSpot, other.fillHotSpot)
                   && ObjectUtils.equalsValue(strokeHotSpot, other.strokeHotSpot) && ObjectUtils.equalsValue(optionalData,
                   other.optionalData));
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        // The exact runtime class must match, so a subclass instance never equals a plain
        // CustomLineCap.
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            return false;
        }
        return equalsLineCap((CustomLineCap) obj);
    }

    @Override
    public int hashCode() {
        // The long fields are cast to int, keeping only their low 32 bits, so values that differ
        // only above bit 31 hash alike. Null object fields contribute 0 at their step.
        return ((((((((((((((((((((((int) dataFlags) * 397) ^ ((int) baseCap)) * 397)
                    ^ FloatUtil.hashOf(baseInset)) * 397) ^ ((int) strokeStartCap)) * 397)
                ^ ((int) strokeEndCap)) * 397) ^ strokeJoin) * 397) ^ FloatUtil.hashOf(strokeMiterLimit)) * 397)
                ^ FloatUtil.hashOf(widthScale)) * 397) ^ ((fillHotSpot != null) ? fillHotSpot.hashCode() : 0)) * 397)
                ^ ((strokeHotSpot != null) ? strokeHotSpot.hashCode() : 0)) * 397) ^ ((optionalData != null) ? optionalData
                .hashCode() : 0));
    }

    @Override
    public int getSerializedSize() {
        // A fixed 48 bytes, plus the optional data's own size when present. For example, optional
        // data reporting 20 gives 68.
        int result = 48;
        if (optionalData != null) {
            result += optionalData.getSerializedSize();
        }

        return result;
    }

}
