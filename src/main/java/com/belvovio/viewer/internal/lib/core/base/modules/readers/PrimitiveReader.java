/*
 * Reads fixed counts of shorts, floats or two-byte characters from a StreamReader2. It also
 * decodes short arrays back to strings, using the codec's Unicode encoding for all text.
 */
package com.belvovio.viewer.internal.lib.core.base.modules.readers;

import com.belvovio.viewer.internal.io.StreamReader2;
import com.belvovio.viewer.internal.lib.core.base.modules.system.encoding.codec.ConnectionState;

public class PrimitiveReader {
    public static short[] readShorts(int count, StreamReader2 reader) {
        short[] shorts = new short[count];
        for (int index = 0; index < shorts.length; index++) {
            shorts[index] = reader.readShort();
        }
        return shorts;
    }

    public static float[] readFloats(int count, StreamReader2 reader) {
        float[] floats = new float[count];
        for (int index = 0; index < floats.length; index++) {
            floats[index] = reader.readFloat();
        }
        return floats;
    }

    public static String readString(int count, StreamReader2 reader) {
        // count is in characters, so twice as many bytes are read.
        byte[] bytes = reader.readBytes(count << 1);
        return ConnectionState.getUnicode().getString(bytes);
    }

    // Each short is written low byte first.
    public static String encodeString(short[] chars) {
        byte[] bytes = new byte[chars.length << 1];
        for (int index = 0; index < chars.length; index++) {
            // The byte casts keep bits 0–7 and then bits 8–15, so 0x0041 becomes the bytes 0x41,
            // 0x00.
            bytes[index << 1] = (byte) chars[index];
            bytes[(index << 1) + 1] = (byte) (chars[index] >> 8);
        }
        return ConnectionState.getUnicode().getString(bytes);
    }
}
