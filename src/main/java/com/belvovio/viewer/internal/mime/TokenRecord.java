/*
 * Holds a tag, an offset and an AbstractPartFactory reference as a value object whose equality and
 * hash cover all three fields. Copying is shallow: copy, clone, Clone and CloneTo all go through
 * copyTo, which shares the same data object rather than duplicating it.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.CloneableBase;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;

class TokenRecord extends CloneableBase {
    private short tag;
    private int offset;
    private AbstractPartFactory data;

    public TokenRecord() {
    }

    TokenRecord(short tag, int offset, AbstractPartFactory data) {
        this.tag = tag;
        this.offset = offset;
        this.data = data;
    }

    final short getTag() {
        return tag;
    }

    final int getOffset() {
        return offset;
    }

    final AbstractPartFactory getData() {
        return data;
    }

    /**
     * Overwrites all three fields of target, so any earlier values there are lost.
     */
    public void copyTo(TokenRecord target) {
        target.tag = tag;
        target.offset = offset;
        target.data = data;
    }

    public TokenRecord copy() {
        TokenRecord theClone = new TokenRecord();
        copyTo(theClone);
        return theClone;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * data is compared through ObjectHelper.areEqual, while tag and offset use ==.
     */
    private boolean sameValues(TokenRecord other) {
        return other.tag == tag &&
                other.offset == offset &&
                ObjectHelper.areEqual(other.data, data);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Fields are folded in the order tag, data, offset; for tag 2, null data and offset 5 this
        // gives ((31 + 2) * 31 + 0) * 31 + 5 = 31718.
        result = prime * result + tag;
        result = prime * result + ((data == null) ? 0 : data.hashCode());
        result = prime * result + offset;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        assert obj != null;

        if (ObjectHelper.referenceEquals(null, obj)) return false;
        if (ObjectHelper.referenceEquals(this, obj)) return true;
        if (!(obj instanceof TokenRecord)) return false;
        return sameValues((TokenRecord) obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object clone) {
        copyTo((TokenRecord) clone);
    }
}
