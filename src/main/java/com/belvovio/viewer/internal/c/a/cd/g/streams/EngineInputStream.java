package com.belvovio.viewer.internal.c.a.cd.g.streams;

import com.belvovio.viewer.internal.io.file.OutputSink;

import java.io.InputStream;

/**
 * Reads an OutputSink through the InputStream API. Closing this stream closes the sink too.
 */
public final class EngineInputStream extends InputStream {

    OutputSink source;

    public EngineInputStream(OutputSink source) {
        this.source = source;
    }

    @Override
    public int read() {
        return source.readByte();
    }

    @Override
    public int read(byte[] buffer, int offset, int length) {
        if (length == 0) { // InputStream contract says 0 should be returned if no bytes are requested
            return 0;
        }
        int res = source.read(buffer, offset, length);
        return res == 0 ? -1 : res; // 0 - this means that no more bytes could be read from stream
    }

    @Override
    public long skip(long n) {
        // The return value is the distance actually moved from the old position, so it may differ
        // from n.
        long prevPos = source.getPosition();
        // origin 1: relative to the current position
        return source.seek(n, 1) - prevPos;
    }

    @Override
    public int available() {
        return (int) (source.getLength() - source.getPosition());
    }

    @Override
    public void close() {
        source.close();
    }

    public OutputSink getSource() {
        return source;
    }
}
