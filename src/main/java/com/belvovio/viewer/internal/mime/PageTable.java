package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.CloneableBase;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.mime.system.types.TypeHelper;

import java.util.Arrays;

/**
 * Collects keyed entries for a {@link PieceTable}. Entries are kept in slots sorted by slot key;
 * within a slot the entries are sorted by entry key.
 */
class PageTable extends CloneableBase {
    /**
     * A single slot of the table. It holds a sorted array of entries, a bit set of the keys it
     * contains and the cell values stored directly in bits.
     */
    private static class PageSlot {
        // Number of entries in use
        int count;
        /**
         * Cell values for keys that BitPairs.isValidIndex accepts. These keys are never stored as
         * entries.
         */
        BitPairs values = new BitPairs();
        // Position where the next lookup starts searching
        int cursor;
        // The key of this slot
        int key;
        // Entries sorted by key
        final ValuePair[] entries;
        /**
         * Holds one bit for each entry key in this slot, so locate can skip slots that lack a key.
         */
        BitFlags2 index = new BitFlags2();

        PageSlot(int key) {
            this.key = key;
            // Capacity is fixed at 50 and the array is final, so a slot never holds more than 50
            // entries.
            this.entries = (ValuePair[]) SystemArray.toArray(SystemArray.createArray(TypeHelper.getType(ValuePair.class), 50));
        }

        /**
         * Prepares this slot to be reused under {@code key}.
         * <p>
         * @param key The slot key.
         */
        final void resetTo(int key) {
            this.key = key;
            this.values.clear();
            this.index.clearAll();
            this.count = 0;
            this.cursor = 0;
        }
    }

    PieceTable owner;
    BitFlags2 index = new BitFlags2();
    /**
     * Slot objects stay in this array after reset and are reused by addToSlot.
     */
    private PageSlot[] pages;
    private int count;
    /**
     * Holds -1 while the table has no slots; otherwise it holds the slot used by the last findSlot
     * call.
     */
    private int lastSlot;
    /**
     * Counts entries across all slots, so exportTo can size its result.
     */
    private int totalEntries;

    public PageTable() {
    }

    PageTable(PieceTable owner) {
        this.owner = owner;
        this.index = new BitFlags2();
        this.pages = null;
        this.count = 0;
        this.lastSlot = -1;
        this.totalEntries = 0;
    }

    /**
     * Only the counters and the key index are cleared. The slot objects and their arrays are kept
     * for reuse.
     */
    final void reset() {
        this.index.clearAll();
        this.count = 0;
        this.lastSlot = -1;
        this.totalEntries = 0;
    }

    /**
     * Adds a new page slot at the given index. If the array is full, it expands the array by doubling its size.
     * <p>
     * @param slot The index to add the new page slot.
     * @param key The key of the slot.
     */
    private void addToSlot(int slot, int key) {
        // The array is created with 4 slots. Callers add only at position count, so slot never
        // goes past length and doubling by one step is enough.
        if (this.pages == null) {
            this.pages = new PageSlot[4];
        } else if (slot == this.pages.length) {
            PageSlot[] temp = new PageSlot[this.pages.length * 2];
            SystemArray.copy(SystemArray.wrap(this.pages), 0, SystemArray.wrap(temp), 0, this.pages.length);
            this.pages = temp;
        }

        // Reusing a leftover slot avoids allocating another 50-entry array.
        if (this.pages[slot] == null) {
            this.pages[slot] = new PageSlot(key);
        } else {
            this.pages[slot].resetTo(key);
        }
    }

    /**
     * Locates the slot index for the given key, adding a slot if none exists.
     * <p>
     * @param key The slot key to be located.
     * @return The slot index for the key.
     */
    private int findSlot(int key) {
        // Reuse the last slot when its key matches.
        int slot = this.lastSlot;
        // Only a new or reset table has lastSlot -1, and then count is 0, so the first slot goes
        // to position 0.
        if (slot == -1) {
            slot = this.count++;
            this.addToSlot(slot, key);
        } else if (this.pages[slot].key != key) {
            // Finds the last slot whose key is smaller. For slot keys 2, 5, 9 and key 7 the loop
            // stops at 1, and slot becomes 2.
            for (slot = this.count - 1; slot >= 0; slot--) {
                int currentKey = this.pages[slot].key;

                if (currentKey < key) {
                    break;
                }
            }

            ++slot;

            // If no slot has this key, add one, keeping the slots sorted by key.
            if (slot != this.count && this.pages[slot].key == key) {
            } else {
                // The new slot is prepared at the end. It is then moved down so the following
                // slots shift up by one.
                this.addToSlot(this.count, key);
                if (slot < this.count) {
                    // Rotate the final entry to the insertion point.
                    PageSlot temp = this.pages[this.count];
                    for (int i = this.count - 1; i >= slot; --i) {
                        this.pages[i + 1] = this.pages[i];
                    }

                    this.pages[slot] = temp;
                }

                ++this.count;
            }
        }

        this.lastSlot = slot;
        return slot;
    }

