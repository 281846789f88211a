/*
 * Static helpers for metafile binary I/O: they read and write arrays of shorts, ints and floats
 * through BinaryReader and BinaryWriter, work out alignment padding and write it, and convert
 * strings with the Unicode encoding from TextEncodingFactory. The methods share no state. The
 * alignment helpers measure from the base stream's current position, so they give the right result
 * only when called exactly where the padding belongs.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.diagnostics.Logger2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public final class BinaryIo
{

    /**
     * The count sets the array size, and the values are filled in stream order; a negative count
     * makes the array allocation throw NegativeArraySizeException.
     */
    public static short[] readShorts(int count, BinaryReader reader)
    {
        short[] values = new short[count];
        for (int i = 0; i < values.length; i++)
        {
            values[i] = reader.readInt16();
        }
        return values;
    }

    public static void writeShorts(short[] values, BinaryWriter writer)
    {
        for (int i = 0; i < values.length; i++)
        {
            writer.writeInt16(values[i]);
        }
    }

    public static int[] readInts(int count, BinaryReader reader)
    {
        int[] values = new int[count];
        for (int i = 0; i < values.length; i++)
        {
            values[i] = reader.readInt32();
        }
        return values;
    }

    /**
     * For arrays of 3 and 5 points this returns 8, which is the total that matches the per-array
     * lengths written by writePointLengths.
     */
    public static int countPoints(Point2[][] pointArrays)
    {
        int total = 0;
        for (Point2[] points : pointArrays)
        {
            total += points.length;
        }
        return total;
    }

    /**
     * Writes one int32 per array in array order, so arrays of 3 and 5 points write 3 and then 5.
     */
    public static void writePointLengths(BinaryWriter writer, Point2[][] pointArrays)
    {
        for (Point2[] points : pointArrays)
        {
            writer.writeInt32(points.length);
        }
    }

    /**
     * Moves past the bytes missing up to the next multiple; at position 10 with alignment 4 the
     * remainder is 2, so it skips 2 bytes to reach 12.
     */
    public static void alignReader(BinaryReader reader, int alignment)
    {
        Stream2 stream = reader.getBaseStream();
        int remainder = (int) (stream.getPosition() % alignment);
        if (remainder > 0)
        {
            stream.seek(alignment - remainder, 1);
        }
    }

    /**
     * Pads by writing zero bytes instead of seeking, so the gap in the output is always filled.
     */
    public static void alignWriter(BinaryWriter writer, int alignment)
    {
        int remainder = (int) (writer.getBaseStream().getPosition() % alignment);
        if (remainder > 0)
        {
            writer.write(new byte[alignment - remainder]);
        }
    }

    public static void writePadding(BinaryWriter writer, int length)
    {
        if (length > 0)
        {
            writer.write(new byte[length]);
        }
    }

    /**
     * Pads so that position plus offset is aligned; position 6, offset 3 and alignment 4 give 9 %
     * 4 = 1, so the padding is 3.
     */
    public static int alignmentPadding(BinaryWriter writer, int offset, int alignment)
    {
        int padding = (int) ((writer.getBaseStream().getPosition() + offset) % alignment);
        if (padding != 0)
        {
            padding = alignment - padding;
        }
        return padding;
    }

    /**
     * A value of 10 with alignment 8 needs 6, while 16 needs 0.
     */
    public static int alignmentOf(int value, int alignment)
    {
        int padding = value % alignment;
        if (padding != 0)
        {
            padding = alignment - padding;
        }
        return padding;
    }

    public static float[] readFloats(int count, BinaryReader reader)
    {
        float[] values = new float[count];
        for (int i = 0; i < values.length; i++)
        {
            values[i] = reader.readFloat();
        }
        return values;
    }

    public static void writeFloats(float[] values, BinaryWriter writer)
    {
        for (int i = 0; i < values.length; i++)
        {
            writer.writeSingle(values[i]);
        }
    }

    /**
     * The length counts two-byte units, so the byte count is length shifted left by one.
     */
    public static String readUnicodeString(int length, BinaryReader reader)
    {
        byte[] bytes = reader.readBytes(length << 1);
        return TextEncodingFactory.getUnicode().getString(bytes);
    }

    public static void writeUnicodeString(String text, BinaryWriter writer)
    {
        byte[] bytes = TextEncodingFactory.getUnicode().getBytes(text);
        writer.write(bytes, 0, bytes.length);
    }

    public static byte[] encodeUnicode(String text)
    {
        return TextEncodingFactory.getUnicode().getBytes(text);
    }

    /**
     * Ends the text at the first two-byte unit that is all zero, starting at an even index; a
     * trailing odd byte is never tested, and with no zero unit the whole array is decoded.
     */
    public static String decodeUnicode(byte[] bytes)
    {
        int end = bytes.length;
        for (int i = 0; i < bytes.length - 1; i += 2)
        {
            if ((bytes[i] & 0xff) == 0 && (bytes[i + 1] & 0xff) == 0)
            {
                end = i;
                break;
            }
        }
        return TextEncodingFactory.getUnicode().getString(bytes, 0, end);
    }

    /**
     * The 64-byte buffer holds up to 32 two-byte units, and the unused bytes stay zero, which
     * marks the end that decodeUnicode stops at.
     */
    public static byte[] encodeFixedName(String text)
    {
        Logger2.assertTrue(text.length() <= 32);
        byte[] bytes = new byte[64];
        int written = TextEncodingFactory.getUnicode().getBytes(text, 0, text.length(), bytes, 0);
        Logger2.assertTrue(text.length() * 2 == written);
        return bytes;
    }

    /**
     * The private constructor keeps this helper class from being instantiated.
     */
    private BinaryIo()
    {
    }

}
