/*
 * A mutable triple of short values with copy, clone and value equality over all three fields.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging3;

import com.belvovio.viewer.internal.c.a.pd.internal.common.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

public class DecoyBlock extends CloneableBase {
    public short first;
    public short second;
    public short third;

    public DecoyBlock() {
        this.first = (short) 0;
        this.second = (short) 0;
        this.third = (short) 0;
    }

    /**
     * Parameters come in second, first, third order, and fromArray relies on that order.
     */
    public DecoyBlock(short second, short first, short third) {
        this.second = second;
        this.first = first;
        this.third = third;
    }

    public DecoyBlock(int second, int first, int third) {
        // Casting to short keeps the low 16 bits, so 70000 becomes 4464.
        this((short) second, (short) first, (short) third);
    }

    public static DecoyBlock fromArray(short[] array, int offset) {
        // offset counts triples, not shorts: offset 2 reads array[6], array[7] and array[8] into
        // second, first and third.
        int index = offset * 3;
        return new DecoyBlock(array[index], array[index + 1], array[index + 2]);
    }

    public static boolean isEqual(DecoyBlock block1, DecoyBlock block2) {
        // block1 must not be null, since equals is called on it.
        return block1.equals(block2);
    }

    public void copyTo(DecoyBlock target) {
        target.first = this.first;
        target.second = this.second;
        target.third = this.third;
    }

    public DecoyBlock copy() {
        // clone, Clone and copy all return a fresh block filled through copyTo.
        DecoyBlock block1 = new DecoyBlock();
        copyTo(block1);
        return block1;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean equalFields(DecoyBlock object) {
        return object.first == this.first && object.second == this.second && object.third == this.third;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectHelper.isSameReference(null, obj)) {
            return false;
        }
        if (ObjectHelper.isSameReference(this, obj)) {
            return true;
        }
        if (!(obj instanceof DecoyBlock)) {
            return false;
        }
        return equalFields((DecoyBlock) obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object target) {
        // A target that is not a DecoyBlock throws ClassCastException.
        copyTo((DecoyBlock) target);
    }
}
