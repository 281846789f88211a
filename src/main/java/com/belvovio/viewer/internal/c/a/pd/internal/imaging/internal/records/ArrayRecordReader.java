/*
 * Parses an array record: a bounds rectangle, an entry count, and that many index entries. Each
 * entry gives the offset and length of a byte chunk inside the record, and every chunk is then
 * read into memory. The count and each entry's extent are checked against blockSize before any
 * chunk is read. Chunks are fetched by absolute seeks from the record's start.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.RectangleSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.BoundsRecordReader;
import com.belvovio.viewer.internal.c.a.pd.internal.records3.BoundsRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.ChunkedRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetafileRecordBase;

/**
 * Array record reader
 */
public final class ArrayRecordReader {
    public static ChunkedRecord readArray(MetafileRecordBase record, BinaryReader reader, int recordSize, long offset, int blockSize) {
        // The reader is just past the 8-byte type and flags header, so this is the record's start,
        // which entry offsets are measured from.
        long recordOffset = reader.getBaseStream().getPosition() - 8; //8 bytes RecordType+Flags

        ChunkedRecord result = new ChunkedRecord(record);
        result.setRecordSize(recordSize);
        result.setOffset(offset);

        result.setBounds(RectangleSerializer.readRectangle(reader));

        int length = (int) reader.readInt32();
        if (length < 0 || length > blockSize) {
            throw new IllegalStateException("Invalid array record entry count: " + length);
        }
        BoundsRecord[] netIndex = new BoundsRecord[length];
        for (int i = 0; i < netIndex.length; i++) {
            netIndex[i] = BoundsRecordReader.readBounds(reader);
            // The sum is taken as long so two large ints cannot wrap. For example, with blockSize
            // 100, an offset of 90 and a length of 20 give 110, and the entry is rejected.
            if (netIndex[i].getFourthRow() < 0 || netIndex[i].getThirdRow() < 0
                    || (long) netIndex[i].getFourthRow() + netIndex[i].getThirdRow() > blockSize) {
                throw new IllegalStateException("Invalid array record entry: " + i);
            }
        }

        Stream2 stream = reader.getBaseStream();
        byte[][] chunks = new byte[length][];
        // After this loop the stream sits at the end of the last chunk read, which need not be the
        // end of the record.
        for (int i = 0; i < netIndex.length; i++) {
            // seek origin 0: from the beginning of the stream
            stream.seek(recordOffset + netIndex[i].getFourthRow(), 0);
            chunks[i] = reader.readBytes(netIndex[i].getThirdRow());
        }

        result.setEntries(netIndex);
        result.setChunks(chunks);

        return result;
    }

    private ArrayRecordReader() {
        //static members
    }
}
