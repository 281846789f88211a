/*
 * Keeps a block it cannot interpret as raw bytes. The type word is stored first, low byte first,
 * followed by the rest of the block copied from the stream.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import java.io.ByteArrayOutputStream;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetaRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.RawRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;

public final class RawRecordReader {
    private RawRecordReader() {
    }

    public static boolean readRawRecord(MetaRecord[] parentRecord, BinaryReader reader, int blockSize, int type) {
        // The block size counts the 4 type bytes, so any smaller value is rejected.
        if (blockSize < 4) {
            throw new ArgumentOutOfRangeException("blockSize");
        }

        RawRecord record = new RawRecord(parentRecord[0]);
        record.setSize(blockSize);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        output.write(type & 0xFF);
        output.write((type >> 8) & 0xFF);
        output.write((type >> 16) & 0xFF);
        output.write((type >> 24) & 0xFF);
        // With blockSize 12, 8 bytes are copied after the 4 type bytes; with 4, the buffer is
        // empty and data holds the type alone.
        int remaining = blockSize - 4;
        byte[] buffer = new byte[Math.min(remaining, 81920)];
        while (remaining > 0) {
            int count = reader.getBaseStream().read(buffer, 0, Math.min(buffer.length, remaining));
            // An early end of stream stops the copy, leaving data shorter than blockSize while the
            // record size still says blockSize.
            if (count <= 0) {
                break;
            }

            output.write(buffer, 0, count);
            remaining -= count;
        }

        byte[] data = output.toByteArray();
        record.setData(data);
        parentRecord[0] = record;
        return true;
    }
}
