/*
 * Handle onto one entry of a PieceTable's segments array, identified by table and index. retain
 * and releaseRef change that segment's refCount, except that a count of Integer.MAX_VALUE is never
 * changed. When a release brings the count to zero, the table is asked to release the segment.
 * Copies share the same table and index, and equality compares both.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.array.CloneableBase;

/**
 * A reference-counted reference to a segment of a {@link PieceTable}.
 */
class PartReference extends CloneableBase {
    PieceTable table;
    int index;

    public PartReference() {
    }

    PartReference(PieceTable table, int index) {
        this.table = table;
        this.index = index;
    }

    final Measurement newEntry() {
        return new Measurement((byte) 4, this.index);
    }

    final int getIndex() {
        return this.index;
    }

    final int getEntryCount() {
        // Reads through to the table on every call, so the index must still be valid; releaseRef
        // sets it to -1.
        return this.table.segments[this.index].entries.length;
    }

    final Measurement getEntry(int i) {
        return this.table.segments[this.index].entries[i];
    }

    final PageHandle getEntryValue(int i) {
        return this.table.labelRef(this.table.segments[this.index].entries[i].copy());
    }

    final void retain() {
        if (this.table.segments[this.index].refCount != Integer.MAX_VALUE) {
            this.table.segments[this.index].refCount++;
        }
    }

    final void releaseRef() {
        if (this.table.segments[this.index].refCount != Integer.MAX_VALUE) {
            this.table.segments[this.index].refCount--;

            if (this.table.segments[this.index].refCount == 0) {
                // The table gets a separate copy, so clearing this handle's index below does not
                // change what it was given.
                this.table.releaseSegment(this.copy());
            }
        }
        // Runs even when the count is pinned at Integer.MAX_VALUE, so after any release, methods
        // that index segments with this handle will fail.
        this.index = -1;
    }

    public void copyTo(PartReference copyTo) {
        copyTo.table = this.table;
        copyTo.index = this.index;
    }

    public PartReference copy() {
        PartReference clone = new PartReference();
        copyTo(clone);
        return clone;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean sameTarget(PartReference other) {
        return ObjectHelper.areEqual(other.table, this.table) && (other.index == this.index);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hashes the same two fields that sameTarget compares, keeping hashCode consistent with
        // equals.
        result = prime * result + this.index;
        result = prime * result + (this.table == null ? 0 : this.table.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        assert obj != null;

        if (ObjectHelper.referenceEquals(null, obj))
            return false;
        if (ObjectHelper.referenceEquals(this, obj))
            return true;
        if (!(obj instanceof PartReference))
            return false;
        return this.sameTarget(((PartReference) obj));
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object copyTo) {
        copyTo(((PartReference) copyTo));
    }

}
