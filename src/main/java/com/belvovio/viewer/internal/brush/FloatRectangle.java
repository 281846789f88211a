/*
 * Rectangle record of four floats (x, y, width, height) that round-trips with RectangleF2 through
 * its constructor and toRectangle. Equality compares fields with FloatUtil.areClose rather than
 * exact float equality. The serialized size is fixed at sixteen bytes.
 */
package com.belvovio.viewer.internal.brush;

import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.core.imaging.sdk.graphics.reflection.TypeHelper;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public final class FloatRectangle extends RectangleRecord {
    private float x;
    private float y;
    private float width;
    private float height;

    public FloatRectangle() {
    }

    /**
     * Copies position and size from the given rectangle, which must be non-null.
     */
    public FloatRectangle(RectangleF2 rect) {
        x = rect.getX();
        y = rect.getY();
        width = rect.getWidth();
        height = rect.getHeight();
    }

    public final float getX() {
        return x;
    }

    public final void setX(float value) {
        x = value;
    }

    public final float getY() {
        return y;
    }

    public final void setY(float value) {
        y = value;
    }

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

    @Override
    public String toString() {
        return StringUtil.format("[X: {0}, Y: {1}, Width: {2}, Height: {3}]", x, y, width, height);
    }

    private boolean equalsFields(FloatRectangle obj) {
        // Each of the four fields must pass FloatUtil.areClose, so rectangles whose values differ
        // only within that helper's tolerance count as equal.
        return FloatUtil.areClose(x, obj.x) && FloatUtil.areClose(y, obj.y) && FloatUtil.areClose(width, obj.width)
                && FloatUtil.areClose(height, obj.height);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        // The class is final, so isInstance admits only FloatRectangle records.
        return TypeHelper.isInstance(obj, FloatRectangle.class) && equalsFields((FloatRectangle) obj);
    }

    @Override
    public int hashCode() {
        // Hashes the fields in x, y, width, height order with the same 397 multiplier used across
        // these records.
        int result = FloatUtil.hashFloat(x);
        result = (result * 397) ^ FloatUtil.hashFloat(y);
        result = (result * 397) ^ FloatUtil.hashFloat(width);
        result = (result * 397) ^ FloatUtil.hashFloat(height);
        return result;
    }

    @Override
    public int getSerializedSize() {
        // Four floats of four bytes each.
        return 16;
    }

    @Override
    public RectangleF2 toRectangle() {
        // Builds a new RectangleF2 on each call, so callers may change it without touching this
        // record.
        return new RectangleF2(x, y, width, height);
    }
}
