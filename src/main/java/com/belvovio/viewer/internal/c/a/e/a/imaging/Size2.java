/*
 * Width and height pair whose private fields are set only by a constructor or by copyTo and
 * CloneTo, which overwrite a target's fields. Equality compares both dimensions.
 */
package com.belvovio.viewer.internal.c.a.e.a.imaging;

import com.belvovio.viewer.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.array.CloneableBase;

public class Size2 extends CloneableBase {
    private int width;
    private int height;

    public Size2() {
    }

    public Size2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public boolean equals(Object obj) {
        // Null and non-Size2 arguments return false here, since instanceof is false for null.
        if (!(obj instanceof Size2))
            return false;

        Size2 other = ((Size2) obj).copy();
        return other.width == width && other.height == height;
    }

    @Override
    public int hashCode() {
        // XOR hash: 3x5 and 5x3 both hash to 6, which is allowed because only equal sizes must
        // share a hash.
        return width ^ height;
    }

    @Override
    public String toString() {
        return StringHelper.formatWith(CultureInfo2.getDefault(), "{{Width={0}, Height={1}}}", Integer.valueOf(width), Integer.valueOf(height));
    }

    public void copyTo(Size2 target) {
        target.width = this.width;
        target.height = this.height;
    }

    public Size2 copy() {
        Size2 point = new Size2();
        copyTo(point);
        return point;
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object o) {
        copyTo((Size2) o);
    }

    private final static Size2 defaultSize = new Size2();
}
