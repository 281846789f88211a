/*
 * Converts primitive values to and from big-endian byte sequences, most significant byte first,
 * mostly by shifting and masking each byte by hand. Float and double are the exception and go
 * through ByteConverter.bigEndian. The toBytes methods return a fresh array, and the write methods
 * fill a caller's array, list or ByteSource at an index. The read methods rebuild values from a
 * byte array or ByteSource. Array writers that shift bytes themselves do no range check, while
 * every read method checks for null and range first and throws ArgumentNullException or
 * ArgumentOutOfRangeException.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.conversion.ByteConverter;
import com.belvovio.viewer.internal.buffer.ByteSource;
import com.belvovio.viewer.internal.c.a.ps.platform.collections.generic.ItemList;

/**
 * Holds only static methods, and the private constructor stops instantiation.
 */
public final class BigEndianBytes {
    private BigEndianBytes() {
    }
    
    /**
     * Returns a new 4-byte array filled by ByteConverter.bigEndian.putBytes at offset 0, and
     * readFloat decodes it through the same converter.
     */
    public static byte[] floatToBytes(float value) {
        byte[] bytes = new byte[4];
            ByteConverter.bigEndian.putBytes(value, bytes, 0);
        return bytes;
    }
    
    /**
     * Works like floatToBytes but with an 8-byte array, and readDouble decodes it through the same
     * converter.
     */
    public static byte[] doubleToBytes(double value) {
        byte[] bytes = new byte[8];
            ByteConverter.bigEndian.putBytes(value, bytes, 0);
        return bytes;
    }
    
    /**
     * Bytes are emitted from the top eight bits down, so 0x0102030405060708L gives
     * {01,02,03,04,05,06,07,08}. The >> is arithmetic, so -1L still yields eight 0xFF bytes,
     * because each byte cast keeps only the low eight bits.
     */
    public static byte[] longToBytes(long value) {
        byte[] bytes = new byte[8];
        bytes[0] = (byte)((value >> 56) & 0xFF);
        bytes[1] = (byte)((value >> 48) & 0xFF);
        bytes[2] = (byte)((value >> 40) & 0xFF);
        bytes[3] = (byte)((value >> 32) & 0xFF);
        bytes[4] = (byte)((value >> 24) & 0xFF);
        bytes[5] = (byte)((value >> 16) & 0xFF);
        bytes[6] = (byte)((value >> 8) & 0xFF);
        bytes[7] = (byte)(value & 0xFF);
        return bytes;
    }

    /**
     * Builds the same eight-byte layout as longToBytes in a new array.
     */
    public static byte[] longToBytesCopy(long value)
    {
        byte[] bytes = new byte[8];
        bytes[0] = (byte)((value >> 56) & 0xFF);
        bytes[1] = (byte)((value >> 48) & 0xFF);
        bytes[2] = (byte)((value >> 40) & 0xFF);
        bytes[3] = (byte)((value >> 32) & 0xFF);
        bytes[4] = (byte)((value >> 24) & 0xFF);
        bytes[5] = (byte)((value >> 16) & 0xFF);
        bytes[6] = (byte)((value >> 8) & 0xFF);
        bytes[7] = (byte)(value & 0xFF);
        return bytes;
    }
    
    /**
     * For example, 0x12345678 becomes {0x12,0x34,0x56,0x78}, and readInt reverses it.
     */
    public static byte[] intToBytes(int value) {
        byte[] result = new byte[4];
        result[0] = (byte)((value >> 24) & 0xFF);
        result[1] = (byte)((value >> 16) & 0xFF);
        result[2] = (byte)((value >> 8) & 0xFF);
        result[3] = (byte)(value & 0xFF);
        return result;
    }
    
    /**
     * Keeps only the low 32 bits of the long, so 0x100000002L gives {0,0,0,2}. readUnsignedInt
     * turns these four bytes back into a non-negative long.
     */
    public static byte[] longLowToBytes(long value) {
        byte[] result = new byte[4];
        result[0] = (byte)((value >> 24) & 0xFF);
        result[1] = (byte)((value >> 16) & 0xFF);
        result[2] = (byte)((value >> 8) & 0xFF);
        result[3] = (byte)(value & 0xFF);
        return result;
    }
    
    /**
     * The high byte needs no mask because the byte cast drops everything above bit 7: (short)-2 is
     * 0xFFFE and gives {0xFF,0xFE}.
     */
    public static byte[] shortToBytes(short value) {
        byte[] result = new byte[2];
        result[0] = (byte)(value >> 8);
        result[1] = (byte)(value & 0xFF);
        return result;
    }
    
    /**
     * Only the low 16 bits of the int are written, so 0x12345 gives {0x23,0x45}, which
     * readUnsignedShort reads back as 0x2345.
     */
    public static byte[] intLowToBytes(int value) {
        byte[] result = new byte[2];
        result[0] = (byte)((value >> 8) & 0xFF);
        result[1] = (byte)(value & 0xFF);
        return result;
    }
    
