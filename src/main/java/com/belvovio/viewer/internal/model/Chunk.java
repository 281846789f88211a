/*
 * Groups an offset, a two-level array of byte blocks and a count, with copying done by copyInto
 * and equality by sameAs.
 */
package com.belvovio.viewer.internal.model;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

public class Chunk extends TypedBase {

    public Chunk() {
    }

    public long offset;
    public byte[][] blocks;
    public int count;
    /**
     * This is a shallow copy: the blocks array is shared, not duplicated, so writing into a block
     * through either object is seen by both.
     */
    public void copyInto(Chunk copy) {
        copy.offset = this.offset;
        copy.blocks = this.blocks;
        copy.count = this.count;
    }

    public Chunk copy() {
        Chunk copy = new Chunk();
        this.copyInto(copy);
        return copy;
    }

    @Override

    public Object clone() {
        return this.copy();
    }

    /**
     * The blocks arrays are compared through DelegateUtils.areEqual rather than ==, while offset
     * and count must match exactly.
     */
    private boolean sameAs(Chunk other) {
        return other.offset == this.offset 
               && DelegateUtils.areEqual(other.blocks, this.blocks) 
               && other.count == this.count;
    }

    @Override

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Chunk)) {
            return false;
        }
        return this.sameAs(((Chunk) other));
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
        this.copyInto(((Chunk) copy));
    }
}
