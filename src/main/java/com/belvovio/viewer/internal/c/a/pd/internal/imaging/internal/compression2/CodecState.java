/*
 * Holds four small codec fields (kind, flag, position and size) as a value: copies are made field
 * by field into a target or a new instance, and two states are equal when all four fields match.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.compression2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cloning.CloneableBase;

public class CodecState extends CloneableBase {

    protected byte kind;

    protected byte flag;

    protected int position;

    protected int size;

    /**
     * Overwrites all four fields of the target, so the target ends up equal to this state.
     */
    public void copyTo(CodecState target) {
        target.kind = this.kind;
        target.flag = this.flag;
        target.position = this.position;
        target.size = this.size;
    }

    /**
     * Always builds a plain CodecState, even when called on a subclass instance.
     */
    public CodecState copy() {
        CodecState target = new CodecState();
        this.copyTo(target);
        return target;
    }

    private boolean valueEquals(CodecState obj) {
        return (obj.kind == this.kind) && (obj.flag == this.flag) && (obj.position == this.position) && (obj.size == this.size);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof CodecState)) {
            return false;
        }
        return valueEquals((CodecState) obj);
    }

    @Override
    public int hashCode() {
        // Because ^ binds tighter than |, this computes (size ^ kind) | (position ^ flag), so
        // equal states get equal hashes.
        return this.size ^ this.kind | this.position ^ this.flag;
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object target) {
        this.copyTo((CodecState) target);
    }
}
