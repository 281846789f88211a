package com.belvovio.viewer.internal.io.internal.binary;

import com.belvovio.viewer.internal.bytes.SubStream;
import com.belvovio.viewer.internal.core.base.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ArrayCopier;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.core.base.imaging.internal.types.SizeTable;
import com.belvovio.viewer.internal.imaging.exceptions.OffsetRangeException;
import com.belvovio.viewer.internal.imaging.tiff.internal.data.IntPair;
import com.belvovio.viewer.internal.imaging.tiff.internal.data.LongPair;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.util.Arrays;

/**
 * Base class for binary streams.
 */
public class BinaryStreamBase extends SubStream {
    /**
     * Largest piece requested from the stream in one call. A large count is read in pieces of at
     * most 81920 bytes, so a big declared length does not allocate the whole array before any data
     * arrives.
     */
    private static final int READ_CHUNK_SIZE = 81920;

    /**
     * Strict by default, so short reads throw unless disposeInternal(false) is called.
     */
    private boolean strict = true;

    /**
     * Creates binary stream.
     *
     * @param innerStream Inner stream
     */
    public BinaryStreamBase(Stream2 innerStream) {
        super(innerStream);
    }

    /**
     * Creates binary stream.
     *
     * @param innerStream   Inner stream
     * @param isBigEndian   Is big-endian
     */
    public BinaryStreamBase(Stream2 innerStream, boolean isBigEndian) {
        super(innerStream, isBigEndian);
    }

    /**
     * If true, reading fewer bytes than requested throws an exception. Otherwise, <b>null</b> is returned.
     */
    public boolean disposeOwned() {
        return strict;
    }

    /**
     * Sets the flag that disposeOwned returns. With false, readBytes and the array readers built
     * on it return null on a short read instead of throwing.
     */
    public void disposeInternal(boolean value) {
        strict = value;
    }

    /**
     * Reads byte array of the specified length. If fewer bytes than requested are read, an
     * {@link OffsetRangeException} is thrown in strict mode, otherwise <b>null</b> is returned.
     */
    public byte[] readBytes(long count) {
        // Only the low 32 bits of count are used, as an unsigned value. For example, -1L becomes
        // 4294967295, which readUpTo answers with an empty array, so the length check below fails.
        byte[] buffer = readUpTo(count & 0xffffffffL);
        int dataSize = buffer.length;

        // A count of 0 matches an empty buffer and returns an empty array, not null.
        if (dataSize != (count & 0xffffffffL)) {
            if (strict) {
                throw new OffsetRangeException(
                        "Cannot read " + count + " bytes from stream.", (int) (count & 0xffffffffL), dataSize);
            } else {
                return null;
            }
        }

        return buffer;
    }

    /**
     * Reads up to the specified number of bytes, growing the result only as data arrives.
     */
    private byte[] readUpTo(long size) {
        // Sizes that cannot be an array length give an empty array. Callers then see a length
        // mismatch rather than an allocation failure.
        if (size <= 0 || size > Integer.MAX_VALUE) {
            return new byte[0];
        }

        // Initial capacity is capped at one chunk. Growth happens only after bytes are actually
        // read.
        byte[] result = new byte[(int) Math.min(size, READ_CHUNK_SIZE)];
        int total = 0;
        while (total < size) {
            int chunkLength = (int) Math.min(size - total, READ_CHUNK_SIZE);
            byte[] chunk = new byte[chunkLength];
            int read = this.readInto(chunk);
            // A non-positive result from readInto is taken as end of data.
            if (read <= 0) {
                break;
            }
            if ((long) total + read > result.length) {
                // Capacity doubles but never exceeds size. For example, with size 200000 the
                // buffer goes 81920, 163840, 200000.
                long newLength = Math.min(size, Math.max((long) result.length * 2, (long) total + read));
                result = Arrays.copyOf(result, (int) newLength);
            }
            System.arraycopy(chunk, 0, result, total, read);
            total += read;
            // A chunk shorter than requested is taken as end of data, and no further read is
            // attempted.
            if (read < chunkLength) {
                break;
            }
        }

        // Trims to the bytes actually read, so the length tells callers whether the read was
        // complete.
        return total == result.length ? result : Arrays.copyOf(result, total);
    }

