/*
 * Reads fixed-stride records at a directory entry's offset. A header gives length, count and size,
 * then each record holds a mode byte, a level byte and keySize data bytes. A null entry yields
 * zeros and a null records array.
 */
package com.belvovio.viewer.internal.pdf.content;

public class RecordTable {

    public final ByteHolder[] records;
    public final int length;
    public final short recordCount;
    public final int recordSize;

    public RecordTable(BinaryReader reader, TableDirectoryEntry tableDirectoryEntry,
                       int keySize) throws Exception {

        if (tableDirectoryEntry == null) {
            length = 0;
            recordCount = 0;
            recordSize = 0;
            records = null;
        } else {
            reader.getStream().seek(tableDirectoryEntry.getOffset());

            length = reader.readUnsignedInt();
            recordCount = reader.readShort();
            recordSize = reader.readInt();
            // The end of the record area is computed in long and capped at Integer.MAX_VALUE, so
            // the int seek offsets below cannot overflow.
            if (recordCount < 0 || recordSize < 0
                    || tableDirectoryEntry.getOffset() + 8L + (long) recordCount * recordSize > Integer.MAX_VALUE) {
                throw new IllegalArgumentException("Invalid record table: count "
                        + recordCount + ", size " + recordSize);
            }
            records = new ByteHolder[recordCount];

            for (int recordIndex = 0; recordIndex < recordCount; recordIndex++) {
                // Seeking before each record makes recordSize the stride; with offset 100 and size
                // 6, record 2 starts at 100 + 8 + 12 = 120.
                reader.getStream().seek(tableDirectoryEntry.getOffset() + 8 + recordIndex * recordSize);

                ByteHolder record = new ByteHolder();
                record.setMode(reader.readByte());
                record.setLevel(reader.readByte());
                record.setData(reader.readBytes(keySize));
                records[recordIndex] = record;
            }
        }
    }

}
