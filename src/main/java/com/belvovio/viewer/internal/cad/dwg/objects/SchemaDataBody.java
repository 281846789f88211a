/*
 * Reads a container record body that depends on a schema index record already collected in the
 * parse context's children. It reads one offset per index descriptor. Then, for every index entry
 * whose offset equals the current record header's count, it seeks to that entry's position and
 * reads a slot of 64-bit values and typed items. Record defers this body through isContainer and
 * emit, and emit sets the record header that the matching relies on.
 */
package com.belvovio.viewer.internal.cad.dwg.objects;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FuncDelegate;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

class SchemaDataBody extends RecordBody {
    @Override
    public int getType() {
        return 4;
    }

    @Override
    public boolean isContainer() {
        return true;
    }

    /**
     * Offsets
     */
    private long[] offsets;

    private void setOffsets(long[] value) {
        offsets = value;
    }

    /**
     * Schema items
     */
    private SchemaDataBody.Slot[] items;

    private void setItems(SchemaDataBody.Slot[] value) {
        items = value;
    }

    /**
     * Read body
     */
    @Override
    public void read(ByteReader input, Record.ParseContext context) {
        // Find SchemaIndexBody
        SchemaIndexBody index = (SchemaIndexBody) context.getChildren().find(new FuncDelegate<Record>() {
            @Override
            public boolean invoke(Record entry) {
                return entry.getBody().getType() == 3;
            }
        }).getBody();

        // Collect offsets
        long[] offsets = new long[index.getDescriptors().length];

        // Each offset is a uint followed by a skipped span, one pair per descriptor.
        for (int i = 0; i < offsets.length; i++) {
            offsets[i] = input.readUInt();
            input.skip(TypeHelper.convert(4, 9));
        }

        // Read schema
        ItemList<SchemaDataBody.Slot> items = new ItemList<SchemaDataBody.Slot>();

        // Entry lengths are relative to the position just after the offset table; with that
        // position at 500 and an entry length of 40, the slot is read from 540.
        long position = input.getPosition();

        for (int i = 0; i < index.getEntries().length; i++) {
            // Skip unmatched items
            if ((index.getEntries()[i].getOffset() & 0xFFFFFFFFL) != context.getRecordHeader().getCount()) {
                continue;
            }

            // Seek to position
            input.seek(position + TypeHelper.convert(index.getEntries()[i].getLength(), 10));

            SchemaDataBody.Slot item = new SchemaDataBody.Slot();

            // Read numbers
            int numberCount = input.readShort();

            // The count is an unsigned 16-bit value, so 0 to 65535 values, each read with
            // readLong.
            item.setValues(new long[numberCount & 0xFFFF]);
            for (int n = 0; n < (numberCount & 0xFFFF); n++) {
                item.getValues()[n] = input.readLong();
            }

            // Read entries
            int entryCount = input.readShort();

            item.setEntries(new SchemaDataBody.Item[entryCount & 0xFFFF]);
            for (int n = 0; n < (entryCount & 0xFFFF); n++) {
                SchemaDataBody.Item entry = new SchemaDataBody.Item();

                entry.setKind(input.readUInt());
                entry.setRef(input.readUInt());

                // Read data length
                long length = 0L;

                // When bit 1 of kind is clear, the next uint's low four bits pick the data length:
                // 0xE means the real length follows as another uint, and any other value indexes
                // the fixed table. When bit 1 is set, the length stays zero.
                if ((entry.getKind() & 0xFFFFFFFFL & 0x2 & 0xFFFFFFFFL) == 0) {
                    length = input.readUInt();
                    length = length & 0xFFFFFFFFL & 0xF & 0xFFFFFFFFL;

                    if ((length & 0xFFFFFFFFL) == 0xE) {
                        length = input.readUInt();
                    } else {
                        long[] table = new long[] {0L, 0L, 2L, 1L, 2L, 4L, 8L, 1L, 2L, 4L, 8L, 4L, 8L, 0L, 0L, 0L};

                        length = table[((int) length)];
                    }
                }

                // Kinds 1 and 8 carry an extra skipped span before the size field.
                if ((entry.getKind() & 0xFFFFFFFFL) == 1 || (entry.getKind() & 0xFFFFFFFFL) == 8) {
                    input.skip(TypeHelper.convert(4, 9));
                }

                entry.setSize(input.readShort());
                // A zero length gives an empty array without reading, so readBytes only runs for a
                // nonzero length and throws if that length passes the array end.
                entry.setData((length & 0xFFFFFFFFL) != 0L ? input.readBytes(TypeHelper.convert(length, 10)) : new byte[0]);

                item.getEntries()[n] = entry;
            }

            items.addItem(item);
        }

        // Store offsets
        setOffsets(offsets);

        // Store items
        setItems(((SchemaDataBody.Slot[]) items.toArray(new SchemaDataBody.Slot[0])));
    }

    /**
     * Schema item
     */
    public static class Slot {
        /**
         * Values
         */
        private long[] values;

        public final long[] getValues() {
            return values;
        }

        public final void setValues(long[] value) {
            values = value;
        }

        /**
         * Entries
         */
        private SchemaDataBody.Item[] entries;

        public final SchemaDataBody.Item[] getEntries() {
            return entries;
        }

        public final void setEntries(SchemaDataBody.Item[] value) {
            entries = value;
        }
    }

    /**
     * Schema entry
     */
    public static class Item {
        private long kind;

        public final long getKind() {
            return kind;
        }

        public final void setKind(long value) {
            kind = value;
        }

        /**
         * Ref
         */
        private long ref;

        public final void setRef(long value) {
            ref = value;
        }

        /**
         * Size
         */
        private int size;

        public final void setSize(int value) {
            size = value;
        }

        /**
         * Data
         */
        private byte[] data;

        public final void setData(byte[] value) {
            data = value;
        }
    }
}