    /**
     * Reads byte array of the specified length. If fewer bytes than requested are read, an
     * {@link OffsetRangeException} is thrown in strict mode, otherwise <b>null</b> is returned.
     */
    public byte[] readBytes(int count) {
        // The int overloads reject negatives and then widen to the unsigned long overload.
        if (count < 0) {
            throw new ArgumentOutOfRangeException("count", "Expected a positive count value.");
        } else {
            return readBytes(count & 0xffffffffL);
        }
    }

    /**
     * Reads a 64-bit floating point number from the stream.
     */
    public double readDouble() {
        double[] array = readDoubles(1);
        // Returns 0 only in non-strict mode. In strict mode a short read throws from readBytes
        // instead.
        return array != null && array.length == 1 ? array[0] : 0;
    }

    /**
     * Reads an array of 64-bit floating point numbers from the stream.
     */
    public double[] readDoubles(int count) {
        if (count < 0) {
            throw new ArgumentOutOfRangeException("count", "Expected a positive number.");
        } else {
            return readDoubles(count & 0xffffffffL);
        }
    }

    /**
     * Reads an array of 64-bit floating point numbers from the stream.
     */
    public double[] readDoubles(long count) {
        // Each double takes 8 bytes, so count 3 requests 24 bytes.
        byte[] buffer = readBytes((count & 0xffffffffL) * 8L & 0xffffffffL);
        return buffer != null ? toDoubles(buffer) : null;
    }

    /**
     * Reads a 32-bit floating point number from the stream.
     */
    public float readSingle() {
        float[] array = readFloats(1);
        return array != null && array.length == 1 ? array[0] : 0;
    }

    /**
     * Reads an array of 32-bit floating point numbers from the stream.
     */
    public float[] readFloats(int count) {
        if (count < 0) {
            throw new ArgumentOutOfRangeException("count", "Expected a positive number.");
        } else {
            return readFloats(count & 0xffffffffL);
        }
    }

    /**
     * Reads an array of 32-bit floating point numbers from the stream.
     */
    public float[] readFloats(long count) {
        byte[] buffer = readBytes((count & 0xffffffffL) * 4 & 0xffffffffL);
        return buffer != null ? toFloats(buffer) : null;
    }

    /**
     * Reads a pair of long numbers from the stream.
     */
    public LongPair readLongPair() {
        // Reads 8 bytes with one readInto call as two unsigned 32-bit values, first then second.
        // Returns null on a short read whatever the strict flag, and the bytes already consumed
        // are not restored.
        LongPair pair = null;
        byte[] buffer = new byte[8];

        if (this.readInto(buffer) == 8) {
            long[] values = toLongs(buffer);
            pair = new LongPair(values[0], values[1]);
        }

        return pair;
    }

    /**
     * Reads a pair of integer numbers from the stream.
     */
    public IntPair readIntPair() {
        IntPair pair = null;
        byte[] buffer = new byte[8];

        if (this.readInto(buffer) == 8) {
            int[] values = toInts(buffer);
            pair = new IntPair(values[0], values[1]);
        }

        return pair;
    }

    /**
     * Reads a set of pairs of long numbers from the stream.
     */
    public LongPair[] readLongPairs(long count) {
        LongPair[] pairs = null;
        // Each pair takes 8 bytes. The strict flag is not consulted, so a short read returns null.
        // Count 0 gives an empty array.
        long size = (count & 0xffffffffL) * 8;
        byte[] buffer = readUpTo(size);

        if (buffer.length == size) {
            long[] values = toLongs(buffer);
            pairs = new LongPair[(int) (count & 0xffffffffL)];

            for (int i = 0; i < (count & 0xffffffffL); i++) {
                // The two values of a pair come from adjacent 4-byte slots, in stream order.
                pairs[i] = new LongPair(values[i * 2], values[i * 2 + 1]);
            }
        }

        return pairs;
    }

