package com.belvovio.viewer.internal.common.shared.core.internal.buffers;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.text.encodings.Encoding2;

import java.util.Arrays;

/**
 * Growable byte buffer. Position is the write cursor and also marks how many bytes toString
 * decodes.
 */
public class ByteBuffer2 implements IByteBuffer {

    private byte[] data;
    private int position = 0;

    /** {@inheritDoc} */
    @Override
    public final int getPosition() {
        return this.position;
    }

    /** {@inheritDoc} */
    @Override
    public final void setPosition(int value) {
        this.position = value;
    }

    /** {@inheritDoc} */
    @Override
    public final int getCapacity() {
        return this.data.length;
    }

    public ByteBuffer2(int capacity) {
        this.data = new byte[capacity];
    }

    /**
     * Returns the byte value in unsigned form at the given index. The index is not validated.
     */
    @Override
    public final int getByteAt(int index) {
        return (int) (this.data[index] & 0xFF);
    }

    /**
     * Sets the byte value in unsigned form at the given index. The index and value are not validated.
     */
    @Override
    public final void setByteAt(int index, int value) {
        this.data[index] = (byte) value;
    }

    /**
     * Writes a byte value in unsigned form.   The value is not validated.
     *
     * @return Returns the number of bytes written to the buffer (1 or 0).
     */
    @Override
    public final int writeByte(int value) {
        // Negative values are not stored, and the caller sees 0 bytes written.
        if (value < 0)
            return 0;

        // Grows the array once position has reached capacity, before the byte is stored at
        // position.
        ensureCapacity();
        this.data[this.position++] = (byte) value;
        return 1;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        // Returns null rather than an empty string when position is 0. Only the bytes before
        // position are decoded.
        return (this.position == 0) ? null : Encoding2.getInstance().getString(this.data, 0, this.position);
    }

    public final void reset() {
        // Only rewinds. The array and its capacity are kept, and later writes overwrite the old
        // bytes.
        this.position = 0;
    }

    /** {@inheritDoc} */
    @Override
    public final int available() {
        return availableLimited(0);
    }

    /** {@inheritDoc} */
    @Override
    public final int availableLimited(int count) {
        int result = this.getCapacity() - this.position;
        // A count of zero or less means no limit. For example, with capacity 10 and position 4,
        // count 3 gives 3 and count 0 gives 6.
        return (count > 0) ? MathHelper.Min(count, result) : result;
    }

    private void ensureCapacity() {
        // For example, capacity 10 grows to 15. Capacity 1 gives 1 * 15 / 10 = 1, so the floor of
        // capacity + 1 makes it 2.
        if (this.position >= this.getCapacity()) {
            // Grow by half, but always by at least one byte.
            this.data = Arrays.copyOf(this.data, Math.max(this.getCapacity() * 15 / 10, this.getCapacity() + 1));
        }
    }
}
