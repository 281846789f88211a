/*
 * Moves rows between a caller's byte array and a target buffer at a running offset, passing the
 * two to BufferUtils.copy in opposite orders for writeRow and readRow. Each call moves n times
 * pixelStride bytes and adds rowStride to the shared offset, so the row index argument is ignored
 * and the position depends only on call order. A rowStride larger than the moved length skips the
 * bytes between rows.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.BufferUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.streams.MemoryBuffer;

public class ScanlineWriter implements ScanlineAccessor {
    private final ByteBuffer2 target;
    private final int pixelStride;
    private final int rowStride;
    private int offset;

    public ScanlineWriter(ByteBuffer2 target, int startOffset, int pixelStride, int rowStride) {
        this.target = target;
        this.offset = startOffset;
        this.pixelStride = pixelStride;
        this.rowStride = rowStride;
    }

    @Override
    public void writeRow(byte[] data, int offset, int n, int y) {
        BufferUtils.copy(this.target, this.offset, MemoryBuffer.wrap(data), offset, (long)n * this.pixelStride);
        this.offset += this.rowStride;
    }

    @Override
    public void readRow(byte[] data, int offset, int size, int rowIndex) {
        BufferUtils.copy(MemoryBuffer.wrap(data), offset, this.target, this.offset, (long)size * this.pixelStride);
        this.offset += this.rowStride;
    }
}
