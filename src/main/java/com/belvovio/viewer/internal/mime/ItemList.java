/*
 * Keeps a growable array of Measurement values for an owning PieceTable. Items are written into
 * slots, read back by index, and then either drained into an exactly sized array or released to
 * the owner. Both paths reset the count but keep the backing array for reuse.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.CloneableBase;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.libs.email.mime.system.types.TypeHelper;

import java.util.Arrays;

/**
 Growable list of items that belongs to an owner. {@link #drain()} hands out a
 trimmed copy and empties the list.
 */
class ItemList extends CloneableBase {
    PieceTable owner;
    Measurement[] items;
    /**
     * Number of filled slots; slots at or beyond it may hold values left from earlier use.
     */
    int count;

    public ItemList() {
    }

    ItemList(PieceTable owner) {
        this.owner = owner;
        this.items = null;
        this.count = 0;
    }

    public final int getCount() {
        return this.count;
    }

    public final Measurement getItem(int index) {
        return this.items[index];
    }

    public final void add(Measurement item) {
        // Capacity starts at 4 and doubles when full. The fifth add allocates 8 slots and copies
        // the first four over, and the ninth allocates 16.
        if (this.items == null) {
            this.items = (Measurement[]) SystemArray.castArray(SystemArray.createArray(TypeHelper.toClass(Measurement.class), 0x4));
        } else if (this.count == this.items.length) {
            Measurement[] temp = (Measurement[]) SystemArray.castArray(SystemArray.createArray(TypeHelper.toClass(Measurement.class),
                    this.count * 0x2));
            SystemArray.copyArray(SystemArray.wrap(this.items), 0, SystemArray.wrap(temp), 0, this.count);
            this.items = temp;
        }

        item.copyTo(this.items[this.count++]);
    }

    public final Measurement[] drain() {
        // Returns null, not an empty array, when nothing was added since the last drain or
        // release.
        if (this.count == 0) {
            return null;
        }

        Measurement[] drained = (Measurement[]) SystemArray.castArray(SystemArray.createArray(TypeHelper.toClass(Measurement.class),
                this.count));
        SystemArray.copyArray(SystemArray.wrap(this.items), 0, SystemArray.wrap(drained), 0, this.count);
        // The backing array is kept, so later adds write into these same slots again.
        this.count = 0;

        return drained;
    }

    public final void releaseOwned() {
        for (int i = 0; i < this.count; i++) {
            // Only items reporting kind 3 or 4 are handed to the owner, each as a copy. The owner
            // must be set whenever such an item is present.
            if (this.items[i].isKind3Or4()) {
                this.owner.releaseRef(this.items[i].copy());
            }
        }

        this.count = 0;
    }

    public void copyTo(ItemList target) {
        ItemList targetCast = target;
        // The copy is shallow: the target takes the same items array and owner, so the two lists
        // share storage until one of them grows into a new array. Each keeps its own count.
        targetCast.owner = owner;
        targetCast.items = items;
        targetCast.count = count;
    }

    public ItemList copy() {
        ItemList dest = new ItemList();
        copyTo(dest);
        return dest;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean matches(ItemList other) {
        return ObjectHelper.areEqual(other.owner, owner) && ObjectHelper.areEqual(other.items, items) &&
                other.count == count;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (owner == null ? 0 : owner.hashCode());
        result = prime * result + Arrays.hashCode(items);
        result = prime * result + count;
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
        if (!(obj instanceof ItemList)) {
            return false;
        }

        return matches((ItemList) obj);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object target) {
        this.copyTo((ItemList) target);
    }
}
