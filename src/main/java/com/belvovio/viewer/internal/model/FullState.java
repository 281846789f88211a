/*
 * Carries a large snapshot of integer settings, five int arrays and a Metrics reference, with
 * copying and equality built the same way as the other state classes here. copyInto does the field
 * transfer that copy, clone, Clone and CloneTo all rely on, and sameAs backs equals.
 */
package com.belvovio.viewer.internal.model;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

public class FullState extends TypedBase {

    public int version;
    public int[] ids;
    public int flags;
    public int size;
    public int[] offsets;
    public int stride;
    public int depth;
    public int[] parents;
    public Metrics meta;
    public int columns;
    public int rows;
    public int[] weights;
    public int total;
    public int limit;
    public int[] sizes;
    public int status;
    public int priority;
    public int width;
    public int height;
    public int tail;
    public int base;
    public int extra;
    public int rank;
    /**
     * Copies scalars by value but assigns ids, offsets, parents, weights, sizes and meta by
     * reference. A copy and its source therefore share those arrays and the same Metrics object,
     * so changing an element in one changes it in the other. Replace the array in the copy if the
     * two must diverge.
     */
    public void copyInto(FullState copy) {
        copy.version = this.version;
        copy.ids = this.ids;
        copy.flags = this.flags;
        copy.size = this.size;
        copy.offsets = this.offsets;
        copy.stride = this.stride;
        copy.depth = this.depth;
        copy.parents = this.parents;
        copy.meta = this.meta;
        copy.columns = this.columns;
        copy.rows = this.rows;
        copy.weights = this.weights;
        copy.total = this.total;
        copy.limit = this.limit;
        copy.sizes = this.sizes;
        copy.status = this.status;
        copy.priority = this.priority;
        copy.width = this.width;
        copy.height = this.height;
        copy.tail = this.tail;
        copy.base = this.base;
        copy.extra = this.extra;
        copy.rank = this.rank;
    }

    public FullState copy() {
        FullState copy = new FullState();
        this.copyInto(copy);
        return copy;
    }

    @Override

    public Object clone() {
        return this.copy();
    }

    /**
     * Scalars are compared with ==, while the five arrays and meta go through
     * DelegateUtils.areEqual, and the && chain stops at the first mismatch. A field added to the
     * class must be added both here and in copyInto, or a fresh copy may compare unequal or ignore
     * the new field.
     */
    private boolean sameAs(FullState other) {
        return other.version == this.version 
               && DelegateUtils.areEqual(other.ids, this.ids) 
               && other.flags == this.flags 
               && other.size == this.size 
               && DelegateUtils.areEqual(other.offsets, this.offsets) 
               && other.stride == this.stride 
               && other.depth == this.depth 
               && DelegateUtils.areEqual(other.parents, this.parents) 
               && other.columns == this.columns 
               && DelegateUtils.areEqual(other.meta, this.meta) 
               && other.rows == this.rows 
               && DelegateUtils.areEqual(other.weights, this.weights) 
               && other.total == this.total 
               && other.limit == this.limit 
               && DelegateUtils.areEqual(other.sizes, this.sizes) 
               && other.status == this.status 
               && other.priority == this.priority 
               && other.width == this.width 
               && other.height == this.height 
               && other.tail == this.tail 
               && other.base == this.base 
               && other.extra == this.extra 
               && other.rank == this.rank;
    }

    @Override

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FullState)) {
            return false;
        }
        return this.sameAs(((FullState) other));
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
        // Throws ClassCastException for any argument that is not a FullState.
        this.copyInto(((FullState) copy));
    }
}
