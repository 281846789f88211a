/*
 * Builds a WOFF byte image from a font dictionary. Each table is read into a TableRecord holding
 * its tag, checksum, original length and stored data, where the stored data is compressed or raw.
 * The total size is the 44-byte header, plus 20 bytes per record, plus each table's data rounded
 * up to 4. That size is allocated in a fixed-size BinaryWriter. The header, the directory and the
 * table data are then written in that order. The directory offsets and the data writer use the
 * same 4-byte padding rule, so the two loops must stay in step.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import java.util.Arrays;
import java.util.Iterator;

class WoffConverter {

    protected boolean useCompression = false;
    private int variant;

    public WoffConverter(int variant) {
        this.variant = variant;
    }

    public BinaryWriter toWoff(FontDictionary fontDictionary) {
        ObjectList<TableRecord> tableRecords = collectTables(fontDictionary);
        // The size is computed from the collected records before the head and directory checks
        // below. So if either check fails, the work of reading all the tables is thrown away.
        int fontSize = HEADER_SIZE + recordsSize(tableRecords) + paddedDataSize(tableRecords);
        HeadTable2 headTable = fontDictionary.getInfo().getHead();
        if (headTable == null) {
            throw new FontException("table 'head' is null in font passed");
        }
        TableDirectory de = fontDictionary.getInfo().getDirectory();
        if (de == null) {
            // Without a directory, a lookup entry is made from the table count. An empty table set
            // is rejected here.
            int count = fontDictionary.getInfo().tables.getNames().size();
            if (count == 0) {
                throw new FontException("There are no tables to convert into woff format");
            }
            de = FontHelper3.createLookupEntry(count, 0x00010000L);
        }
        BinaryWriter writer = BinaryWriter.create(fontSize);
        int ofs = 0;
        ofs += writeHeader(writer, ofs,
                tableRecords,
                TypeHelper.convert(Long.valueOf(de.getNumTables()), 10),
                fontSize,
                majorVersion(headTable), minorVersion(headTable));
        // ofs is 44 at this point. The directory then ends at 44 + 20 × n, which is already a
        // multiple of 4.
        ofs += writeDirectory(writer, ofs, tableRecords);
        ofs += writeTableData(writer, ofs, tableRecords);
        return writer;
    }

    private static int majorVersion(HeadTable2 headTable) {
        // Takes the high 16 bits of the converted font revision. minorVersion takes the low 16
        // bits.
        return (TypeHelper.convert(Float.valueOf(headTable.getFontRevision()), 13) >> 16) & 0xffff;
    }

    private static int minorVersion(HeadTable2 headTable) {
        return TypeHelper.convert(Float.valueOf(headTable.getFontRevision()), 13) & 0xffff;
    }

    private static int pad4(int value) {
        int offset = 4;
        // Rounds up to a multiple of 4. Example: 5 gives 8, 8 stays 8, and 0 stays 0.
        return (value + (offset - 1)) & ~(offset - 1);
    }

    private static int recordsSize(ObjectList<TableRecord> tableRecords) {
        return TableRecord.RECORD_SIZE * tableRecords.size();
    }

    private static int paddedDataSize(ObjectList<TableRecord> tableRecords) {
        int r = 0;
        Iterator<TableRecord> iterator = tableRecords.iterator();
        while (iterator.hasNext()) {
            TableRecord item = iterator.next();

            // Pads after each table, the same way writeTableData does. Example: lengths 5 and 3
            // give pad4(5) = 8, then pad4(8 + 3) = 12.
            r = pad4(r + item.getDataLength());

        }
        return r;
    }

    // The version fields are always written as 1.1; the passed versions are not used.
    private static int writeHeader(
            BinaryWriter writer,
            int ofs,
            ObjectList<TableRecord> tables,
            int flavor,
            int totalSfntSize,
            int majorVersion, int minorVersion) {

        // The field widths are 4 + 4 + 4 + 2 + 2 + 4 + 2 + 2 + 5 × 4 = 44 bytes, which matches the
        // HEADER_SIZE returned.
        ofs += writer.putUInt32BE(ofs, SIGNATURE);
        ofs += writer.putUInt32BE(ofs, flavor);
        // The value written here is fontSize, the size of the whole WOFF buffer computed in
        // toWoff.
        ofs += writer.putUInt32BE(ofs, totalSfntSize);

        ofs += writer.putUInt16BE(ofs, tables.size());
        ofs += writer.putUInt16BE(ofs, 0);

        ofs += writer.putUInt32BE(ofs, totalOriginalSize(tables) + sfntDirectorySize(tables));

        ofs += writer.putUInt16BE(ofs, 1);
        ofs += writer.putUInt16BE(ofs, 1);
        ofs += writer.putUInt32BE(ofs, 0);
        ofs += writer.putUInt32BE(ofs, 0);
        ofs += writer.putUInt32BE(ofs, 0);
        ofs += writer.putUInt32BE(ofs, 0);
        ofs += writer.putUInt32BE(ofs, 0);

        return HEADER_SIZE;
    }

    private static int sfntDirectorySize(ObjectList<TableRecord> tables) {
        // A 12-byte header plus 16 bytes per table. Example: 10 tables give 172.
        return 12 + 16 * tables.size();
    }

    private static int totalOriginalSize(ObjectList<TableRecord> tableRecords) {
        int size = 0;

        for (TableRecord de : tableRecords) {
            // compressedLength holds the table's length before setTableData compresses it, so this
            // sums the original sizes, each padded to 4.
            int sz = TypeHelper.convert(Long.valueOf(de.getCompressedLength()), 11);
            size = pad4(size + sz);
        }
        return size;

    }

    private static int writeDirectory(BinaryWriter writer, int ofs, ObjectList<TableRecord> tables) {
        final int baseOfs = ofs;
        // The first data offset is just past the directory, padded to 4. Each later offset adds
        // the stored data length and pads again, matching writeTableData.
        int dataOfs = baseOfs + recordsSize(tables);
        dataOfs = pad4(dataOfs);
        for (TableRecord de : tables) {
            ofs += de.writeRecord(writer, dataOfs, ofs);
            dataOfs += de.getDataLength();
            dataOfs = pad4(dataOfs);
        }
        return ofs - baseOfs;

    }

    private static int writeTableData(BinaryWriter writer, int ofs, ObjectList<TableRecord> tables) {

        final int baseOfs = ofs;

        ofs = pad4(ofs);
        for (TableRecord de : tables) {
            // writeData returns 0 for empty data, so the padding that follows leaves ofs where it
            // was.
            ofs += de.writeData(writer, ofs);
            ofs = pad4(ofs);
        }

        return ofs - baseOfs;

    }

    private ObjectList<TableRecord> collectTables(FontDictionary fontDictionary) {
        ObjectList<TableRecord> tableRecords = new ObjectList<WoffConverter.TableRecord>();

        for (String tableName : fontDictionary.getInfo().tables.getNames()) {
            TableRecord tr = new TableRecord();
            readTable(tr, fontDictionary.getInfo().tables.get_Item(tableName), tableName);
            tableRecords.addItem(tr);
        }
        // With variant 0, the entries from getFontTables are added after the named tables.
        if (variant == 0) {
            for (FontTable3 ft : fontDictionary.getInfo().getFontTables()) {
                TableRecord tr = new TableRecord();
                readTable(tr, ft, ft.getName());
                tableRecords.add(tr);
            }
        }
        return tableRecords;
    }

    private void readTable(TableRecord tr, FontTableEntry table, String name) {
        int tag = FontHelper3.toTag(name);
        tr.setTag(tag);
        // The single-element arrays act as out parameters that readPaddedData fills with the data,
        // the length and the checksum.
        byte[][] data = new byte[][]{null};
        long[] len = new long[]{0};
        long[] chk = new long[]{0};
        table.readPaddedData(data, len, chk);
        if (TypeHelper.widen(Long.valueOf(len[0]), 10) != data[0].length) {
            // Runs only when the reported length and the array length differ. The array is then
            // cut or extended to the length resolveLength picks.
            data[0] = Arrays.copyOf(data[0], (int) resolveLength(len[0], data[0], table, name));
        }
        long origLength = TypeHelper.widen(Integer.valueOf(data[0].length), 9);
        tr.setCompressedLength(TypeHelper.convert(Long.valueOf(origLength), 10));
        long chkvalue = TypeHelper.convertUnsigned(Long.valueOf(chk[0]), 10);
        tr.setChecksum(chkvalue);
        setTableData(tr, TypeHelper.convert(Long.valueOf(origLength), 10), data[0], tag);
    }

    private long resolveLength(long length, byte[] recordData, FontTableEntry table, String tableName) {
        if (tableName.equals("loca") && table instanceof LocaTable && table.getFont().getHead().getIndexToLocFormat() == 0) {
            LocaTable locaTable = (LocaTable) table;
            // For a short-format loca, the reported length is kept when it equals (numGlyphs + 1)
            // × 2. Example: 99 glyphs and a length of 200 give 200 / 2 - 1 = 99, so 200 is kept.
            // Any other case falls back to the array's own length.
            if (table.getFont().getMaxp().getNumGlyphs() == ((length / 2) - 1)) {
                return length;
            }
        }
        return recordData.length;
    }

    private void setTableData(TableRecord tr, int length, byte[] data, int tag) {
        // While useCompression is false, the else branch runs for every table.
        if (useCompression && (length < 100 || tag == FontHelper3.toTag("loca"))) {
            tr.setData(data);
        } else {
            byte[] woffData = WoffCompression.compress(data);
            // The compressed bytes are kept only if they are smaller. Example: with a length of
            // 500, a 320-byte result is stored, but 520 bytes means the raw data is kept instead.
            if (woffData.length >= length) {
                woffData = data;
            }
            tr.setData(woffData);
        }
    }

    private static class TableRecord {
        public static final int RECORD_SIZE = 20;
        private long tag;

        private long compressedLength;
        private long checksum;
        private byte[] data;

        public void setTag(int tag) {
            this.tag = tag;
        }

        public void setCompressedLength(int compressedLength) {
            this.compressedLength = compressedLength;
        }

        public void setChecksum(long checksum) {
            this.checksum = checksum;
        }

        public void setData(byte[] data) {
            this.data = data;
        }

        public int getDataLength() {
            return data.length;
        }

        public long getCompressedLength() {
            return compressedLength;
        }

        /**
         * Each record is five 32-bit fields, giving the 20 bytes of RECORD_SIZE. They are the tag,
         * the data offset, the stored length, the original length from compressedLength, and the
         * checksum.
         */
        public int writeRecord(BinaryWriter writer, int dataOfs, int ofs) {
            final int baseOfs = ofs;
            ofs += writer.putUInt32BE(ofs, tag);
            ofs += writer.putUInt32BE(ofs, dataOfs);
            ofs += writer.putUInt32BE(ofs, data.length);
            ofs += writer.putUInt32BE(ofs, compressedLength);
            ofs += writer.putUInt32BE(ofs, checksum);
            return ofs - baseOfs;
        }

        public int writeData(BinaryWriter writer, int ofs) {
            if (data.length == 0) {
                return 0;
            }
            writer.putRange(ofs, data, 0, data.length);
            return getDataLength();
        }

    }

    private static final long SIGNATURE = 0x774f4646;
    private static final int HEADER_SIZE = 44;

}
