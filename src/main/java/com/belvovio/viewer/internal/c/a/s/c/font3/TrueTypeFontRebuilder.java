/*
 * Rebuilds a TrueType font file from an MTX font parser's three compressed blocks. The constructor
 * decompresses all three blocks. rebuildFont then reads the table directory in the first block,
 * copies each table out and wraps known tags in typed tables. Where hmtx, hdmx and glyf are
 * present, it runs their decoders, and the glyf decoder also needs the other two blocks. The
 * results are used to patch head, maxp, hhea and OS/2. sortTables fixes the layout order, and
 * writeFont places each table on a 4-byte boundary, writes the offset table and directory, and
 * finally stores the whole-file checksum adjustment into head.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.arrays2.ArrayCopier;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

/**
 * Rebuilds a complete TrueType font from an MTX-encoded font parser.
 * Decompresses the three data blocks of the parser,
 * then reconstructs the tables and the table directory into the final font file.
 */
public class TrueTypeFontRebuilder {

    /**
     * Decompressed first block; it holds the table directory and the raw table bytes that the
     * directory points at.
     */
    private byte[] fontData;
    /**
     * The decompressed second and third blocks are used only by the glyph decoder, and are passed
     * to it in this order.
     */
    private byte[] subsetA;
    private byte[] subsetB;

    /**
     * Initializes a new instance of the {@link TrueTypeFontRebuilder} class.
     * @param parser     An MTX font parser containing encoded font data.
     */
    public TrueTypeFontRebuilder(MtxFontParser parser) {
        this.fontData = CompressionUtil.decompress(parser.headerData);
        this.subsetA = CompressionUtil.decompress(parser.dataBlock);
        this.subsetB = CompressionUtil.decompress(parser.codeBlock);
    }

    /**
     * Rebuilds the TrueType font from the three blocks.
     * @return the bytes of the rebuilt font file
     */
    public final byte[] rebuildFont() {
        // Tables must be processed before writing, because writeFont lays out each table's final
        // data and needs a head table in the list.
        return writeFont(processTables(new TableDirectory(fontData)));
    }