    /**
     * Inserts the value {@code w} with key {@code u} into the given slot, keeping the entries sorted by key.
     * <p>
     * @param slot The slot value.
     * @param u The key value.
     * @param w The value.
     */
    private void insertSorted(int slot, int u, Measurement w) {
        int i = this.pages[slot].count - 1;
        // Keys are compared by their low 16 bits. Shifting writes up to entries[count], so count
        // must be below 50 here.
        while (i >= 0 && ((this.pages[slot].entries[i].getCount() & 0xffff) > (u & 0xffff))) {
            this.pages[slot].entries[i].copyTo(this.pages[slot].entries[i + 1]);

            --i;
        }

        ++this.pages[slot].count;

        this.pages[slot].entries[i + 1].assign(u, w.copy());
        // The key is recorded in both the slot index and the table index, so putEntry and locate
        // can skip a full search.
        this.pages[slot].index.setBit(u);
        this.index.setBit(u);

        ++this.totalEntries;
    }

    /**
     * Releases resources and removes the ValuePair at the specified index from the given slot.
     * <p>
     * @param slot The slot index.
     * @param u The index of the entry to be removed.
     */
    private void removeAt(int slot, int u) {
        // Only the slot's bit is cleared. The table-wide index bit stays set, and locate still
        // checks each slot's own bits.
        this.pages[slot].index.clearBit(this.pages[slot].entries[u].getCount());
        if (this.pages[slot].entries[u].getValue().isKind3Or4()) {
            // A kind 3 or 4 value is handed to the owner to release before the entry is
            // overwritten by the shift.
            this.owner.releaseRef(this.pages[slot].entries[u].getValue().copy());
        }

        --this.pages[slot].count;
        for (int i = u; i < this.pages[slot].count; ++i) {
            this.pages[slot].entries[i + 1].copyTo(this.pages[slot].entries[i]);
        }

        --this.totalEntries;
    }

    /**
     * Locates the entry with a given key.
     * <p>
     * @param key The key of the entry to locate.
     * @param slot Receives the slot index of the entry.
     * @param position Receives the position of the entry within the slot, or -1 if the entry is not found.
     * @return {@code true} if the entry with the given key is found; otherwise, {@code false}.
     */
    private boolean locate(int key, int[] slot, int[] position) {
        // Slots are checked in ascending key order, so the lowest slot holding the key is found.
        for (slot[0] = 0; slot[0] < this.count; ++slot[0]) {
            if (this.pages[slot[0]].index.getBit(key)) {
                int start = 0;
                int end = this.pages[slot[0]].count;
                ValuePair[] entries = this.pages[slot[0]].entries;
                // A lookup first tries the cursor, so lookups in ascending key order match on the
                // first check. If the key is past the cursor, the search starts after it;
                // otherwise it starts at 0.
                position[0] = this.pages[slot[0]].cursor;

                if (position[0] < end) {
                    if ((entries[position[0]].getCount() & 0xffff) == (key & 0xffff)) {
                        ++this.pages[slot[0]].cursor;
                        return true;
                    } else if ((entries[position[0]].getCount() & 0xffff) < (key & 0xffff)) {
                        start = position[0] + 1;
                    }
                }

                for (position[0] = start; position[0] < end; ++position[0]) {
                    if ((entries[position[0]].getCount() & 0xffff) == (key & 0xffff)) {
                        this.pages[slot[0]].cursor = position[0] + 1;
                        return true;
                    } else if ((entries[position[0]].getCount() & 0xffff) > (key & 0xffff)) {
                        break;
                    }
                }
            }
        }

        // When nothing is found, slot[0] is left equal to count.
        position[0] = -1;
        return false;
    }

