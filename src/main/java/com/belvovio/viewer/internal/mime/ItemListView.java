/*
 * Gives a per-index handle onto a CodeBuilder's shared frames list and its pool of segments. Items
 * are added to and read from the container's frames. Then flush moves them, as one drained array,
 * into the segment at this view's index, or release discards them through the frames list's owner.
 * All views on one container share the same frames, so only the index tells them apart.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.CloneableBase;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;

/**
 View on the item list of a container. {@link #flush()} stores the collected
 items into the container's segment at this view's index.
 */
class ItemListView extends CloneableBase {
    private CodeBuilder container;
    private int index;

    public ItemListView() {
    }

    ItemListView(CodeBuilder container, int index) {
        this.container = container;
        this.index = index;
    }

    public final int getCount() {
        // The count covers the container's shared frames, not anything kept per index.
        return this.container.frames.getCount();
    }

    public final Measurement getItem(int index) {
        return this.container.frames.getItem(index);
    }

    public final void add(Measurement item) {
        this.container.frames.add(item.copy());
    }

    public final void flush() {
        // Draining empties the frames list, so each flush hands the pending items to one segment
        // only. With nothing pending, the segment's items become null.
        this.container.pool.segments[this.index].items = this.container.frames.drain();
    }

    public final void release() {
        // Drops pending frames without storing them in any segment.
        this.container.frames.releaseOwned();
    }

    public void copyTo(ItemListView target) {
        ItemListView targetCast = target;
        targetCast.container = container;
        targetCast.index = index;
    }

    public ItemListView copy() {
        ItemListView dest = new ItemListView();
        copyTo(dest);
        return dest;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean matches(ItemListView other) {
        return ObjectHelper.areEqual(other.container, container) && other.index == index;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (container == null ? 0 : container.hashCode());
        result = prime * result + index;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        assert (obj != null);

        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof ItemListView)) {
            return false;
        }

        return matches((ItemListView) obj);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object target) {
        this.copyTo((ItemListView) target);
    }
}
