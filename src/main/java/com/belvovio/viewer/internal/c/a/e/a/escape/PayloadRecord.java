/*
 * Reads an escape record body into a 16-bit function type and a length-prefixed byte payload,
 * which the getters expose once parse has run.
 */
package com.belvovio.viewer.internal.c.a.e.a.escape;

import com.belvovio.viewer.internal.mime.imaging.metafile.wmf.base.BaseRecord;
import com.belvovio.viewer.internal.emf.codec.DataReader;
import com.belvovio.viewer.internal.emf.error.EmfException;

import java.io.IOException;

/**
 * The META_ESCAPE record; holds the escape function and its payload.
 */
public final class PayloadRecord extends BaseRecord {
    short type;
    byte[] data;


    @Override
    public void parse(byte[] buffer, int offsetPos, int length) throws EmfException, IOException {
        type = DataReader.readShort(buffer, offsetPos);
        offsetPos += 2;

        // The length is read unsigned, so a payload can run to 65535 bytes, and a count of zero
        // leaves an empty array.
        int dataLength = DataReader.readUnsignedShort(buffer, offsetPos);
        offsetPos += 2;

        data = new byte[dataLength];
        for (int i = 0; i < data.length; i++) {
            data[i] = buffer[offsetPos++];
        }
    }


    @Override
    public int getRecordType() {
        return 1574;
    }

    public short getType() {
        return type;
    }

    /**
     * payload
     */
    public byte[] getData() {
        // Returns the field itself, so callers share the array with the record.
        return data;
    }
}
