package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.CloneableBase;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;

/**
 * Writes entries for one block of a {@link CodeBuilder}'s pool. Entries are buffered in the
 * builder's pending {@link PageTable} and stored into the block by {@link #flush}.
 */
class PageWriter extends CloneableBase {
    private CodeBuilder owner;

    // Index of the block entries are written into, owner.pool.blocks[blockIndex].
    private int index;

    public PageWriter() {
    }

    PageWriter(CodeBuilder owner, int blockIndex) {
        this.owner = owner;
        this.index = blockIndex;
    }

    final void writeEntry(int index, Measurement value) {
        // Every writer uses slot key 0 of the builder's shared pendingNames table. The block index
        // matters only at flush.
        this.owner.pendingNames.addEntry(0, index, value.copy());
    }

    final void flush() {
        // Single-element arrays act as out parameters for exportTo.
        ValuePair[][] tempEntries = new ValuePair[][]{this.owner.pool.blocks[this.index].entries};
        BitPairs[] tempValues = new BitPairs[]{this.owner.pool.blocks[this.index].values};
        BitFlags2[] tempIndex = new BitFlags2[]{this.owner.pool.blocks[this.index].index};
        // exportTo resets pendingNames, so entries written before this call go into this block
        // only.
        this.owner.pendingNames.exportTo(tempEntries, tempValues, tempIndex);
        // The block's entries array is replaced, and it becomes null if nothing was written.
        this.owner.pool.blocks[this.index].entries = tempEntries[0];
        // The bits and index are copied into the block's existing objects instead of replacing
        // them.
        tempValues[0].copyTo(this.owner.pool.blocks[this.index].values);
        tempIndex[0].copyTo(this.owner.pool.blocks[this.index].index);
    }

    public void copyTo(PageWriter target) {
        target.owner = this.owner;
        target.index = this.index;
    }

    public PageWriter copy() {
        PageWriter target = new PageWriter();
        copyTo(target);
        return (PageWriter)target;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Determines whether the specified writer is identical to this writer: both the
     * owning {@link #owner} and the target {@link #index} match.
     * <p>
     * @param other The writer to compare.
     * @return {@code true} if the objects are the same; otherwise, {@code false}.
     */
    private boolean sameAs(PageWriter other) {
        return (ObjectHelper.areEqual(other.owner, this.owner))
                && (other.index == this.index);
    }

    @Override
    public int hashCode() {
        int result = 1;
        result = 31 * result + ((this.owner == null) ? 0 : this.owner.hashCode());
        result = 31 * result + this.index;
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
        if (!(obj instanceof PageWriter)) {
            return false;
        }
        return sameAs((PageWriter)obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object arg1) {
        copyTo((PageWriter)arg1);
    }

}
