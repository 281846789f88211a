package com.belvovio.viewer.internal.codec.predict;

import com.belvovio.viewer.internal.codepages.ResourceBase;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.IntBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.IntBufferView;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterator;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;

/**
 * Fixed-size list of entries packed into an int buffer, two ints per entry.
 */
class PackedEntryList extends ResourceBase implements IndexedTermList {
    /**
     * Entry i occupies ints 2*i and 2*i+1: the first packs kind in bits 16-23 and code in bits
     * 0-15, the second holds the value.
     */
    private final IntBufferView storage;
    private final int entryCount;

    /**
     * Initializes a new instance of the {@link PackedEntryList} class.
     * @param entryCount The number of entries to store.
     * @param memoryManager The manager that allocates the backing buffer.
     */
    public PackedEntryList(int entryCount, MemoryManager memoryManager) {
        this.entryCount = entryCount;
        // Two ints per entry, so entryCount must stay below Integer.MAX_VALUE / 2 or the size
        // overflows.
        this.storage = memoryManager.createIntBuffer(entryCount * 2);
    }

    /**
     * Gets the number of entries in the list.
     */
    @Override
    public final int size() {
        return this.entryCount;
    }

    /**
     * Gets the element at the specified index.
     * @param index The index of the element to get.
     */
    public final ConnectionState entryAt(int index) {
        // Example: kind 3 and code 0x1234 are stored as 0x00031234, so the shift and masks recover
        // 3 and 0x1234.
        int packed = this.storage.get(index * 2);
        int c = this.storage.get(index * 2 + 1);

        // The returned entry is bound to this storage and index, so only its setValue writes back;
        // changing kind or code on it does not touch the buffer.
        return new PackedEntry((byte)((packed >> 16) & 0xff), (short)(packed & 0xffff), c, this.storage, index);
    }

    /**
     * Sets the element at the specified index.
     * @param index The index of the element to set.
     */
    public final void setEntry(int index, ConnectionState value) {
        // Masks keep a negative kind or code from sign-extending into neighbouring bits; bits
        // 24-31 are always written as zero.
        this.storage.set(index * 2, ((int)value.getKind() & 0xff) << 16 | value.getCode() & 0xffff);
        this.storage.set(index * 2 + 1, value.getValue());
    }

    /**
     * Not supported.
     */
    @Override
    public final ChunkIterator<ConnectionState> iterator() {
        // The list has a fixed size and supports only indexed reads and writes; every other
        // collection operation throws.
        throw new NotSupportedException2();
    }

    /**
     * Not supported.
     */
    public final void addEntry(ConnectionState item) {
        throw new NotSupportedException2();
    }

    /**
     * Not supported.
     */
    @Override
    public final void clear() {
        throw new NotSupportedException2();
    }

    /**
     * Not supported.
     */
    public final boolean containsEntry(ConnectionState item) {
        throw new NotSupportedException2();
    }

    /**
     * Not supported.
     */
    public final void copyToEntries(ConnectionState[] array, int arrayIndex) {
        throw new NotSupportedException2();
    }

    /**
     * Not supported.
     */
    public final boolean removeEntry(ConnectionState item) {
        throw new NotSupportedException2();
    }

    /**
     * Not supported.
     */
    public final int indexOfEntry(ConnectionState item) {
        throw new NotSupportedException2();
    }

    /**
     * Not supported.
     */
    public final void insertEntry(int index, ConnectionState item) {
        throw new NotSupportedException2();
    }

    /**
     * Not supported.
     */
    @Override
    public final void removeAt(int index) {
        throw new NotSupportedException2();
    }

    /**
     * Copies the contents of one list to another, starting at the specified indices for the source
     * and destination lists.
     * @param source The source list to copy from.
     * @param sourceIndex The index of the source list at which to begin copying.
     * @param destination The list to which to copy the range.
     * @param destinationIndex The index of the destination list at which writing should begin.
     * @param count The number of elements to copy.
     */
    public static void copyRange(PackedEntryList source, int sourceIndex, PackedEntryList destination, int destinationIndex, int count) {
        // Indices and count are in entries and are doubled to ints, e.g. count 3 from entry 5
        // copies ints 10 to 15.
        IntBufferView.copy(source.storage, sourceIndex * 2, destination.storage, destinationIndex * 2, count * 2);
    }

    /**
     * Disposes of managed resources used by the packed list.
     */
    @Override
    protected void releaseManagedResources() {
        // The backing buffer is released before the base class runs its own cleanup.
        this.storage.dispose();
        super.releaseManagedResources();
    }

    /**
     * The untyped accessors cast to ConnectionState first, so a wrong type fails with
     * ClassCastException before any NotSupportedException2.
     */
    @Override
    public void set_Item(int index, Object set_Item) {
        setEntry(index, (ConnectionState) set_Item);
    }

    @Override
    public Object get_Item(int index) {
        return entryAt(index);
    }

    @Override
    public void insertItem(int index, Object item) {
        insertEntry(index, (ConnectionState) item);
    }

    @Override
    public int indexOfItem(Object item) {
        return indexOfEntry((ConnectionState) item);
    }

    @Override
    public boolean removeItem(Object item) {
        return removeEntry((ConnectionState) item);
    }

    @Override
    public void copyToTArray(Object[] array, int arrayIndex) {
        copyToEntries((ConnectionState[]) array, arrayIndex);
    }

    @Override
    public boolean containsItem(Object item) {
        return containsEntry((ConnectionState) item);
    }

    @Override
    public void addItem(Object item) {
        addEntry((ConnectionState) item);
    }

    /**
     * Entry read from the packed storage; setting its value writes it back to the storage.
     */
    private static class PackedEntry extends ConnectionState {
        private final IntBuffer storage;
        private final int index;

        /**
         * Initializes a new instance of the {@link PackedEntry} class.
         * @param i The byte part of the entry.
         * @param t The short part of the entry.
         * @param c The int value of the entry.
         * @param storage The storage the entry was read from.
         * @param index The index of the entry within the storage.
         */
        public PackedEntry(byte i, short t, int c, IntBuffer storage, int index) {
            super(i, t, c);
            this.storage = storage;
            this.index = index;
        }

        @Override
        public int getValue() {
            return super.getValue();
        }

        @Override
        public void setValue(int value) {
            // Write-through: the field is updated and also the value int of the same entry in
            // storage.
            super.setValue(value);
            this.storage.set(this.index * 2 + 1, value);
        }
    }
}
