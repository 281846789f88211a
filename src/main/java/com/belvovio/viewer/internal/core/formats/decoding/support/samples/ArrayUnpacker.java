/*
 * Decodes a run of fixed-width samples from a byte array into the first row of a float or int 2D
 * array. A kind code picks the sample type, and each public unpack overload passes the work to a
 * matching private reader. Each reader starts at offset 0 and moves forward by the element size:
 * 2, 4, 4 or 8 bytes. For each element it asks PacketReader to fill a one-element holder, then
 * stores the converted value at array[0][i]. Int targets go through HandleConverter, while float
 * targets use plain Java conversions.
 */
package com.belvovio.viewer.internal.core.formats.decoding.support.samples;

import com.belvovio.viewer.internal.codec.frame.PacketReader;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;

public final class ArrayUnpacker {

    // kind: 0 = 16-bit integers, 1 = 32-bit integers, 2 = floats, 3 = doubles
    public static void unpack(int kind, byte[] data, float[][] array, long count) {
        // A kind outside 0 to 3 matches no case, so nothing is written and array keeps its
        // contents.
        switch (kind) {
            case 0:
                readInt16(data, array, count);
                break;
            case 1:
                readInt32(data, array, count);
                break;
            case 2:
                readFloat(data, array, count);
                break;
            case 3:
                readDouble(data, array, count);
        }
    }

    /**
     * Uses the same dispatch as the float overload, but every value is stored as an int.
     */
    public static void unpack(int kind, byte[] data, int[][] array, long count) {
        switch (kind) {
            case 0:
                readInt16(data, array, count);
                break;
            case 1:
                readInt32(data, array, count);
                break;
            case 2:
                readFloat(data, array, count);
                break;
            case 3:
                readDouble(data, array, count);
        }
    }

    // count and offset are treated as unsigned 32-bit values
    private static void readFloat(byte[] data, float[][] array, long count) {
        float v = 0.0F;
        float[] vv = new float[1];
        long offset = 0L;
        // With a count of 3, the loop reads three values at offsets 0, 4 and 8, and a count of 0
        // writes nothing.
        for (int i = 0; i < (count & 0xFFFFFFFFL); i++) {
            // The holder is seeded with the previous value before each call, and whatever
            // PacketReader leaves in vv[0] becomes the sample.
            vv[0] = v;
            PacketReader.readFloat(data, offset, vv);
            v = vv[0];
            // The offset moves by 4 bytes per float and is wrapped to 32 bits.
            offset = (offset & 0xFFFFFFFFL) + 4L & 0xFFFFFFFFL;
            // Only row 0 is filled, so array[0] needs room for count elements.
            array[0][i] = v;
        }
    }

    private static void readFloat(byte[] data, int[][] array, long count) {
        float v = 0.0F;
        float[] vv = new float[1];
        long offset = 0L;
        for (int i = 0; i < (count & 0xFFFFFFFFL); i++) {
            vv[0] = v;
            PacketReader.readFloat(data, offset, vv);
            v = vv[0];
            offset = (offset & 0xFFFFFFFFL) + 4L & 0xFFFFFFFFL;
            // The float is boxed and passed to HandleConverter.toInt instead of being cast.
            array[0][i] = HandleConverter.toInt(Float.valueOf(v));
        }
    }

    private static void readDouble(byte[] data, float[][] array, long count) {
        double v = 0.0D;
        double[] vv = new double[1];
        long offset = 0L;
        for (int i = 0; i < (count & 0xFFFFFFFFL); i++) {
            vv[0] = v;
            PacketReader.readDouble(data, offset, vv);
            v = vv[0];
            // Doubles take 8 bytes each, so the reads fall at offsets 0, 8, 16 and so on.
            offset = (offset & 0xFFFFFFFFL) + 8L & 0xFFFFFFFFL;

            // Narrowing the double to float can lose precision.
            array[0][i] = (float) v;
        }
    }

    private static void readDouble(byte[] data, int[][] array, long count) {
        double v = 0.0D;
        double[] vv = new double[1];
        long offset = 0L;
        for (int i = 0; i < (count & 0xFFFFFFFFL); i++) {
            vv[0] = v;
            PacketReader.readDouble(data, offset, vv);
            v = vv[0];
            offset = (offset & 0xFFFFFFFFL) + 8L & 0xFFFFFFFFL;

            array[0][i] = HandleConverter.toInt(Double.valueOf(v));
        }
    }

    private static void readInt16(byte[] data, float[][] array, long count) {
        long val = 0L;
        long[] vv = new long[1];
        long offset = 0L;
        for (int i = 0; i < (count & 0xFFFFFFFFL); i++) {
            vv[0] = val;
            // The width argument of 2 asks for a 2-byte value, and the next line moves the offset
            // to 0, 2, 4 and so on.
            PacketReader.readLong(data, offset, vv, 2L);
            val = vv[0];
            offset = (offset & 0xFFFFFFFFL) + 2L & 0xFFFFFFFFL;
            // The long is cast to float for storage.
            array[0][i] = (float) val;
        }
    }

    private static void readInt16(byte[] data, int[][] array, long count) {
        long val = 0L;
        long[] vv = new long[1];
        long offset = 0L;
        for (int i = 0; i < (count & 0xFFFFFFFFL); i++) {
            vv[0] = val;
            PacketReader.readLong(data, offset, vv, 2L);
            val = vv[0];
            offset = (offset & 0xFFFFFFFFL) + 2L & 0xFFFFFFFFL;
            // The long goes through HandleConverter.longToInt instead of an int cast.
            array[0][i] = HandleConverter.longToInt(Long.valueOf(val));
        }
    }

    private static void readInt32(byte[] data, float[][] array, long count) {
        long val = 0L;
        long[] vv = new long[1];
        long offset = 0L;
        for (int i = 0; i < (count & 0xFFFFFFFFL); i++) {
            vv[0] = val;
            // Same as the 16-bit reader, but with a width of 4 bytes per value.
            PacketReader.readLong(data, offset, vv, 4L);
            val = vv[0];
            offset = (offset & 0xFFFFFFFFL) + 4L & 0xFFFFFFFFL;
            // The long widens to float implicitly, so values above 2^24 in magnitude may be
            // rounded.
            array[0][i] = val;
        }
    }

    private static void readInt32(byte[] data, int[][] array, long count) {
        long val = 0L;
        long[] vv = new long[1];
        long offset = 0L;
        for (int i = 0; i < (count & 0xFFFFFFFFL); i++) {
            vv[0] = val;
            PacketReader.readLong(data, offset, vv, 4L);
            val = vv[0];
            offset = (offset & 0xFFFFFFFFL) + 4L & 0xFFFFFFFFL;
            array[0][i] = HandleConverter.longToInt(Long.valueOf(val));
        }
    }
}
