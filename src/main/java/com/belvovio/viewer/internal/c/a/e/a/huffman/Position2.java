/*
 * A mutable column/row pair that the decoder uses as its scratch bit-reader position. copyTo
 * overwrites another instance in place, while copy, clone and Clone each return a new instance
 * with the same two fields. equals compares both fields.
 */
package com.belvovio.viewer.internal.c.a.e.a.huffman;

import com.belvovio.viewer.internal.imaging.lib.core.formats.helpers.ObjectExt;
import com.belvovio.viewer.internal.array.CloneableBase;

class Position2 extends CloneableBase {
    public int column;
    public int row;

    public Position2() {
    }

    /**
     * Lets a caller keep one long-lived instance and refresh it from a temporary one without
     * allocating.
     */
    public void copyTo(Position2 dest) {
        dest.column = column;
        dest.row = row;
    }

    public Position2 copy() {
        Position2 target = new Position2();
        copyTo(target);
        return target;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean sameAs(Position2 obj) {
        return obj.column == this.column && obj.row == this.row;
    }

    @Override
    public boolean equals(Object obj) {
        // The assert is checked only when assertions are enabled; otherwise a null argument makes
        // the method return false just below.
        assert obj != null;
        if (ObjectExt.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectExt.referenceEquals(this, obj)) {
            return true;
        }

        if (!(obj instanceof Position2)) {
            return false;
        }
        return sameAs((Position2) obj);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object target) {
        // The target must be a Position2, or the cast throws ClassCastException.
        this.copyTo((Position2) target);
    }
}
