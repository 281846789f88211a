/*
 * Copies rows of fixed-size elements between a ByteSource and a caller's byte array, reading in
 * decodeRow and writing in encodeRow. Both methods share one offset cursor that moves by stride
 * after each row, so rows are visited in call order.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.jpeg3;

import com.belvovio.viewer.internal.c.a.ps.internal.binary.MemoryLimits;
import com.belvovio.viewer.internal.buffer.ByteSource;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.ItemCollection3;

public class ByteRowSink implements RowCodec {

    private final ByteSource source;
    private final int elementSize;
    private final int stride;
    private int offset;

    public ByteRowSink(ByteSource source, int offset, int elementSize, int stride) {
        this.source = source;
        this.offset = offset;
        this.elementSize = elementSize;
        this.stride = stride;
    }

    @Override
    public void decodeRow(byte[] row, int index, int length, int pad) {
        // length counts elements, so the byte count is length times elementSize, computed in long.
        MemoryLimits.copyFromSource(source, offset, ItemCollection3.wrap(row), index, length * (long) elementSize);
        offset += stride;
    }

    @Override
    public void encodeRow(byte[] row, int index, int length, int pad) {
        MemoryLimits.copyToSource(ItemCollection3.wrap(row), index, source, offset, length * (long) elementSize);
        offset += stride;
    }
}
