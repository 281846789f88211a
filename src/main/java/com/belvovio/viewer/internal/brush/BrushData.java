package com.belvovio.viewer.internal.brush;

import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.gdiplus.enums2.BrushDataFlags;
import com.belvovio.viewer.internal.gdiplus.enums2.WrapMode2;

/**
 * "This object specifies properties of a brush, such as the wrap mode or the focus scales for a path gradient brush."
 */
public final class BrushData extends Brush2 {
    /**
     * "One or more bit flags (BrushDataFlags) that specify settings on how to interpret the rest of the fields in this
     * object."
     */
    private long brushDataFlags;

    /**
     * Flags and wrap mode are uint32 values held as longs so the full unsigned range fits.
     */
    public final long getBrushDataFlags() {
        return brushDataFlags;
    }

    public final void setBrushDataFlags(long value) {
        brushDataFlags = value;
    }

    /**
     * "object specifies how the brush wraps (WrapMode) if the brush gradient is not wide
     * enough to cover the drawing system state bounds."
     */
    private long wrapMode;

    public final long getWrapMode() {
        return wrapMode;
    }

    public final void setWrapMode(long value) {
        wrapMode = value;
    }

    /**
     * "An optional object that specifies how the brush is defined and depends on the value of
     * the BrushData Flags field."
     */
    private TransformedImage optionalData;

    public final TransformedImage getOptionalData() {
        return optionalData;
    }

    public final void setOptionalData(TransformedImage value) {
        optionalData = value;
    }

    @Override
    public String toString() {
        return StringUtil.format("BrushDataFlags: {0}, WrapMode: {1}, OptionalData: [{2}]",
            EnumConverter.toObject(BrushDataFlags.class, brushDataFlags),
            EnumConverter.toObject(WrapMode2.class, wrapMode),
            optionalData);
    }

    private boolean equalsFields(BrushData other) {
        // Flags and wrap mode compare as raw numbers. The optional data compares by value.
        return brushDataFlags == other.brushDataFlags
               && wrapMode == other.wrapMode
               && ObjectUtils.equalsValue(optionalData, other.optionalData);
    }

    @Override
    public boolean equals(Object value) {
        if (ObjectUtils.referenceEquals(null, value)) return false;
        if (ObjectUtils.referenceEquals(this, value)) return true;
        return TypeUtil.isInstance(value, BrushData.class) && equalsFields((BrushData) value);
    }

    @Override
    public int hashCode() {
        // The uint32 fields are truncated to int for hashing. A null optionalData hashes as 0.
        return ((int) brushDataFlags * 397 ^ (int) wrapMode) * 397 ^ (optionalData != null ? optionalData.hashCode() : 0);
    }

    @Override
    public int getSerializedSize() {
        // Two 4-byte fields, flags and wrap mode, then the optional data's own size. optionalData
        // must be set before this is called.
        return 4 + 4 + optionalData.getSerializedSize();
    }
}
