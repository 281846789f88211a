/*
 * Reads counted arrays of 16-bit, 32-bit and float values from a BinaryReader, pads a stream
 * position to an alignment, and turns two-bytes-per-unit data into strings through Encoding2's
 * Unicode encoding.
 */
package com.belvovio.viewer.internal.emf.readers;

import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class PrimitiveArrayReader
{
    public static short[] readShortArray(int count, BinaryReader reader)
    {
        short[] values = new short[count];
        for (int index = 0; index < values.length; index++)
        {
            values[index] = reader.readInt16();
        }
        return values;
    }

    public static int[] readIntArray(int count, BinaryReader reader)
    {
        int[] values = new int[count];
        for (int index = 0; index < values.length; index++)
        {
            values[index] = reader.readInt32();
        }
        return values;
    }

    /**
     * Position 13 with alignment 4 leaves remainder 1, so the stream seeks 3 with origin 1; a
     * position that is already a multiple of the alignment is left alone.
     */
    public static void alignStream(Stream2 stream, int alignment)
    {
        int remainder = (int) (stream.getPosition() % alignment);
        if (remainder > 0)
            stream.seek(alignment - remainder, 1);
    }

    public static float[] readFloatArray(int count, BinaryReader reader)
    {
        float[] values = new float[count];
        for (int index = 0; index < values.length; index++)
        {
            values[index] = reader.readSingle();
        }
        return values;
    }

    /**
     * count is in two-byte units, so a count of 5 reads 10 bytes.
     */
    public static String readString(int count, BinaryReader reader)
    {
        byte[] bytes = reader.readBytes(count << 1);
        return Encoding2.getUnicode().getString(bytes);
    }

    /**
     * Only pairs starting at even offsets are tested, so a zero pair spanning two units does not
     * end the string. Bytes 41 00 00 00 stop at offset 2; with no terminator the whole array, any
     * odd trailing byte included, is decoded.
     */
    public static String decodeUnicode(byte[] bytes)
    {
        int end = bytes.length;
        int index = 0;
        // Stop at the first two-byte null terminator
        while (index < bytes.length - 1)
        {
            if (bytes[index] == 0 && bytes[index + 1] == 0)
            {
                end = index;
                break;
            }

            index += 2;
        }

        return Encoding2.getUnicode().getString(bytes, 0, end);
    }

    /**
     * Each short is written low byte first, so 0x0041 becomes bytes 41 00.
     */
    public static String shortsToString(short[] shorts)
    {
        byte[] bytes = new byte[shorts.length << 1];
        for (int i = 0; i < shorts.length; i++)
        {
            bytes[i << 1] = (byte) shorts[i];
            bytes[(i << 1) + 1] = (byte) (shorts[i] >> 8);
        }

        return Encoding2.getUnicode().getString(bytes);
    }
}
