/*
 * A mutable key made of a CellBorders value, a width and a height. Two keys are equal when width
 * and height match and ArchiveUtil.areEqual holds for their data. copy produces an independent
 * key.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

final class SizeKey2 implements Cloneable {
    private CellBorders data;
    private int width;

    private int height;


    @Override
    public final boolean equals(Object obj) {
        if (obj == this)
            return true;

        if (!ArchiveUtil.haveSameType(this, obj))
            return false;

        SizeKey2 other = (SizeKey2) obj;
        return other.height == this.height && other.width == this.width && ArchiveUtil.areEqual(other.data, this.data);
    }

    @Override
    public final int hashCode() {
        int hash = data == null ? 0 : data.hashCode();
        hash ^= width;
        // XOR lets equal numbers cancel: width 3 and height 3 leave only data's hash.
        hash ^= height;
        return hash;
    }

    final SizeKey2 copy() {
        // The clone starts as a shallow field copy. Its data is then replaced with data.copy(),
        // and null data stays null.
        SizeKey2 cloned = (SizeKey2) this.memberwiseClone();

        if (data != null)
            cloned.data = data.copy();
        cloned.width = this.width;
        cloned.height = this.height;

        return cloned;
    }

    final CellBorders getData() {
        return data;
    }

    final void setData(CellBorders value) {
        data = value;
    }

    final int getWidth() {
        return width;
    }

    final void setWidth(int value) {
        width = value;
    }

    final int getHeight() {
        return height;
    }

    final void setHeight(int value) {
        height = value;
    }

    private Object memberwiseClone() {
        try {
            return clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
