/*
 * Provides shared steps for reading a WOFF-style container. It decodes the header fields and the
 * 20-byte table records from a FontDataReader, checks the records for consistent lengths and
 * non-overlapping byte ranges, and loads one table's bytes into a TrueTypeFontWriter.TableEntry.
 * The header supplies the table count and total length that validateTables checks against.
 * readTable decodes compressed data through processBytes, which subclasses may override.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.Operators;

abstract class WoffParserBase {
    protected TableRecord readTableEntry(FontDataReader reader) {
        TableRecord entry = new TableRecord();
        // Reads a 4-byte tag and then four 32-bit values, 20 bytes in all, in the same order that
        // WoffWriter's TableWriter.writeEntry emits them.
        entry.setTag(reader.readTag(4));
        entry.setOffset(reader.readUInt32());
        entry.setCompLength(reader.readUInt32());
        entry.setOrigLength(reader.readUInt32());
        entry.setOrigChecksum(reader.readUInt32());
        return entry;
    }

    protected void validateTables(TableRecord[] entries, WoffFontHeader header) {
        // entries must hold at least numTables records. Each table is checked in turn: its
        // compressed length must be no larger than its original length, it must end within the
        // header's total length, and it must not overlap any later table, so the pair checks grow
        // quadratically with the table count.
        for (int i = 0; i < Operators.toUInt32(header.getNumTables(), 10); i++) {
            if (Operators.toUInt32(entries[i].getCompLength(), 10) > Operators.toUInt32(entries[i].getOrigLength(), 10))
                throw new WoffException(StringHelper.format(StringHelper.concat(new String[]{"Incorrect compressed length for woff table '{0}'.", "Compressed length is greater than original length, what is incorrect"}), new Object[]{entries[i].getTag()}));
            if (Operators.toUInt32(Operators.toUInt32(Operators.toUInt32(entries[i].getOffset(), 10) + Operators.toUInt32(entries[i].getCompLength(), 10), 10), 10)
                    > Operators.toUInt32(header.getLength(), 10))
                throw new WoffException(StringHelper.format(StringHelper.concat(new String[]{"Incorrect offset or compressed length for woff table '{0}'.", "Table byte range extends beyond the end of the file"}), new Object[]{entries[i].getTag()}));
            for (int j = i + 1; j < Operators.toUInt32(header.getNumTables(), 10); j++) {
                // Ranges are inclusive: a table at offset 44 with compressed length 10 covers
                // bytes 44 to 53, so a second table starting at 50 overlaps it and is rejected.
                if (rangesOverlap(entries[i].getOffset(), Operators.toUInt32(Operators.toUInt32(Operators.toUInt32(entries[i].getOffset(), 10) + Operators.toUInt32(entries[i].getCompLength(), 10), 10) - 1L, 10), entries[j].getOffset(), Operators.toUInt32(Operators.toUInt32(Operators.toUInt32(entries[j].getOffset(), 10) + Operators.toUInt32(entries[j].getCompLength(), 10), 10) - 1L, 10)))
                    throw new WoffException(StringHelper.format("Byte ranges for woff tables '{0}' and '{1}' are overlapped.", new Object[]{entries[i].getTag(), entries[j].getTag()}));
            }
        }
    }

    protected TrueTypeFontWriter.TableEntry readTable(FontDataReader reader, TableRecord tableEntry) {
        TrueTypeFontWriter.TableEntry entry = new TrueTypeFontWriter.TableEntry();
        entry.tag = tableEntry.getTag();
        entry.checksum = tableEntry.getOrigChecksum();
        reader.seek(Operators.toInt64(tableEntry.getOffset(), 10));
        // Equal compressed and original lengths mean the table was stored uncompressed, which is
        // how WoffWriter stores a table whose compressed form is not smaller.
        if (Operators.toUInt32(tableEntry.getCompLength(), 10) == Operators.toUInt32(tableEntry.getOrigLength(), 10)) {
            entry.data = reader.readBytes(Operators.toInt32(tableEntry.getOrigLength(), 10));
        } else {
            entry.data = processBytes(reader.readBytes(Operators.toInt32(tableEntry.getCompLength(), 10)));
        }
        // The entry length comes from the bytes actually produced, not from the record's original
        // length, while the checksum is copied from the record rather than recomputed.
        entry.length = Operators.toUInt32(entry.data.length, 9);
        return entry;
    }

    protected void readHeader(FontDataReader reader, WoffFontHeader header) {
        // The reader must already be past the 4-byte signature; the fields read here total 40
        // bytes, so signature plus header is 44 bytes, matching WoffWriter's headerLength.
        header.setFlavor(reader.readUInt32());
        header.setLength(reader.readUInt32());
        header.setNumTables(Operators.toUInt32(reader.readUInt16(), 8));
        header.setReserved(reader.readUInt16());
        header.setTotalSfntSize(reader.readUInt32());
        header.setMajorVersion(Operators.toUInt32(reader.readUInt16(), 8));
        header.setMinorVersion(Operators.toUInt32(reader.readUInt16(), 8));
        header.setMetaOffset(reader.readUInt32());
        header.setMetaLength(reader.readUInt32());
        header.setMetaOrigLength(reader.readUInt32());
        header.setPrivOffset(reader.readUInt32());
        header.setPrivLength(reader.readUInt32());
    }

    protected boolean rangesOverlap(long start1, long end1, long start2, long end2) {
        // Ranges that only touch do not overlap: [10, 19] and [20, 29] fail the second test
        // because 20 is greater than 19.
        return Operators.toUInt32(start1, 10) <= Operators.toUInt32(end2, 10)
                && Operators.toUInt32(start2, 10) <= Operators.toUInt32(end1, 10);
    }

    /**
     * The default decoding is Deflate decompression; overriding this method changes how every
     * compressed table passed through readTable is decoded.
     */
    protected byte[] processBytes(byte[] bytes) {
        return Deflate.decompress(bytes);
    }

    protected static class TableRecord {
        private String tag;
        private long offset;
        private long compLength;
        private long origLength;
        private long origChecksum;

        public String getTag() {
            return tag;
        }

        public void setTag(String value) {
            tag = value;
        }

        public long getOffset() {
            return offset;
        }

        public void setOffset(long value) {
            offset = value;
        }

        public long getCompLength() {
            return compLength;
        }

        public void setCompLength(long value) {
            compLength = value;
        }

        public long getOrigLength() {
            return origLength;
        }

        public void setOrigLength(long value) {
            origLength = value;
        }

        public long getOrigChecksum() {
            return origChecksum;
        }

        public void setOrigChecksum(long value) {
            origChecksum = value;
        }
    }
}