    /**
     * Adds or replaces an entry in the page table. Manages the slot and position where the entry is stored.
     * <p>
     * @param slot The slot within the page table where the entry is stored.
     * @param u The key associated with the entry.
     * @param value The value of the entry to be stored.
     */
    private void putEntry(int slot, int u, Measurement value) {
        // Keys that fit the bit pairs are stored as a single cell taken from hasRawBits. They
        // never become entries.
        if (BitPairs.isValidIndex(u)) {
            this.pages[slot].values.setCell(u, value.hasRawBits());
        } else {
            int position = 0;
            int resolved = 0;
            int[] found = new int[]{0};
            int[] pos = new int[]{0};
            boolean exists = this.index.getBit(u) ? locate(u, found, pos) : false;

            resolved = found[0];
            position = pos[0];

            if (exists) {
                // An entry already held by a lower slot is kept.
                if (resolved < slot) {
                    return;
                } else if (resolved == slot) {
                    // A reference being overwritten is released; two kind-16 values are summed.
                    if (this.pages[slot].entries[position].getValue().isKind3Or4()) {
                        this.owner.releaseRef(this.pages[slot].entries[position].getValue().copy());
                    } else if (this.pages[slot].entries[position].getValue().isKind16() && value.isKind16()) {
                        // Two kind-16 values are combined. For example, a stored 3 and a new 4 are
                        // kept as 7.
                        value = new Measurement((byte) 16, this.pages[slot].entries[position].getValue().getIntValueJ() + value.getIntValueJ());
                    }

                    this.pages[slot].entries[position].copyValueTo(value.copy());
                    return;
                } else if (resolved > slot) {
                    // An entry held by a higher slot moves here. It is removed, which also
                    // releases a reference value, and is then inserted below.
                    this.removeAt(resolved, position);
                }
            }

            // Each key is held as an entry by at most one slot, which the two-slot merge in
            // exportTo depends on.
            this.insertSorted(slot, u, value.copy());
        }
    }

    /**
     * Adds an entry to the page table.
     * <p>
     * @param pageKey The key of the slot that should get the entry.
     * @param entryNum The key of the entry to add.
     * @param value The value to add.
     */
    final void addEntry(int pageKey, int entryNum, Measurement value) {
        int slot = this.findSlot(pageKey);
        this.putEntry(slot, entryNum, value.copy());
    }

    /**
     * Adds the bits and entries of a block of the owner to the slot for the given key.
     * <p>
     * @param pageKey The slot key.
     * @param rootSlot The index of the block to read.
     */
    final void loadFromResource(int pageKey, int rootSlot) {
        int slot = this.findSlot(pageKey);
        PageDescriptor block = this.owner.blockAt(rootSlot).getDescriptor();
        // The block's bits are merged even when it has no entries.
        this.pages[slot].values.merge(block.getBits().copy());
        ValuePair[] entries = block.getEntries();
        if (entries == null) {
            // This block contains no entries
            return;
        }

        for (ValuePair i : entries) {
            if (i.getValue().isKind3Or4()) {
                this.owner.releaseOperand(i.getValue().copy());
            }

            this.putEntry(slot, i.getCount(), i.getValue().copy());
        }
    }

    final void loadRange(int pageKey, BitPairs bitfield, ValuePair[] entries) {
        // Add the entries to the table.
        int slot = this.findSlot(pageKey);
        this.pages[slot].values.merge(bitfield.copy());
        if (entries != null) {
            for (int i = 0; i < entries.length; i++) {
                // Each entry is copied so the caller's array is not changed.
                ValuePair entry = entries[i].copy();
                if (entry.getValue().isKind3Or4()) {
                    this.owner.releaseOperand(entry.getValue().copy());
                }

                this.putEntry(slot, entry.getCount(), entry.getValue().copy());
            }
        }
    }

