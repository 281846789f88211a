/*
 * Hands each buffered chunk to the sink unchanged, with no encoding, through a BufferEncoderBase
 * set up without palette or tolerance.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.compression2;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ScanlineSink;

/**
 * Gif raw buffer encoder
 */
public class RawBufferEncoder extends BufferEncoderBase {

    public RawBufferEncoder(ScanlineSink sink, int width) {
        super(sink, width, 0, 1, 0, null, -1);
    }

    /**
     * Nothing is held back between writes, so flushing has no work.
     */
    @Override
    protected void flush() {

    }

    @Override
    protected void writeBuffer(int length) {
        this.getSink().processBuffer(this.getBuffer(), length);
    }
}
