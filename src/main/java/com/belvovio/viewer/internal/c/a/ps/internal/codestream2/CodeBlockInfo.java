/*
 * Reusable per-code-block record holding a start and end position, pass, length, zero-bit-plane
 * and header counters, a pixel length and the ByteSource the bits come from. reset returns it to
 * the all-zero state so one instance can be filled again.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.codestream2;

import com.belvovio.viewer.internal.buffer.ByteSource;

public class CodeBlockInfo {
    private long start;
    private long end;
    private long passes;
    private long lengthBytes;
    private long zeroBitPlanes;
    /**
     * Held by reference; nothing here copies it.
     */
    private ByteSource bitStream;
    private long headerBytes;

    private long pixelLength;

    public ByteSource getBitStream() {
        return bitStream;
    }

    public void setBitStream(ByteSource value) {
        bitStream = value;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long value) {
        start = value;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long value) {
        end = value;
    }

    public long getPasses() {
        return passes;
    }

    public void setPasses(long value) {
        passes = value;
    }

    public long getLengthBytes() {
        return lengthBytes;
    }

    public void setLengthBytes(long value) {
        lengthBytes = value;
    }

    public long getZeroBitPlanes() {
        return zeroBitPlanes;
    }

    public void setZeroBitPlanes(long value) {
        zeroBitPlanes = value;
    }

    public long getPixelLength() {
        return pixelLength;
    }

    public void setPixelLength(long value) {
        pixelLength = value;
    }

    public long getHeaderBytes() {
        return headerBytes;
    }

    public void setHeaderBytes(long value) {
        headerBytes = value;
    }



    /**
     * Sets all eight fields back to zero or null, the same state as a new instance, so no value
     * from an earlier code block carries into the next fill; the order of the assignments has no
     * effect.
     */
    public void reset() {
        start = 0;
        bitStream = null;
        lengthBytes = 0;
        zeroBitPlanes = 0;
        headerBytes = 0;
        pixelLength = 0;
        end = 0;
        passes = 0;
    }
}
