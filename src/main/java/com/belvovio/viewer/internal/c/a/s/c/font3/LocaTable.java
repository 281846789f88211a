/*
 * Holds the glyph location offsets of a TrueType font. readOffsets decodes them using maxp's glyph
 * count and head's index-to-location format, and write re-encodes them in that format; both depend
 * on those two tables being available from the font.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;

public class LocaTable extends TableBase3 {
    private OffsetList offsetList;

    public OffsetList getOffsetList() {
        // ensureLoaded runs before the list is returned, so write goes through the same loading
        // path as other callers.
        ensureLoaded();
        return offsetList;
    }
    
    public LocaTable(FontTables tables, TrueTypeFont font) {
        super(tables, font);
    }

    public LocaTable(GlyphNode node, long offset, long length, long checkSum) {
        super(node, offset, length, checkSum);
    }
    
    public static class OffsetList {
        private ItemList<Long> offsets;

        public OffsetList(int count) {
            offsets = new ItemList<Long>(count);
        }

        public final int getCount() {
            return offsets.size();
        }

        public final long getOffset(int i) {
            return offsets.get_Item(i);
        }

        public final void setOffset(int i, long value) {
            offsets.set_Item(i, value);
        }

        public final void addOffset(long value) {
            offsets.addItem(value);
        }

        public final void addOffsetFromInt(int value) {
            // Masks the int to its unsigned 32-bit value, so -1 is stored as 4294967295.
            offsets.addItem(value & (0x00000000FFFFFFFFL));
        }
    }

    @Override
    public void read(FontStreamReader reader) {
        super.read(reader);
    }

    @Override
    public void readOffsets(FontStreamReader reader) {
        super.readOffsets(reader);
        if (!isEmpty()) {
            reader.seek(getOffset() & 0xFFFFFFFFL);
            int numGlyphs = getFont().getMaxpTable().getNumGlyphs() & 0xFFFF;

            short format = getFont().getHeadTable().getIndexToLocFormat();
            // There is one more entry than glyphs, since glyph i spans from entry i to entry i+1.
            offsetList = new OffsetList(numGlyphs + 1);
            if (format == 0) // short offsets 
            {
                for (int i = 0; i < numGlyphs + 1; i++) {
                    // Short format stores offsets halved, so a stored 0x1234 becomes 0x2468.
                    offsetList.addOffset((reader.readUnsignedShort() & 0xFFFF) * 2 & 0xFFFFFFFFL);
                }
            } // long offsets 
            else {
                for (int i = 0; i < numGlyphs + 1; i++)
                //loca list is +1 
                {
                    offsetList.addOffset(reader.readUInt32());
                }
            }
        } else {
            offsetList = new OffsetList(1);
        }
    }

    @Override
    public void write(byte[][] sharedSubTables1, long[] checkSums1, long[] offsets1) {
        // The base write runs first for a non-empty table; the offset bytes are then built and
        // written in every case.
        if (!isEmpty()) {
            super.write(sharedSubTables1, checkSums1, offsets1);
        }

        BufferStream stream = new BufferStream();
        BinaryWriter writer = new BinaryWriter(stream, true);
        try {
            for (int i = 0; i < getOffsetList().getCount(); i++) {
                switch (getFont().getHeadTable().getIndexToLocFormat()) {
                    case 0:
                        // Format 0 halves each offset into 16 bits, so only even offsets up to
                        // 131070 fit; any other format writes no bytes for the entry.
                        writer.writeInt16((short) ((getOffsetList().getOffset(i) & 0xFFFFFFFFL) / 2));
                        break;
                    case 1:
                        writer.writeInt32((int) getOffsetList().getOffset(i));
                        break;
                    default:
                        break;
                }
            }

            writeTable(writer, stream, sharedSubTables1, checkSums1, offsets1);
        } finally {
            if (writer != null) {
                writer.dispose();
            }
        }
    }
}
