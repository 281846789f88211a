package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.embedded.engine.drawing.core.bits.ByteOrderConverter;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;

/**
 * This class provides methods for converting primitive datatypes to byte arrays (in network order) and vice versa.
 */
public final class ByteConverter2 {
    /**
     * Converts the specified single-precision floating point number to a byte array.
     *
     * @param value A single-precision floating point number.
     * @return A byte array.
     */
    public static byte[] toBytes(float value) {
        // Written through networkOrder, so the 4 bytes are big-endian.
        byte[] bytes = new byte[4];
        ByteOrderConverter.networkOrder.write(value, bytes, 0);
        return bytes;
    }

    /**
     * Converts the specified double-precision floating point number to a byte array.
     *
     * @param value A double-precision floating point number.
     * @return A byte array.
     */
    public static byte[] toBytes(double value) {
        byte[] bytes = new byte[8];
        ByteOrderConverter.networkOrder.write(value, bytes, 0);
        return bytes;
    }

    /**
     * Converts the specified 64-bit signed integer to a byte array.
     *
     * @param value A 64-bit signed integer.
     * @return A byte array.
     */
    public static byte[] toBytes(long value) {
        byte[] bytes = new byte[8];
        // Most significant byte first. Example: 0x0102030405060708L gives {1,2,3,4,5,6,7,8}.
        bytes[0] = (byte) ((value >> 56) & 0xFF);
        bytes[1] = (byte) ((value >> 48) & 0xFF);
        bytes[2] = (byte) ((value >> 40) & 0xFF);
        bytes[3] = (byte) ((value >> 32) & 0xFF);
        bytes[4] = (byte) ((value >> 24) & 0xFF);
        bytes[5] = (byte) ((value >> 16) & 0xFF);
        bytes[6] = (byte) ((value >> 8) & 0xFF);
        bytes[7] = (byte) (value & 0xFF);
        return bytes;
    }

    /**
     * Converts the specified 32-bit signed integer to a byte array.
     *
     * @param value A 32-bit signed integer.
     * @return A byte array.
     */
    public static byte[] toBytes(int value) {
        byte[] bytes = new byte[4];
        // Example: 0x01020304 gives {1,2,3,4}, and -1 gives four 0xFF bytes.
        bytes[0] = (byte) ((value >> 24) & 0xFF);
        bytes[1] = (byte) ((value >> 16) & 0xFF);
        bytes[2] = (byte) ((value >> 8) & 0xFF);
        bytes[3] = (byte) (value & 0xFF);
        return bytes;
    }

    /**
     * Only the low 32 bits are written and the upper 32 are dropped. Example: 0x100000002L gives
     * {0,0,0,2}.
     */
    public static byte[] toBytes4(long value) {
        byte[] bytes = new byte[4];
        bytes[0] = (byte) ((value >> 24) & 0xFF);
        bytes[1] = (byte) ((value >> 16) & 0xFF);
        bytes[2] = (byte) ((value >> 8) & 0xFF);
        bytes[3] = (byte) (value & 0xFF);
        return bytes;
    }

    /**
     * Converts the specified 16-bit signed integer to a byte array.
     *
     * @param value A 16-bit signed integer.
     * @return A byte array.
     */
    public static byte[] toBytes(short value) {
        byte[] bytes = new byte[2];
        // No mask is needed: the byte cast keeps only the low 8 bits of the sign-extended shift.
        bytes[0] = (byte) (value >> 8);
        bytes[1] = (byte) (value & 0xFF);
        return bytes;
    }

    /**
     * Only the low 16 bits are kept. Example: 0x12345 gives {0x23,0x45}.
     */
    public static byte[] toBytes16(int value) {
        byte[] bytes = new byte[2];
        bytes[0] = (byte) ((value >> 8) & 0xFF);
        bytes[1] = (byte) (value & 0xFF);
        return bytes;
    }

    /**
     * There is no bounds check here. data must hold index through index+3, otherwise
     * ArrayIndexOutOfBoundsException is thrown.
     */
    public static void putInt(int value, byte[] data, int index) {
        data[index] = (byte) ((value >> 24) & 0xFF);
        data[index + 1] = (byte) ((value >> 16) & 0xFF);
        data[index + 2] = (byte) ((value >> 8) & 0xFF);
        data[index + 3] = (byte) (value & 0xFF);
    }

    /**
     * Same layout as toBytes4, written in place; the high 32 bits of value are ignored.
     */
    public static void putLowInt(long value, byte[] data, int index) {
        data[index] = (byte) ((value >> 24) & 0xFF);
        data[index + 1] = (byte) ((value >> 16) & 0xFF);
        data[index + 2] = (byte) ((value >> 8) & 0xFF);
        data[index + 3] = (byte) (value & 0xFF);
    }

    public static void putFloat(float value, byte[] data, int index) {
        ByteOrderConverter.networkOrder.write(value, data, index);
    }

    public static void putShort(short value, byte[] data, int index) {
        data[index] = (byte) ((value >> 8) & 0xFF);
        data[index + 1] = (byte) (value & 0xFF);
    }

    /**
     * Values above 0xFFFF lose their high bits. Example: 65535 gives {0xFF,0xFF}.
     */
    public static void putUnsignedShort(int value, byte[] data, int index) {
        data[index] = (byte) (value >> 8);
        data[index + 1] = (byte) (value & 0xFF);
    }

