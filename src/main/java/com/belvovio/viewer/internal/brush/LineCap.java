/*
 * Line cap holding an integer type and a LineCapData payload, which toNativeCap converts into a
 * path-library cap. Type 1 treats the payload as a GradientBrush and yields an ArrowStrokeCap. Any
 * other type casts the payload to CustomLineCap and builds a StrokeCap from its optional stroke
 * and fill paths. The serialized size is 8 bytes plus the payload's size.
 */
package com.belvovio.viewer.internal.brush;

import com.belvovio.viewer.internal.gdiplus.enums2.CustomLineCapDataType;
import com.belvovio.viewer.internal.c.a.s.c.path.ArrowStrokeCap;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.path.StrokeCap;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class LineCap extends VersionedObject {
    private int capType;
    /**
     * Its runtime class must agree with capType: toNativeCap casts it to GradientBrush for type 1
     * and to CustomLineCap otherwise, so a mismatch throws ClassCastException.
     */
    private LineCapData customData;

    public final int getCapType() {
        return capType;
    }

    public final void setCapType(int value) {
        capType = value;
    }


    public final LineCapData getCustomData() {
        return customData;
    }

    public final void setCustomData(LineCapData value) {
        customData = value;
    }

    @Override
    public String toString() {
        return StringUtil.format("{0}, Type: {1}, CustomLineCapData: {2}", super.toString(),
                EnumConverter.getName(CustomLineCapDataType.class, capType), customData);
    }

    protected final boolean equalsLineCap(LineCap other) {
        return ((capType == other.capType) && ObjectUtils.equalsValue(customData, other.customData));
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            return false;
        }
        return equalsLineCap((LineCap) obj);
    }

    @Override
    public int hashCode() {
        return (capType * 397) ^ ((customData != null) ? customData.hashCode() : 0);
    }

    @Override
    public int getSerializedSize() {
        // Dereferences customData, so it must be set, and it must be a subclass that overrides
        // getSerializedSize, because LineCapData's own version throws. A GradientBrush payload
        // gives 8 + 52 = 60.
        return 8 + customData.getSerializedSize();
    }

    public final StrokeCap toNativeCap() {
        if (getCapType() == 1) {
            GradientBrush gradient = (GradientBrush) getCustomData();
            final ArrowStrokeCap result = new ArrowStrokeCap(gradient.getWidth(), gradient.getHeight(),
                    gradient.isBlendEnabled());

            result.setArrowNotch(gradient.getAngle());
            // Both offsets are narrowed from long to int before being passed as the hit point.
            result.setHitPoint((int) gradient.getStartOffset(), (int) gradient.getEndOffset());
            result.setShapeFlags(gradient.getBlendCount());
            result.setScale(gradient.getOriginY());

            return result;
        } else {
            CustomLineCap customLineCap = (CustomLineCap) getCustomData();
            GraphicsPath strokePath = null;
            GraphicsPath fillPath = null;

            // bit 1 and bit 2 of the flags tell which optional paths are present
            if ((customLineCap.getDataFlags() & 1L) > 0L) {
                // Needs optionalData and its first part to be non-null whenever flag value 1 is
                // set.
                strokePath = customLineCap.getOptionalData().getFirst().getPath().toGraphicsPath();
            }

            if ((customLineCap.getDataFlags() & 2L) > 0L) {
                // The fill path comes through the second part's getPathData rather than getPath. A
                // path whose flag is clear reaches the StrokeCap constructor as null.
                fillPath = customLineCap.getOptionalData().getSecond().getPathData().toGraphicsPath();
            }
            final StrokeCap strokeCap = new StrokeCap(strokePath, fillPath);
            // The base cap and the stroke caps are narrowed from long to int. baseInset is applied
            // as the ratio and strokeJoin as the shape flags.
            strokeCap.setCapType((int) customLineCap.getBaseCap());
            strokeCap.setRatio(customLineCap.getBaseInset());
            strokeCap.setHitPoint((int) customLineCap.getStrokeStartCap(), (int) customLineCap.getStrokeEndCap());
            strokeCap.setShapeFlags(customLineCap.getStrokeJoin());
            strokeCap.setScale(customLineCap.getWidthScale());

            return strokeCap;
        }
    }
}