    /**
     * Reads a set of pairs of long numbers from the stream.
     */
    public LongPair[] readLongPairs(int count) {
        if (count < 0) {
            throw new ArgumentOutOfRangeException("count", "Expected a positive number.");
        } else {
            return readLongPairs(count & 0xffffffffL);
        }
    }

    /**
     * Reads a set of pairs of integer numbers from the stream.
     */
    public IntPair[] readIntPairs(int count) {
        if (count < 0) {
            throw new ArgumentOutOfRangeException("count", "Expected a positive number.");
        } else {
            return readIntPairs(count & 0xffffffffL);
        }
    }

    /**
     * Reads a set of pairs of integer numbers from the stream.
     */
    public IntPair[] readIntPairs(long count) {
        IntPair[] pairs = null;
        // Same layout and null-on-short-read rule as readLongPairs, but with signed 32-bit values.
        long size = (count & 0xffffffffL) * 8;
        byte[] buffer = readUpTo(size);

        if (buffer.length == size) {
            int[] values = toInts(buffer);
            pairs = new IntPair[(int) (count & 0xffffffffL)];

            for (int i = 0; i < (count & 0xffffffffL); i++) {
                pairs[i] = new IntPair(values[i * 2], values[i * 2 + 1]);
            }
        }

        return pairs;
    }

    /**
     * Reads a single byte through {@link #readBytesExact(int)}. 0 is returned if no byte could be read.
     */
    public byte readByteExact() {
        byte[] array = readBytesExact(1);
        return array != null && array.length == 1 ? array[0] : 0;
    }

    /**
     * Reads the specified amount of bytes into a new array. Returns <b>null</b> if {@link #readBytes(long)} does.
     */
    public byte[] readBytesExact(long count) {
        // The result has exactly count bytes. It is null only when readBytes returns null in
        // non-strict mode.
        byte[] buffer = null;
        byte[] buffer1 = readBytes(count);

        if (buffer1 != null) {
            buffer = new byte[(int) (count & 0xffffffffL)];
            if ((count & 0xffffffffL) <= 2147483647L) {
                System.arraycopy(buffer1, 0, buffer, 0, (int) (count & 0xffffffffL));
            } else {
                // copy the part beyond Integer.MAX_VALUE byte by byte
                System.arraycopy(buffer1, 0, buffer, 0, Integer.MAX_VALUE);
                for (long i = 0, skipCount = 0x7fffffff, remainingCount = (count & 0xffffffffL) - 0x7fffffffL & 0xffffffffL;
                     i < (remainingCount & 0xffffffffL);
                     i++, skipCount++
                ) {
                    buffer[(int) skipCount] = buffer1[(int) skipCount];
                }
            }
        }

        return buffer;
    }

    /**
     * Reads the specified amount of bytes into a new array. Returns <b>null</b> if {@link #readBytes(long)} does.
     */
    public byte[] readBytesExact(int count) {
        if (count < 0) {
            throw new ArgumentOutOfRangeException("count", "Expected a positive number.");
        } else {
            return readBytesExact(count & 0xffffffffL);
        }
    }

    /**
     * Reads a 32-bit integer from the stream. 0 is returned if no value could be read.
     */
    public int readInt32() {
        int[] array = readInts(1);
        return array != null && array.length == 1 ? array[0] : 0;
    }

    /**
     * Reads an array of 32-bit integers from the stream.
     */
    public int[] readInts(int count) {
        if (count < 0) {
            throw new ArgumentOutOfRangeException("count", "Expected a positive number.");
        } else {
            return readInts(count & 0xffffffffL);
        }
    }

    /**
     * Reads an array of 32-bit integers from the stream.
     */
    public int[] readInts(long count) {
        byte[] buffer = readBytes((count & 0xffffffffL) * 4 & 0xffffffffL);
        return buffer != null ? toInts(buffer) : null;
    }

    /**
     * Reads a 16-bit integer from the stream. 0 is returned if no value could be read.
     */
    public short readInt16() {
        short[] array = readInt16s(1);
        return array != null && array.length == 1 ? array[0] : 0;
    }

