/*
 * Carries the data of a linear gradient brush: flags, start and end colours, a bounding rectangle,
 * a wrap mode, two reserved values and optional blend data. It provides value equality over all
 * eight fields and a matching hash. Its text form names the flags and wrap mode through their
 * enums. The serialized size counts the optional blend data only when it is present.
 */
package com.belvovio.viewer.internal.brush;

import com.belvovio.viewer.internal.core.api.shared.common.gdiplus.BrushDataFlags;
import com.belvovio.viewer.internal.gdiplus.enums2.WrapMode2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/// <summary>
/// LinearGradientBrush 
/// </summary>
public final class LinearGradientBrush2 extends Brush2 {
    /**
     * Printed as BrushDataFlags in the text form.
     */
    private long brushDataFlags;
    private ArgbColor endColor;
    /**
     * Null when the record carries no optional blend data; it then adds nothing to the size.
     */
    private BlendPatternData optionalData;
    private FloatRectangle rectF;
    /**
     * The reserved values take part in equality and hashing, so two brushes that differ only here
     * are not equal.
     */
    private int reserved1;
    private int reserved2;
    private ArgbColor startColor;
    /**
     * Printed through the WrapMode2 enum.
     */
    private long wrapMode;

    public final long getBrushDataFlags() {
        return brushDataFlags;
    }

    public final void setBrushDataFlags(long value) {
        brushDataFlags = value;
    }

    public final ArgbColor getEndColor() {
        return endColor;
    }

    public final void setEndColor(ArgbColor value) {
        endColor = value;
    }

    public final BlendPatternData getOptionalData() {
        return optionalData;
    }

    public final void setOptionalData(BlendPatternData value) {
        optionalData = value;
    }

    public final FloatRectangle getRectF() {
        return rectF;
    }

    public final void setRectF(FloatRectangle value) {
        rectF = value;
    }

    public final int getReserved1() {
        return reserved1;
    }

    public final void setReserved1(int value) {
        reserved1 = value;
    }

    public final int getReserved2() {
        return reserved2;
    }

    public final void setReserved2(int value) {
        reserved2 = value;
    }

    public final ArgbColor getStartColor() {
        return startColor;
    }

    public final void setStartColor(ArgbColor value) {
        startColor = value;
    }

    public final long getWrapMode() {
        return wrapMode;
    }

    public final void setWrapMode(long value) {
        wrapMode = value;
    }

    @Override
    public String toString() {
        return StringUtil.format("BrushDataFlags: {0}, EndColor: {1}, OptionalData: {2}, RectF: {3}, Reserved1: {4}, Reserved2: {5}, StartColor: {6}, WrapMode: {7}", EnumConverter.formatEnum(BrushDataFlags.class, brushDataFlags), endColor, optionalData, rectF, reserved1, reserved2, startColor, EnumConverter.formatEnum(WrapMode2.class, wrapMode));
    }

    private boolean isEqualTo(LinearGradientBrush2 other) {
        // Every field is compared: scalars directly and object fields through
        // ObjectUtils.equalsValue.
        return brushDataFlags == other.brushDataFlags
                && ObjectUtils.equalsValue(endColor, other.endColor)
                && ObjectUtils.equalsValue(optionalData, other.optionalData)
                && ObjectUtils.equalsValue(rectF, other.rectF)
                && reserved1 == other.reserved1
                && reserved2 == other.reserved2
                && ObjectUtils.equalsValue(startColor, other.startColor)
                && wrapMode == other.wrapMode;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        // Any LinearGradientBrush2 instance qualifies; since the class is final, this is the same
        // as an exact type check.
        return TypeUtil.isInstance(obj, LinearGradientBrush2.class) && isEqualTo((LinearGradientBrush2) obj);
    }

    @Override
    public int hashCode() {
        // Flags and wrap mode are cut to their low 32 bits, and null object fields add 0 at their
        // step.
        int tmp = (int) brushDataFlags;
        tmp = (tmp * 397) ^ ((endColor != null) ? endColor.hashCode() : 0);
        tmp = (tmp * 397) ^ ((optionalData != null) ? optionalData.hashCode() : 0);
        tmp = (tmp * 397) ^ ((rectF != null) ? rectF.hashCode() : 0);
        tmp = (tmp * 397) ^ reserved1;
        tmp = (tmp * 397) ^ reserved2;
        tmp = (tmp * 397) ^ ((startColor != null) ? startColor.hashCode() : 0);

        return (tmp * 397) ^ (int) wrapMode;
    }

    @Override
    public int getSerializedSize() {
        // The fixed parts total 24 bytes around the rectangle's own size; e.g. a rectangle
        // reporting 16 gives 40 before any optional data. rectF must be set.
        int result = 8 + rectF.getSerializedSize() + 4 + 4 + 8;
        if (optionalData != null) {
            // Optional blend data is counted only when present.
            result += optionalData.getSerializedSize();
        }

        return result;
    }
}
