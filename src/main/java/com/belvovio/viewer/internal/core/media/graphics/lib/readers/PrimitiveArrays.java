/*
 * Reads fixed-length arrays of 16-bit ints and floats from a record reader. It also turns 16-bit
 * units into a String through CryptoProvider's encode, whether they are read from the reader or
 * passed in as shorts.
 */
package com.belvovio.viewer.internal.core.media.graphics.lib.readers;

import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.CryptoProvider;
import com.belvovio.viewer.internal.io7.RecordReader;

public class PrimitiveArrays {
    public static short[] readShortArray(int len, RecordReader reader) {
        short[] array = new short[len];
        for (int i = 0; i < array.length; i++)
            array[i] = reader.readInt16();
        return array;
    }

    public static float[] readFloatArray(int len, RecordReader reader) {
        float[] array = new float[len];
        for (int i = 0; i < array.length; i++) {
            array[i] = reader.readSingle();
        }
        return array;
    }

    public static String readString(int len, RecordReader reader) {
        // len counts 16-bit units, so twice as many bytes are read; len 5 reads 10 bytes.
        byte[] array = reader.readBytes(len << 1);
        return CryptoProvider.getInstance().encode(array);
    }

    public static String encodeShorts(short[] shorts) {
        byte[] bytes = new byte[shorts.length << 1];
        for (int i = 0; i < shorts.length; i++) {
            // Each short is written low byte first, then high byte, so 0x1234 becomes 0x34
            // followed by 0x12.
            bytes[i << 1] = (byte) shorts[i];
            bytes[(i << 1) + 1] = (byte) (shorts[i] >> 8);
        }
        return CryptoProvider.getInstance().encode(bytes);
    }
}
