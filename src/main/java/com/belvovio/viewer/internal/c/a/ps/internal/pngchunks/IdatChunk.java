/*
 * Holds the stream index, length and compressed stream object for an IDAT chunk, but cannot build
 * a body itself, so writeTo on this class always fails.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pngchunks;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.p.c.e;

public class IdatChunk extends PngChunk2 {
    private int streamIndex;
    private long streamLength;
    private e compressedStream;

    public int getStreamIndex() {
        return streamIndex;
    }

    public void setStreamIndex(int streamIndex) {
        this.streamIndex = streamIndex;
    }

    public long getStreamLength() {
        return streamLength;
    }

    public void setStreamLength(long streamLength) {
        this.streamLength = streamLength;
    }

    public e getCompressedStream() {
        return compressedStream;
    }

    public void setCompressedStream(e compressedStream) {
        this.compressedStream = compressedStream;
    }

    @Override
    protected byte[] buildBody() {
        // writeTo calls buildBody before touching the stream, so this throw happens before any
        // length, body or CRC bytes are written. IDAT bytes never go out through
        // PngChunk2.writeTo.
        throw new NotSupportedException("The method is not used to save memory. Data is saved in the PngCompressedStreamWrapper class");
    }
}
