/*
 * Presents a ByteSource as a bit array whose length is checked against the source's byte count
 * once, at construction. Every read and write goes straight to the source, with no local copy. The
 * int-indexed and long-indexed methods share one bit layout, and the boxed and Object-returning
 * methods only delegate to them.
 */
package com.belvovio.viewer.internal.buffer;

import com.belvovio.viewer.internal.core.engine.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.engine.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.kj.ArrayBase;

public class BitArrayView implements BitAccessor {

    private final ByteSource buffer;
    private final long size;

    public BitArrayView(ByteSource byteBuffer, int size) {
        if (byteBuffer == null) throw new ArgumentNullException("byteBuffer");
        if (size < 0) throw new ArgumentOutOfRangeException("size", "Negative values is not allowed.");
        // Eight bits fit in each byte, so a 2-byte source allows a size of up to 16.
        if (size > byteBuffer.getLength() * 8) throw new ArgumentOutOfRangeException("size", "The underlying buffer has insufficient size.");
        this.buffer = byteBuffer;
        this.size = size;
    }

    // Bit n lives in byte n / 8, at bit position n % 8 counted from the least significant bit.
    @Override
    public final boolean getBit(int index) {
        // Example: index 10 reads byte 1 and tests mask 1 << 2 = 0x04. The index is not compared
        // with size here, so callers keep it in 0..size-1.
        return ((this.buffer.getByte(index / 8) & 0xff) & (1 << index % 8)) != 0;
    }

    @Override
    public final boolean getBitLong(long index) {
        // The remainder is always 0..7, so the cast to int is exact before the shift.
        return ((this.buffer.getByteLong(index / 8) & 0xff) & (1 << (int) (index % 8))) != 0;
    }

    @Override
    public final void setBit(int index, boolean value) {
        if (value) {
            // Read-modify-write of one byte: OR-ing in the mask sets the bit and leaves the other
            // seven as they were.
            this.buffer.setByte(index / 8, (byte) ((this.buffer.getByte(index / 8) & 0xff) | (1 << index % 8)));
        } else {
            // The XOR flips the single-bit mask into a clearing mask. For index 10 this gives 0x04
            // ^ 0xFF = 0xFB, and AND-ing with it clears only bit 2 of byte 1.
            this.buffer.setByte(index / 8, (byte) ((this.buffer.getByte(index / 8) & 0xff) & ((1 << index % 8) ^ 0xFF)));
        }
    }

    @Override
    public final void setBitLong(long index, boolean value) {
        if (value) {
            this.buffer.setByteLong(index / 8, (byte) ((this.buffer.getByteLong(index / 8) & 0xff) | (1 << (int) (index % 8))));
        } else {
            this.buffer.setByteLong(index / 8, (byte) ((this.buffer.getByteLong(index / 8) & 0xff) & ((1 << (int) (index % 8)) ^ 0xFF)));
        }
    }

    @Override
    public int getSize() {
        // The constructor takes an int size, so this narrowing cast never loses bits.
        return (int) size;
    }

    @Override
    public long getLongLength() {
        return size;
    }

    public Boolean getBoxedBit(int index) {
        return getBit(index);
    }

    @Override
    public void setBoxedBit(int index, Boolean value) {
        // Unboxing throws NullPointerException when value is null.
        setBit(index, value.booleanValue());
    }

    public Boolean getBoxedBitLong(long index) {
        return getBitLong(index);
    }

    @Override
    public void setBoxedBitLong(long index, Boolean value) {
        setBitLong(index, value.booleanValue());
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    @Override
    public <ArrayType> ArrayType getBuffer() {
        // Hands back the ByteSource under whatever type the caller names, through an unchecked
        // cast.
        return (ArrayType) buffer;
    }

    @Override
    public ArrayBase getOwner() {
        return null;
    }

    @Override
    public Object getBoxedAt(long index) {
        return getBoxedBitLong(index);
    }

    @Override
    public Object getBoxed(int index) {
        return getBoxedBit(index);
    }
}
