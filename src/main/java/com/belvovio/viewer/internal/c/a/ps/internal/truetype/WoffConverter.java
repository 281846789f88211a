/*
 * Rebuilds an sfnt font from a WOFF stream in one pass. convert reads the header and table
 * directory, sorts the entries by tag and assigns each table a 4-byte-aligned offset after the new
 * directory. It then writes the offset table and directory and copies each table in that same
 * order. Gaps are padded with zero bytes, and tables whose original length exceeds their stored
 * length are decompressed. The WOFF stream is read with seeks, while the output is written
 * sequentially and flushed at the end.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.truetype;

import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.NumberComparer;
import com.belvovio.viewer.internal.c.a.ps.internal.compression.ConverterFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.io.DataWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.common.BinaryReader;
import com.belvovio.viewer.internal.c.a.ps.internal.util.EndianUtils;
import com.belvovio.viewer.internal.c.a.ps.system.io.ByteArrayStream;
import com.belvovio.viewer.internal.c.a.ps.system.io.ImageSource;

import java.util.Comparator;

public final class WoffConverter {
    WoffConverter() {
    }

    private static int align4(int i) {
        // Rounds up to a multiple of 4: 13 becomes 16, and 16 stays 16.
        return i + 3 & -4;
    }

    private static int floorLog2(int i) {
        int r = 0;

        // Counts past the largest power of two not above i, so 10 returns 3 and 0 returns -1.
        while (MathUtils.pow(2.0D, r) <= i) {
            ++r;
        }

        return r - 1;
    }

    public static void convert(ImageSource woff, ImageSource font) {
        BinaryReader reader = new BinaryReader(woff);
        DataWriter writer = new DataWriter(font);
        WoffConverter.WoffHeader header = new WoffConverter.WoffHeader();
        header.read(reader);
        // Masked to read the table count as an unsigned 16-bit value.
        int nTables = header.numTables & '\uffff';
        WoffConverter.TableEntry[] tables = new WoffConverter.TableEntry[nTables];

        int toffset;
        int aligned;
        for (toffset = 0; toffset < tables.length; ++toffset) {
            WoffConverter.TableEntry entry = new WoffConverter.TableEntry();
            entry.read(reader);
            tables[toffset] = entry;
        }

        // The comparator orders entries by tag, so both the new offsets and the order of the data
        // follow tag order.
        Array2.sort(Array2.wrap((Object) tables), new WoffConverter.OffsetComparator());
        // The first table follows a 12-byte offset table and 16 bytes per directory entry, so with
        // 10 tables it starts at 172.
        toffset = 12 + (header.numTables & '\uffff') * 16;

        for (WoffConverter.TableEntry entry : tables) {
            aligned = align4(toffset);
            entry.newOffset = aligned;
            // Each table takes its decompressed length, and the next table's offset is aligned
            // again on the next pass.
            toffset = aligned + (int) (entry.originalLength & 4294967295L);
        }

        writer.write(EndianUtils.swapInt64(header.flavor));
        int numTables = header.numTables;
        writer.write(EndianUtils.swapInt16(numTables));
        // Example: 10 tables give power 3, searchRange 8*16=128 and a range shift of 160-128=32.
        int power = floorLog2(numTables & '\uffff');
        int searchRange = (1 << power) * 16;
        writer.write(EndianUtils.swapInt16(searchRange));
        writer.write(EndianUtils.swapInt16(power));
        writer.write(EndianUtils.swapInt16((numTables & '\uffff') * 16 - (searchRange & '\uffff')));

        for (WoffConverter.TableEntry entry : tables) {
            writer.write(EndianUtils.swapInt64(entry.tag));
            writer.write(EndianUtils.swapInt64(entry.checksum));
            writer.write(EndianUtils.swapInt64(entry.newOffset));
            writer.write(EndianUtils.swapInt64(entry.originalLength));
        }

        for (WoffConverter.TableEntry entry : tables) {
            // Offsets are masked to unsigned 32-bit values; a positive gap, left by alignment, is
            // filled with zeros so each table lands at its directory offset.
            int delta = (int) ((entry.newOffset & 4294967295L) - writer.getStream().getPosition());
            if (delta > 0) {
                writer.write(new byte[delta]);
            }

            byte[] bytes = readTableData(reader, entry);
            writer.write(bytes);
        }

        font.flush();
    }

    private static byte[] readTableData(BinaryReader reader, WoffConverter.TableEntry entry) {
        // Seeks to the table's stored offset in the WOFF stream, counted from origin 0.
        reader.getStream().seek(entry.offset & 4294967295L, 0);
        byte[] bytes = reader.readBytes((int) (entry.compressedLength & 4294967295L));
        // Equal lengths mean the table is stored as is; a larger original length means it is
        // decompressed into a buffer of exactly that length.
        if ((entry.originalLength & 4294967295L) > (entry.compressedLength & 4294967295L)) {
            ConverterFactory stream = new ConverterFactory(new ByteArrayStream(bytes), 1);
            byte[] decompressedOutput = new byte[(int) (entry.originalLength & 4294967295L)];
            stream.read(decompressedOutput, 0, decompressedOutput.length);
            bytes = decompressedOutput;
        }

        return bytes;
    }

    private static class WoffHeader {
        private long signature;
        private long flavor;
        private int numTables;

        private void read(BinaryReader reader) {
            this.signature = reader.readInt64();
            // Only the low 32 bits are compared with the expected signature, and any other value
            // stops the conversion.
            if ((this.signature & 4294967295L) != 2001684038L) {
                throw new UnsupportedOperationException("Unsupported woff signature version.");
            } else {
                this.flavor = reader.readInt64();
                // Reads and discards the next header field.
                reader.readInt64();
                this.numTables = reader.readUInt32();
                // the remaining header fields are read and skipped
                reader.readUInt32();
                reader.readInt64();
                reader.readUInt32();
                reader.readUInt32();
                reader.readInt64();
                reader.readInt64();
                reader.readInt64();
                reader.readInt64();
                reader.readInt64();
            }
        }
    }

    private static class OffsetComparator implements Comparator {
        public int compareOffsets(WoffConverter.TableEntry c1, WoffConverter.TableEntry c2) {
            // Compares tags, not offsets.
            return NumberComparer.compare(c1.tag, c2.tag);
        }

        @Override
        public int compare(Object left, Object right) {
            return this.compareOffsets((WoffConverter.TableEntry) left, (WoffConverter.TableEntry) right);
        }
    }

    private static class TableEntry {
        private long tag;
        private long offset;
        private long compressedLength;
        private long originalLength;
        private long checksum;
        /**
         * Output position chosen by convert, not read from the WOFF directory.
         */
        private long newOffset;

        private void read(BinaryReader reader) {
            this.tag = reader.readInt64();
            this.offset = reader.readInt64();
            this.compressedLength = reader.readInt64();
            this.originalLength = reader.readInt64();
            this.checksum = reader.readInt64();
        }
    }
}