    /**
     * Exports all entries in key order together with the merged bits and the key index, then resets the table.
     */
    final void exportTo(ValuePair[][] entries, BitPairs[] bits, BitFlags2[] index) {
        // A new BitPairs replaces bits[0]. The index, however, is copied into the object already
        // in index[0].
        bits[0] = new BitPairs();
        this.index.copyTo(index[0]);

        for (int i = 0; i < this.count; i++) {
            bits[0].merge(this.pages[i].values.copy());
        }

        // When the table is empty, entries[0] becomes null instead of an empty array.
        if (this.totalEntries != 0) {
            entries[0] = (ValuePair[])(ValuePair[])SystemArray.toArray(SystemArray.createArray(TypeHelper.getType(ValuePair.class), this.totalEntries));
            if (this.count == 1) {
                // One slot is already sorted, and its count equals totalEntries.
                SystemArray.copy(SystemArray.wrap(this.pages[0].entries), 0,
                        SystemArray.wrap(entries[0]), 0, this.totalEntries);
            } else if (this.count == 2) {
                // Merge the two sorted slots.
                int aPos = 0;
                int bPos = 0;
                ValuePair[] a = this.pages[0].entries;
                ValuePair[] b = this.pages[1].entries;
                int aCount = this.pages[0].count;
                int bCount = this.pages[1].count;
                int insert = 0;
                while (true) {
                    if (aPos >= aCount) {
                        if (bPos >= bCount) {
                            break;
                        }

                        b[bPos++].copyTo(entries[0][insert++]);
                        continue;
                    } else if (bPos == bCount || ((a[aPos].getCount() & 0xffff) <= (b[bPos].getCount() & 0xffff))) {
                        a[aPos++].copyTo(entries[0][insert++]);
                        continue;
                    } else {
                        b[bPos++].copyTo(entries[0][insert++]);
                        continue;
                    }
                }

                // Resets the table the same way the final reset does; the return only skips the
                // later code.
                this.reset();
                return;
            } else {
                // Collect the entries in key order by looking up keys 17 through 51.
                int u = 16;
                int dest = 0;
                while ((u & 0xffff) < 51) {
                    int newPos = 0;
                    int foundSlot = 0;
                    // The first key looked up is 17 and the last is 51.
                    u = (u & 0xffff) + 1;
                    int[] newSlot = new int[]{0};
                    int[] pos2 = new int[]{0};
                    boolean indexU = this.index.getBit(u) ? this.locate(u, newSlot, pos2) : false;

                    foundSlot = newSlot[0];
                    newPos = pos2[0];
                    if (indexU) {
                        this.pages[foundSlot].entries[newPos].copyTo(entries[0][dest++]);
                    }
                }

            }
        } else {
            entries[0] = null;
        }

        // After export the table is empty and can collect the next batch.
        this.reset();
    }

    /**
     * Copies the state of this table into another; the slot array is shared.
     * <p>
     * @param target The table to copy into.
     */
    public void copyTo(PageTable target) {
        target.owner = this.owner;
        this.index.copyTo(target.index);
        // The slot array is shared, not copied, so slot changes made through either table show in
        // both.
        target.pages = this.pages;
        target.count = this.count;
        target.lastSlot = this.lastSlot;
        target.totalEntries = this.totalEntries;
    }

    /**
     * Creates a new object that is a copy of the current instance.
     * <p>
     * @return A new object that is a copy of this instance.
     */
    public PageTable copy() {
        PageTable other = new PageTable();
        copyTo(other);
        return other;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Compares this {@link PageTable} with another to check if they have the same state.
     * <p>
     * @param other The other {@link PageTable} to compare with.
     * @return True if both instances are logically identical; otherwise, false.
     */
    private boolean sameAs(PageTable other) {
        return (ObjectHelper.areEqual(other.owner, this.owner))
                && (ObjectHelper.areEqual(other.index, this.index))
                && (ObjectHelper.areEqual(other.pages, this.pages))
                && (other.count == this.count)
                && (other.lastSlot == this.lastSlot)
                && (other.totalEntries == this.totalEntries);
    }

    @Override
    public int hashCode() {
        int result = 1;
        result = 31 * result + this.lastSlot;
        // PageSlot does not override hashCode, so this hash depends on the identity of the slot
        // objects.
        result = 31 * result + Arrays.hashCode(this.pages);
        result = 31 * result + this.totalEntries;
        result = 31 * result + ((this.index == null) ? 0 : this.index.hashCode());
        result = 31 * result + ((this.owner == null) ? 0 : this.owner.hashCode());
        result = 31 * result + this.count;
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
        if (!(obj instanceof PageTable)) {
            return false;
        }
        return sameAs((PageTable) obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object arg1) {
        copyTo((PageTable) arg1);
    }

}
