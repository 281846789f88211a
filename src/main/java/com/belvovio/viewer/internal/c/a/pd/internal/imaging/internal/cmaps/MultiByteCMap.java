/*
 * Resolves character codes to glyph indexes through a lead-byte table and a set of sub-tables
 * whose code data is read into one shared array. read must run first: it fills leadByteCounts, the
 * sub-table headers, tableBase and codeTable, and getGlyphIndex depends on all four. getGlyphIndex
 * picks a sub-table from the first byte of the code and checks the next byte against that
 * sub-table's range. It then finds the entry in codeTable from the sub-table's stream offset
 * relative to tableBase. buildStyle tries every 16-bit char through getGlyphIndex and collects the
 * ones with a positive glyph index, together with their horizontal metrics.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cmaps;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.AttributeMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.font3.CharGlyph;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.font3.CmapTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.font3.ContainerElement;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.font3.FontTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.font3.HorizontalMetrics;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.font3.ShapeStyle3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.io.DataReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.EntryFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;

/**
 * Maps multi-byte character codes to glyphs.
 */
public class MultiByteCMap extends CMapBase {

    /**
     * One header per sub-table, in stream order; getGlyphIndex selects an entry by the lead-byte
     * table value divided by 8, so index 0 serves one-byte codes and lead bytes whose value is
     * below 8.
     */
    private SubTableEntry[] subTables;
    // indexed by lead byte
    private final int[] leadByteCounts = new int[256];
    /**
     * Unsigned 16-bit values copied from the stream span that starts at tableBase and covers every
     * sub-table's code data; entry k holds the value at stream position tableBase + 2k.
     */
    private int[] codeTable;
    /**
     * Stream position where codeTable starts, the lowest sub-table data start found by read.
     */
    private long tableBase;

    static {
        // Registers with TypeHelper a factory that produces fresh SubTableEntry instances under
        // the SubTableEntry class.
        TypeHelper.register(SubTableEntry.class, new EntryFactory() {

            public SubTableEntry create() {
                return new SubTableEntry();
            }

            @Override
            public Object newInstance() {
                return create();
            }
        });
    }

    public MultiByteCMap(int platformId, int encodingId, FontTable owner) {
        super(platformId, encodingId, owner);
    }

    /**
     * @see CMapBase#read(DataReader)
     */
    @Override
    public void read(DataReader reader) {
        // two header fields are not used
        reader.readUInt16();
        reader.readUInt16();

        // Read lead byte array (byte offset structure)
        final AttributeMap leadByteHash = new AttributeMap();
        for (int i = 0; i < 256; i++) {
            // Each value is stored masked to 16 bits; getGlyphIndex later divides it by 8 to pick
            // a sub-table.
            leadByteCounts[i] = reader.readUInt16() & 0xFFFF;
            // Only the keys matter here: the size of this map, not its values, sets the sub-table
            // count at the next step.
            leadByteHash.put(leadByteCounts[i], null);
        }

        // One SubTableEntry slot per entry in leadByteHash; the loop below fills each slot from
        // the stream.
        subTables = (SubTableEntry[]) ArrayUtils.createArray(ArrayUtils.createArray(TypeHelper.typeOf(SubTableEntry.class), leadByteHash.size()));
        // Starts at the last stream position so that the first sub-table start found inside the
        // stream lowers it.
        tableBase = reader.stream().getLength() - 1;

        // Highest end position of any sub-table's code data; together with tableBase it sizes
        // codeTable.
        long lastIndex = 0;

        for (int i1 = 0; i1 < subTables.length; i1++) {
            subTables[i1] = new SubTableEntry();
            // Character code range start
            subTables[i1].firstCode = reader.readUInt16();
            // Number of entries in subtable
            subTables[i1].codeCount = reader.readUInt16();
            // delta element
            subTables[i1].indexDelta = reader.readInt16();
            // offset of the code data, relative to the position of this field
            subTables[i1].byteLength = reader.readUInt16();
            // Position of this field
            subTables[i1].dataOffset = reader.stream().getPosition() - 2;

            // Start of subtable
            long index = subTables[i1].dataOffset + (subTables[i1].byteLength & 0xffff);
            // End of subtable
            long endIndex = subTables[i1].dataOffset + (subTables[i1].byteLength & 0xffff) + (subTables[i1].codeCount & 0xffff) * 2;

            // Get the earliest position of a subref table entry
            if (index < tableBase) {
                // Example: a byteLength field at 520 with byteLength 40 and codeCount 10 covers
                // positions 560 to 580.
                tableBase = index;
            }

            // Get the farthest position of a subref table entry
            if (endIndex > lastIndex) {
                lastIndex = endIndex;
            }
        }

        // Create the glyph index table
        codeTable = new int[(int) ((lastIndex - tableBase) / 2)];

        // Seek to start of subtable code table
        reader.stream().seek(tableBase, 0);

        // Two bytes per entry: with tableBase 560 and lastIndex 600 this reads 20 values, covering
        // every sub-table in one pass, including any bytes between sub-tables.
        for (long k = 0; k < codeTable.length; k++) {
            codeTable[(int) (k)] = reader.readUInt16();
        }

        // Runs after the code table is read, so the base reader continues from the end of that
        // span rather than from the header area.
        super.read(reader);
    }

