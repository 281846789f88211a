/*
 * Abstract converter between primitive values and byte arrays, where a subclass fixes the byte
 * order through two hooks, readBytes and writeBytes. The integer reads go through readUnsigned,
 * which range-checks and then gets an unsigned long from the subclass that the caller narrows or
 * reinterprets. The single-value writers go through copyBytes, which checks the target before the
 * subclass places the bytes. Floats travel as their raw 32-bit pattern through a small int/float
 * holder, and 128-bit values travel as four 32-bit words. A shared big-endian instance is
 * available statically.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.endian;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.interop.StructLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.system.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.system.PathOperation2;

public abstract class EndianBitConverter {
    /**
     * Created once when the class initialises and shared by all callers; the big-endian converter
     * keeps no per-call state.
     */
    private static final BigEndianConverter bigEndian = new BigEndianConverter();

    /**
     * startIndex plus the width must fit inside the array: for a 10-byte array and a 4-byte read,
     * startIndex must lie in 0..6. A width larger than the array fails for every startIndex.
     */
    private static void checkRange(byte[] value, int startIndex, int bytesRequired) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (startIndex < 0 || startIndex > value.length - bytesRequired) {
            throw new ArgumentOutOfRangeException("startIndex");
        }
    }

    public static BigEndianConverter getBigEndian() {
        return bigEndian;
    }

    public static String toHexString(byte[] inArray) {
        return ByteConverter2.bytesToString(inArray);
    }

    public static String toHexString(byte[] inArray, int offset) {
        return ByteConverter2.bytesToString(inArray, offset);
    }

    public static String toHexString(byte[] inArray, int offset, int length) {
        return ByteConverter2.bytesToString(inArray, offset, length);
    }

    public abstract int getEndianId();

    public abstract boolean isLittleEndian();

    /**
     * Reinterprets the bits instead of converting the number, so 1.0f gives 0x3F800000; the
     * raw-bits variant keeps NaN payloads as they are.
     */
    public int floatToInt32Bits(float value) {
        return (new IntFloatUnion(value)).getIntValue();
    }

    public float int32BitsToFloat(int value) {
        return (new IntFloatUnion(value)).getFloatValue();
    }

    public boolean toBoolean(byte[] value, int startIndex) {
        checkRange(value, startIndex, 1);
        return ByteConverter2.toBoolean(value, startIndex);
    }

    public float toSingle(byte[] value, int startIndex) {
        return this.int32BitsToFloat(this.toInt32(value, startIndex));
    }

    public short toInt16(byte[] value, int startIndex) {
        // The two bytes are read as 0..65535 and then narrowed, so a raw value of 0xFFFE becomes
        // -2.
        return (short) ((int) this.readUnsigned(value, startIndex, 2));
    }

    public int toInt32(byte[] value, int startIndex) {
        // Cutting the unsigned long to 32 bits restores the sign, so 4294967294 becomes -2.
        return (int) this.readUnsigned(value, startIndex, 4);
    }

    public long toInt64(byte[] value, int startIndex) {
        // Eight bytes fill the whole long, so the top byte lands in the sign bit with no
        // narrowing; toUInt64 returns the same bits, and values of 2^63 and above show up as
        // negative.
        return this.readUnsigned(value, startIndex, 8);
    }

    public int toUInt16(byte[] value, int startIndex) {
        // Returning an int keeps the full 0..65535 range.
        return (int) this.readUnsigned(value, startIndex, 2);
    }

    public long toUInt32(byte[] value, int startIndex) {
        return this.readUnsigned(value, startIndex, 4);
    }

    public long toUInt64(byte[] value, int startIndex) {
        return this.readUnsigned(value, startIndex, 8);
    }

    private long readUnsigned(byte[] value, int startIndex, int bytesToConvert) {
        // The range check runs before the subclass hook, so readBytes can index the array without
        // checks of its own.
        checkRange(value, startIndex, bytesToConvert);
        return this.readBytes(value, startIndex, bytesToConvert);
    }

    /**
     * Callers pass widths of 2, 4 or 8 and narrow the result themselves, so implementations return
     * the bytes zero-extended in the low bits of the long.
     */
    protected abstract long readBytes(byte[] value, int startIndex, int bytesToConvert);

    /**
     * Reads four consecutive 32-bit words, each in this converter's byte order, and hands them to
     * PathOperation2 in array order. Each word is range-checked on its own, so a short array fails
     * at the first word that does not fit.
     */
    public PathOperation2 toInt128(byte[] value, int startIndex) {
        int[] v1 = new int[4];
        for (int idx = 0; idx < 4; ++idx) {
            v1[idx] = this.toInt32(value, startIndex + idx * 4);
        }
        return new PathOperation2(v1);
    }

    /**
     * Mirrors toInt128: the four words from getBits are written in this byte order at offsets 0,
     * 4, 8 and 12.
     */
    public byte[] int128ToBytes(PathOperation2 value) {
        byte[] result = new byte[16];
        int[] v1 = PathOperation2.getBits(value);
        for (int idx = 0; idx < 4; ++idx) {
            writeBytes(v1[idx], 4, result, idx * 4);
        }

        return result;
    }

    public void int128ToBytes(PathOperation2 value, byte[] buffer, int startIndex) {
        int[] v1 = PathOperation2.getBits(value);
        for (int idx = 0; idx < 4; ++idx) {
            writeBytes(v1[idx], 4, buffer, idx * 4 + startIndex);
        }
    }

    private byte[] toBytes(long value, int bytes) {
        // The array is allocated with exactly the requested size, so the size check in copyBytes
        // always passes here.
        byte[] buf = new byte[bytes];
        copyBytes(value, bytes, buf, 0);

        return buf;
    }

    public byte[] toBytes(boolean value) {
        return ByteConverter2.getBytes(value);
    }

    public byte[] toBytes(char value) {
        // A char is stored as its 16-bit code unit.
        return toBytes(value, 2);
    }

    public byte[] toBytes(float value) {
        // The cast to long sign-extends, but only the low four bytes are stored, so the float's
        // bit pattern survives unchanged.
        return toBytes((long) floatToInt32Bits(value), 4);
    }

    public byte[] toBytes(long value) {
        return toBytes(value, 8);
    }

    /**
     * Checks the buffer for null and size here, so subclass writeBytes can assume the slot exists;
     * for example, index 14 with 4 bytes needs a buffer of at least 18.
     */
    private void copyBytes(long value, int bytes, byte[] buffer, int index) {
        if (buffer == null)
            throw new ArgumentNullException("buffer", "Byte array must not be null");
        if (buffer.length < index + bytes)
            throw new ArgumentOutOfRangeException("Buffer not big enough for value");
        writeBytes(value, bytes, buffer, index);
    }

    /**
     * Subclass hook: stores the lowest bytes bytes of value into buffer[index..index+bytes-1] in
     * this converter's byte order, discarding the higher bits.
     */
    protected abstract void writeBytes(long value, int bytes, byte[] buffer, int index);

    public void writeBoolean(boolean value, byte[] buffer, int startIndex) {
        copyBytes(value ? 1 : 0, 1, buffer, startIndex);
    }

    public void writeChar(char value, byte[] buffer, int startIndex) {
        copyBytes(value, 2, buffer, startIndex);
    }

    public void writeInt16(short value, byte[] buffer, int startIndex) {
        copyBytes(value, 2, buffer, startIndex);
    }

    public void writeInt32(int value, byte[] buffer, int startIndex) {
        copyBytes(value, 4, buffer, startIndex);
    }

    public void writeInt64(long value, byte[] buffer, int startIndex) {
        copyBytes(value, 8, buffer, startIndex);
    }

    public void writeSingle(float value, byte[] buffer, int startIndex) {
        copyBytes(floatToInt32Bits(value), 4, buffer, startIndex);
    }

    /**
     * Takes an int so 0..65535 fits; only the low two bytes are kept, so 65536 is written as zero.
     */
    public void writeUInt16(int value, byte[] buffer, int startIndex) {
        copyBytes(value, 2, buffer, startIndex);
    }

    /**
     * The same scheme for 32 bits: a long carries 0..4294967295 and its low four bytes are stored.
     */
    public void writeUInt32(long value, byte[] buffer, int startIndex) {
        copyBytes(value, 4, buffer, startIndex);
    }

    public void writeUInt64(long value, byte[] buffer, int startIndex) {
        copyBytes(value, 8, buffer, startIndex);
    }

    /**
     * Holds a float together with its raw 32-bit pattern, and each constructor derives the half it
     * was not given, so the two fields match after construction and after copyTo.
     */
    @StructLayout(layoutKind = 2, pack = 0, charSet = 1, size = 0)
    private static class IntFloatUnion extends CloneableBase {
        private float floatValue;
        private int intValue;

        public IntFloatUnion() {
            floatValue = 0.0f;
        }

        IntFloatUnion(int intValue) {
            this.floatValue = Float.intBitsToFloat(intValue);
            this.intValue = intValue;
        }

        IntFloatUnion(float floatValue) {
            this.intValue = Float.floatToRawIntBits(floatValue);
            this.floatValue = floatValue;
        }

        public static boolean valuesEqual(IntFloatUnion lhs, IntFloatUnion rhs){
            return lhs.equals(rhs);
        }

        int getIntValue() {
            return this.intValue;
        }

        float getFloatValue() {
            return this.floatValue;
        }

        public void copyTo(IntFloatUnion intFloatUnion) {
            intFloatUnion.intValue = this.intValue;
            intFloatUnion.floatValue = this.floatValue;
        }

        public IntFloatUnion duplicate() {
            final IntFloatUnion newItem = new IntFloatUnion();
            this.copyTo(newItem);
            return newItem;
        }

        private boolean equalsValue(IntFloatUnion other) {
            return other.intValue == this.intValue && other.floatValue == this.floatValue;
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            if (ObjectUtils.referenceEquals((Object) null, obj)) {
                return false;
            } else if (ObjectUtils.referenceEquals(this, obj)) {
                return true;
            } else {
                return !(obj instanceof IntFloatUnion) ? false : this.equalsValue((IntFloatUnion) obj);
            }
        }

        @Override
        public int hashCode() {
            return Float.floatToRawIntBits(this.floatValue) ^ this.intValue;
        }

        @Override
        public Object Clone() {
            return this.duplicate();
        }

        @Override
        public void CloneTo(Object o) {
            this.copyTo((IntFloatUnion)o);
        }
    }
}
