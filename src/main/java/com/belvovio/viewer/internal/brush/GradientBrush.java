/*
 * Eleven-field record extending LineCapData with a constant serialized size of 52 bytes.
 * LineCap.toNativeCap casts to it when the cap type is 1 and maps its fields onto an
 * ArrowStrokeCap. Under these names, angle becomes the arrow notch, the offsets the hit point,
 * blendCount the shape flags and originY the scale. Equality needs the same runtime class and
 * compares every field, with floats going through FloatUtil.
 */
package com.belvovio.viewer.internal.brush;

import com.belvovio.viewer.internal.common.api.shared.system.lang.BooleanUtil;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

public class GradientBrush extends LineCapData {
    /**
     * Passed with height as the first two ArrowStrokeCap constructor arguments.
     */
    private float width;
    private float height;
    /**
     * Passed to ArrowStrokeCap.setArrowNotch by LineCap.toNativeCap.
     */
    private float angle;
    /**
     * Third argument of the ArrowStrokeCap constructor in LineCap.toNativeCap.
     */
    private boolean blendEnabled;
    /**
     * Narrowed to int and paired with endOffset to form the arrow cap's hit point.
     */
    private long startOffset;
    private long endOffset;
    /**
     * Given to the arrow cap as its shape flags.
     */
    private int blendCount;
    private float originX;
    /**
     * Given to the arrow cap as its scale.
     */
    private float originY;
    private PointFData startPoint;
    private PointFData endPoint;

    public final float getWidth() {
        return width;
    }

    public final void setWidth(float value) {
        width = value;
    }

    public final float getHeight() {
        return height;
    }

    public final void setHeight(float value) {
        height = value;
    }

    public final float getAngle() {
        return angle;
    }

    public final void setAngle(float value) {
        angle = value;
    }

    public final boolean isBlendEnabled() {
        return blendEnabled;
    }

    public final void setBlendEnabled(boolean value) {
        blendEnabled = value;
    }

    public final long getStartOffset() {
        return startOffset;
    }

    public final void setStartOffset(long value) {
        startOffset = value;
    }

    public final long getEndOffset() {
        return endOffset;
    }

    public final void setEndOffset(long value) {
        endOffset = value;
    }

    public final int getBlendCount() {
        return blendCount;
    }

    public final void setBlendCount(int value) {
        blendCount = value;
    }

    public final float getOriginX() {
        return originX;
    }

    public final void setOriginX(float value) {
        originX = value;
    }

    public final float getOriginY() {
        return originY;
    }

    public final void setOriginY(float value) {
        originY = value;
    }

    public final PointFData getStartPoint() {
        return startPoint;
    }

    public final void setStartPoint(PointFData value) {
        startPoint = value;
    }

    public final PointFData getEndPoint() {
        return endPoint;
    }

    public final void setEndPoint(PointFData value) {
        endPoint = value;
    }

    protected final boolean equalsGradient(GradientBrush other) {
        return (FloatUtil.equalsFloat(width, other.width) && FloatUtil.equalsFloat(height, other.height) && FloatUtil.equalsFloat(angle,
                other.angle) && BooleanUtil.equalsBoolean(blendEnabled, other.blendEnabled)
                && (startOffset == other.startOffset) && (endOffset == other.endOffset)
                && (blendCount == other.blendCount)
                && FloatUtil.equalsFloat(originX, other.originX) && FloatUtil.equalsFloat(originY, other.originY)
                && ObjectUtils.equalsValue(startPoint, other.startPoint) && ObjectUtils.equalsValue(endPoint,
                other.endPoint));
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
            // The exact runtime class must match, so a subclass instance never equals a plain
            // GradientBrush.
            return false;
        }
        return equalsGradient((GradientBrush) obj);
    }

    @Override
    public int hashCode() {
        // The offsets are truncated to int, blendEnabled is mixed in through BooleanUtil.hashOf,
        // and null points contribute 0.
        return ((((((((((((((((((((FloatUtil.hashOf(width) * 397) ^ FloatUtil.hashOf(height)) * 397)
                    ^ FloatUtil.hashOf(angle)) * 397) ^ BooleanUtil.hashOf(blendEnabled)) * 397)
                ^ ((int) startOffset)) * 397) ^ ((int) endOffset)) * 397) ^ blendCount) * 397)
                ^ FloatUtil.hashOf(originX)) * 397) ^ FloatUtil.hashOf(originY)) * 397) ^ ((startPoint != null) ? startPoint
                .hashCode() : 0)) * 397) ^ ((endPoint != null) ? endPoint.hashCode() : 0));
    }

    @Override
    public int getSerializedSize() {
        // Constant 52 whatever the field values, including null start or end points.
        return 52;
    }

}
