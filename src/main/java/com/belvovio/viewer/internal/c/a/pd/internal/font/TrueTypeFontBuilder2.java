/*
 * Rebuilds a TrueType font file from an MtxFont. The constructor runs the font's three byte arrays
 * through Compressor.compress. build reads the table directory from the header bytes, and
 * readTables copies out each table, decoding cvt and VDMX and parsing head, maxp, hhea and OS/2
 * into typed objects. It then rebuilds hmtx, hdmx, glyf and loca, taking glyph data from the other
 * two arrays, and updates the bounds and maxima in head, maxp and hhea. orderTables puts the
 * tables into a fixed tag order, and writeFont lays out the offset table, the directory and the
 * padded table data, then fills in the checksums.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.diagnostics.DebugLog;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.SystemArray;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;

import java.util.Iterator;

class TrueTypeFontBuilder2 {
    public TrueTypeFontBuilder2(MtxFont font) {
        DebugLog.assertTrue(font != null, "MicroType Font can not be empty");
        headerData = Compressor.compress(font.tableBytes);
        tableData = Compressor.compress(font.dataBytes);
        extraData = Compressor.compress(font.codeBytes);
    }

    private byte[] headerData;

    private byte[] tableData;

    private byte[] extraData;

    public byte[] build() {
        return writeFont(readTables(new TableDirectory(headerData)));
    }

    private FontTable[] readTables(TableDirectory header) {
        DebugLog.assertTrue(header != null, "Header can not be null");

        MaxpTable maxp = null;
        HeadTable head = null;
        HorizontalHeaderTable hhea = null;
        Os2Table2 os2 = null;
        int hdmxIndex = 0;
        int hmtxIndex = 0;
        int glyfIndex = 0;
        int locaIndex = 0;
        int index = 0;

        // numTables is read as an unsigned 16-bit count, giving one slot per directory record; the
        // slots are filled in the same order as header.tables.
        FontTable[] tables = new FontTable[header.numTables & 0xffff];

        boolean hasGlyf = false;
        boolean hasHdmx = false;
        boolean hasHmtx = false;

        for (TableRecord table : header.tables) {
            // Offset and length are unsigned 32-bit values. The second test is written as a
            // subtraction so that offset plus length cannot overflow, and each table must lie
            // wholly inside headerData.
            long tableOffset = table.offset & 0xffffffffL;
            long tableLength = table.length & 0xffffffffL;
            if (tableOffset > headerData.length || tableLength > headerData.length - tableOffset) {
                throw new FontException("Table data exceeds font header bounds");
            }

            byte[] tableData = new byte[(int) tableLength];

            ArrayHelper.copy(
                    SystemArray.wrap(headerData),
                    (int) tableOffset,
                    SystemArray.wrap(tableData),
                    0,
                    tableData.length);

            if (StringHelper.equals(table.tag, "head")) {
                head = new HeadTable(tableData);
                tables[index] = head;
            } else if (StringHelper.equals(table.tag, "loca")) {
                locaIndex = index;
            } else if (StringHelper.equals(table.tag, "cvt ")) {
                tables[index] = new FontTable(table.tag, NumberDecoder.decode(tableData));
            } else if (StringHelper.equals(table.tag, "maxp")) {
                maxp = new MaxpTable(tableData);
                tables[index] = maxp;
            } else if (StringHelper.equals(table.tag, "hdmx")) {
                hdmxIndex = index;
                hasHdmx = true;
            } else if (StringHelper.equals(table.tag, "hhea")) {
                hhea = new HorizontalHeaderTable(tableData);
                tables[index] = hhea;
            } else if (StringHelper.equals(table.tag, "hmtx")) {
                hmtxIndex = index;
                hasHmtx = true;
            } else if (StringHelper.equals(table.tag, "glyf")) {
                hasGlyf = true;
                glyfIndex = index;
            } else if (StringHelper.equals(table.tag, "VDMX")) {
                tables[index] = new FontTable(table.tag, VdmxDecoder.decode(tableData));
            } else if (StringHelper.equals(table.tag, "OS/2")) {
                os2 = new Os2Table2(tableData);
                tables[index] = os2;
            }

            // Any tag not decoded above, including those four placeholders, keeps its raw bytes.
            if (tables[index] == null) {
                tables[index] = new FontTable(table.tag, tableData);
            }

            index++;
        }

        // Runs after the loop because it needs numberOfHMetrics from hhea. The hdmx and glyf steps
        // below in turn need this rebuilt hmtx, so these three steps must stay in this order.
        if (hasHmtx) {
            tables[hmtxIndex] = new HorizontalMetricsTable(TypeHelper.computeLength(hhea.numberOfHMetrics, 8), tables[hmtxIndex].data);
        }

        // Expects hmtx, maxp and head to be present, since the hmtx slot is cast and maxp and head
        // are used without a null check.
        if (hasHdmx) {
            tables[hdmxIndex] = new FontTable("hdmx", HdmxTableDecoder.rebuild((HorizontalMetricsTable) tables[hmtxIndex], tables[hdmxIndex].data, maxp.numGlyphs, head.flags));
        }

        head.setBit4(hasHdmx);

        if (hasGlyf) {
            GlyphTableBuilder.GlyphData data = new GlyphTableBuilder(tables[glyfIndex].data, this.tableData, this.extraData)
                    .build(maxp.numGlyphs & 0xffff, (HorizontalMetricsTable) tables[hmtxIndex]);

            tables[locaIndex] = new FontTable("loca", data.offsets);
            tables[glyfIndex] = new FontTable("glyf", data.glyphs);
            head.setMacStyle(data.useLongOffsets ? (short) 1 : (short) 0);
            head.setXMax(data.maxX);
            head.setYMax(data.maxY);
            head.setXMin(data.minX);
            head.setYMin(data.minY);
            maxp.setMaxComponentElements(data.maxComponents);
            maxp.setMaxSizeOfInstructions(data.maxInstructionSize);
            hhea.setAdvanceWidthMax(data.advanceWidthMax);
            hhea.setMinLeftSideBearing(data.minLeftSideBearing);
            hhea.setMinRightSideBearing(data.minRightSideBearing);
            hhea.setXMaxExtent(data.maxXExtent);

            // Lowers the ascender to the tallest glyph's maxY and raises the descender to the
            // lowest glyph's minY, so hhea never reaches past the glyph bounds.
            if (hhea.getAscender() > data.maxY) {
                hhea.setAscender(data.maxY);
            }

            if (hhea.getDescender() < data.minY) {
                hhea.setDescender(data.minY);
            }
        }

        // A positive typo descender is replaced by head's yMin; this step also requires an OS/2
        // table.
        if (os2.getTypoDescender() > 0) {
            os2.setTypoDescender(head.getYMin());
        }

        return orderTables(tables);
    }

    private FontTable[] orderTables(FontTable[] tables) {
        // Tables with these tags come first, in this order; every other table follows in its
        // original order.
        String[] missing = new String[]{"head", "hhea", "maxp", "OS/2", "hmtx", "LTSH", "VDMX", "hdmx", "cmap", "fpgm", "prep", "cvt ", "loca", "glyf", "kern", "name", "post", "gasp"};

        FontTable[] orderedTables = new FontTable[tables.length];
        int index = 0;

        for (int n = 0; n < missing.length; n++) {
            String item = missing[n];

            for (int i = 0; i < tables.length; i++) {
                if (StringHelper.equals(tables[i].info.tag, item)) {
                    orderedTables[index] = tables[i];
                    index++;
                    break;
                }
            }
        }

        for (int n = 0; n < tables.length; n++) {
            String item = tables[n].info.tag;
            boolean found = false;

            // Skips any table whose tag has already been placed, so each tag is placed only once.
            for (int m = 0; m < index; m++) {
                if (StringHelper.equals(item, orderedTables[m].info.tag)) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                orderedTables[index] = tables[n];
                index++;
            }
        }

        return orderedTables;
    }

    private byte[] writeFont(FontTable[] tables) {
        DebugLog.assertTrue(tables != null, "Tables can not be null");

        // 12 bytes of offset table plus one 16-byte directory entry per table; the table data
        // starts right after them.
        int dataLength = 12 + 16 * tables.length;

        // table data is padded to a 4-byte boundary
        for (FontTable table : tables) {
            dataLength += (int) (((table.info.length & 0xffffffffL) + 4L - 1L) & ~3L);
        }

        byte[] data = new byte[dataLength];
        int offset = 12 + 16 * tables.length;
        ByteReader dataReader = new ByteReader(data);

        for (FontTable table : tables) {
            table.info.offset = offset;
            dataReader.setPosition(offset);

            ArrayHelper.copy(
                    SystemArray.wrap(table.data),
                    0,
                    SystemArray.wrap(data),
                    offset,
                    SystemArray.wrap(table.data).getLength());

            // The checksum reads whole 32-bit words up to the padded length. A 13-byte table is
            // summed as four words, the last one ending in three zero padding bytes, since the new
            // array starts zeroed.
            table.info.checksum = computeChecksum(dataReader, (int) (table.info.length & 0xffffffffL));

            offset += (int) (((table.info.length & 0xffffffffL) + 4L - 1L) & ~3L);
        }

        // For 13 tables, entrySelector is floor(log2 13) = 3 and searchRange is 8, so the header
        // stores 128, 3 and (13 - 8) * 16 = 80.
        int entrySelector = (int) (MathHelper.log(tables.length) / MathHelper.log(2.0));
        int searchRange = (int) MathHelper.pow(2.0, entrySelector);

        ByteWriter writer = new ByteWriter(data);
        writer.writeInt(0x00010000);
        writer.writeUnsignedShort(tables.length);
        writer.writeUnsignedShort((searchRange & 0xffff) * 16);
        writer.writeUnsignedShort(entrySelector);
        writer.writeUnsignedShort((tables.length - (searchRange & 0xffff)) * 16);

        HeadTable headTable = null;

        Dictionary<Long, FontTable> dict = new Dictionary<Long, FontTable>();
        for (FontTable table : tables) {
            dict.addItem(Long.valueOf(TableTag.toValue(table.info.tag)), table);
        }

        // Directory entries are written in the iteration order of dict's keys, the numeric tag
        // values, which need not match the data layout from orderTables.
        Iterator iterator = dict.getKeys().iterator();
        while (iterator.hasNext()) {
            FontTable table = (FontTable) dict.get_Item(((Long) iterator.next()).longValue());
            writer.writeLong(TableTag.toValue(table.info.tag));
            writer.writeLong(table.info.checksum);
            writer.writeLong(table.info.offset);
            writer.writeLong(table.info.length);

            if (StringHelper.equals(table.info.tag, "head")) {
                headTable = (HeadTable) table;
            }
        }

        // checkSumAdjustment of the head table lies at offset 8
        writer.setPosition((int) ((headTable.info.offset & 0xffffffffL) + 8));
        // The whole-file sum is taken while checkSumAdjustment is still zero, and the value stored
        // is 0xB1B0AFBA minus that sum, as the TrueType format requires.
        dataReader.setPosition(0);
        writer.writeLong(0xB1B0AFBAL - (computeChecksum(dataReader, dataReader.getLength()) & 0xffffffffL));

        return data;
    }

    private long computeChecksum(ByteReader reader, int length) {
        long sum = 0;

        for (int n = 0; n < length; n += 4) {
            // Each step keeps the low 32 bits of the running sum before adding the next unsigned
            // word.
            sum = (sum & 0xffffffffL) + (reader.readUInt() & 0xffffffffL);
        }

        return sum;
    }
}
