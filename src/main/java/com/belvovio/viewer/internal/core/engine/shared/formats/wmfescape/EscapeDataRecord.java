/*
 * Parses a record of type 1574 whose body is a 2-byte options value, then a 2-byte unsigned
 * length, then that many payload bytes. parseBody fills both fields from the given array.
 * recordSize is not used.
 */
package com.belvovio.viewer.internal.core.engine.shared.formats.wmfescape;

import com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.core.engine.shared.formats.records.RecordBase;

import java.io.IOException;

public final class EscapeDataRecord extends RecordBase {

    short options;
    byte[] payload;

    @Override
    public void parseBody(byte[] bytes, int startIndex, int recordSize) throws ViewerException, IOException {
        int index = startIndex;

        this.options = ByteReader.readShort(bytes, index);
        index += 2;

        // This read is unsigned, so the length ranges from 0 to 65535. A length of 0 gives an
        // empty payload.
        final int escapeLength = ByteReader.readUnsignedShort(bytes, index);
        index += 2;

        this.payload = new byte[escapeLength];

        // Copying starts 4 bytes past startIndex. If the array ends before the stated length,
        // ArrayIndexOutOfBoundsException is thrown.
        for (int counter = 0; counter < this.payload.length; counter++) {
            this.payload[counter] = bytes[index++];
        }
    }

    @Override
    public int getType() {
        return 1574;
    }

    public short getOptions() {
        return options;
    }

    public byte[] getPayload() {
        return payload;
    }
}
