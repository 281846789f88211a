/*
 * Adapts an OutputSink to java.io.OutputStream by forwarding writes and close to it.
 */
package com.belvovio.viewer.internal.c.a.cd.g.streams;

import com.belvovio.viewer.internal.io.file.OutputSink;

import java.io.OutputStream;

public final class EngineOutputStream extends OutputStream {

    OutputSink sink;

    public EngineOutputStream(OutputSink sink) {
        this.sink = sink;
    }

    @Override
    public void write(int b) {
        // The cast keeps the low 8 bits, so write(0x1FF) writes 0xFF.
        sink.writeByte((byte) b);
    }

    @Override
    public void write(byte[] bytes, int i, int i2) {
        sink.write(bytes, i, i2);
    }

    @Override
    public void close() {
        sink.close();
    }

    public OutputSink getSink() {
        return sink;
    }
}
