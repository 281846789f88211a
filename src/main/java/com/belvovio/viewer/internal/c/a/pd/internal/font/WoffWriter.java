/*
 * Converts a TrueTypeFont into a single WOFF-style byte buffer laid out as a 44-byte header, then
 * one 20-byte directory record per table, then the table data, with each table padded to a 4-byte
 * boundary. buildEntries turns every table into a TableWriter that holds its tag, original length,
 * checksum and stored bytes, compressing with Deflate unless that does not shrink the data.
 * convert sizes the buffer from those entries up front and then writes the header, directory and
 * data in that order. The directory and data passes walk the same list with the same alignment, so
 * each recorded offset matches where its bytes land.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.List;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.Operators;
import java.util.Arrays;

class WoffWriter {
    private static final long signature = 2001684038L;
    private static final int headerLength = 44;
    /**
     * When true, tables under 100 bytes and the loca table skip compression; it starts false, and
     * nothing in this class changes it.
     */
    protected boolean storeUncompressed = false;
    /**
     * Zero adds the font's raw tables to the entries; any other value limits output to the keyed
     * tables.
     */
    private int outputFlags;

    public WoffWriter(int outputFlags) {
        this.outputFlags = outputFlags;
    }

    public OutputBuffer convert(TrueTypeFont font) {
        List<TableWriter> entries = buildEntries(font);

        // Example with three tables of stored lengths 5, 8 and 3: the running total is padded to
        // 8, then 16, then 20, and with a 60-byte directory the file is 44 + 60 + 20 = 124 bytes.
        int lengthTables = sumAlignedLengths(entries);
        int currentOffsetTable = directorySize(entries);
        int lengthOfFile = headerLength + currentOffsetTable + lengthTables;

        HeadTable2 headTable = font.getFont().getHeadTable();
        if (headTable == null) {
            throw new FontException("table 'head' is null in font passed");
        }

        OffsetTable offsetTable = font.getFont().getOffsetTable();
        if (offsetTable == null) {
            // Only the keyed tables are counted here, not the raw tables that buildEntries may
            // add.
            int tableCount = font.getFont().tables.getKeys().size();
            if (tableCount == 0) {
                throw new FontException("There are no tables to convert into woff format");
            }
            offsetTable = FontHinter.createOffsetTable(tableCount, 0x00010000L);
        }

        OutputBuffer output = OutputBuffer.allocate(lengthOfFile);
        int lengthOutput = 0;

        // File header
        lengthOutput += writeHeader(
                output,
                lengthOutput,
                entries,
                Operators.toInt32(offsetTable.getSfntVersion(), 10),
                lengthOfFile,
                getHeadMajor(headTable),
                getHeadMinor(headTable));
        // Table directory
        lengthOutput += writeTableDirectory(output, lengthOutput, entries);
        // Table data
        lengthOutput += writeTableData(output, lengthOutput, entries);

        return output;
    }

    private static int getHeadMajor(HeadTable2 headTable) {
        // The revision's int form is split into its high and low 16 bits, so 0x00020005 gives
        // major 2 and minor 5.
        return Operators.toInt32(headTable.getFontRevision(), 13) >> 16 & (0xFFFF);
    }

    private static int getHeadMinor(HeadTable2 headTable) {
        return Operators.toInt32(headTable.getFontRevision(), 13) & (0xFFFF);
    }

    private static int align4(int value) {
        // Addition binds tighter than &, so this computes (value + 3) & ~3: 44 stays 44 and 45
        // becomes 48.
        return value + 3 & ~3;
    }

    private static int directorySize(List<TableWriter> entries) {
        return TableWriter.ENTRY_SIZE * entries.size();
    }

    private static int sumAlignedLengths(List<TableWriter> entries) {
        int total = 0;
        for (TableWriter entry : entries) {
            total = align4(total + entry.getLength());
        }
        return total;
    }

    // The version fields are always written as 1.1.
    private static int writeHeader(OutputBuffer output, int pos, List<TableWriter> entries, int flavor, int lengthOfFile, int fontRevisionMajor, int fontRevisionMinor) {
        // The writes add up to 44 bytes (three 4-byte fields, two 2-byte, one 4-byte, two 2-byte,
        // five 4-byte), which is why headerLength is returned as the size.
        int p = pos;
        p += output.writeUInt32(p, signature);
        p += output.writeUInt32(p, (long) flavor);
        p += output.writeUInt32(p, (long) lengthOfFile);
        p += output.writeUInt16(p, entries.size());
        p += output.writeUInt16(p, 0);
        // The total sfnt size is the padded original lengths plus 12 bytes and 16 bytes per table;
        // three tables add 12 + 48 = 60.
        p += output.writeUInt32(p, (long) (sumAlignedOrigLengths(entries) + sfntHeaderSize(entries)));
        p += output.writeUInt16(p, 1);
        p += output.writeUInt16(p, 1);
        // The last five fields, which readHeader takes as the metadata and private-data offsets
        // and lengths, are written as zero, so no such blocks are declared.
        p += output.writeUInt32(p, 0L);
        p += output.writeUInt32(p, 0L);
        p += output.writeUInt32(p, 0L);
        p += output.writeUInt32(p, 0L);
        p += output.writeUInt32(p, 0L);
        return headerLength;
    }

    private static int sfntHeaderSize(List<TableWriter> entries) {
        return 12 + 16 * entries.size();
    }

    private static int sumAlignedOrigLengths(List<TableWriter> entries) {
        int total = 0;
        for (TableWriter entry : entries) {
            total = align4(total + Operators.toInt32(entry.getOrigLength(), 11));
        }
        return total;
    }

    private static int writeTableDirectory(OutputBuffer output, int pos, List<TableWriter> entries) {
        int entryPos = pos;
        // Data starts right after the directory, which matches the start writeTableData uses,
        // because the header is 44 bytes and each record is 20. Both passes then advance with
        // align4 over the same list order.
        int dataPos = align4(pos + directorySize(entries));
        for (TableWriter entry : entries) {
            entryPos += entry.writeEntry(output, dataPos, entryPos);
            dataPos = align4(dataPos + entry.getLength());
        }
        return directorySize(entries);
    }

    private static int writeTableData(OutputBuffer output, int pos, List<TableWriter> entries) {
        int dataPos = align4(pos);
        for (TableWriter entry : entries) {
            dataPos = align4(dataPos + entry.writeData(output, dataPos));
        }
        return dataPos - pos;
    }

    private List<TableWriter> buildEntries(TrueTypeFont font) {
        List<TableWriter> entries = new List<>();

        for (String tableName : font.getFont().tables.getKeys()) {
            TableWriter entry = new TableWriter();
            fillEntry(entry, font.getFont().tables.get_Item(tableName), tableName);
            entries.addItem(entry);
        }

        if (outputFlags == 0) {
            for (TrueTypeTable table : font.getFont().getRawTables()) {
                TableWriter entry = new TableWriter();
                fillEntry(entry, table, table.getTableName());
                entries.add(entry);
            }
        }
        return entries;
    }

    private void fillEntry(TableWriter entry, FontTable table, String tableName) {
        int tag = FontHinter.tagToInt(tableName);
        entry.setTag(tag);

        long origLength = 0;
        long checksum = 0;

        byte[][] box0 = {null};
        long[] box1 = {0};
        long[] box2 = {0};
        // readDecoded fills its three one-slot arrays with the table bytes, the original length
        // and the checksum.
        table.readDecoded(box0, box1, box2);
        byte[] data = box0[0];
        origLength = box1[0];
        checksum = box2[0];

        // A mismatch resizes the bytes with Arrays.copyOf, truncating or zero-padding them to
        // resolveLength's result; the stored original length is then taken from the resized array.
        if (Operators.toUInt32(origLength, 10) != data.length) {
            data = Arrays.copyOf(data, (int) resolveLength(origLength, data, table, tableName));
        }

        long dataLength = Operators.toUInt32(data.length, 9);
        entry.setOrigLength(Operators.toInt32(dataLength, 10));
        entry.setChecksum(Operators.toInt64(checksum, 10));
        storeTableData(entry, Operators.toInt32(dataLength, 10), data, tag);
    }

    private long resolveLength(long origLength, byte[] data, FontTable table, String tableName) {
        if (tableName.equals("loca") && (table instanceof IndexToLocationTable)) {
            IndexToLocationTable loca = (IndexToLocationTable) table;
            if (table.getFont().getHeadTable().getIndexToLocFormat() == 0) {
                // Only a loca table in the short index format keeps its reported length, and only
                // when that length is two bytes per glyph plus one entry: 100 glyphs and 202 bytes
                // pass because 202 / 2 - 1 = 100. Every other case returns data.length, which
                // leaves the copy unchanged.
                if (table.getFont().getMaxpTable().getNumGlyphs() == (origLength / 2 - 1)) {
                    return origLength;
                }
                return data.length;
            }
        }
        return data.length;
    }

    private void storeTableData(TableWriter entry, int origLength, byte[] data, int tag) {
        if ((storeUncompressed) &&
                ((origLength < 100) ||
                        (tag == FontHinter.tagToInt("loca")))) {
            entry.setData(data);
        } else {
            byte[] compressedData = Deflate.compress(data);
            // Compressed bytes are kept only when they are strictly smaller, so equal lengths
            // store the raw data, and a reader can tell the two cases apart by comparing the
            // compressed and original lengths.
            entry.setData(compressedData.length >= origLength ? data : compressedData);
        }
    }

    private static class TableWriter {
        /**
         * Each record holds five 32-bit fields, which writeEntry writes in the order that
         * WoffParserBase.readTableEntry reads them.
         */
        public static final int ENTRY_SIZE = 20;
        private long tag;
        private long origLength;
        private long checksum;
        private byte[] data;

        public void setTag(int value) {
            tag = value;
        }

        public void setOrigLength(int value) {
            origLength = value;
        }

        public void setChecksum(long value) {
            checksum = value;
        }

        public long getOrigLength() {
            return origLength;
        }

        public void setData(byte[] value) {
            data = value;
        }

        public int getLength() {
            return data.length;
        }

        public int writeEntry(OutputBuffer output, int offset, int pos) {
            int p = pos;
            p += output.writeUInt32(p, tag);
            p += output.writeUInt32(p, (long) offset);
            p += output.writeUInt32(p, (long) data.length);
            p += output.writeUInt32(p, origLength);
            p += output.writeUInt32(p, checksum);
            return ENTRY_SIZE;
        }

        public int writeData(OutputBuffer output, int pos) {
            if (data.length == 0) {
                return 0;
            }

            output.writeBytes(pos, data, 0, data.length);
            return getLength();
        }
    }
}
