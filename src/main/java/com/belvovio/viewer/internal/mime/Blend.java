/*
 * Reports the kind and length of whichever run the attached ActiveBlock's current run index points
 * at. The values are looked up on every call, so moving the block's index changes what is
 * returned. Copies and clones share the same block reference, and equality and hashing use only
 * that reference.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.CloneableBase;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;

/**
 * Gives the kind and length of the current run of an {@link ActiveBlock}.
 */
class Blend extends CloneableBase {
    private ActiveBlock state;

    public Blend() {
    }

    /**
     * Until a block is attached this way or by copyTo, state is null and both getters throw
     * NullPointerException.
     */
    Blend(ActiveBlock stream) {
        this.state = stream;
    }

    final short getKind() {
        // An index outside the runs array throws ArrayIndexOutOfBoundsException.
        return this.state.getRuns()[this.state.getRunIndex()].getKind();
    }

    final int getLength() {
        return this.state.getRuns()[this.state.getRunIndex()].getLength();
    }

    public void copyTo(Blend target) {
        // The block is shared, not duplicated, so both objects follow the same block's run index.
        target.state = this.state;
    }

    public Blend copy() {
        Blend other = new Blend();
        copyTo(other);
        return other;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Verify content of two objects is equal
     * <p>
     * @param other - other object to compare
     * @return true - if object are equal
     */
    private boolean sameAs(Blend other) {
        return (ObjectHelper.areEqual(other.state, this.state));
    }

    @Override
    public int hashCode() {
        int result = 1;
        // With a null state the hash is 31 * 1 + 0 = 31.
        result = 31 * result + ((this.state == null) ? 0 : this.state.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        assert obj != null;
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof Blend)) {
            return false;
        }
        return sameAs((Blend) obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object arg1) {
        copyTo((Blend) arg1);
    }

}
