/*
 * Converts a WOFF font into a plain sfnt stream. subset reads the WOFF header and table directory,
 * sorts the entries by tag, and gives each table a 4-byte aligned offset after the sfnt header and
 * directory. It writes that header and directory, then copies each table, zero-padded up to its
 * offset and inflated when it was compressed. Every table is copied; the WOFF metadata and private
 * blocks are not.
 */
package com.belvovio.viewer.internal.font.truetype;

import com.belvovio.viewer.internal.core.shared.render.font.compression.DeflateStream;
import com.belvovio.viewer.internal.encoding.ByteSwapper;
import com.belvovio.viewer.internal.encoding.DataReader;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.UInt32Helper;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.util.Comparator;

public class WoffSubsetter {
    /**
     * Rounds up to a multiple of 4, since + binds before &: 13 gives 16 and 16 stays 16.
     */
    private static int alignToFour(int v) {
        return v + 3 & ~3;
    }

    /**
     * Counts up to the first power of two above numValues and steps back one. For example, 5 stops
     * at i = 3 (8 > 5) and returns 2.
     */
    private static int floorLog2(int numValues) {
        int i;

        for (i = 0; MathOps.pow(2D, i) <= numValues; ++i) {
        }
        return i - 1;
    }

    public void subset(OutputSink inputStream,
                       OutputSink outputStream) {
        DataReader reader = new DataReader(inputStream);
        BinaryWriter binaryOutputStream = new BinaryWriter(
                outputStream);
        WoffHeader woffFileheader = new WoffHeader();
        woffFileheader.readHeader(reader);

        TableEntry[] toc = new TableEntry[woffFileheader.numTables & 0xffff];
        for (int i = 0; i < toc.length; ++i) {
            TableEntry entry = new TableEntry();
            entry.readEntry(reader);
            toc[i] = entry;
        }

        // For sfnt table entries must be sorted in ascending order by tag
        ArrayUtils2.sort(ArrayUtils2.wrap(toc), new TableOffsetComparator());

        // Calculate the offset of each table
        int offset = 12 + (woffFileheader.numTables & 0xffff) * 16;
        // Tables start after the 12-byte header and one 16-byte record per table. Each start is
        // aligned, but lengths are added unpadded. With 10 tables the first table sits at 172, and
        // a length of 54 puts the next at 228.
        for (TableEntry entry : toc) {
            offset = alignToFour(offset);
            entry.newOffset = offset;
            offset += (int) (entry.origLength & 0xFFFFFFFFL);
        }

        // Create the sfnt header
        binaryOutputStream.writeLongAsInt(
                ByteSwapper.reverseBytesLong(woffFileheader.flavor));
        int numValues = woffFileheader.numTables;
        binaryOutputStream.writeShort(ByteSwapper.swapBytes16(numValues));

        // These are the binary-search fields of the sfnt header. With 10 tables, entrySelector is
        // 3, searchRange is 8 * 16 = 128 and rangeShift is 160 - 128 = 32.
        int log2OfNumValues = floorLog2(numValues & 0xffff);
        int searchRange = (1 << log2OfNumValues) * 16;
        binaryOutputStream.writeShort(ByteSwapper.swapBytes16(searchRange));
        binaryOutputStream.writeShort(ByteSwapper.swapBytes16(log2OfNumValues));
        binaryOutputStream.writeShort(ByteSwapper.swapBytes16(((numValues & 0xffff) * 16) - (searchRange & 0xffff)));

        // Write table directory
        for (TableEntry entry : toc) {
            binaryOutputStream.writeLongAsInt(
                    ByteSwapper.reverseBytesLong(entry.tag));
            binaryOutputStream.writeLongAsInt(
                    ByteSwapper.reverseBytesLong(entry.origChecksum));
            binaryOutputStream.writeLongAsInt(
                    ByteSwapper.reverseBytesLong(entry.newOffset));
            binaryOutputStream.writeLongAsInt(
                    ByteSwapper.reverseBytesLong(entry.origLength));
        }

        // Offsets rise in toc order, so each gap between the written position and the table's
        // offset is filled with zeros first; nothing pads the final table.
        for (TableEntry entry : toc) {
            int skipCount = (int) ((entry.newOffset & 0xFFFFFFFFL) -
                    binaryOutputStream.getBaseStream().getPosition());
            if (skipCount > 0) {
                binaryOutputStream.writeBytes(new byte[skipCount]);
            }

            binaryOutputStream.writeBytes(readTableBytes(reader, entry));
        }

        outputStream.flush();
    }

    /**
     * Reads compLength bytes at the table's WOFF offset. When origLength is larger, the bytes are
     * inflated into a buffer of origLength; otherwise they are returned as stored.
     */
    private byte[] readTableBytes(DataReader reader, TableEntry entry) {
        reader.getStream().seek(entry.offset & 0xFFFFFFFFL, 0);

        // Try to read the specified number of bytes
        byte[] ret = reader.readBytes((int) (entry.compLength & 0xFFFFFFFFL));

        // Decompress WOFF table if needed
        if ((entry.origLength & 0xFFFFFFFFL) > (entry.compLength & 0xFFFFFFFFL)) {
            DeflateStream zipStream = new DeflateStream(new ByteStream(ret), 1);
            ret = new byte[(int) (entry.origLength & 0xFFFFFFFFL)];
            zipStream.read(ret, 0, ret.length);
        }

        return ret;
    }

    /**
     * Fields of the WOFF header, read in file order; subset uses only flavor and numTables.
     */
    private static class WoffHeader {
        public long signature;
        public long flavor;
        public long length;
        public int numTables;
        public long totalSfntSize;
        public int majorVersion;
        public int minorVersion;
        public long metaOffset;
        public long metaLength;
        public long metaOrigLength;
        public long privOffset;
        public long privLength;

        public void readHeader(DataReader reader) {
            signature = reader.readLong();
            // Any other signature stops the conversion before further fields are read.
            if ((signature & 0xFFFFFFFFL) != 0x774F4646) {
                throw new UnsupportedOperationException("Unsupported woff signature version.");
            }

            flavor = reader.readLong();
            length = reader.readLong();
            numTables = (reader.readUInt());
            // Skips the field between numTables and totalSfntSize.
            reader.readUInt();
            totalSfntSize = reader.readLong();
            majorVersion = (reader.readUInt());
            minorVersion = (reader.readUInt());
            metaOffset = reader.readLong();
            metaLength = reader.readLong();
            metaOrigLength = reader.readLong();
            privOffset = reader.readLong();
            privLength = reader.readLong();
        }
    }

    /**
     * Compares tags, not offsets, as unsigned 32-bit values.
     */
    private static class TableOffsetComparator implements Comparator {
        @Override
        public int compare(Object x, Object y) {
            TableEntry entry1 = TypeHelper.cast(x, TableEntry.class);
            TableEntry entry2 = TypeHelper.cast(y, TableEntry.class);

            return UInt32Helper.compareUInt32(entry1.tag, entry2.tag);
        }
    }

    /**
     * One WOFF directory record; subset fills in newOffset with the table's position in the sfnt
     * output.
     */
    private static class TableEntry {
        public long tag;
        public long offset;
        public long compLength;
        public long origLength;
        public long origChecksum;
        public long newOffset;

        public void readEntry(DataReader reader) {
            tag = reader.readLong();
            offset = reader.readLong();
            compLength = reader.readLong();
            origLength = reader.readLong();
            origChecksum = reader.readLong();
        }
    }

}
