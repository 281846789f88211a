/*
 * Stores a sequence of bits addressed by a long index. The bits live either in a byte array read
 * through a bit offset, or in a ByteSource in compressed mode. Every read and write adds the
 * array's offset to the index, splits the sum into a byte index and a bit position, and mirrors
 * that position when msbFirst is set. Building a sub-array shares the parent's storage, so a view
 * and its parent see the same bytes. The iterator and toByteArrayFrom both walk getBit one bit at
 * a time.
 */
package com.belvovio.viewer.internal.c.a.cd.g.bits;

import com.belvovio.viewer.internal.lib.vendor.cad.common.errors.ArchiveException;
import com.belvovio.viewer.internal.cad.io.source.ByteSource;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterator;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class BitArray2 implements ChunkIterable<Boolean> {
    /**
     * Number of addressable bits; valid indices run from 0 to length - 1.
     */
    private final long length;
    /**
     * Bit position in the storage where index 0 lies; it is nonzero for views and for arrays built
     * with an explicit offset.
     */
    private long offset;
    private byte[] bytes;
    /**
     * When true, bit 0 of each byte is its most significant bit (position 7) instead of its least.
     */
    private boolean msbFirst;
    private ByteSource source;
    /**
     * Set only by the ByteSource constructor. The bytes field stays null then, so getBit answers
     * from source and setBit throws.
     */
    private boolean isCompressed;

    public BitArray2(BitArray2 bitArray, long offset, long length) {
        if (bitArray == null) {
            throw new ArgumentNullException2("longBitArray");
        }
        if (length < 0) {
            throw new ArgumentOutOfRangeException2("length", "Length cannot be less than zero");
        }
        if (offset < 0) {
            throw new ArgumentOutOfRangeException2("offset", "Offset cannot be less than zero");
        }
        // Example: a parent of 16 bits allows offset 10 with length 6 but rejects length 7.
        if (bitArray.length < offset + length) {
            throw new ArgumentOutOfRangeException2("length", "There are not enough values in bits array");
        }

        // Offsets compose, so a view of a view still points into the root storage. The bytes
        // reference is shared, so writes through the view change the parent.
        this.offset = bitArray.offset + offset;
        this.length = length;
        this.bytes = bitArray.bytes;
        this.msbFirst = bitArray.msbFirst;
        this.source = bitArray.source;
        this.isCompressed = bitArray.isCompressed;
    }

    public BitArray2(byte[] bytes) {
        this(bytes, false);
    }

    public BitArray2(byte[] bytes, boolean msbFirst) {
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }
        this.bytes = bytes;
        this.offset = 0L;
        // Multiplying as a long keeps the bit count from overflowing int for large arrays.
        this.length = bytes.length * 8L;
        this.msbFirst = msbFirst;
    }

    public BitArray2(byte[] bytes, long offset, long length, boolean msbFirst) {
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }
        if (length < 0) {
            throw new ArgumentOutOfRangeException2("length", "Length cannot be less than zero");
        }
        if (offset < 0) {
            throw new ArgumentOutOfRangeException2("offset", "Offset cannot be less than zero");
        }
        // Rounds offset + length bits up to whole bytes; for example, offset 5 and length 12 give
        // 17 bits, which need 3 bytes.
        long byteCount = (length + offset) / 8;
        if ((length + offset) % 8 > 0) {
            byteCount += 1;
        }
        if (byteCount > bytes.length) {
            throw new ArgumentOutOfRangeException2("length", "There are not enough values in bytes");
        }

        this.bytes = bytes;
        this.offset = offset;
        this.length = length;
        this.msbFirst = msbFirst;
    }

    public BitArray2(long length) {
        this(length, false);
    }

    public BitArray2(long length, boolean msbFirst) {
        if (length < 0) {
            throw new ArgumentOutOfRangeException2("length", "Length cannot be less than zero");
        }
        // Ceiling division: 13 bits need 2 bytes. The new array starts all zero, with offset 0.
        long byteCount = length / 8;
        if (length % 8 > 0) {
            byteCount += 1;
        }
        // Java arrays are indexed by int, so at most Integer.MAX_VALUE bytes can be allocated.
        if (byteCount > Integer.MAX_VALUE) {
            throw new NotSupportedException2("you exceeded the limit (int.MaxValue * 8)");
        }

        this.length = length;
        this.bytes = new byte[(int) byteCount];
        this.msbFirst = msbFirst;
    }

    public BitArray2(ByteSource source) {
        this.source = source;

        // Each byte of the source counts as 8 bits, and offset stays 0.
        length = source.getLength() * 8L;

        isCompressed = true;
    }

    public final long getLength() {
        return length;
    }

    public final boolean getBit(long index) {
        checkIndex(index);

        // In compressed mode the result is source.isValidOffset(offset + index) rather than a
        // stored bit.
        return isCompressed ? //
                source.isValidOffset(offset + index) : //
                isBitSet(bytes[byteIndex(index)], bitIndex(index));
    }

    public final void setBit(long index, boolean value) {
        checkIndex(index);

        // This runs after the index check, so a bad index on a compressed array reports the index
        // error first.
        if (isCompressed) {
            throw new ArchiveException("Can't set long bit array value to compressed source");
        }

        int byteNum = byteIndex(index);
        int bitNum = bitIndex(index);
        byte current = bytes[byteNum];
        bytes[byteNum] = value ? withBitSet(bytes[byteNum], bitNum) : withBitCleared(bytes[byteNum], bitNum);
    }

    private static byte withBitSet(byte value, int bit) {
        // Masking with 0xFF drops the sign extension of negative bytes before the bit is combined.
        return (byte) (((value & 0xFF) | (1 << bit)) & 0xFF);
    }

    private static byte withBitCleared(byte value, int bit) {
        return (byte) ((value & 0xFF) & ~(1 << bit));
    }

    private static boolean isBitSet(byte value, int bit) {
        return ((value & 0xFF) & (1 << bit)) != 0;
    }

    /**
     * Example: offset 3 and index 10 give absolute bit 13, which lies in byte 1.
     */
    private int byteIndex(long index) {
        return (int) ((offset + index) / 8);
    }

    private int bitIndex(long index) {
        int bit = (int) ((offset + index) % 8);
        // Continuing that example, 13 % 8 = 5, which becomes 7 - 5 = 2 when msbFirst is set.
        return msbFirst ? 7 - bit : bit;
    }

    private void checkIndex(long index) {
        // Written as index > length - 1, so an empty array rejects every index.
        if (index < 0 || index > length - 1) {
            throw new ArgumentOutOfRangeException2("index", "index is less than zero. -or- index is equal to or greater than Length");
        }
    }

    @Override
    public final ChunkIterator<Boolean> iterator() {
        // Materialises all bits as Boolean items up front, so cost and memory grow with length.
        ItemList<Boolean> items = new ItemList<Boolean>();

        for (long index = 0; index < length; index += 1) {
            items.addItem(getBit(index));
        }

        return items.iterator();
    }

    public final byte[] toByteArray() {
        return toByteArrayFrom(0);
    }

    public final byte[] toByteArrayFrom(long start) {
        // Throws if start exceeds length, because the copy length would be negative. The copy is
        // LSB-first with offset 0 whatever this array's settings; for example, length 16 and start
        // 3 give 13 bits in 2 bytes, whose top 3 bits stay zero.
        BitArray2 bits = new BitArray2(length - start);
        for (long index = 0; index < bits.getLength(); index += 1) {
            bits.setBit(index, getBit(start + index));
        }

        // Returns the new array's backing bytes directly.
        return bits.bytes;
    }
}
