package com.belvovio.viewer.internal.c.a.cd.g.decompression;

import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * Base class for decoders reading compressed data from a stream.
 */
public abstract class Decompressor {
    protected OutputSink input;

    protected Decompressor(OutputSink input) {
        this.input = input;
    }


    /**
     * Default reports 0; subclasses may override it to prepare state, as ExplodeDecoder does to
     * build its window.
     */
    public int available() {
        return 0;
    }


    /**
     * Decodes up to {@code count} bytes into {@code buffer}; the number of bytes
     * produced is stored in {@code bytesRead[0]}.
     */
    public abstract int decode(int count, int[] bytesRead, byte[] buffer);
}
