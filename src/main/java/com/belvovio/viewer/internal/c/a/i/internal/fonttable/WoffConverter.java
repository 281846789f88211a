package com.belvovio.viewer.internal.c.a.i.internal.fonttable;

import com.belvovio.viewer.internal.c.a.i.internal.zip.DeflateStream;
import com.belvovio.viewer.internal.imaging.internal.io.OutputWriter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.UInt32;
import com.belvovio.viewer.internal.c.a.i.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.binary.BitUtils;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.c.a.i.system.io.Stream;

import java.util.Comparator;

/**
 * The WOFF converter.
 */
public final class WoffConverter {

    /**
     * Not allowed.
     */
    private WoffConverter() {
    }

    /**
     * Aligns the value by 4-byte boundary.
     *
     * @param value Value to align.
     * @return Aligned value.
     */
    private static int align4(int value) {
        return (value + 3) & ~3;
    }

    /**
     * Gets floor value of log2.
     *
     * @param value Input value.
     * @return Floor value of log2.
     */
    private static int floorLog2(int value) {
        int exp = 0;

        while (MathHelper.Pow(2.0, exp) <= value)
            exp++;

        return exp - 1;
    }

    /**
     * Converts woff stream to otb stream.
     *
     * @param woff Input stream.
     * @param otb  Output stream.
     */
    public static void convert(Stream woff, Stream otb) {
        BinaryReader reader = new BinaryReader(woff);
        OutputWriter writer = new OutputWriter(otb);

        WoffHeader header = new WoffHeader();
        header.read(reader);

        TableEntry[] tables = new TableEntry[(int) (header.numTables & 0xFFFF)];
        for (int i = 0; i < tables.length; i++) {
            TableEntry next = new TableEntry();
            next.read(reader);
            tables[i] = next;
        }

        Array2.sort(Array2.wrap((Object) tables), new TableTagComparator());

        // 12 bytes for the sfnt header fields, 16 bytes for each table record
        int dataOffset = 12 + (int) (header.numTables & 0xFFFF) * 16;

        for (TableEntry table : tables) {
            dataOffset = align4(dataOffset);
            table.dataOffset = dataOffset;
            dataOffset += (int) (table.origLength & 0xFFFFFFFFL);
        }

        writer.writeLong(BitUtils.swapInt64(header.flavor));
        writer.writeInt(BitUtils.swapLow16(header.numTables));

        int floorLog2 = floorLog2(header.numTables & 0xFFFF);
        int searchRange = (1 << floorLog2) * 16;

        writer.writeInt(BitUtils.swapLow16(searchRange));
        writer.writeInt(BitUtils.swapLow16(floorLog2));
        writer.writeInt(BitUtils.swapLow16(((header.numTables & 0xFFFF) * 16) - (searchRange & 0xFFFF)));

        for (TableEntry table : tables) {
            writer.writeLong(BitUtils.swapInt64(table.tag));
            writer.writeLong(BitUtils.swapInt64(table.origChecksum));
            writer.writeLong(BitUtils.swapInt64(table.dataOffset));
            writer.writeLong(BitUtils.swapInt64(table.origLength));
        }

        for (TableEntry table : tables) {
            int skip = (int) ((table.dataOffset & 0xFFFFFFFFL) - writer.getStream().getPosition());
            if (skip > 0)
                writer.write(new byte[skip]);
            writer.write(readTableData(reader, table));
        }

        otb.flush();
    }

    /**
     * Reads table data from the source stream.
     *
     * @param reader Source stream.
     * @param table  Table entry.
     * @return Table data.
     */
    private static byte[] readTableData(BinaryReader reader, TableEntry table) {
        byte[] tableData;

        reader.getSource().seek(table.offset & 0xFFFFFFFFL, 0);
        tableData = reader.readBytes((int) (table.compLength & 0xFFFFFFFFL));

        if ((table.origLength & 0xFFFFFFFFL) > (table.compLength & 0xFFFFFFFFL)) {
            DeflateStream ds = new DeflateStream(new MemoryStream2(tableData), 1);
            tableData = new byte[(int) (table.origLength & 0xFFFFFFFFL)];
            ds.read(tableData, 0, tableData.length);
        }

        return tableData;
    }

    /**
     * The WOFF header.
     */
    private static class WoffHeader {

        /**
         * WOFF signature
         */
        private long signature;

        /**
         * The font flavor.
         */
        private long flavor;

        /**
         * Number of tables.
         */
        private int numTables;

        /**
         * Reads the WOFF header.
         *
         * @param reader Source stream.
         */
        private void read(BinaryReader reader) {
            signature = reader.readLong();

            if ((signature & 0xFFFFFFFFL) != 0x774F4646)  // "wOFF"
                throw new UnsupportedOperationException("Unsupported woff signature version.");

            flavor = reader.readLong();
            // WOFF length
            reader.readLong();
            numTables = (int) reader.readSwappedInt();
            // reserved
            reader.readSwappedInt();
            // total sfnt size
            reader.readLong();
            // major and minor version
            reader.readSwappedInt();
            reader.readSwappedInt();
            // metadata offset, length and original length, private data offset and length
            reader.readLong();
            reader.readLong();
            reader.readLong();
            reader.readLong();
            reader.readLong();
        }
    }

    /**
     * The table entry.
     */
    private static class TableEntry {

        /**
         * The tag.
         */
        private long tag;

        /**
         * The offset.
         */
        private long offset;

        /**
         * The length of the table data in the WOFF file.
         */
        private long compLength;

        /**
         * The length of the uncompressed input table data.
         */
        private long origLength;

        /**
         * The CheckSum.
         */
        private long origChecksum;

        /**
         * The offset in the output.
         */
        private long dataOffset;

        /**
         * Reads the table entry.
         *
         * @param reader Source stream.
         */
        private void read(BinaryReader reader) {
            tag = reader.readLong();
            offset = reader.readLong();
            compLength = reader.readLong();
            origLength = reader.readLong();
            origChecksum = reader.readLong();
        }
    }

    /**
     * The table comparator.
     */
    private static class TableTagComparator implements Comparator {

        /**
         * Compares tags of the tables.
         *
         * @param x TableEntry.
         * @param y TableEntry.
         * @return Comparison result.
         */
        public int compareTags(TableEntry x, TableEntry y) {
            return UInt32.Compare(x.tag, y.tag);
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareTags((TableEntry) o1, (TableEntry) o2);
        }
    }
}
