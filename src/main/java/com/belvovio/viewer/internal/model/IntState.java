/*
 * Pairs an int array with mode and level values, with copying done by copyInto and equality by
 * sameAs.
 */
package com.belvovio.viewer.internal.model;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

public class IntState extends TypedBase {

    public int[] values;
    public int mode;
    public int level;
    /**
     * The values array is shared with the copy, not duplicated; mode and level are copied by
     * value.
     */
    public void copyInto(IntState copy) {
        copy.values = this.values;
        copy.mode = this.mode;
        copy.level = this.level;
    }

    public IntState copy() {
        IntState copy = new IntState();
        this.copyInto(copy);
        return copy;
    }

    @Override

    public Object clone() {
        return this.copy();
    }

    /**
     * values goes through DelegateUtils.areEqual and is checked first; mode and level must match
     * exactly.
     */
    private boolean sameAs(IntState other) {
        return DelegateUtils.areEqual(other.values, this.values) && other.mode == this.mode && other.level == this.level;
    }

    @Override

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof IntState)) {
            return false;
        }
        return this.sameAs(((IntState) other));
    }

    @Override

    public int hashCode() {
        return super.hashCode();
    }

    @Override

    public Object Clone() {
        return this.copy();
    }

    @Override

    public void CloneTo(Object copy) {
        // Any argument that is not an IntState throws ClassCastException.
        this.copyInto(((IntState) copy));
    }
}
