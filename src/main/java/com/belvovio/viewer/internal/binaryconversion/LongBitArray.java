/*
 * Reads and writes single bits by a long index, either inside a byte array that starts at a bit
 * offset or, read-only, inside a CompressedBitSource. Logical index i maps to absolute bit
 * offset+i, which is stored in byte (offset+i)/8 at bit (offset+i)%8, or at 7 minus that when
 * msbFirst is set. The byte-array constructors keep the caller's array, and sub-array views keep
 * the parent's, so a write through any of them shows in all. getBit and setBit check the index
 * against the length before they touch storage.
 */
package com.belvovio.viewer.internal.binaryconversion;

import com.belvovio.viewer.internal.cad.core.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.cad.core.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.cad.core.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.cad.core.imaging.internal.compression.CompressedBitSource;
import com.belvovio.viewer.internal.collections.dictionary.BufferIterable;
import com.belvovio.viewer.internal.collections.dictionary.Enumerator;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class LongBitArray implements BufferIterable<Boolean> {
    private static final String LENGTH_PARAM = "length";
    private static final String LENGTH_ERROR_MESSAGE = "Length cannot be less than zero";

    /**
     * Set only by the CompressedBitSource constructor or copied from a parent; when it is true,
     * bytes is not used and setBit throws.
     */
    private boolean compressed;
    private CompressedBitSource source;
    /**
     * Bit position of logical index 0 within bytes or source; a sub-array view adds its own offset
     * to the parent's.
     */
    private long offset;
    private final long bitLength;
    private byte[] bytes;
    /**
     * When true, logical bit 0 of each byte is its most significant bit.
     */
    private boolean msbFirst;

    /**
     * Creates a view that shares the parent's storage: a parent offset of 3 and a view offset of 5
     * give an absolute offset of 8. offset+length must not be larger than the parent's length.
     */
    public LongBitArray(LongBitArray longBitArray, long offset, long length) {
        if (longBitArray == null) {
            throw new ArgumentNullException("longBitArray");
        }
        if (length < 0L) {
            throw new ArgumentOutOfRangeException(LENGTH_PARAM, LENGTH_ERROR_MESSAGE);
        }
        if (offset < 0L) {
            throw new ArgumentOutOfRangeException("offset", "Offset cannot be less than zero");
        }
        if (longBitArray.bitLength < offset + length) {
            throw new ArgumentOutOfRangeException(LENGTH_PARAM, "There are not enough values in bits array");
        }
        this.offset = longBitArray.offset + offset;
        this.bitLength = length;
        this.bytes = longBitArray.bytes;
        this.msbFirst = longBitArray.msbFirst;
        this.source = longBitArray.source;
        this.compressed = longBitArray.compressed;
    }

    public LongBitArray(final byte[] bytes) {
        this(bytes, false);
    }

    public LongBitArray(final byte[] bytes, boolean msbFirst) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        this.bytes = bytes;
        offset = 0L;
        bitLength = bytes.length * 8L;
        this.msbFirst = msbFirst;
    }

    public LongBitArray(final byte[] bytes, long offset, long length) {
        this(bytes, offset, length, false);
    }

    /**
     * Needs enough bytes to cover offset+length bits, rounded up: offset 3 and length 10 need 13
     * bits, so 2 bytes.
     */
    public LongBitArray(final byte[] bytes, long offset, long length, boolean msbFirst) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (length < 0L) {
            throw new ArgumentOutOfRangeException(LENGTH_PARAM, LENGTH_ERROR_MESSAGE);
        }
        if (offset < 0L) {
            throw new ArgumentOutOfRangeException("offset", "Offset cannot be less than zero");
        }

        long bytesNeeded = (length + offset) / 8L;
        if ((length + offset) % 8L > 0L) {
            bytesNeeded += 1L;
        }

        if (bytesNeeded > bytes.length) {
            throw new ArgumentOutOfRangeException(LENGTH_PARAM, "There are not enough values in bytes");
        }
        this.bytes = bytes;
        this.offset = offset;
        bitLength = length;
        this.msbFirst = msbFirst;
    }

    public LongBitArray(long length) {
        this(length, false);
    }

    /**
     * Allocates length/8 bytes rounded up, so 9 bits take 2 bytes. More than Integer.MAX_VALUE
     * bytes is refused, since Java arrays are indexed by int.
     */
    public LongBitArray(long length, boolean msbFirst) {
        if (length < 0L) {
            throw new ArgumentOutOfRangeException(LENGTH_PARAM, LENGTH_ERROR_MESSAGE);
        }

        long arrayLength = length / 8L;
        if (length % 8L > 0L) {
            arrayLength += 1L;
        }
        if (arrayLength > (long) Integer.MAX_VALUE) {
            throw new NotSupportedException("you exceeded the limit (int.MaxValue * 8)");
        }
        bitLength = length;
        bytes = new byte[(int) arrayLength];
        this.msbFirst = msbFirst;
    }

    /**
     * The offset stays 0 and the length is the source's byte length times 8; this array can only
     * be read.
     */
    public LongBitArray(CompressedBitSource source) {
        this.source = source;
        bitLength = source.getByteLength() * 8L;
        compressed = true;
    }

    public final long getLength() {
        return bitLength;
    }

    public final boolean getBit(long index) {
        checkIndex(index);
        if (compressed) {
            return source.getBit(offset + index);
        }
        return testBitMask(bytes[getByteIndex(index)], getBitIndex(index));
    }

    public final void setBit(long index, boolean value) {
        checkIndex(index);
        if (compressed) {
            throw new com.belvovio.viewer.internal.cad.core.imaging.internal.errors.InvalidOperationException("Can't set long bit array value to compressed source");
        }
        int byteIndex = getByteIndex(index);
        int bitIndex = getBitIndex(index);
        byte byteValue = bytes[byteIndex];
        bytes[byteIndex] = value ? setBitMask(byteValue, bitIndex) : clearBitMask(byteValue, bitIndex);
    }

    private static byte setBitMask(byte data, int bitIndex) {
        return (byte) ((data & 0xFF) | 1 << bitIndex);
    }

    private static byte clearBitMask(byte data, int bitIndex) {
        return (byte) ((data & 0xFF) & ~(1 << bitIndex));
    }

    private static boolean testBitMask(byte data, int bitIndex) {
        return ((data & 0xFF) & (1 << bitIndex)) != 0;
    }

    private int getByteIndex(long index) {
        return (int) ((offset + index) / 8L);
    }

    /**
     * Example: with offset 0, index 10 is bit 2 of byte 1; with msbFirst it becomes bit 5, mask
     * 0x20.
     */
    private int getBitIndex(long index) {
        int index1 = (int) ((offset + index) % 8L);
        return msbFirst ? 7 - index1 : index1;
    }

    private void checkIndex(long index) {
        // Valid indexes run from 0 to bitLength-1, so a zero-length array rejects every index.
        if (index < 0L || index > bitLength - 1L) {
            throw new ArgumentOutOfRangeException("index", "index is less than zero. -or- index is equal to or greater than Length");
        }
    }

    @Override
    public final Enumerator<Boolean> iterator() {
        ObjectList<Boolean> list = new ObjectList<Boolean>();
        for (long i = 0; i < bitLength; i++) {
            list.add(getBit(i));
        }
        return list.iterator();
    }

    /**
     * Writes this array's bits into longBitArray from index onward. The count is longBitArray's
     * length less index, so this array needs at least that many bits.
     */
    public final void copyFrom(LongBitArray longBitArray, long index) {
        for (long i = 0L; i < longBitArray.bitLength - index; i++) {
            longBitArray.setBit(index + i, getBit(i));
        }
    }

    /**
     * Fills values from position index to the end with bits 0, 1, and so on of this array, so this
     * array needs at least values.length-index bits.
     */
    public final void copyToBooleanArray(boolean[] values, long index) {
        for (long i = 0; i < values.length - index; i++) {
            values[(int) (index + i)] = getBit(i);
        }
    }

    public final byte[] toByteArray() {
        return toByteArrayFrom(0L);
    }

    /**
     * Copies the bits from startBitIndex on into a new array with msbFirst false. The returned
     * bytes hold logical bit i at bit i%8 of byte i/8, lowest bit first, so bits 1,0,0,0,0,0,0,0
     * give 0x01. Unused bits of the last byte stay zero. This differs from
     * BinaryConverter.readAllBytesFromBits, which packs the first bit into bit 7.
     */
    public final byte[] toByteArrayFrom(long startBitIndex) {
        LongBitArray result = new LongBitArray(bitLength - startBitIndex);
        for (long i = 0; i < result.bitLength; i++) {
            result.setBit(i, getBit(startBitIndex + i));
        }
        return result.bytes;
    }
}
