/*
 * Holds a list of unsigned 32-bit offsets, one more than the count from getMaxp().getLeft(). parse
 * reads them either as 16-bit values scaled by two or as full 32-bit values, chosen by
 * getHead().getPivotY(). readData writes the list back using the same flag, so head and maxp must
 * be reachable when either method runs. OffsetTable stores the values and returns only their low
 * 32 bits.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fonttables;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.cd.g.geometry5.PathNode;
import com.belvovio.viewer.internal.font.opentype.closure.TtfFontBuilder;

public class OffsetRecord extends FontTable {
    private OffsetTable offsets;

    /**
     * Calls load() on every use; readData calls this getter several times for each offset it
     * writes.
     */
    public OffsetTable getOffsets() {
        this.load();
        return this.offsets;
    }

    public OffsetRecord(FontTableSet tables, TtfFontBuilder font) {
        super(tables, font);
    }

    public OffsetRecord(PathNode parent, long tag, long length, long offset) {
        super(parent, tag, length, offset);
    }

    @Override
    public void initialize(BinaryReader reader) {
        super.initialize(reader);
    }

    @Override
    void parse(BinaryReader reader) {
        super.parse(reader);
        if (!this.isOwnsSource()) {
            reader.setPosition((long)(this.getOffset() & 4294967295L));
            int loca = this.getTables().getMaxp().getLeft();
            int i = loca & '\uffff';
            short shortLoca = this.getTables().getHead().getPivotY();
            // i + 1 offsets are read, so a count of 3 gives four entries.
            this.offsets = new OffsetTable(i + 1);
            int j;
            // A flag of 0 selects 2-byte entries; any other value selects 4-byte unsigned entries.
            if (shortLoca == 0) {
                // short format stores offsets divided by two
                for (j = 0; j < i + 1; ++j) {
                    // Example: a stored 500 becomes offset 1000, so offsets read in this form are
                    // always even.
                    this.offsets.addOffset((long)(reader.readUnsignedShort() & '\uffff') * 2L & 4294967295L);
                }
            } else {
                for (j = 0; j < i + 1; ++j) {
                    this.offsets.addOffset(reader.readUnsignedInt());
                }
            }
        } else {
            // An owned table starts with no offsets; the 1 is only the initial capacity.
            this.offsets = new OffsetTable(1);
        }

    }

    @Override
    public void readData(byte[][] data, long[] lengths, long[] pad) {
        // A parsed table lets the base class fill the data first; the offsets are then encoded
        // below in both cases.
        if (!this.isOwnsSource()) {
            super.readData(data, lengths, pad);
        }

        ByteStream stream = new ByteStream();
        BinaryWriter writer = new BinaryWriter(stream, true);

        try {
            for (int i = 0; i < this.getOffsets().size(); ++i) {
                // The flag is fetched again for each offset. 0 writes half the offset as a 16-bit
                // value (1001 becomes 500, losing the low bit), 1 writes all 32 bits, and any
                // other value writes nothing for that entry.
                switch (this.getTables().getHead().getPivotY()) {
                    case 0:
                        writer.writeShort((short) (int) ((this.getOffsets().getOffset(i) & 4294967295L) / 2L));
                        break;
                    case 1:
                        writer.writeInt((int) this.getOffsets().getOffset(i));
                }
            }

            this.finishData(writer, stream, data, lengths, pad);
        } finally {
            if (writer != null) {
                writer.dispose();
            }

        }

    }

    /**
     * Values are kept as Long and come back from getOffset with only their low 32 bits.
     */
    public static class OffsetTable {
        private ItemList<Long> items;

        OffsetTable(int capacity) {
            this.items = new ItemList<>(capacity);
        }
        public final int size() {
            return this.items.size();
        }
        public final long getOffset(int index) {
            return this.items.get_Item(index) & 4294967295L;
        }
        /**
         * Stores the value as given; getOffset masks it when it is read.
         */
        public final void addOffset(long offset) {
            this.items.addItem(offset);
        }
        /**
         * Masks before storing, so a negative int such as -1 is kept as 4294967295.
         */
        public final void addOffsetInt(int offset) {
            this.items.addItem((long) offset & 4294967295L);
        }
    }

}
