/*
 * Mutable integer width and height held in a java.awt.Dimension, with value equality, an XOR hash,
 * and copy methods that all go through copyTo.
 */
package com.belvovio.viewer.internal.c.a.e.a.graphics;

import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.array.CloneableBase;

import java.awt.Dimension;

public class IntSize extends CloneableBase {
    private Dimension size = new Dimension(0, 0);

    public static IntSize empty = new IntSize();

    public IntSize() {
    }

    public IntSize(int width, int height) {
        // Replaces the default Dimension with a new one holding the given values.
        size = new Dimension(width, height);
    }

    public int getWidth() {
        return size.width;
    }

    public void setWidth(int value) {
        size.width = value;
    }

    public int getHeight() {
        return size.height;
    }

    public void setHeight(int value) {
        size.height = value;
    }

    @Override
    public int hashCode() {
        // For example, (3,5) and (5,3) both hash to 6, and every square size hashes to 0.
        return getWidth() ^ getHeight();
    }

    @Override
    public String toString() {
        return StringHelper.format("{{Width={0}, Height={1}}}", new Object[]{getWidth(), getHeight()});
    }

    /**
     * Writes into the target's existing Dimension rather than replacing it.
     */
    public void copyTo(IntSize another) {
        another.setWidth(getWidth());
        another.setHeight(getHeight());
    }

    public IntSize copy() {
        IntSize another = new IntSize();
        copyTo(another);

        return another;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean hasSameSize(IntSize another) {
        return another.getWidth() == this.getWidth()
                && another.getHeight() == this.getHeight();
    }

    @Override
    public boolean equals(Object obj) {
        // With assertions enabled a null argument fails here; otherwise the next check returns
        // false.
        assert obj != null;
        if (ObjectHelper.referenceEquals(null, obj))
            return false;

        if (ObjectHelper.referenceEquals(this, obj))
            return true;

        if (!(obj instanceof IntSize))
            return false;

        return hasSameSize((IntSize) obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object another) {
        copyTo((IntSize) another);
    }
}
