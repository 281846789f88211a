/*
 * Static helpers that move primitive arrays, two-byte-per-character strings and alignment padding
 * through a BinaryReader or BinaryWriter. Array readers fill a new array of a caller-supplied
 * count in stream order. Writers emit no length prefix, so counts travel separately, as
 * writeItemCounts does for nested point arrays. Alignment helpers measure the underlying stream
 * position against a boundary.
 */
package com.belvovio.viewer.internal.binarywriter;

import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;
import com.belvovio.viewer.internal.text.encodings.Encoding2;

/**
 * Array IO utilities.
 */
public final class ArrayIoUtils {
    public static short[] readShortArray(int count, BinaryReader reader) {
        short[] r = new short[count];
        for (int i = 0; i < r.length; i++) {
            r[i] = reader.readInt16();
        }

        return r;
    }

    public static void writeShortArray(short[] array, BinaryWriter writer) {
        for (int i = 0; i < array.length; i++) {
            writer.writeInt16(array[i]);
        }
    }

    public static int[] readIntArray(int count, BinaryReader reader) {
        int[] r = new int[count];
        for (int i = 0; i < r.length; i++) {
            r[i] = reader.readInt32();
        }

        return r;
    }

    /**
     * Totals the inner lengths, e.g. lengths 3 and 5 give 8.
     */
    public static int countItems(Point2[][] arrays) {
        int c = 0;
        for (Point2[] array : arrays) {
            c += array.length;
        }

        return c;
    }

    public static void writeItemCounts(BinaryWriter writer, Point2[][] arrays) {
        for (Point2[] v : arrays) {
            writer.writeInt32(v.length);
        }
    }

    /**
     * When the position is already a multiple of alignment nothing moves; otherwise seek is called
     * with the gap and origin 1, e.g. position 13 and alignment 4 give r = 1 and a gap of 3.
     */
    public static void alignReader(BinaryReader reader, int alignment) {
        Stream2 stream = reader.getBaseStream();

        int r = (int) (stream.getPosition() % alignment);
        if (r > 0) {
            stream.seek(alignment - r, 1);
        }
    }

    /**
     * Zero-fills the same gap, e.g. 3 zero bytes at position 13 with alignment 4.
     */
    public static void alignWriter(BinaryWriter writer, int alignment) {
        int r = (int) (writer.getBaseStream().getPosition() % alignment);
        if (r > 0) {
            writer.writeBytes(new byte[alignment - r]);
        }

    }

    public static void writePadding(BinaryWriter writer, int count) {
        if (count > 0) {
            writer.writeBytes(new byte[count]);
        }
    }

    /**
     * Returns the padding needed after count more bytes at the current position: position 10,
     * count 5 and alignment 8 give 15 % 8 = 7, so 1; an exact fit gives 0.
     */
    public static int paddingFor(BinaryWriter writer, int count, int alignment) {
        int p = (int) ((writer.getBaseStream().getPosition() + count) % alignment);
        if (p != 0) {
            p = alignment - p;
        }

        return p;
    }

    /**
     * Same rule measured from offset zero: count 10 with alignment 4 gives 2.
     */
    public static int paddingForAlignment(int count, int alignment) {
        int p = count % alignment;
        if (p != 0) {
            p = alignment - p;
        }

        return p;
    }

    public static float[] readFloatArray(int count, BinaryReader reader) {
        float[] r = new float[count];
        for (int i = 0; i < r.length; i++) {
            r[i] = reader.readSingle();
        }
        return r;
    }

    public static void writeFloatArray(float[] values, BinaryWriter writer) {
        for (int i = 0; i < values.length; i++) {
            writer.writeSingle(values[i]);
        }
    }

    /**
     * length counts characters, so twice as many bytes are read before decoding.
     */
    public static String readString(int length, BinaryReader reader) {
        byte[] buffer = reader.readBytes(length << 1);
        return Encoding2.getUnicode().decode(buffer);
    }

    public static void writeString(String value, BinaryWriter writer) {
        byte[] buffer = Encoding2.getUnicode().encode(value);
        writer.writeSlice(buffer, 0, buffer.length);
    }

    public static byte[] toBytes(String value) {
        return Encoding2.getUnicode().encode(value);
    }

    /**
     * Decodes up to the first aligned pair of zero bytes; if there is none, an odd trailing byte
     * is dropped by clearing bit 0 of the length, e.g. 7 bytes decode as 6.
     */
    public static String fromBytes(byte[] value) {
        int l = value.length & ~1;
        for (int i = 0; i < value.length - 1; i += 2) {
            if ((value[i] & 0xFF) == 0 && (value[i + 1] & 0xFF) == 0) {
                l = i;
                break;
            }
        }

        return Encoding2.getUnicode().decodeRange(value, 0, l);
    }

    /**
     * Produces a fixed 64-byte field holding up to 32 characters, with unused bytes left zero; the
     * assertions expect two encoded bytes per character.
     */
    public static byte[] encodeFixed32(String value) {
        Debug2.assertTrue(value.length() <= 32);

        byte[] buffer = new byte[64];
        int r = Encoding2.getUnicode().encodeInto(value, 0, value.length(), buffer, 0);

        Debug2.assertTrue(value.length() * 2 == r);
        return buffer;
    }

    private ArrayIoUtils() {
    }
}
