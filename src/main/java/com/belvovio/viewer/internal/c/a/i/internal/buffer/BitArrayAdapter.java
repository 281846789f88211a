/*
 * Presents a ByteBuffer2 as an array of bits. Bit i lives in byte i / 8 at position i % 8, counted
 * from the least significant bit. The int and long overloads, the boxed variants and getItem all
 * end in the same bit arithmetic on the wrapped buffer. No copy is kept, so the adapter shares the
 * buffer's bytes with every other user of it.
 */
package com.belvovio.viewer.internal.c.a.i.internal.buffer;

import com.belvovio.viewer.internal.shaded.lib.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.shaded.lib.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.arrays.ArrayBase;

public class BitArrayAdapter implements GraphicsState {
    private final ByteBuffer2 buffer;
    private final long length;


    public BitArrayAdapter(ByteBuffer2 byteBuffer, int size) {
        if (byteBuffer == null)
            throw new ArgumentNullException("byteBuffer");
        if (size < 0)
            throw new ArgumentOutOfRangeException("size", "Negative values is not allowed.");
        // size counts bits, so a 3-byte buffer allows at most 24.
        if (size > byteBuffer.getSize() * 8)
            throw new ArgumentOutOfRangeException("size", "The underlying buffer has insufficient size.");

        buffer = byteBuffer;
        length = size;
    }

    @Override
    public final boolean getBit(int index) {
        // Example: index 13 reads byte 1 and masks it with 1 << 5 = 0x20. The & 0xFF step removes
        // sign extension before the mask is applied.
        return (((buffer.getByte(index / 8) & 0xFF) & (1 << (index % 8))) != 0);
    }

    @Override
    public final boolean getBit(long index) {
        return (((buffer.getByteAt(index / 8) & 0xFF) & (1 << (int) (index % 8))) != 0);
    }

    @Override
    public final void setBit(int index, boolean value) {
        // Setting ORs the mask into the byte. Clearing ANDs the byte with the mask XOR 0xFF, so
        // bit 2 is cleared with 0xFB and the other seven bits stay as they were.
        if (value)
            buffer.setByte(index / 8,
                    (byte) ((buffer.getByte(index / 8) & 0xFF) | (1 << (index % 8))));
        else
            buffer.setByte(index / 8,
                    (byte) ((buffer.getByte(index / 8) & 0xFF) & ((1 << (index % 8)) ^ 0xFF)));
    }

    @Override
    public final void setBit(long index, boolean value) {
        if (value)
            buffer.setByteAt(
                    (index / 8),
                    (byte) ((buffer.getByteAt(index / 8) & 0xFF) | (1 << (int) (index % 8))));
        else
            buffer.setByteAt(
                    (index / 8),
                    (byte) ((buffer.getByteAt(index / 8) & 0xFF) & ((1 << (int) (index % 8)) ^ 0xFF)));
    }

    @Override
    public int getSize() {
        // Narrows the long bit count to int.
        return (int) length;
    }

    @Override
    public long getLength() {
        return length;
    }

    public Boolean getBoxedBit(int index) {
        return getBit(index);
    }

    @Override
    public void setBoxedBit(int index, Boolean value) {
        // The Boolean is unboxed, so null throws NullPointerException.
        setBit(index, value);
    }

    public Boolean getBoxedBit(long index) {
        return getBit(index);
    }

    @Override
    public void setBoxedBit(long index, Boolean value) {
        setBit(index, value);
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    @Override
    public <ArrayType> ArrayType getBuffer() {
        // Returns the wrapped ByteBuffer2 itself, under whatever type the caller names.
        return ((ArrayType) buffer);
    }

    @Override
    public ArrayBase getOwner() {
        return null;
    }

    @Override
    public Object getItem(long position) {
        return getBoxedBit(position);
    }

    @Override
    public Object getItem(int position) {
        return getBoxedBit(position);
    }
}
