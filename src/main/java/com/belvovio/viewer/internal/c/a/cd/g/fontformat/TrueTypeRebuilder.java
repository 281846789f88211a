/*
 * Rebuilds a TrueType font from the three blocks of an MtxFont, each decoded by TableDecoder in
 * the constructor. rebuildFont reads a table directory from the first block and turns each entry
 * into a FontTable. GlyfBuilder then rebuilds glyf and loca from all three blocks, and the
 * resulting metrics patch head, maxp, hhea and OS/2. Finally the tables are sorted and written out
 * as a new file with its own directory, table checksums and whole-file checksum adjustment.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fontformat;

import com.belvovio.viewer.internal.c.a.cd.g.collections.SortedDictionary;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayBoxing;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayCopier;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class TrueTypeRebuilder {
    private byte[] fontData;
    private byte[] locaData;
    private byte[] hdmxData;

    public TrueTypeRebuilder(MtxFont mtxFont) {
        this.fontData = TableDecoder.decode(mtxFont.tableBlock);
        this.locaData = TableDecoder.decode(mtxFont.dataBlock);
        this.hdmxData = TableDecoder.decode(mtxFont.codeBlock);
    }

    public final byte[] rebuildFont() {
        // The steps must run in this order, since writing needs each table's final data and
        // length.
        return writeFont(buildTables(new TableDirectory(this.fontData)));
    }

    /**
     * hmtx, hdmx, glyf and loca are only noted by index inside the loop and replaced after it,
     * because they need hhea, maxp or head, which may come later in the directory.
     */
    private FontTable[] buildTables(TableDirectory dir) {
        FontTable[] tables = new FontTable[dir.numTables];
        boolean hasGlyf = false;
        int glyfIndex = 0;
        int locaIndex = 0;
        boolean hasHdmx = false;
        int hdmxIndex = 0;
        boolean hasHmtx = false;
        int hmtxIndex = 0;
        int index = 0;
        HeadTable headTable = null;
        MaxpTable maxpTable = null;
        HheaTable hheaTable = null;
        Os2Table os2Table = null;

        for (TableEntry entry : dir.tables) {
            long tableOffset = entry.offset & 0xffffffffL;
            long tableLength = entry.length & 0xffffffffL;
            // Offset and length are compared as unsigned values, and the length is checked against
            // the bytes left so the sum cannot overflow. With 100 bytes, offset 90 and length 20,
            // the check 20 > 10 throws.
            if (tableOffset > this.fontData.length || tableLength > this.fontData.length - tableOffset)
                throw new InvalidOperationException2("Font table is out of range. Maybe file is corrupted");

            byte[] tableData = new byte[(int) entry.length];
            ArrayCopier.copy(ArrayBoxing.box(this.fontData), (int)entry.offset, ArrayBoxing.box(tableData), 0, tableData.length);
            if (Strings.areEqual(entry.tag, "head")) {
                headTable = new HeadTable(tableData);
                tables[index] = headTable;
            } else if (Strings.areEqual(entry.tag, "loca")) {
                locaIndex =index;
            } else if (Strings.areEqual(entry.tag, "cvt ")) {
                tables[index] = new FontTable(entry.tag, TtfDeltaDecoder.decodeDeltas(tableData));
            } else if (Strings.areEqual(entry.tag, "maxp")) {
                maxpTable = new MaxpTable(tableData);
                tables[index] = maxpTable;
            } else if (Strings.areEqual(entry.tag, "hdmx")) {
                hdmxIndex = index;
                hasHdmx = true;
            } else if (Strings.areEqual(entry.tag, "hhea")) {
                hheaTable = new HheaTable(tableData);
                tables[index] = hheaTable;
            } else if (Strings.areEqual(entry.tag, "hmtx")) {
                hmtxIndex = index;
                hasHmtx = true;
            } else if (Strings.areEqual(entry.tag, "glyf")) {
                hasGlyf = true;
                glyfIndex = index;
            } else if (Strings.areEqual(entry.tag, "VDMX")) {
                tables[index] = new FontTable(entry.tag, VdmxTable.decode(tableData));
            } else if (Strings.areEqual(entry.tag, "OS/2")) {
                os2Table = new Os2Table(tableData);
                tables[index] = os2Table;
            }

            // Tags without a special case, and those replaced after the loop, are kept here as raw
            // copies.
            if (tables[index] == null) {
                tables[index] = new FontTable(entry.tag, tableData);
            }

            ++index;
        }

        if (hasHmtx) {
            // hmtx is wrapped using hhea's numberOfHMetrics as an unsigned 16-bit count. This has
            // to happen before hdmx and glyf are built, because both cast this slot to HmtxTable.
            tables[hmtxIndex] = new HmtxTable(hheaTable.numberOfHMetrics&0xffff, tables[hmtxIndex].data);
        }

        if (hasHdmx) {
            tables[hdmxIndex] = new FontTable("hdmx", HdmxTable.decode((HmtxTable)tables[hmtxIndex], tables[hdmxIndex].data, maxpTable.numGlyphs, headTable.unitsPerEm));
        }

        headTable.setFlag4(hasHdmx);
        if (hasGlyf) {
            // GlyfBuilder receives the raw glyf table plus the second and third decoded blocks. It
            // returns new glyf and loca bytes along with bounding box and metric figures that
            // update head, maxp and hhea. Without glyf, loca stays a raw copy.
            GlyfBuilder.GlyfResult glyfResult = (new GlyfBuilder(tables[glyfIndex].data, this.locaData, this.hdmxData)).build(maxpTable.numGlyphs&0xffff, (HmtxTable)tables[hmtxIndex]);
            tables[locaIndex] = new FontTable("loca", glyfResult.locaBytes);
            tables[glyfIndex] = new FontTable("glyf", glyfResult.glyfBytes);
            headTable.setLowestRecPpem((short)(glyfResult.locaFormatFlag ? 1 : 0));
            headTable.setXMax(glyfResult.xMax);
            headTable.setYMax(glyfResult.yMax);
            headTable.setXMin(glyfResult.xMin);
            headTable.setYMin(glyfResult.yMin);
            maxpTable.setMaxComponentElements(glyfResult.maxComponentElements);
            maxpTable.setMaxSizeOfInstructions(glyfResult.maxSizeOfInstructions);
            hheaTable.setAdvanceWidthMax(glyfResult.advanceWidthMax);
            hheaTable.setMinLeftSideBearing(glyfResult.minLeftSideBearing);
            hheaTable.setMinRightSideBearing(glyfResult.minRightSideBearing);
            hheaTable.setXMaxExtent(glyfResult.xMaxExtent);
            // Ascender and descender are only moved inward to the glyph bounds. An ascender of 900
            // with yMax 850 becomes 850, while 800 stays. A descender of -300 with yMin -200
            // becomes -200.
            if (hheaTable.getAscender() > glyfResult.yMax) {
                hheaTable.setAscender(glyfResult.yMax);
            }

            if (hheaTable.getDescender() < glyfResult.yMin) {
                hheaTable.setDescender(glyfResult.yMin);
            }
        }

        // A positive typo descender is replaced by head's yMin, which holds the glyph minimum set
        // above whenever glyf exists.
        if (os2Table.getTypoDescender() > 0) {
            os2Table.setTypoDescender(headTable.getYMin());
        }

        return sortTables(tables);
    }

    // Known tables come first in a fixed order, the remaining ones keep their original order.
    private static FontTable[] sortTables(FontTable[] tables) {
        // Tables in the order glyf, name, head, DSIG come out as head, glyf, name, DSIG.
        String[] tableOrder = new String[]{"head", "hhea", "maxp", "OS/2", "hmtx", "LTSH", "VDMX", "hdmx", "cmap", "fpgm", "prep", "cvt ", "loca", "glyf", "kern", "name", "post", "gasp"};
        FontTable[] result = new FontTable[tables.length];
        int index = 0;
        int i;
        String tag;
        int j;
        for(i = 0; i < tableOrder.length; ++i) {
            tag = tableOrder[i];

            for(j = 0; j < tables.length; ++j) {
                if (Strings.areEqual(tables[j].entry.tag, tag)) {
                    result[index] = tables[j];
                    ++index;
                    break;
                }
            }
        }

        for(i = 0; i < tables.length; ++i) {
            tag = tables[i].entry.tag;
            boolean found = false;

            for(j = 0; j < index; ++j) {
                if (Strings.areEqual(tag, result[j].entry.tag)) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                result[index] = tables[i];
                ++index;
            }
        }

        return result;
    }

    private byte[] writeFont(FontTable[] tables) {
        // A 12-byte header and one 16-byte record per table come first. Each table then takes its
        // length rounded up to a multiple of 4, so lengths 5 and 8 both take 8 bytes.
        int resultSize = 12 + 16 * tables.length;
        for (FontTable table : tables) {
            // table data is padded to a 4-byte boundary
            resultSize += (int) (((table.entry.length & 0xffffffffL) + 4L & 0xffffffffL) - 1L & 0xffffffffL & 4294967292L);
        }

        byte[] result = new byte[resultSize];
        int position = 12 + 16 * tables.length;
        BigEndianReader br = new BigEndianReader(result);

        for (FontTable table : tables) {
            // Each offset is recorded as the data is placed. The checksum is read back from result
            // at that position, and any padding it covers is zero because the new array starts
            // zeroed.
            table.entry.offset = position & 0xffffffffL;
            br.setPosition(position);
            ArrayCopier.copy(ArrayBoxing.box(table.data), 0, ArrayBoxing.box(result), position, table.data.length);
            table.entry.checksum = tableChecksum(br, (int)table.entry.length);
            position += (int) (((table.entry.length & 0xffffffffL) + 4L & 0xffffffffL) - 1L & 0xffffffffL & 4294967292L);
        }

        // For 4 tables, entrySelector is 2, searchRange is 4 × 16 = 64 and rangeShift is (4 − 4) ×
        // 16 = 0.
        int entrySelector = TypeHelper.toInt32(MathOps.log((double)tables.length) / MathOps.log(2.0D));
        int maxPowerOfTwo = TypeHelper.toInt32(MathOps.pow(2.0D, (double)(entrySelector&0xffff)));
        BigEndianWriter bw = new BigEndianWriter(result);
        bw.writeInt32(65536);
        bw.writeUInt16(tables.length&0xffff);
        bw.writeUInt16((maxPowerOfTwo&0xffff) * 16&0xffff);
        bw.writeUInt16(entrySelector);
        bw.writeUInt16((tables.length - (maxPowerOfTwo&0xffff)) * 16&0xffff);
        HeadTable headTable = null;
        // Records are keyed by TableTagHash.fromTag, which is also written as each record's tag.
        // Record order is therefore set by the keys, independent of the data order from
        // sortTables.
        SortedDictionary tags = new SortedDictionary();

        for (FontTable t : tables) {
            tags.add(TableTagHash.fromTag(t.entry.tag), t);
        }

        // table records are written in the order of the tag keys
        Iterator enumerator = tags.getKeys().iterator();

        try {
            while(enumerator.hasNext()) {
                long tag = TypeHelper.unboxTo(enumerator.next(), long.class);
                FontTable table = (FontTable) tags.get(tag);
                bw.writeUInt32(TableTagHash.fromTag(table.entry.tag));
                bw.writeUInt32((long)table.entry.checksum);
                bw.writeUInt32((long)table.entry.offset);
                bw.writeUInt32(table.entry.length);
                if (Strings.areEqual(table.entry.tag, "head")) {
                    headTable = (HeadTable)table;
                }
            }
        } finally {
            if (TypeHelper.isInstance(enumerator, Disposable.class)) {
                ((Disposable)enumerator).dispose();
            }

        }

        // checkSumAdjustment field of the head table
        bw.setPosition((int)(headTable.entry.offset + 8L));
        // The whole-file sum must come last, after the directory and every table are written. The
        // stored value is a fixed constant minus that sum, wrapped to 32 bits.
        br.setPosition(0);
        bw.writeUInt32((2981146554L - (tableChecksum(br, br.getLength())&0xffffffffL))&0xffffffffL);
        return result;
    }

    /**
     * Reading starts at the reader's current position, so callers set it first. A length that is
     * not a multiple of 4 still reads a whole final word; length 5 reads two words, and the 4-byte
     * padding keeps that read inside the array.
     */
    private static long tableChecksum(BigEndianReader br, int length) {
        long result = 0L;
        for (int i = 0; i < length; i += 4) {
            result = (result&0xffffffffL) + (br.readUInt32()&0xffffffffL)&0xffffffffL;
        }

        return result;
    }
}