    /**
     * Reads an array of 16-bit integers from the stream.
     */
    public short[] readInt16s(int count) {
        if (count < 0) {
            throw new ArgumentOutOfRangeException("count", "Expected a positive number.");
        } else {
            return readInt16s(count & 0xffffffffL);
        }
    }

    /**
     * Reads an array of 16-bit integers from the stream.
     */
    public short[] readInt16s(long count) {
        byte[] buffer = readBytes((count & 0xffffffffL) * 2 & 0xffffffffL);
        return buffer != null ? toShorts(buffer) : null;
    }

    /**
     * Reads a byte from the stream. 0 is returned if no byte could be read.
     */
    public byte readByte10() {
        byte[] array = readBytes(1);
        return array != null && array.length == 1 ? array[0] : 0;
    }

    /**
     * Reads an unsigned 32-bit integer value from the stream as a long.
     */
    public long readInt64() {
        // Reads 4 bytes, not 8. The result is an unsigned 32-bit value in 0..4294967295.
        long[] array = readInt64s((int) 1);
        return array != null && array.length == 1 ? array[0] : 0;
    }

    public long[] readInt64s(int count) {
        if (count < 0) {
            throw new ArgumentOutOfRangeException("count", "Expected a positive number.");
        } else {
            return readInt64s(count & 0xffffffffL);
        }
    }

    /**
     * Reads an array of unsigned 32-bit integer values from the stream as longs.
     */
    public long[] readInt64s(long count) {
        long result[] = null;
        // 4 bytes per element, matching toLongs.
        byte[] buffer = readBytes((count & 0xffffffffL) * 4 & 0xffffffffL);

        if (buffer != null) {
            result = toLongs(buffer);
        }

        return result;
    }

    /**
     * Reads unsigned 16-bit integer from the stream.
     */
    public int readUInt16() {
        int[] array = readUInt16s(1);
        return array != null && array.length == 1 ? array[0] : 0;
    }

    public int[] readUInt16s(int count) {
        if (count < 0) {
            throw new ArgumentOutOfRangeException("count", "Expected a positive number.");
        } else {
            return readUInt16s(count & 0xffffffffL);
        }
    }

    /**
     * Reads an array of unsigned 16-bit integers from the stream.
     */
    public int[] readUInt16s(long count) {
        int[] result = null;
        // 2 bytes per element. Each value comes out in 0..65535.
        byte[] buffer = readBytes((count & 0xffffffffL) * 2 & 0xffffffffL);

        if (buffer != null) {
            result = toUnsignedShorts(buffer);
        }

        return result;
    }

    /**
     * Writes a 64-bit floating point number to the stream.
     */
    public void writeDouble(double value) {
        double[] array = new double[1];
        array[0] = value;
        writeDoubles(array);
    }

    /**
     * Writes an array of 64-bit floating point numbers to the stream.
     */
    public void writeDoubles(double[] array) {
        byte[] buffer = new byte[array.length * SizeTable.getSizes()[12]];
        putDoubles(array, buffer);
        writeBytes(buffer);
    }

    /**
     * Writes a 32-bit floating-point number to the stream.
     */
    public void writeFloat(float value) {
        float[] array = new float[1];
        array[0] = value;
        writeFloats(array);
    }

    /**
     * Writes an array of 32-bit floating point numbers to the stream.
     */
    public void writeFloats(float[] array) {
        byte[] buffer = new byte[array.length * 4];
        putFloats(array, buffer);
        writeBytes(buffer);
    }

    /**
     * Writes a pair of long numbers to the stream.
     */
    public void writeLongPair(LongPair pair) {
        LongPair[] pairs = new LongPair[1];
        pairs[0] = pair;
        writeLongPairs(pairs);
    }

    /**
     * Writes a pair of integer numbers to the stream.
     */
    public void writeIntPair(IntPair pair) {
        IntPair[] pairs = new IntPair[1];
        pairs[0] = pair;
        writeIntPairs(pairs);
    }

