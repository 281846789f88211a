/*
 * Writes encoded bytes straight to the sink: writeBuffer passes the first offset bytes of the
 * shared buffer to processBuffer, and finish adds no extra step.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.lzw2;

import com.belvovio.viewer.internal.drawing7.RowSink;

public class BufferEncoder extends BufferWriterBase {
    public BufferEncoder(RowSink sink, int width) {
        super(sink, width, 0, 1, 0, null, -1);
    }

    @Override
    protected void writeBuffer(int offset) {
        getSink().processBuffer(getBuffer(), offset);
    }

    @Override
    protected void finish() {
        // No additional cleanup needed.
    }
}
