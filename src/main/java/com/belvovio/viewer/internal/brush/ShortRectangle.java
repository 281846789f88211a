/*
 * Rectangle record of four shorts (x, y, width, height) that is compared field by field with exact
 * equality. It is serialized in a fixed eight bytes and widened to floats when turned into a
 * RectangleF2.
 */
package com.belvovio.viewer.internal.brush;

import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.core.imaging.sdk.graphics.reflection.TypeHelper;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.ShortHelper;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public final class ShortRectangle extends RectangleRecord {
    /**
     * Each field is a signed 16-bit value, so it ranges from -32768 to 32767.
     */
    private short x;
    private short y;
    private short width;
    private short height;

    public final short getX() {
        return x;
    }

    public final void setX(short value) {
        x = value;
    }

    public final short getY() {
        return y;
    }

    public final void setY(short value) {
        y = value;
    }

    public final short getWidth() {
        return width;
    }

    public final void setWidth(short value) {
        width = value;
    }

    public final short getHeight() {
        return height;
    }

    public final void setHeight(short value) {
        height = value;
    }

    @Override
    public String toString() {
        return StringUtil.format("[X: {0}, Y: {1}, Width: {2}, Height: {3}]", x, y, width, height);
    }

    private boolean isEqualRect(ShortRectangle obj) {
        // Compares with ==, so unlike FloatRectangle no tolerance applies.
        return x == obj.x && y == obj.y && width == obj.width && height == obj.height;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        // The class is final, so isInstance admits only ShortRectangle records.
        return TypeHelper.isInstance(obj, ShortRectangle.class) && isEqualRect((ShortRectangle) obj);
    }

    @Override
    public int hashCode() {
        int result = ShortHelper.hashOf(x);
        result = (result * 397) ^ ShortHelper.hashOf(y);
        result = (result * 397) ^ ShortHelper.hashOf(width);
        result = (result * 397) ^ ShortHelper.hashOf(height);
        return result;
    }

    @Override
    public int getSerializedSize() {
        // Four shorts of two bytes each.
        return 8;
    }

    @Override
    public RectangleF2 toRectangle() {
        // Each short widens to a float with no loss; for example, a width of -5 becomes -5.0f, so
        // negative sizes pass through unchanged.
        return new RectangleF2(x, y, width, height);
    }
}