    /**
     * Decodes the tables listed in the directory and updates the dependent header tables.
     * @param directory     The table directory of the font data.
     * @return the tables in font order
     */
    private RecordWriter[] processTables(TableDirectory directory) {
        // Typed tables are kept so that later steps can patch them after every tag has been seen.
        // hmtx, hdmx, loca and glyf are tracked by slot index instead, because their slots are
        // replaced after the first pass.
        MaxpTable maxpTable = null;
        HeadTable headTable = null;
        HheaTable hheaTable = null;
        Os2Table2 os2Table = null;
        int hmtxIndex = 0;
        int hdmxIndex = 0;
        int locaIndex = 0;
        int glyfIndex = 0;
        int tableIndex = 0;
        RecordWriter[] tables = new RecordWriter[directory.getNumTables()];
        boolean processed = false;
        boolean hasHmtx = false;
        boolean hasHdmx = false;

        for (TableDirectoryEntry entry : directory.getTables()) {
            // The entry's getLength value is used as the table's start offset in fontData, and
            // getChecksum as its byte count.
            long tableOffset = entry.getLength();
            long tableSize = entry.getChecksum();
            // Rejects a table that would read past fontData. Comparing the size with the remaining
            // length avoids overflowing offset + size; for example, 100 bytes, offset 90 and size
            // 20 gives 20 > 10 and throws.
            if (tableOffset < 0L || tableSize < 0L
                    || tableOffset > fontData.length
                    || tableSize > fontData.length - tableOffset) {
                throw new IllegalArgumentException("Table '" + entry.getTag() + "' lies outside the font data.");
            }

            // The check above keeps both values within int range, so these casts cannot truncate.
            byte[] tableData = new byte[(int) tableSize];
            ArrayCopier.copy(
                    (Object) SystemArray.wrap(fontData),
                    (int) tableOffset,
                    (Object) SystemArray.wrap(tableData),
                    0,
                    tableData.length);

            if ("head".equals(entry.getTag())) {
                headTable = new HeadTable(tableData);
                tables[tableIndex] = headTable;
            } else if ("loca".equals(entry.getTag())) {
                // The loca slot is left empty here, gets the raw bytes below, and is overwritten
                // once glyf is decoded.
                locaIndex = tableIndex;
            } else if ("cvt ".equals(entry.getTag())) {
                tables[tableIndex] = new RecordWriter(entry.getTag(), CharStringDecoder.decode(tableData));
            } else if ("maxp".equals(entry.getTag())) {
                maxpTable = new MaxpTable(tableData);
                tables[tableIndex] = maxpTable;
            } else if ("hdmx".equals(entry.getTag())) {
                hdmxIndex = tableIndex;
                hasHdmx = true;
            } else if ("hhea".equals(entry.getTag())) {
                hheaTable = new HheaTable(tableData);
                tables[tableIndex] = hheaTable;
            } else if ("hmtx".equals(entry.getTag())) {
                hmtxIndex = tableIndex;
                hasHmtx = true;
            } else if ("glyf".equals(entry.getTag())) {
                processed = true;
                glyfIndex = tableIndex;
            } else if ("VDMX".equals(entry.getTag())) {
                tables[tableIndex] = new RecordWriter(entry.getTag(), VdmxTable.decode(tableData));
            } else if ("OS/2".equals(entry.getTag())) {
                os2Table = new Os2Table2(tableData);
                tables[tableIndex] = os2Table;
            }

            // Fills slots for unrecognised tags and the loca, hdmx, hmtx and glyf slots left empty
            // above. Every slot then holds at least the raw table until post-processing replaces
            // it.
            if (tables[tableIndex] == null) {
                tables[tableIndex] = new RecordWriter(entry.getTag(), tableData);
            }

            ++tableIndex;
        }

        // Post-process hmtx
        if (hasHmtx) {
            // Needs hhea to have been read in the loop. hmtx is rebuilt before the hdmx and glyf
            // steps, because both of them cast this slot to HorizontalMetricsTable.
            tables[hmtxIndex] = new HorizontalMetricsTable(
                hheaTable.getNumberOfHMetrics() & 0xffff,
                tables[hmtxIndex].getData());
        }

        // Post-process hdmx
        if (hasHdmx) {
            byte[] decodedHdmx;
            HorizontalMetricsTable hmtxTbl = (HorizontalMetricsTable) tables[hmtxIndex];
            byte[] hdmxRawData = tables[hdmxIndex].getData();
            // Decoding uses the rebuilt hmtx, the glyph count from maxp and the units per em from
            // head.
            decodedHdmx = HdmxDecoder.decodeHdmx(
                hmtxTbl, hdmxRawData, maxpTable.getNumGlyphs(), headTable.getUnitsPerEm());
            tables[hdmxIndex] = new RecordWriter("hdmx", decodedHdmx);
        }

        headTable.setAlterAdvanceWidth(hasHdmx);

        if (processed) {
            // Decodes glyf together with the two other decompressed blocks. This produces new loca
            // and glyf data plus the glyph statistics applied below.
            TrueTypeGlyphDecoder.DecodedTables decoded =
                new TrueTypeGlyphDecoder(tables[glyfIndex].getData(), subsetA, subsetB)
                    .buildFontTable(maxpTable.getNumGlyphs() & 0xffff, (HorizontalMetricsTable) tables[hmtxIndex]);

            // Store decoded loca and glyf, update head
            tables[locaIndex] = new RecordWriter("loca", decoded.locaData);
            tables[glyfIndex] = new RecordWriter("glyf", decoded.glyphData);
            // Selects the long loca format (1) when the decoded offsets overflowed the short form;
            // otherwise it selects the short format (0).
            headTable.setIndexToLocFormat(decoded.overflow ? (short) 1 : (short) 0);
            headTable.setXMax(decoded.xMin);
            headTable.setYMax(decoded.xMax);
            headTable.setXMin(decoded.yMin);
            headTable.setYMin(decoded.yMax);

            // Postprocess maxp, hhea
            maxpTable.setMaxComponentDepth(decoded.maxComponents);
            maxpTable.setMaxComponentElements(decoded.maxInstructionLength);
            hheaTable.setLineGap(decoded.maxAdvance);
            hheaTable.setMinLeftSideBearing(decoded.minLeftBearing);
            hheaTable.setMinRightSideBearing(decoded.minRightBearing);
            hheaTable.setMaxExtent(decoded.maxExtent);
            if (hheaTable.getAscender() > decoded.xMax) {
                hheaTable.setAscender(decoded.xMax);
            }

            if (hheaTable.getDescender() < decoded.yMax) {
                hheaTable.setDescender(decoded.yMax);
            }
        }

        if (os2Table.getWinDescent() > 0) {
            os2Table.setWinDescent(headTable.getYMin());
        }

        // Returned in layout order, not in the tag order that the directory uses.
        return sortTables(tables);
    }

    /**
     * Lays tables out by the fixed tag list first, each tag taking only the first matching table,
     * then appends the remaining tables in input order. For example, [glyf, cmap, head, DSIG]
     * becomes [head, cmap, glyf, DSIG].
     */
    private static RecordWriter[] sortTables(RecordWriter[] tables) {
        final String[] tableSortOrder = {"head", "hhea", "maxp", "OS/2", "hmtx", "LTSH", "VDMX",
                "hdmx", "cmap", "fpgm", "prep", "cvt ", "loca", "glyf", "kern", "name", "post", "gasp"};

        RecordWriter[] sorted = new RecordWriter[tables.length];
        int sortedCount = 0;

        for (String tag : tableSortOrder) {
            for (int i = 0; i < tables.length; ++i) {
                if (StringUtil.equals(tables[i].header.tag, tag)) {
                    sorted[sortedCount] = tables[i];
                    ++sortedCount;
                    break;
                }
            }
        }

        // The second pass keeps only tables whose tag was not placed in the first pass.
        for (int i = 0; i < tables.length; ++i) {
            String tag = tables[i].header.tag;
            boolean found = false;
            for (int j = 0; j < sortedCount; ++j) {
                if (StringUtil.equals(tag, sorted[j].header.tag)) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                sorted[sortedCount] = tables[i];
                ++sortedCount;
            }
        }

        return sorted;
    }