    /**
     * Stores eight bytes at index..index+7 with no range check. If index is within seven of the
     * end, the leading bytes are written before the array access throws.
     */
    public static void writeLong(long value, byte[] bytes, int index) {
        bytes[index] = (byte)((value >> 56) & 0xFF);
        bytes[index+1] = (byte)((value >> 48) & 0xFF);
        bytes[index+2] = (byte)((value >> 40) & 0xFF);
        bytes[index+3] = (byte)((value >> 32) & 0xFF);
        bytes[index+4] = (byte)((value >> 24) & 0xFF);
        bytes[index+5] = (byte)((value >> 16) & 0xFF);
        bytes[index+6] = (byte)((value >> 8) & 0xFF);
        bytes[index+7] = (byte)(value & 0xFF);
    }

    /**
     * Uses the same layout as writeLong and has the same lack of range check.
     */
    public static void writeLongCopy(long value, byte[] bytes, int index)   {
        bytes[index] = (byte)((value >> 56) & 0xFF);
        bytes[index+1] = (byte)((value >> 48) & 0xFF);
        bytes[index+2] = (byte)((value >> 40) & 0xFF);
        bytes[index+3] = (byte)((value >> 32) & 0xFF);
        bytes[index+4] = (byte)((value >> 24) & 0xFF);
        bytes[index+5] = (byte)((value >> 16) & 0xFF);
        bytes[index+6] = (byte)((value >> 8) & 0xFF);
        bytes[index+7] = (byte)(value & 0xFF);
    }
    
    /**
     * Four-byte counterpart of writeLong that fills index..index+3 unchecked.
     */
    public static void writeInt(int value, byte[] bytes, int index) {
        bytes[index] = (byte)((value >> 24) & 0xFF);
        bytes[index+1] = (byte)((value >> 16) & 0xFF);
        bytes[index+2] = (byte)((value >> 8) & 0xFF);
        bytes[index+3] = (byte)(value & 0xFF);
    }
    
    /**
     * Overwrites four consecutive entries through set_Item rather than appending, with the most
     * significant byte at index.
     */
    public static void writeIntToList(int value, ItemList<Byte> bytes, int index) {
        bytes.set_Item(index, (byte)((value >> 24) & 0xFF));
        bytes.set_Item(index+1, (byte)((value >> 16) & 0xFF));
        bytes.set_Item(index+2, (byte)((value >> 8) & 0xFF));
        bytes.set_Item(index+3, (byte)(value & 0xFF));
    }
    
    /**
     * When the source is array-backed, the bytes go straight into getArray() through writeInt at
     * the same index. Otherwise each byte is stored through set, in the same order.
     */
    public static void writeIntToStream(int value, ByteSource stream, int index) {
        if (stream.isArrayBacked()) {
            writeInt(value, (byte[])stream.getArray(), index);
        }
        else {
            stream.set(index, (byte)((value >> 24) & 0xFF));
            stream.set(index+1, (byte)((value >> 16) & 0xFF));
            stream.set(index+2, (byte)((value >> 8) & 0xFF));
            stream.set(index+3, (byte)(value & 0xFF));
        }
    }
    
    /**
     * Takes a long but stores only its low 32 bits, in place, like longLowToBytes.
     */
    public static void writeLowInt(long value, byte[] bytes, int index) {
        bytes[index] = (byte)((value >> 24) & 0xFF);
        bytes[index+1] = (byte)((value >> 16) & 0xFF);
        bytes[index+2] = (byte)((value >> 8) & 0xFF);
        bytes[index+3] = (byte)(value & 0xFF);
    }
    
    /**
     * Layout and range handling are left to ByteConverter.bigEndian at the given index, and
     * writeDouble below does the same.
     */
    public static void writeFloat(float value, byte[] bytes, int index) {
            ByteConverter.bigEndian.putBytes(value, bytes, index);
    }
    
    public static void writeDouble(double value, byte[] bytes, int index) {
            ByteConverter.bigEndian.putBytes(value, bytes, index);
    }
    
    /**
     * Two-byte in-place form of shortToBytes.
     */
    public static void writeShort(short value, byte[] bytes, int index) {
        bytes[index] = (byte)(value >> 8);
        bytes[index+1] = (byte)(value & 0xFF);
    }
    
    /**
     * Stores the low 16 bits of the int, matching intLowToBytes.
     */
    public static void writeIntAsShort(int value, byte[] bytes, int index) {
        bytes[index] = (byte)(value >> 8);
        bytes[index+1] = (byte)(value & 0xFF);
    }
    