    /**
     * Writes an array of pairs of long numbers to the stream.
     */
    public void writeLongPairs(LongPair[] array) {
        // Each pair is written as b() then a(), 4 bytes each, using the same layout as
        // putLongPairs. A null element throws NullPointerException at b().
        for (int i = 0; i < array.length; i++) {
            LongPair longPair = array[i];

            byte[] buf = new byte[4];
            long[] tmp = new long[]{ longPair.b() };
            putLongs(tmp, buf);

            byte[] buf2 = new byte[4];
            tmp = new long[]{ longPair.a() };
            putLongs(tmp, buf2);

            // Both halves are converted before either is written. A failure in conversion
            // therefore writes nothing for that pair.
            writeBytes(buf);
            writeBytes(buf2);
        }
    }

    /**
     * Writes an array of pairs of integer numbers to the stream.
     */
    public void writeIntPairs(IntPair[] array) {
        // Same order as writeLongPairs: b() first, then a(), 4 bytes each.
        for (int i = 0; i < array.length; i++) {
            IntPair intPair = array[i];

            byte[] buf = new byte[4];
            int[] tmp = new int[]{ intPair.b() };
            putInts(tmp, buf);

            byte[] buf2 = new byte[4];
            tmp = new int[]{ intPair.a() };
            putInts(tmp, buf2);

            writeBytes(buf);
            writeBytes(buf2);
        }
    }

    /**
     * Writes a single byte exactly as writeByteValue does.
     */
    public void writeByte3(byte value) {
        byte[] array = new byte[1];
        array[0] = value;
        writeBytes(array);
    }

    /**
     * Writes a byte array to the stream.
     */
    public void writeBytes2(byte[] array) {
        writeBytes(array);
    }

    /**
     * Writes an array of 32-bit integers to the stream.
     */
    public void writeInt32s(int[] array) {
        byte[] buffer = new byte[array.length * SizeTable.getSizes()[9]];
        putInts(array, buffer);
        writeBytes(buffer);
    }

    /**
     * Writes a 16-bit integer to the stream.
     */
    public void writeInt16(short value) {
        short[] array = new short[1];
        array[0] = value;
        writeInt16s(array);
    }

    /**
     * Writes an array of 16-bit integers to the stream.
     */
    public void writeInt16s(short[] array) {
        byte[] buffer = new byte[array.length * SizeTable.getSizes()[8]];
        putShorts(array, buffer);
        writeBytes(buffer);
    }

    /**
     * Writes a 32-bit integer to the stream.
     */
    public void writeInt32(int value) {
        int[] array = new int[1];
        array[0] = value;
        writeInt32s(array);
    }

    /**
     * Writes a byte to the stream.
     */
    public void writeByteValue(byte value) {
        byte[] array = new byte[1];
        array[0] = value;
        writeBytes(array);
    }

    /**
     * Writes a long value to the stream as an unsigned 32-bit integer.
     */
    public void writeInt64(long value) {
        long[] array = new long[1];
        array[0] = value;
        writeInt64s(array);
    }

    /**
     * Writes an array of long values to the stream as unsigned 32-bit integers.
     */
    public void writeInt64s(long[] array) {
        // The buffer length must match putLongs, which fills 4 bytes per element.
        byte[] buffer = new byte[array.length * SizeTable.getSizes()[4]];
        putLongs(array, buffer);
        writeBytes(buffer);
    }

    /**
     * Writes unsigned 16-bit integer to the stream.
     */
    public void writeUInt16(int value) {
        int[] array = new int[1];
        array[0] = value;
        writeUInt16s(array);
    }

    /**
     * Writes an array of unsigned 16-bit integers to the stream.
     */
    public void writeUInt16s(int[] array) {
        byte[] buffer = new byte[array.length * SizeTable.getSizes()[3]];
        putUnsignedShorts(array, buffer);

        writeBytes(buffer);
    }

    /**
     * Subclasses override the to* and put* methods to fix the byte order. BinaryStream does so
     * with BigEndianConverter.
     */
    protected double[] toDoubles(byte[] buffer) {
        double[] result = new double[buffer.length / 8];
        ArrayCopier.copy(
                Array2.wrap(buffer), 0,
                Array2.wrap(result), 0, buffer.length
        );

        return result;
    }

