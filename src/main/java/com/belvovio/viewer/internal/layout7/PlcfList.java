/*
 * Holds a binary list of 32-bit positions followed by fixed-size items, and reads and writes it in
 * that layout. readInto seeks to the given offset and hands itself to ArrayReader.readNested,
 * which calls readEntry for each record. readEntry builds each item through createItem. createItem
 * supports item sizes 0 and 4 and otherwise must be overridden. write emits all positions and then
 * all items, and shiftOffsets rescales the stored positions.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.layout7.internal.ItemList;

class PlcfList extends ItemList implements RecordHandler {
    private int itemSize;

    PlcfList(int itemLength) {
        itemSize = itemLength;
    }

    /**
     * Each position takes 4 bytes and each item takes itemSize bytes. For example, 3 positions and
     * 2 items of size 4 give 12 + 8 = 20.
     */
    final int getByteLength() {
        return (getCpCount() << 2) + getItemCount() * itemSize;
    }

    /**
     * With items present this is itemSize + 4, and with none it is itemSize + 8. For example, an
     * item size of 6 gives 10 and 14.
     */
    final int getStructSize() {
        return itemSize + (getItemCount() != 0 ? 4 : 8);
    }

    final void readInto(BinaryReader reader, IntPair data) throws Exception {
        reader.getStream().seek(data.horizontal);
        ArrayReader.readNested(reader, data.vertical, itemSize, this, this.getClass().getName());
    }

    /**
     * Size 0 gives a null item, and size 4 reads one 32-bit integer. Any other size throws, so
     * subclasses with other item sizes must override this method.
     */
    protected ThrowingConsumer createItem(BinaryReader reader) throws Exception {
        switch (itemSize) {
            case 0:
                return null;
            case 4:
                return new IntValueItem(reader.readInt32());
        }
        throw new IllegalStateException("You need to override this method to read PLCF data.");
    }

    @Override
    public final void readEntry(BinaryReader reader, int index, int cp) throws Exception {
        // Only the first call, made while no positions exist yet, adds its index argument as a
        // position.
        if (getCpCount() == 0) {
            add(index);
        }
        setItem(cp, createItem(reader));
    }

    int write(BinaryOutput out) throws Exception {
        // An empty list writes nothing and reports a length of 0, even if positions are present.
        if (getItemCount() == 0) return 0;
        getCpCount();
        getItemCount();
        for (int index = 0; index < getCpCount(); ++index)
            out.writeInt32(getCp(index));
        for (int index = 0; index < getItemCount(); ++index) {
            Object obj = null;
            // Null items write no bytes. Non-null items must be ThrowingConsumer, or writing stops
            // with an exception.
            if ((obj = getItem(index)) != null) {
                ThrowingConsumer w = null;
                if ((w = ArchiveUtil.cast(obj, ThrowingConsumer.class)) == null)
                    throw new IllegalStateException("Cannot write PLCF item because it does not expose IWritable interface.");
                (w).accept(out);
            }
        }
        return getByteLength();
    }

    /**
     * Each position becomes size plus twice its old value. For example, 10 with size 100 becomes
     * 120.
     */
    final void shiftOffsets(final int size) {
        for (int index = 0; index < getCpCount(); ++index)
            setCp(index, size + (getCp(index) << 1));
    }
}
