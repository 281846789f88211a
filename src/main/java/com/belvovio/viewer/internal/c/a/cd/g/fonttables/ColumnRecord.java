/*
 * Holds a font table made of pairs (an unsigned 16-bit offset and a signed 16-bit length) followed
 * by single 16-bit values. parse fills both from the source bytes, and readData writes them back
 * in the same layout when the table owns its source. The pair count comes from
 * getHhea().getRowCount() and the item total from getMaxp().getLeft(), so those tables must be
 * readable when parsing runs. EntryList stores copies of added entries, so an Entry passed to add
 * can change afterwards without affecting the list.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fonttables;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.cd.g.geometry5.PathNode;
import com.belvovio.viewer.internal.font.opentype.closure.TtfFontBuilder;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

public class ColumnRecord extends FontTable {
    private ColumnRecord.EntryList entries;
    /**
     * Single values that follow the pairs, one for each item beyond the pair count; a zero-length
     * array for a table that owns its source.
     */
    private short[] trailing;

    public final ColumnRecord.EntryList getEntries() {
        // Calls load() before handing out the list that parse fills; the field itself is returned,
        // not a copy.
        this.load();
        return this.entries;
    }

    public final short[] getTrailing() {
        this.load();
        return this.trailing;
    }

    public ColumnRecord(FontTableSet tables, TtfFontBuilder font) {
        super(tables, font);
    }

    public ColumnRecord(PathNode parent, long tag, long length, long offset) {
        super(parent, tag, length, offset);
    }

    @Override
    public void initialize(BinaryReader reader) {
        super.initialize(reader);
    }

    @Override
    void parse(BinaryReader reader) {
        super.parse(reader);
        // A table that owns its source is not read from bytes; it starts empty in the else branch
        // and is encoded by readData.
        if (!this.isOwnsSource()) {
            // Masking with 0xFFFFFFFF treats the offset as an unsigned 32-bit position, so it
            // never becomes a negative seek.
            reader.setPosition((long)(this.getOffset() & 4294967295L));
            // Only the low 16 bits are kept, so the pair count always lies between 0 and 65535.
            int i = this.getTables().getHhea().getRowCount() & '\uffff';
            this.entries = new EntryList(i);

            for (int j = 0; j < i; ++j) {
                // Each pair takes four bytes, an unsigned 16-bit value then a signed one, in the
                // argument order of Entry(offset, length); add keeps a copy.
                this.entries.add(new Entry(reader.readUnsignedShort(), reader.readInt16()));
            }

            // the remaining glyphs only store a single value each
            int l = (this.getTables().getMaxp().getLeft() & '\uffff') - (this.getTables().getHhea().getRowCount() & '\uffff');
            // Example: with 3 pairs and a total of 10, l is 7, so seven 2-byte values follow the
            // 12 bytes of pairs. When the total is below the pair count, l is negative and this
            // call assigns no trailing array.
            if (l >= 0) {
                this.trailing = new short[l];

                for (int k = 0; k < l; ++k) {
                    this.trailing[k] = reader.readShort();
                }
            }
        } else {
            // An owned table starts with no pairs and a zero-length trailing array, so readData
            // can loop over both without null checks.
            this.entries = new EntryList();
            this.trailing = new short[0];
        }

    }

    @Override
    public void readData(byte[][] data, long[] lengths, long[] lengths2) {
        // Only an owned table is encoded here; a parsed one is handled by the base readData.
        if (this.isOwnsSource()) {
            ByteStream stream = new ByteStream();

            try {
                BinaryWriter writer = new BinaryWriter(stream, true);

                try {
                    for (int i = 0; i < this.entries.getCount(); ++i) {
                        Entry entry = this.entries.getEntry(i).copy();
                        // Pairs go out in list order as unsigned offset then signed length, the
                        // same four-byte layout parse reads.
                        writer.writeUnsignedShort(entry.offset);
                        writer.writeShort(entry.length);
                    }

                    short[] values = this.trailing;
                    int count = values.length;

                    // Trailing values follow the last pair directly, matching the order parse
                    // expects.
                    for (int index = 0; index < count; ++index) {
                        short s = values[index];
                        writer.writeInt16(s);
                    }

                    // finishData receives the filled stream while writer and stream are still
                    // open; the finally blocks then dispose the writer and the stream, even if a
                    // write throws.
                    this.finishData(writer, stream, data, lengths, lengths2);
                } finally {
                    if (writer != null) {
                        writer.dispose();
                    }

                }
            } finally {
                if (stream != null) {
                    stream.dispose();
                }

            }
        } else {
            super.readData(data, lengths, lengths2);
        }

    }

    /**
     * A mutable pair of values; equality compares both fields, and copy, clone and Clone each
     * return a new Entry holding the same two values.
     */
    public static class Entry extends TypedBase implements Cloneable {
        public int offset;
        public short length;

        public Entry() {
        }

        public Entry(int offset, short length) {
            this.length = length;
            this.offset = offset;
        }

        /**
         * Overwrites both fields of dest, which must not be null.
         */
        public void copyInto(Entry dest) {
            dest.offset = this.offset;
            dest.length = this.length;
        }

        public Entry copy() {
            Entry entry = new Entry();
            this.copyInto(entry);
            return entry;
        }

        @Override
        public Object clone() {
            return this.copy();
        }


        private boolean sameAs(Entry other) {
            return other.offset == this.offset && other.length == this.length;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            } else {
                // Only another Entry with the same offset and length compares equal; null or any
                // other type gives false.
                return !(obj instanceof Entry) ? false : this.sameAs((Entry) obj);
            }
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

        /**
         * target must be an Entry, or the cast throws ClassCastException.
         */
        @Override
        public void CloneTo(Object target) {
            this.copyInto((Entry) target);
        }

        @Override
        public Object Clone() {
            return this.copy();
        }
    }

    /**
     * The capacity constructor is used when parse knows the pair count; the empty one is used for
     * owned tables.
     */
    public static class EntryList {
        private ItemList<Entry> items;
        EntryList(int capacity) {
            this.items = new ItemList<>(capacity);
        }
        EntryList() {
            this.items = new ItemList<>();
        }
        public final int getCount() {
            return this.items.size();
        }
        public final Entry getEntry(int index) {
            return this.items.get_Item(index);
        }
        /**
         * Stores a copy, so later changes to item do not reach the list; item must not be null.
         */
        public final void add(Entry item) {
            this.items.addItem(item.copy());
        }
    }
}