    public static long readLong(byte[] bytes, int index) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        // index + 8 must not exceed the length, so that all eight bytes exist, and a negative
        // index is rejected here before any array access.
        if (index < 0 || (index + 8) > bytes.length) {
            throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
        }
        // Each byte is widened to long and masked with 0xFF before shifting. Without the mask, a
        // byte such as 0x80 would sign-extend to 0xFFFFFFFFFFFFFF80 and fill the higher bytes with
        // ones.
        return ((((long)bytes[index]) & 0xFF) << 56) |
              ((((long)bytes[index+1]) & 0xFF) << 48) |
              ((((long)bytes[index+2]) & 0xFF) << 40) |
              ((((long)bytes[index+3]) & 0xFF) << 32) |
              ((((long)bytes[index+4]) & 0xFF) << 24) |
              ((((long)bytes[index+5]) & 0xFF) << 16) |
              ((((long)bytes[index+6]) & 0xFF) << 8) |
              (((long)bytes[index+7]) & 0xFF);
    }

    /**
     * Same checks and result as readLong, written with (long)255 in place of 0xFF.
     */
    public static long readLongAt(byte[] bytes, int index)   {
        if (bytes == null)
            throw new ArgumentNullException("bytes");
        if (index < 0 || (index + 8) > bytes.length)
            throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
        return (((long)bytes[index]    & (long)255) << 56) | (((long)bytes[index + 1] & (long)255) << 48) |
               (((long)bytes[index + 2] & (long)255) << 40) | (((long)bytes[index + 3] & (long)255) << 32) |
               (((long)bytes[index + 4] & (long)255) << 24) | (((long)bytes[index + 5] & (long)255) << 16) |
               (((long)bytes[index + 6] & (long)255) << 8 ) | ((long)bytes[index + 7] & (long)255);
    }
    
    public static int readInt(byte[] bytes, int index) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (index < 0 || (index + 4) > bytes.length) {
            throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
        }
        // The shift by 24 moves the top byte into the sign bit, so {0xFF,0xFF,0xFF,0xFE} returns
        // -2.
        return ((bytes[index] & 0xFF) << 24) |
              ((bytes[index+1] & 0xFF) << 16) |
              ((bytes[index+2] & 0xFF) << 8) |
              (bytes[index+3] & 0xFF);
    }
    
    /**
     * Decodes the same layout as readInt, read from a ByteSource through get and range-checked
     * against getLength().
     */
    public static int readIntFromStream(ByteSource stream, int index) {
        if (stream == null) {
            throw new ArgumentNullException("bytes");
        }
        if (index < 0 || (index + 4) > stream.getLength()) {
            throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
        }
        return (((stream.get(index)) & 0xFF) << 24) |
              ((stream.get(index+1) & 0xFF) << 16) |
              ((stream.get(index+2) & 0xFF) << 8) |
              (stream.get(index+3) & 0xFF);
    }
    
    public static float readFloat(byte[] bytes, int index) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (index < 0 || (index + 4) > bytes.length) {
            throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
        }
        // Decoding is done by ByteConverter.bigEndian, the counterpart of writeFloat and
        // floatToBytes.
        return ByteConverter.bigEndian.toFloat(bytes, index);
    }
    
    public static double readDouble(byte[] bytes, int index) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (index < 0 || (index + 4) > bytes.length) {
            throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
        }
        return ByteConverter.bigEndian.toDouble(bytes, index);
    }
    
    public static long readUnsignedInt(byte[] bytes, int index) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (index < 0 || (index + 4) > bytes.length) {
            throw new ArgumentOutOfRangeException("index", String.format("The index %d falls outside the bytes array (length : %d).", index + 4, bytes.length));
        }
        // The int built from the four bytes can be negative, so the final & 0xFFFFFFFFL widens it
        // without sign extension: {0xFF,0xFF,0xFF,0xFF} gives 4294967295 rather than -1.
        return (((bytes[index] & 0xFF) << 24) |
              ((bytes[index+1] & 0xFF) << 16) |
              ((bytes[index+2] & 0xFF) << 8) |
              (bytes[index+3] & 0xFF)) & 0xFFFFFFFFL;
    }
    
    public static short readShort(byte[] bytes, int index) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (index < 0 || (index + 2) > bytes.length) {
            throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
        }
        // The cast to short turns bit 15 into the sign, so {0xFF,0xFE} yields -2.
        return (short)(((bytes[index] & 0xFF) << 8) | (bytes[index+1] & 0xFF));
    }
    
    public static int readUnsignedShort(byte[] bytes, int index) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (index < 0 || (index + 2) > bytes.length) {
            throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
        }
        // Without the short cast the result stays in 0..65535, so {0xFF,0xFE} yields 65534.
        return ((bytes[index] & 0xFF) << 8) | (bytes[index+1] & 0xFF);
    }
}
