package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.Memory;

/**
 Wraps a byte array; copies ranges of it into other buffers and reads single
 bytes from it.
 */
final class ByteArrayView implements ByteSink {
    private final byte[] data;

    public ByteArrayView(byte[] data) {
        this.data = data;
    }

    @Override
    public final void writeBytes(byte[] buffer, int offset, int destinationIndex, int count) {
        Memory.copyArrayRange(Memory.wrap(this.data), offset, Memory.wrap(buffer), destinationIndex, count);
    }

    @Override
    public final int getPosition() {
        return this.data.length;
    }

    public final int byteAt(int index) {
        return BinaryDates.unsignedByteAt(this.data, index);
    }

}
