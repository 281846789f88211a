/*
 * Static helpers that fill short or float arrays, or build a string, by taking values from an
 * InputStreamReader2 one after another in the order they are stored.
 */
package com.belvovio.viewer.internal.c.a.cd.g.cM;

import com.belvovio.viewer.internal.c.a.cd.support.T.InputStreamReader2;
import com.belvovio.viewer.internal.encoding2.Charsets;

/**
 * Reads arrays and strings from a stream
 */
public class ArrayReader {
    public static short[] readShorts(int size, InputStreamReader2 reader) {
        short[] result = new short[size];
        for (int i = 0; i < result.length; i++) {
            result[i] = reader.readShort();
        }
        return result;
    }

    public static float[] readFloats(int size, InputStreamReader2 reader) {
        float[] result = new float[size];
        for (int i = 0; i < result.length; i++) {
            result[i] = reader.readFloat();
        }
        return result;
    }

    public static String readString(int size, InputStreamReader2 reader) {
        // The size counts two-byte units, so size << 1 bytes are read and decoded with the
        // Charsets.getUnicode() charset; for size 5 that is 10 bytes.
        byte[] data = reader.readBytes(size << 1);

        return Charsets.getUnicode().getString(data);
    }

    public static String shortsToString(short[] data) {
        byte[] result = new byte[data.length << 1];

        // each short is split into two bytes, low byte first
        for (int i = 0; i < data.length; i++) {
            result[i << 1] = (byte) data[i];
            // The arithmetic shift followed by the byte cast keeps bits 8 to 15; for 0x1234 the
            // bytes written are 0x34, then 0x12.
            result[(i << 1) + 1] = (byte) (data[i] >> 8);
        }

        return Charsets.getUnicode().getString(result);
    }
}
