/*
 * Holds the glyph offset table, which gives where each glyph's data starts. readContent reads
 * maxp's glyph count plus one offsets, and the encoding comes from head's indexToLocFormat: 0
 * means 16-bit entries stored halved, any other value means 32-bit entries. readDecoded writes the
 * offsets back in head's current format. getChecksum loads the table on first use and returns the
 * GlyphOffsets list. The maxp and head tables must be readable whenever this table is read or
 * encoded.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

public class IndexToLocationTable extends com.belvovio.viewer.internal.c.a.pd.internal.font.FontTable
{
    static final String tagName = "loca";
    static final String tagValue = "loca";
    private GlyphOffsets offsets;

    IndexToLocationTable(final com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont3 font, final com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFile2 tt) {
        super(font, tt);
    }

    IndexToLocationTable(final com.belvovio.viewer.internal.c.a.pd.internal.font.PathNode parent, final long offset, final long length, final long checksum) {
        super(parent, offset, length, checksum);
    }

    public static String getTag() {
        return "loca";
    }

    /**
     * Calls load before returning, so callers get offsets from readContent rather than a null
     * field.
     */
    GlyphOffsets getChecksum() {
        this.load();
        return this.offsets;
    }

    @Override
    void parseContent(final com.belvovio.viewer.internal.c.a.pd.internal.font.FontDataReader reader) {
        super.parseContent(reader);
    }

    @Override
    void readContent(final com.belvovio.viewer.internal.c.a.pd.internal.font.FontDataReader reader) {
        super.readContent(reader);
        // Only non-raw tables are read here; a raw table gets an empty GlyphOffsets.
        if (!this.isRawData()) {
            reader.seek(this.getOffset() & 0xFFFFFFFFL);
            final int num = this.getFont().getMaxp().getNumGlyphs() & 0xFFFF;
            final int format = this.getFont().getHead().getIndexToLocFormat();
            // One more entry than the glyph count: the extra final offset marks where the last
            // glyph's data ends.
            this.offsets = new GlyphOffsets(num + 1);
            if (format == 0) {
                // The short format stores offsets divided by two
                for (int i = 0; i < num + 1; ++i) {
                    // Example: a stored value of 256 becomes offset 512.
                    this.offsets.add((reader.readUInt16() & 0xFFFF & 0xFFFFFFFFL) * 2L);
                }
            }
            else {
                for (int j = 0; j < num + 1; ++j) {
                    this.offsets.add(reader.readUInt32());
                }
            }
        }
        else {
            // No offsets are added here, so readDecoded writes nothing for a raw table unless
            // offsets are added first.
            this.offsets = new GlyphOffsets(1);
        }
    }

    @Override
    void readDecoded(final byte[][] tableData, final long[] tableOffsets, final long[] tableLengths) {
        // For a non-raw table the base encoding runs first, and the offset list is then written
        // again below.
        if (!this.isRawData()) {
            super.readDecoded(tableData, tableOffsets, tableLengths);
        }
        final com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2 stream = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2();
        final com.belvovio.viewer.internal.c.a.pd.internal.font.FontDataWriter writer = new com.belvovio.viewer.internal.c.a.pd.internal.font.FontDataWriter(stream, true);
        try {
            for (int i = 0; i < this.getChecksum().size(); ++i) {
                // Format is read from head for each entry. Format 0 writes half of each offset, so
                // 512 becomes 256 and offsets need to be even to survive. Format 1 writes 32 bits.
                // Any other format writes nothing for the entry.
                switch (this.getFont().getHead().getIndexToLocFormat()) {
                    case 0: {
                        writer.writeInt16((short)((this.getChecksum().getOffset(i) & 0xFFFFFFFFL) / 2L));
                        break;
                    }
                    case 1: {
                        writer.writeInt32((int)(this.getChecksum().getOffset(i) & 0xFFFFFFFFL));
                        break;
                    }
                }
            }
            this.finishStream(writer, stream, tableData, tableOffsets, tableLengths);
        }
        finally {
            if (writer != null) {
                writer.dispose();
            }
        }
    }

    /**
     * Keeps glyph offsets as a list of Long in the order they were read or added; the position in
     * the list is the glyph index.
     */
    public static class GlyphOffsets
    {
        private com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<Long> list;

        GlyphOffsets(final int size) {
            this.list = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<>(size);
        }

        public int size() {
            return this.list.size();
        }

        public long getOffset(final int index) {
            // Unboxes the stored Long, so the index must lie within size().
            return (long)this.list.get_Item(index);
        }

        void setOffset(final int index, final long value) {
            this.list.set_Item(index, value);
        }

        void add(final long value) {
            this.list.addItem(value);
        }

        void addInt(final int value) {
            this.list.addItem((long)value);
        }

        com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<Long> getList() {
            return this.list;
        }
    }
}