    /**
     * Lays out the tables, writes the table directory and the checksum adjustment.
     * @return the bytes of the font file
     */
    private byte[] writeFont(RecordWriter[] tables) {
        boolean isCff = false;
        // Reserves a 12-byte offset table plus a 16-byte directory record per table; with 5
        // tables, data starts at byte 92.
        int dataSize = 12 + 16 * tables.length;

        for (RecordWriter table : tables) {
            // header.checksum serves as the table's byte count here, rounded up to a multiple of
            // 4: 13 becomes 16, and 16 stays 16.
            dataSize += (int) ((table.header.checksum + 4L - 1L) & ~3L);
        }

        // The new array is zero-filled, so the padding after each table reads as zero in the
        // checksums.
        byte[] result = new byte[dataSize];
        int currentOffset = 12 + 16 * tables.length;
        BinaryReader reader = new BinaryReader(result);

        for (RecordWriter table : tables) {
            if ("CFF ".equals(table.header.tag)) {
                isCff = true;
            }

            // header.length receives the table's file offset and header.offset its checksum. The
            // directory write below and the head lookup at the end read these fields.
            table.header.length = currentOffset;
            reader.setPosition(currentOffset);
            ArrayCopier.copy(
                (Object) SystemArray.wrap(table.data),
                0,
                (Object) SystemArray.wrap(result),
                currentOffset,
                table.data.length);
            // The reader was positioned at the table start, so this sums exactly the table's
            // words, including its padding.
            table.header.offset = computeChecksum(reader, (int) table.header.checksum);
            currentOffset += (int) ((table.header.checksum + 4L - 1L) & ~3L);
        }

        double tableCountDouble = tables.length;
        int searchRange = TypeUtil.toScaledInt(
            MathUtils.log10(tableCountDouble) / MathUtils.log10(2.0), 14);
        int entrySelector = TypeUtil.toScaledInt(MathUtils.pow(2.0, searchRange & 0xffff), 14);

        ByteWriter writer = new ByteWriter(result);
        // Writes the CFF-flavoured sfnt version when any table is tagged "CFF ", and 0x00010000
        // otherwise.
        writer.writeInt(isCff ? 0x4f54544f : 0x00010000);
        writer.writeUnsignedShort(tables.length & 0xffff);
        writer.writeUnsignedShort((entrySelector & 0xffff) * 16 & 0xffff);
        writer.writeUnsignedShort(searchRange);
        writer.writeUnsignedShort((tables.length - (entrySelector & 0xffff)) * 16 & 0xffff);

        HeadTable headTable = null;
        // Directory records are written in ascending order of encoded tag, independent of the data
        // layout order chosen by sortTables.
        SortedDictionary2<Long, RecordWriter> sortedTables = new SortedDictionary2<Long, RecordWriter>();

        for (RecordWriter table : tables) {
            sortedTables.addItem(TagCodec.encodeTag(table.header.tag), table);
        }

        SortedDictionary2<Long, RecordWriter>.KeyCollection keys = sortedTables.keyCollection();
        Iterator<Long> keyEnum = keys.getEnumerator();
        try {
            while (keyEnum.hasNext()) {
                Long key = keyEnum.next();
                RecordWriter table =
                    sortedTables.get_Item(TypeUtil.castTo(key, long.class));
                writer.writeLong(TagCodec.encodeTag(table.header.tag));
                writer.writeLong(table.header.offset);
                writer.writeLong(table.header.length);
                writer.writeLong(table.header.checksum);
                if ("head".equals(table.header.tag)) {
                    headTable = (HeadTable) table;
                }
            }
        } finally {
            if (TypeUtil.isInstanceOf(keyEnum, Disposable.class)) {
                ((Disposable) keyEnum).dispose();
            }
        }

        // Byte 8 of the head table is its checksum adjustment field, and the head table's file
        // offset is held in header.length.
        writer.setPosition((int) (headTable.header.length + 8L));
        reader.setPosition(0);
        long headerChecksum = 2981146554L;
        // Sums every 4-byte word of the file, then stores the constant minus that sum, wrapped to
        // 32 bits.
        long computed = computeChecksum(reader, reader.getLength());
        writer.writeLong((headerChecksum - computed) & 0xffffffffL);

        return result;
    }

    // Sums the data as unsigned 32-bit words, wrapping at 32 bits.
    private static long computeChecksum(BinaryReader reader, int length) {
        long checksum = 0L;
        // Reads ceil(length / 4) words from the reader's current position. For example, length 10
        // reads words at 0, 4 and 8, so a final partial word takes in padding bytes.
        for (int i = 0; i < length; i += 4) {
            long val = reader.readUInt32();
            checksum = (checksum + val) & 0xffffffffL;
        }
        return checksum;
    }
}
