package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.font3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.DataReader;

/**
 * stream reader for cff data
 */
public class FontStreamReader {
    private final DataReader stream;

    public FontStreamReader(DataReader stream) {
        this.stream = stream;
    }

    /**
     * Reads the 8-bit unsigned integer from stream at the current position.
     *
     * @return the value read from the stream at the current position.
     */
    public final short readUInt8() {
        // Masking keeps the result in 0..255 even when the underlying reader returns a
        // sign-extended byte.
        return (short) (stream.readUInt8() & 0xFF);
    }

    /**
     * Reads the 32-bit signed integer from stream at the current position.
     *
     * @return the value read from the stream at the current position.
     */
    public final int readInt32() {
        return stream.readInt32();
    }

    public final short readPaddedUInt8() {
        return (short) (stream.readUInt8() & 0xFF);
    }

    /**
     * Reads big-endian unsigned numbers of numberSize bytes each.
     */
    public final int[] readIntArray(short numberSize, int valuescount) {
        // Bytes are combined most significant first: with numberSize 2, bytes 0x01 0x02 give 258.
        // Above four bytes, only the last four survive the shifts.
        int[] values = new int[valuescount];
        byte[] bytes = stream.readBytes(numberSize * valuescount);
        for (int i = 0; i < valuescount; i++) {
            for (int n = 0; n < numberSize; n++) {
                values[i] |= (int) bytes[i * numberSize + n] & 0xff;
                // There is no shift after the last byte, so a one-byte value is not scaled.
                if (numberSize - n - 1 > 0)
                    values[i] <<= 8;
            }
        }
        return values;
    }

    public final DataReader getStream() {
        return stream;
    }

    public final CffIndex createSubReader() {
        return new CffIndex(this);
    }
}
