/*
 * Converts a WOFF font stream into a plain sfnt font stream. convert reads the WOFF header and
 * table directory, sorts the entries by tag, and places each table at a 4-byte aligned offset
 * after the new header and directory. It then writes the sfnt header with its search fields and
 * the directory, followed by each table's data, inflated when it was stored compressed. Values are
 * byte-swapped through BitUtils as they are written.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.truetype;

import com.belvovio.viewer.internal.c.a.pd.internal.enums.DeflatedStream;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.BitUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Int64Formatter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.SystemArray;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

import java.util.Comparator;

public class WoffDecoder {

    /**
     * Rounds up to a multiple of 4, so 13 gives 16 and 16 stays 16.
     */
    private static int align4(int value) {
        return (value + 3) & ~3;
    }

    /**
     * Returns the largest exponent whose power of two does not exceed value: for 5 the loop passes
     * 1, 2 and 4 and stops at 8, giving 2. For 0 it returns -1.
     */
    private static int floorLog2(int value) {
        int result = 0;
        while (MathHelper.power(2.0, result) <= value) {
            result++;
        }
        return result - 1;
    }

    private static class WoffHeader {
        // 0x774F4646
        public long signature;
        public long flavor;
        public long length;
        public int numTables;
        public long totalSfntSize;
        public int majorVersion, minorVersion;
        public long metaOffset;
        public long metaLength;
        public long metaOrigLength;
        public long privOffset;
        public long privLength;

        /**
         * Reads the fixed header fields in file order, and returns false with the rest unread when
         * the low 32 bits of the signature do not match.
         */
        public boolean read(BinaryReader reader) {
            this.signature = reader.readLong();
            // 'wOFF'
            if ((this.signature & 0xffffffffL) != 0x774F4646) {
                return false;
            }

            this.flavor = reader.readLong();
            this.length = reader.readLong();
            this.numTables = reader.readUInt();
            reader.readUInt(); // reserved
            this.totalSfntSize = reader.readLong();
            this.majorVersion = reader.readUInt();
            this.minorVersion = reader.readUInt();
            this.metaOffset = reader.readLong();
            this.metaLength = reader.readLong();
            this.metaOrigLength = reader.readLong();
            this.privOffset = reader.readLong();
            this.privLength = reader.readLong();
            return true;
        }
    }

    private static class WoffTableEntry {
        public long tag;
        public long origChecksum;
        public long offset;
        public long compLength;
        public long origLength;
        /**
         * Not read from the input; convert sets it to the table's aligned position in the output.
         */
        public long newOffset;

        /**
         * Fields are read in directory order, with the checksum last, which differs from their
         * declaration order.
         */
        public void read(BinaryReader reader) {
            this.tag = reader.readLong();
            this.offset = reader.readLong();
            this.compLength = reader.readLong();
            this.origLength = reader.readLong();
            this.origChecksum = reader.readLong();
        }
    }

    /**
     * Orders entries by tag, because sfnt table directories list tables in ascending tag order.
     */
    private static class TableTagComparator implements Comparator {
        public int compareTags(WoffTableEntry x, WoffTableEntry y) {
            return Int64Formatter.compare(x.tag, y.tag);
        }

        @Override
        public int compare(Object x, Object y) {
            return compareTags((WoffTableEntry) x, (WoffTableEntry) y);
        }
    }

    /**
     * The only false return is a failed signature check. The header and directory are read from
     * the reader's current position, and table data is read by seeking to each entry's offset.
     */
    public static boolean convert(Stream input, Stream output) {
        BinaryReader reader = new BinaryReader(input);
        BinaryWriter writer = new BinaryWriter(output);

        // Process header
        WoffHeader header = new WoffHeader();
        if (!header.read(reader)) {
            return false;
        }

        // Process tables
        WoffTableEntry[] entries = new WoffTableEntry[header.numTables];
        for (int i = 0; i < entries.length; i++) {
            WoffTableEntry entry = new WoffTableEntry();
            entry.read(reader);
            entries[i] = entry;
        }

        // Sort tables by tag
        SystemArray.sort(entries, new TableTagComparator());

        // 12-byte sfnt header followed by 16-byte table records
        int offset = 12 + ((header.numTables & 0xffff) * 16);
        // Tables follow the header and directory at 4-byte aligned offsets: with 3 tables the
        // first starts at 12 + 48 = 60, and a first table 10 bytes long pushes the next to
        // align4(70) = 72.
        for (WoffTableEntry i : entries) {
            int alignedOffset = align4(offset);
            i.newOffset = alignedOffset & 0xffffffffL;
            offset = alignedOffset + (int) i.origLength;
        }

        // Save header
        writer.writeBytes(BitUtils.swapBytesLong(header.flavor));
        writer.writeBytes(BitUtils.swapUInt16(header.numTables));

        // Search fields of the sfnt header: with 10 tables entrySelector x is 3, searchRange y is
        // 8 * 16 = 128, and rangeShift is 160 - 128 = 32. They are written in the order
        // searchRange, entrySelector, rangeShift.
        int x = floorLog2(header.numTables & 0xffff) & 0xffff;
        int y = (1 << x) * 16 & 0xffff;
        writer.writeBytes(BitUtils.swapUInt16(y));
        writer.writeBytes(BitUtils.swapUInt16(x));
        writer.writeBytes(BitUtils.swapUInt16((header.numTables & 0xffff) * 16 - (y & 0xffff) & 0xffff));

        // Save table directory
        for (WoffTableEntry i : entries) {
            // Each directory record carries the original checksum and uncompressed length, not the
            // compressed ones, along with the offset computed above.
            writer.writeBytes(BitUtils.swapBytesLong(i.tag));
            writer.writeBytes(BitUtils.swapBytesLong(i.origChecksum));
            writer.writeBytes(BitUtils.swapBytesLong(i.newOffset));
            writer.writeBytes(BitUtils.swapBytesLong(i.origLength));
        }

        for (WoffTableEntry i : entries) {
            // Zero bytes fill the gap between the end of the previous table and this table's
            // aligned offset, matching the layout computed before the header was written.
            int padding = (int) ((i.newOffset & 0xffffffffL) - writer.getStream().getPosition());
            if (padding > 0) {
                writer.writeBytes(new byte[padding]);
            }
            writer.writeBytes(readTableData(reader, i));
        }

        output.flush();

        return true;
    }

    /**
     * Seeks to the entry's offset and reads compLength bytes, treating the table as deflated only
     * when the original length is larger. Equal lengths mean the bytes were stored as they are and
     * are returned unchanged.
     */
    private static byte[] readTableData(BinaryReader reader, WoffTableEntry tableEntry) {
        reader.getBaseStream().seek(tableEntry.offset & 0xffffffffL, 0);
        byte[] compressed = reader.readBytes((int) tableEntry.compLength);

        if ((tableEntry.origLength & 0xffffffffL) > (tableEntry.compLength & 0xffffffffL)) {
            // Table data is compressed
            DeflatedStream deflated = new DeflatedStream(new MemoryStream2(compressed), 1);
            byte[] uncompressed = new byte[(int) tableEntry.origLength];
            deflated.read(uncompressed, 0, uncompressed.length);
            return uncompressed;
        }

        return compressed;
    }
}