    /**
     * Converts the specified byte array to an 64-bit signed long.
     *
     * @param bytes A byte array.
     * @param index The index to read.
     * @return A 64-bit signed long.
     */
    public static long readLong(byte[] bytes, int index) {
        // Each reader rejects a null array first, then requires the whole value to lie inside the
        // array.
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }

        if ((index >= 0) && (index + 8 <= bytes.length)) {
            // Masking with 0xFF before widening stops negative bytes from sign-extending into the
            // higher bits.
            return ((long) (bytes[index] & 0xFF) << 56) | ((long) (bytes[index + 1] & 0xFF) << 48) |
                    ((long) (bytes[index + 2] & 0xFF) << 40) | ((long) (bytes[index + 3] & 0xFF) << 32) |
                    ((long) (bytes[index + 4] & 0xFF) << 24) | ((long) (bytes[index + 5] & 0xFF) << 16) |
                    ((long) (bytes[index + 6] & 0xFF) << 8) | (long) (bytes[index + 7] & 0xFF);
        } else {
            throw new ArgumentOutOfRangeException2("index", "The index falls outside the bytes array.");
        }
    }

    /**
     * Converts the specified byte array to a 32-bit signed integer
     *
     * @param bytes The byte array to convert.
     * @param index The index to read.
     * @return A 32-bit signed integer.
     */
    public static int readInt(byte[] bytes, int index) {
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }
        if ((index >= 0) && (index + 4 <= bytes.length)) {
            return ((bytes[index] & 0xFF) << 24) | ((bytes[index + 1] & 0xFF) << 16) |
                    ((bytes[index + 2] & 0xFF) << 8) | (bytes[index + 3] & 0xFF);
        } else {
            throw new ArgumentOutOfRangeException2("index", "The index falls outside the bytes array.");
        }
    }

    /**
     * Converts the specified byte array to single-precision floating point number
     *
     * @param bytes The byte array to convert.
     * @param index The index to read.
     * @return A single-precision floating point number
     */
    public static float readFloat(byte[] bytes, int index) {
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }

        if ((index >= 0) && (index + 4 <= bytes.length)) {
            // Bounds are checked here before delegating to networkOrder.
            return ByteOrderConverter.networkOrder.readFloat(bytes, index);
        } else {
            throw new ArgumentOutOfRangeException2("index", "The index falls outside the bytes array.");
        }
    }

    /**
     * Converts the specified byte array to a double-precision floating point number
     *
     * @param bytes The byte array to convert.
     * @param index The index to read.
     * @return A double-precision floating point  number
     */
    public static double readDouble(byte[] bytes, int index) {
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }

        if ((index >= 0) && (index + 8 <= bytes.length)) {
            return ByteOrderConverter.networkOrder.readDouble(bytes, index);
        } else {
            throw new ArgumentOutOfRangeException2("index", "The index falls outside the bytes array.");
        }
    }

    /**
     * Converts the specified byte array to a 32-bit unsigned integer
     *
     * @param bytes The byte array to convert.
     * @param index The index to read.
     * @return A 32-bit unsigned integer
     */
    public static long readUnsignedInt(byte[] bytes, int index) {
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }

        if ((index >= 0) && (index + 4 <= bytes.length)) {
            // The assembled int may be negative. Masking with 0xFFFFFFFFL gives 0..4294967295, so
            // {FF,FF,FF,FF} gives 4294967295.
            return (((bytes[index] & 0xFF) << 24) | ((bytes[index + 1] & 0xFF) << 16) |
                    ((bytes[index + 2] & 0xFF) << 8) | (bytes[index + 3] & 0xFF)) & 0xFFFFFFFFL;
        } else {
            // The message reports index+4, the end position the read needed, not the index itself.
            throw new ArgumentOutOfRangeException2("index", String.format("The index %d falls outside the bytes array (length : %d).", index + 4, bytes.length));
        }
    }

    /**
     * Converts the specified byte array to a 16-bit signed integer.
     *
     * @param bytes The bytes to convert.
     * @param index The index to read.
     * @return A 16-bit signed integer.
     */
    public static short readShort(byte[] bytes, int index) {
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }

        if ((index >= 0) && (index + 2 <= bytes.length)) {
            // The cast keeps the sign. Example: {0xFF,0xFE} gives -2.
            return (short) (((bytes[index] & 0xFF) << 8) | (bytes[index + 1] & 0xFF));
        } else {
            throw new ArgumentOutOfRangeException2("index", "The index falls outside the bytes array.");
        }
    }

    /**
     * Converts the specified byte array to a 16-bit unsigned integer.
     *
     * @param bytes The bytes to convert.
     * @param index The index to read.
     * @return A 16-bit unsigned integer.
     */
    public static int readUnsignedShort(byte[] bytes, int index) {
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }

        if ((index >= 0) && (index + 2 <= bytes.length)) {
            // No sign: the same bytes {0xFF,0xFE} give 65534.
            return ((bytes[index] & 0xFF) << 8) | (bytes[index + 1] & 0xFF);
        } else {
            throw new ArgumentOutOfRangeException2("index", "The index falls outside the bytes array.");
        }
    }

}
