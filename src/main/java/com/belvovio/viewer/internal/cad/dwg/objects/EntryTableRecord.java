/*
 * Type 1 record body holding a table of handle, offset and flags triples. ObjectDataRecord uses
 * its entries to find the item headers of the indexed segment.
 */
package com.belvovio.viewer.internal.cad.dwg.objects;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;

class EntryTableRecord extends RecordBody {
    private EntryTableItem[] entries;

    @Override
    public int getType() {
        return 1;
    }

    public final EntryTableItem[] getEntries() {
        return entries;
    }

    private void setEntries(EntryTableItem[] value) {
        entries = value;
    }

    @Override
    public void read(ByteReader reader, Record.ParseContext context) {
        int count = reader.readInt();
        reader.skip(TypeHelper.toLong(Integer.valueOf(4), 9));
        // Each entry is three 4-byte values, so a count of 5 needs 60 bytes up to the inclusive
        // limit. The long multiplication keeps large counts from overflowing before the array is
        // allocated.
        if (count < 0 || (long) count * 12L > reader.getLimit() - reader.getPosition() + 1L) {
            throw new IllegalArgumentException("Entry count exceeds available data");
        }
        int index = 0;
        EntryTableItem[] items = new EntryTableItem[count];
        while (index < count) {
            long handle = reader.readUInt();
            long offset = reader.readUInt();
            long flags = reader.readUInt();
            items[index] = new EntryTableItem();
            items[index].setHandle(handle);
            items[index].setOffset(offset);
            items[index].setFlags(flags);
            ++index;
        }
        setEntries(items);
    }

    public static class EntryTableItem {
        private long handle;
        private long offset;
        private long flags;

        public final long getHandle() {
            return handle;
        }

        public final void setHandle(long value) {
            handle = value;
        }

        /**
         * An entry counts as deleted when the low 32 bits of its handle are zero; ObjectDataRecord
         * skips such entries.
         */
        public final boolean isDeleted() {
            return (getHandle() & 0xffffffffL) == 0L;
        }

        public final long getOffset() {
            return offset;
        }

        public final void setOffset(long value) {
            offset = value;
        }

        public final void setFlags(long value) {
            flags = value;
        }
    }
}
