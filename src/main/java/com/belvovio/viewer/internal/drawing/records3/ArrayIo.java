package com.belvovio.viewer.internal.drawing.records3;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

public final class ArrayIo
{
    /**
     * Reads an array of 16-bit integers ({@code short[n]}).
     *
     * @param count  element count
     * @param reader reader
     * @return read array
     */
    public static short[] readShortArray(int count, InputStreamReader2 reader)
    {
        short[] array = new short[count];
        for (int i = 0; i < array.length; i++)
        {
            array[i] = reader.readShort();
        }
        return array;
    }

    /**
     * Writes an array of 16-bit integers ({@code short[n]}).
     *
     * @param array  array to write
     * @param writer binary writer
     */
    public static void writeShortArray(short[] array, BinaryWriter writer)
    {
        for (int i = 0; i < array.length; i++)
        {
            writer.writeShort(array[i]);
        }
    }

    /**
     * Reads an array of 32-bit integers ({@code int[n]}).
     *
     * @param count  element count
     * @param reader reader
     * @return read array
     */
    public static int[] readIntArray(int count, InputStreamReader2 reader)
    {
        int[] array = new int[count];
        for (int i = 0; i < array.length; i++)
        {
            array[i] = reader.readInt();
        }
        return array;
    }

    /**
     * Counts total number of elements in a nested point array.
     *
     * @param points nested points
     * @return total count
     */
    public static int countPoints(Point2[][] points)
    {
        int count = 0;
        for (int i = 0; i < points.length; i++)
        {
            count += points[i].length;
        }
        return count;
    }

    /**
     * Writes point group counts ({@code int[]}).
     *
     * @param writer binary writer
     * @param points point group
     */
    public static void writePointGroupCounts(BinaryWriter writer, Point2[][] points)
    {
        for (int i = 0; i < points.length; i++)
        {
            writer.writeInt(points[i].length);
        }

    }

    /**
     * Skips bytes so that the read position becomes a multiple of {@code count}.
     *
     * @param reader reader advanced to align.
     * @param count  alignment boundary in bytes.
     */
    public static void alignRead(InputStreamReader2 reader, int count)
    {
        int padding = (int) (reader.getBaseStream().getPosition() % count);
        if (padding > 0)
        {
            reader.getBaseStream().seek(count - padding, 1);
        }
    }

    /**
     * Pads output with zero bytes so the stream position is a multiple of {@code count}.
     *
     * @param writer write stream
     * @param count  alignment boundary in bytes
     */
    public static void writePadding(BinaryWriter writer, int count)
    {
        int padding = (int) (writer.getBaseStream().getPosition() % count);
        if (padding > 0)
        {
            writer.writeBytes(new byte[count - padding]);
        }
    }

    /**
     * Writes {@code n} zero bytes as a padding run.
     *
     * @param writer write stream
     * @param count number of padding bytes to emit; no bytes are written when {@code count <= 0}
     */
    public static void writeZeros(BinaryWriter writer, int count)
    {
        if (count > 0)
        {
            writer.writeBytes(new byte[count]);
        }
    }

    /**
     * Returns the number of zero-padding bytes required so that a field of {@code length} bytes starting at the current stream position ends on a {@code count}-byte boundary.
     *
     * @param writer writer.
     * @param length byte length of the field.
     * @param count  alignment boundary in bytes.
     * @return padding byte count (0 when already aligned).
     */
    public static int paddingAtPosition(BinaryWriter writer, int length, int count)
    {
        int padding = (int) ((writer.getBaseStream().getPosition() + length) % count);
        if (padding != 0)
        {
            padding = count - padding;
        }
        return padding;
    }

    /**
     * Returns the number of bytes required so that a field of {@code length} bytes ends on a {@code count}-byte boundary (i.e. {@code (count - length % count) % count}).
     *
     * @param length byte length of the field to align.
     * @param count  alignment boundary in bytes.
     * @return padding byte count (0 when already aligned).
     */
    public static int paddingFor(int length, int count)
    {

        int ret = length % count;
        if (ret != 0)
        {
            ret = count - ret;
        }
        return ret;
    }


    /**
     * Reads an array of 32-bit floats ({@code float[n]}).
     *
     * @param count  element count
     * @param reader reader
     * @return read array
     */
    public static float[] readFloatArray(int count, InputStreamReader2 reader)
    {
        float[] array = new float[count];
        for (int i = 0; i < array.length; i++)
        {
            array[i] = reader.readFloat();
        }
        return array;
    }

    /**
     * Writes an array of 32-bit floats ({@code float[n]}).
     *
     * @param array  array to write
     * @param writer binary writer
     */
    public static void writeFloatArray(float[] array, BinaryWriter writer)
    {
        for (int i = 0; i < array.length; i++)
        {
            writer.writeFloat(array[i]);
        }
    }

    /**
     * Reads a Unicode string of two bytes per character.
     *
     * @param count  string character count ({@code count << 1} is the byte count)
     * @param reader reader
     * @return read string
     */
    public static String readString(int count, InputStreamReader2 reader)
    {
        byte[] bytes = reader.readBytes(count << 1);
        return Charsets.getUnicode().getString(bytes);
    }

    /**
     * Writes a string in Unicode encoding.
     *
     * @param string text to write
     * @param writer binary writer
     */
    public static void writeString(String string, BinaryWriter writer)
    {
        byte[] bytes = Charsets.getUnicode().getBytes(string);
        writer.writeBytes(bytes, 0, bytes.length);
    }

    /**
     * Encode string text into bytes.
     *
     * @param text text string
     * @return encoded array
     */
    public static byte[] encodeString(String text)
    {
        return Charsets.getUnicode().getBytes(text);
    }

    /**
     * Decode string text from bytes, stopping at the first two-byte zero terminator.
     *
     * @param bytes encoded byte array
     * @return decoded string
     */
    public static String decodeString(byte[] bytes)
    {
        int length = bytes.length & ~1;
        for (int i = 0; i < bytes.length - 1; i = i + 2)
        {
            if (((bytes[i] & 0xFF) == 0) && ((bytes[i + 1] & 0xFF) == 0))
            {
                length = i;
                break;
            }

        }
        return Charsets.getUnicode().getString(bytes, 0, length);
    }

    /**
     * Converts a string to a fixed-width 64-byte Unicode field.
     * Writes the string characters from the start; remaining bytes stay zero.
     */
    public static byte[] toFixedBytes(String s) {
        byte[] bytes = new byte[64]; // 32 chars * 2 bytes
        Charsets.getUnicode().getBytes(s, 0, s.length(), bytes, 0);
        return bytes;
    }
}
