/*
 * Rebuilds an sfnt font from a WOFF stream. convert reads the 44-byte WOFF header and one 20-byte
 * directory entry per table, then sorts the entries by tag and gives each table a 4-byte-aligned
 * output offset. It then writes the sfnt header and table directory and copies each table in
 * sorted order, inflating it when needed. The WOFF stream must be seekable, because tables are
 * read by absolute offset. Metadata and private block fields are read with the header but never
 * written.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font2;

import com.belvovio.viewer.internal.c.a.pd.internal.util.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.util.BitOperations;
import com.belvovio.viewer.internal.c.a.pd.internal.compression.InflateStream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Int64Formatter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

import java.util.Comparator;

public class WoffConverter
{
    public void convert(Stream woff, Stream output)
    {
        BinaryReader reader = new BinaryReader(woff);
        BinaryWriter writer = new BinaryWriter(output);

        WoffHeader header = new WoffHeader();
        header.read(reader);

        // numTables is an unsigned 16-bit count held in an int, so it is masked before use.
        TableDirectoryEntry[] entries = new TableDirectoryEntry[header.numTables & 0xFFFF];
        for (int i = 0; i < entries.length; i++)
        {
            TableDirectoryEntry entry = new TableDirectoryEntry();
            entry.read(reader);
            entries[i] = entry;
        }

        //Table records must be in alphabetical tag order
        ArrayUtil.sort(ArrayUtil.wrap((Object) entries), new TagComparator());

        // Table data starts after the 12-byte sfnt header and 16 bytes per record; e.g. three
        // tables of 10, 7 and 4 bytes get offsets 60, 72 and 80.
        int currentOffset = 12 + (header.numTables & 0xFFFF) * 16;
        for (TableDirectoryEntry entry : entries)
        {
            currentOffset = align4(currentOffset);
            entry.outOffset = currentOffset;
            currentOffset += (int) (entry.origLength & 0xFFFFFFFFL);
        }

        // Each field passes through BitOperations byte swapping before BinaryWriter writes it.
        writer.write(BitOperations.reverseBytes(header.flavor));
        writer.write(BitOperations.swapShortBytes(header.numTables));
        // Binary search hints: for 10 tables, entrySelector is 3, searchRange is 8 * 16 = 128 and
        // rangeShift is 160 - 128 = 32.
        int entrySelector = floorLog2(header.numTables & 0xFFFF);
        int searchRange = (1 << entrySelector) * 16;
        int rangeShift = (header.numTables & 0xFFFF) * 16 - (searchRange & 0xFFFF);
        writer.write(BitOperations.swapShortBytes(searchRange));
        writer.write(BitOperations.swapShortBytes(entrySelector));
        writer.write(BitOperations.swapShortBytes(rangeShift));

        for (TableDirectoryEntry entry : entries)
        {
            writer.write(BitOperations.reverseBytes(entry.tag));
            // The checksum is copied from the WOFF entry, not recomputed, and the length written
            // is the uncompressed one.
            writer.write(BitOperations.reverseBytes(entry.checksum));
            writer.write(BitOperations.reverseBytes(entry.outOffset));
            writer.write(BitOperations.reverseBytes(entry.origLength));
        }

        for (TableDirectoryEntry entry : entries)
        {
            long currentPosition = entry.outOffset & 0xFFFFFFFFL;
            // Zero padding up to the assigned offset is measured against the output's current
            // position, so output must start at position 0 for the offsets to hold.
            int restBytes = (int) (currentPosition - writer.getBaseStream().getPosition());
            if (restBytes > 0)
            {
                byte[] align = new byte[restBytes];
                writer.write(align);
            }
            byte[] tableData = readTableData(reader, entry);
            writer.write(tableData);
        }
        output.flush();
    }

    private byte[] readTableData(BinaryReader reader, TableDirectoryEntry entry)
    {
        // Reads compLength bytes at the entry's absolute offset; when origLength exceeds
        // compLength the block is inflated into an origLength buffer, otherwise the bytes are used
        // as stored.
        reader.getBaseStream().seek(entry.offset & 0xFFFFFFFFL, 0);
        byte[] data = reader.readBytes((int) (entry.compLength & 0xFFFFFFFFL));
        if ((entry.origLength & 0xFFFFFFFFL) > (entry.compLength & 0xFFFFFFFFL))
        {
            InflateStream inflateStream = new InflateStream(new MemoryStream2(data), 1);
            byte[] buffer = new byte[(int) (entry.origLength & 0xFFFFFFFFL)];
            inflateStream.read(buffer, 0, buffer.length);
            data = buffer;
        }
        return data;
    }

    private static int align4(int n)
    {
        // Rounds up to a multiple of 4, e.g. 70 becomes 72 and 72 stays 72.
        return (n + 3) & ~3;
    }

    /**
     * Finds the first power of two above n and steps back one, e.g. n = 10 stops at 16 (log 4) and
     * returns 3.
     */
    private static int floorLog2(int n)
    {
        int log = 0;
        while (true)
        {
            double temp = MathHelper.pow(2.0, log);
            if (temp > n)
            {
                break;
            }
            log++;
        }
        log--;
        return log;
    }

    private static class WoffHeader
    {
        public long signature;
        public long flavor;
        public long length;
        public int numTables;
        public long totalSfntSize;
        public int majorVersion;
        public int minorVersion;
        public long metaOffset;
        public long metaLength;
        public long metaOriginalLength;
        public long privateOffset;
        public long privateLength;

        public void read(BinaryReader reader)
        {
            this.signature = reader.readUInt32();
            // Any other signature throws before further fields are read.
            if ((this.signature & 0xFFFFFFFFL) == 0x774F4646L) // 'wOFF'
            {
                this.flavor = reader.readUInt32();
                this.length = reader.readUInt32();
                this.numTables = reader.readUInt16();
                reader.readUInt16(); //reserved
                this.totalSfntSize = reader.readUInt32();
                this.majorVersion = reader.readUInt16();
                this.minorVersion = reader.readUInt16();
                this.metaOffset = reader.readUInt32();
                this.metaLength = reader.readUInt32();
                this.metaOriginalLength = reader.readUInt32();
                this.privateOffset = reader.readUInt32();
                this.privateLength = reader.readUInt32();
            }
            else
            {
                throw new UnsupportedOperationException("Unsupported woff signature version.");
            }
        }
    }

    private static class TableDirectoryEntry
    {
        public long tag;
        public long offset;
        public long compLength;
        public long origLength;
        public long checksum;
        public long outOffset;

        public void read(BinaryReader reader)
        {
            this.tag = reader.readUInt32();
            this.offset = reader.readUInt32();
            this.compLength = reader.readUInt32();
            this.origLength = reader.readUInt32();
            this.checksum = reader.readUInt32();
        }
    }

    private static class TagComparator implements Comparator
    {
        public int compareTags(TableDirectoryEntry x, TableDirectoryEntry y)
        {
            // Compares the unsigned 32-bit tag values numerically.
            return Int64Formatter.compare(x.tag, y.tag);
        }

        @Override
        public int compare(Object o1, Object o2)
        {
            return compareTags((TableDirectoryEntry) o1, (TableDirectoryEntry) o2);
        }
    }
}