    protected float[] toFloats(byte[] buffer) {
        float[] result = new float[buffer.length / 4];
        ArrayCopier.copy(
                Array2.wrap(buffer), 0,
                Array2.wrap(result), 0, buffer.length
        );

        return result;
    }

    protected int[] toInts(byte[] buffer) {
        int[] result = new int[buffer.length / 4];
        ArrayCopier.copy(
                Array2.wrap(buffer), 0,
                Array2.wrap(result), 0, buffer.length
        );

        return result;
    }

    protected short[] toShorts(byte[] buffer) {
        short[] result = new short[buffer.length / 2];
        ArrayCopier.copy(
                Array2.wrap(buffer), 0,
                Array2.wrap(result), 0, buffer.length
        );

        return result;
    }

    /**
     * Each element is an unsigned 32-bit value read from 4 bytes. Trailing bytes short of 4 are
     * ignored.
     */
    protected long[] toLongs(byte[] buffer) {
        long[] result = new long[buffer.length / 4];
        for (int i = 0; i < result.length; i++) {
            result[i] = ByteConverter2.readUInt32(buffer, i * 4);
        }

        return result;
    }

    /**
     * Each element is an unsigned 16-bit value from 2 bytes. Bytes past the last whole pair are
     * ignored.
     */
    protected int[] toUnsignedShorts(byte[] buffer) {
        int[] result = new int[buffer.length / 2];
        for (int i = 0; i < buffer.length / 2; i++) {
            result[i] = ByteConverter2.readUInt16(buffer, i * 2);
        }

        return result;
    }

    protected void putInts(int[] data, byte[] buffer) {
        ArrayCopier.copy(
                Array2.wrap(data), 0,
                Array2.wrap(buffer), 0, data.length * 4
        );
    }

    /**
     * Pair i occupies bytes i * 8 to i * 8 + 7: b() in the first 4, a() in the next 4. The buffer
     * must hold data.length * 8 bytes.
     */
    protected void putLongPairs(LongPair[] data, byte[] buffer) {
        for (int i = 0; i < data.length; i++) {
            byte[] de = ByteConverter2.getBytesUInt32(data[i].b());
            byte[] du = ByteConverter2.getBytesUInt32(data[i].a());
            ArrayCopier.copy(
                    Array2.wrap(de), 0,
                    Array2.wrap(buffer), i * 8, 4
            );
            ArrayCopier.copy(
                    Array2.wrap(du), 0,
                    Array2.wrap(buffer), i * 8 + 4, 4
            );
        }
    }

    /**
     * Only 4 bytes are stored per long, at offset 4 * i. The buffer needs data.length * 4 bytes.
     */
    protected void putLongs(long[] data, byte[] buffer) {
        for (int i = 0; i < data.length; i++) {
            byte[] bytes = ByteConverter2.getBytesUInt32(data[i]);

            buffer[4 * i + 0] = bytes[0];
            buffer[4 * i + 1] = bytes[1];
            buffer[4 * i + 2] = bytes[2];
            buffer[4 * i + 3] = bytes[3];
        }
    }

    protected void putShorts(short[] data, byte[] buffer) {
        ArrayCopier.copy(
                Array2.wrap(data), 0,
                Array2.wrap(buffer), 0, data.length * 2
        );
    }

    /**
     * Two bytes per element at offset i * 2. The buffer needs data.length * 2 bytes.
     */
    protected void putUnsignedShorts(int[] data, byte[] buffer) {
        for (int i = 0; i < data.length; i++) {
            byte[] bytes = ByteConverter2.getBytesUInt16(data[i]);
            buffer[i * 2 + 0] = bytes[0];
            buffer[i * 2 + 1] = bytes[1];
        }
    }

    protected void putFloats(float[] data, byte[] buffer) {
        ArrayCopier.copy(
                Array2.wrap(data), 0,
                Array2.wrap(buffer), 0, data.length * 4
        );
    }

    protected void putDoubles(double[] data, byte[] buffer) {
        ArrayCopier.copy(
                Array2.wrap(data), 0,
                Array2.wrap(buffer), 0, data.length * 8
        );
    }
}
