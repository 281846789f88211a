package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.CloneableBase;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;

/**
 * A reference to one label entry of a {@link PieceTable}, with reference counting on that entry.
 * <p>
 * Equality and hashing consider only the owning table and the index.
 */
class PageHandle extends CloneableBase {
    PieceTable owner;
    int index;

    public PageHandle() {
    }

    PageHandle(PieceTable owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    /**
     * The key has kind 3 and carries this handle's index, so a handle converts to a key without
     * keeping a reference to its owner.
     */
    final Measurement toKey() {
        return new Measurement((byte) 3, index);
    }

    final int getIndex() {
        return index;
    }

    final String getName() {
        return owner.labels[index].name;
    }

    // Entries whose reference count is Integer.MAX_VALUE are never counted.
    final void retain() {
        if (owner.labels[index].refCount != Integer.MAX_VALUE) {
            owner.labels[index].refCount++;
        }
    }

    /**
     * Drops one reference. When the count reaches zero, the owner is given the entry to release.
     */
    final void release() {
        if (owner.labels[index].refCount != Integer.MAX_VALUE) {
            if (--owner.labels[index].refCount == 0) {
                // A copy is passed because index is set to -1 right after, and the owner must
                // still see the original index.
                owner.releaseLabel(copy());
            }
        }
        // After release this handle no longer points at an entry, so getName, retain and release
        // must not be called on it again.
        index = -1;
    }

    public void copyTo(PageHandle other) {
        other.owner = this.owner;
        other.index = this.index;
    }

    public PageHandle copy() {
        PageHandle other = new PageHandle();
        copyTo(other);
        return other;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Determines whether this handle refers to the same entry as another: both the
     * owning {@link #owner} table and the {@link #index} match.
     * <p>
     * @param other The handle to compare with.
     * @return true if both handles refer to the same entry; otherwise, false.
     */
    private boolean sameAs(PageHandle other) {
        return (ObjectHelper.areEqual(other.owner, this.owner))
                && (other.index == this.index);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as sameAs, so equal handles hash alike.
        int result = 1;
        result = 31 * result + ((owner == null) ? 0 : owner.hashCode());
        result = 31 * result + index;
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
        if (!(obj instanceof PageHandle)) {
            return false;
        }
        return sameAs((PageHandle) obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object arg1) {
        copyTo((PageHandle) arg1);
    }

}
