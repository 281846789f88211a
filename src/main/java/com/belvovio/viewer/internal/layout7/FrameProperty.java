/*
 * Holds a border fill and a width as a cloneable style value of type 12, with value equality and
 * its own copy of the border on cloning.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

final class FrameProperty extends CloneableValue2 implements Cloneable {

    private ShapeFill5 border;

    private int width;

    @Override
    final int getType() {
        return 12;
    }

    @Override
    public final boolean equals(final Object obj) {
        if (!super.equals(obj)) {
            return false;
        } else {
            FrameProperty other = (FrameProperty) obj;
            return ArchiveUtil.areEqual(other.border, this.border) && other.width == this.width;
        }
    }

    @Override
    public final int hashCode() {
        // XORs in the same two fields that equals compares, on top of the base hash.
        return super.hashCode() ^ (this.border != null ? this.border.hashCode() : 0) ^ this.width;
    }

    @Override
    final CloneableValue2 cloneValue() {
        FrameProperty copy = (FrameProperty) this.memberwiseClone();
        // The clone alone would share the border object with the original, so it gets its own copy
        // here; the int width needs no extra step.
        if (this.border != null) {
            copy.border = this.border.copy();
        }

        return copy;
    }

    final ShapeFill5 getBorder() {
        return this.border;
    }

    final void setBorder(final ShapeFill5 border) {
        this.border = border;
    }

    final int getWidth() {
        return this.width;
    }

    final void setWidth(final int width) {
        this.width = width;
    }

    @Override
    protected final Object memberwiseClone() {
        // A clone failure is rethrown unchecked, so cloneValue declares no checked exception.
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
