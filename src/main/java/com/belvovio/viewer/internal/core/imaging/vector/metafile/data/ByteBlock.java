/*
 * Copies a record's byte range into its own array and reports the size given to its constructor as
 * its record type.
 */
package com.belvovio.viewer.internal.core.imaging.vector.metafile.data;

import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.core.imaging.vector.metafile.records.Record;

import java.io.IOException;

/**
 * Contains a variable-length data.
 * 
 */
public class ByteBlock extends Record {
    private int size;
    private byte[] data;

    public ByteBlock(int recSize) {
        size = recSize;
        data = null;
    }

    @Override
    public void read(byte[] buffer, int index, int length) throws EmfException, IOException {
        // Negative or overrunning ranges throw; comparing with buffer.length - length avoids
        // overflow, so 10 bytes with index 8 and length 3 throw.
        if (index < 0 || length < 0 || index > buffer.length - length) {
            throw new IOException("Record data out of range");
        }
        data = new byte[length];
        for (int i = 0; i < length; i++) {
            data[i] = buffer[index + i];
        }
    }

    @Override
    public int getRecordType() {
        return size;
    }
}
