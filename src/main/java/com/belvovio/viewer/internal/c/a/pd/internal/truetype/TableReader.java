/*
 * Wraps a BinaryReader with helpers for unsigned bytes, 32-bit values and big-endian packed
 * integers. createView hands this reader to CffIndex, so index parsing reads from the same stream.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.truetype;

import com.belvovio.viewer.internal.c.a.pd.internal.io2.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;

public class TableReader {
    private final BinaryReader reader;

    public TableReader(BinaryReader reader) {
        this.reader = reader;
    }

    public short readUInt8() {
        return (short) (reader.readByte() & 0xff);
    }

    public int readInt32() {
        return reader.readUInt();
    }

    public short readUInt8Checked() {
        return (short) (reader.readByte() & 0xff);
    }

    /**
     * Reads count big-endian numbers of bytesPerNumber bytes each; e.g. size 2 with bytes 0x01
     * 0x02 gives 258. A count of 0 returns an empty array without checking the size. With size 4,
     * a value whose top bit is set comes out negative.
     */
    public int[] readPackedInts(short bytesPerNumber, int count) {
        if (count < 0)
            throw new InvalidOperationException2("Invalid number count.");
        if (count > 0 && (bytesPerNumber < 1 || bytesPerNumber > 4))
            throw new InvalidOperationException2("Invalid offset size.");
        // Keeps bytesPerNumber times count from overflowing an int.
        if (count > 0 && count > Integer.MAX_VALUE / bytesPerNumber)
            throw new InvalidOperationException2("Invalid number count.");

        int byteCount = bytesPerNumber * count;
        byte[] buffer = reader.readBytes(byteCount);
        if (buffer == null || buffer.length < byteCount)
            throw new InvalidOperationException2("Unexpected end of data.");

        int[] array = new int[count];

        for (int i = 0; i < count; i++) {
            for (int b = 0; b < bytesPerNumber; b++) {
                array[i] |= buffer[i * bytesPerNumber + b] & 0xff;

                if (bytesPerNumber - b - 1 > 0)
                    array[i] <<= 8;
            }
        }

        return array;
    }

    public CffIndex createView() {
        return new CffIndex(this);
    }

    public BinaryReader getReader() {
        return reader;
    }
}