    /**
     * @see CMapBase#getGlyphIndex(char)
     */
    @Override
    public int getGlyphIndex(char charId) {
        // Default code bytes come from the char as a 16-bit value; their order is whatever
        // ByteConverter2.toBytes yields, and only the first two are used below.
        byte[] codeUnit = ByteConverter2.toBytes((short) charId);
        int hi = 0;
        byte lo;

        // when no unicode is used, take the encoded byte sequence
        if (!this.isUnicode()) {
            // For non-Unicode maps, the sequence from toByteSequence replaces the default bytes
            // and may be one byte long.
            codeUnit = toByteSequence(charId);
        }

        if (codeUnit.length > 1) {
            // Lead byte: its lead-byte table value divided by 8 is the sub-table index, so a value
            // of 16 selects subTables[2].
            lo = codeUnit[0];
            // Get the sub-table for the lead byte
            hi = leadByteCounts[lo & 0xFF] / 8;
            // If zero, the code is one byte long
            if (hi == 0) {
                lo = codeUnit[0];
            } else {
                // Otherwise the second byte is the one matched against the chosen sub-table's
                // range.
                lo = codeUnit[1];
            }
        } else {
            // A single byte always goes to sub-table 0.
            lo = codeUnit[0];
        }

        // A copy is taken, so the lookup never changes the stored header.
        SubTableEntry subTable = subTables[hi].copy();
        // The byte must fall in [firstCode, firstCode + codeCount); any byte outside that range
        // yields glyph 0.
        if ((subTable.firstCode & 0xffff) <= (lo & 0xFF) && (lo & 0xFF) < (subTable.firstCode & 0xffff) + (subTable.codeCount & 0xffff)) {
            // Example: a byteLength field at 520, byteLength 40, tableBase 560, firstCode 0x40 and
            // byte 0x43 give (520 + 40 - 560) / 2 + 3 = 3.
            long actualIndex = (subTable.dataOffset + (subTable.byteLength & 0xffff) - tableBase) / 2 + ((lo & 0xFF) - (subTable.firstCode & 0xffff));
            int glyphIndex = codeTable[(int) actualIndex] & 0xFFFF;

            if (glyphIndex != 0) // keep the result within 16 bits
            {
                // Zero stays zero (no glyph); otherwise, for example, 65530 with indexDelta 10
                // becomes 65540 % 65536 = 4.
                glyphIndex = (glyphIndex + subTable.indexDelta) % 65536;
            }

            return glyphIndex;
        }

        return 0;
    }

    @Override
    public ShapeStyle3 buildStyle(HorizontalMetrics hmtx) {
        // The style's symbol setting comes from whether the owning cmap table has a symbol
        // subtable, so getCmap() must return a CmapTable.
        ShapeStyle3 style = new ShapeStyle3(((CmapTable) this.getCmap()).hasSymbolSubtable());

        // add every character that maps to a positive glyph index
        for (char c = 0x0000; c <= 0xffff; c++) {
            // Every value from 0x0000 to 0xFFFF is tried, so this makes 65536 lookups.
            int index = getGlyphIndex(c);
            if (index > 0) {
                // Metrics are copied before use; only the unsigned offset and the padding reach
                // the CharGlyph.
                ContainerElement metrics = hmtx.getMetric(index).copy();
                CharGlyph character = new CharGlyph(c, index, (metrics).offset & 0xffff, (metrics).padding);
                style.add(character);

                // The glyph with rank 0 becomes the style default; if several have rank 0, the
                // last one found wins.
                if (character.getRank() == 0) {
                    style.setDefault(character);
                }
            }

            // A char can never exceed 0xFFFF, so the loop condition alone never turns false; this
            // test ends the loop once 0xFFFF has been handled.
            if (c >= 0xffff) // Avoid infinite loop due to overflow
            {
                break;
            }
        }

        return style;
    }

    /**
     * Header of one sub-table plus the stream position of its offset field; copy, clone, Clone and
     * CloneTo each copy the five fields into a new or given entry, and equals compares all five.
     */
    private static class SubTableEntry extends CloneableBase {

        public int firstCode;
        public int codeCount;
        /**
         * Signed 16-bit value added to the non-zero glyph indexes found in this sub-table.
         */
        public short indexDelta;
        /**
         * Distance from dataOffset to this sub-table's first code entry, used as unsigned 16 bits.
         */
        public int byteLength;
        /**
         * Stream position of the byteLength field: the position right after reading it, minus 2.
         */
        public long dataOffset;

        public SubTableEntry() {
            super();
        }

        public void copyTo(SubTableEntry target) {
            target.firstCode = this.firstCode;
            target.codeCount = this.codeCount;
            target.indexDelta = this.indexDelta;
            target.byteLength = this.byteLength;
            target.dataOffset = this.dataOffset;
        }

        public SubTableEntry copy() {
            SubTableEntry se = new SubTableEntry();
            this.copyTo(se);
            return se;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean sameAs(SubTableEntry other) {
            return other.firstCode == this.firstCode && other.codeCount == this.codeCount && other.indexDelta == this.indexDelta && other.byteLength == this.byteLength && other.dataOffset == this.dataOffset;
        }

        @Override
        public boolean equals(Object obj) {
            if (ObjectUtils.referenceEquals(null, obj)) {
                return false;
            }

            if (ObjectUtils.referenceEquals(this, obj)) {
                return true;
            }

            if (!(obj instanceof SubTableEntry)) {
                return false;
            }

            return sameAs((SubTableEntry) obj);
        }

        public static boolean areEqual(SubTableEntry left, SubTableEntry right) {
            // left must not be null; a null right yields false.
            return left.equals(right);
        }

        @Override
        public Object Clone() {
            return this.copy();
        }

        @Override
        public void CloneTo(Object target) {
            // Throws ClassCastException when target is not a SubTableEntry.
            this.copyTo((SubTableEntry) target);
        }
    }
}
