/*
 * Holds the buffers, offsets, counters, checksum and level of a zlib compression stream, and
 * drives a deflate engine object that receives this instance when it is initialised. The
 * constructor creates the engine with a header, and initLevel recreates it at another level.
 * deflate and end delegate to the engine, and end drops it so later calls throw. flushPending
 * moves the engine's pending compressed bytes into outBuffer, while readOutput hands bytes from
 * pendingBuffer to a caller and folds them into the Adler-32 checksum when the engine asks for
 * one.
 */
package com.belvovio.viewer.internal.codec.lzw;

import com.belvovio.viewer.internal.codec.compression.Adler32;
import com.belvovio.viewer.internal.c.a.s.c.xmp2.XmpIoException;
import com.belvovio.viewer.internal.arrays2.StringUtil;

// Zlib stream state: input and output buffers and counters shared with the deflate engine.
final class ZlibDeflater {

    private long checksum;
    private int level = 6;
    public byte[] pendingBuffer;
    public int pendingOffset;
    public int pendingCount;
    public long totalDelivered;
    public int outPos;
    public int outRemaining;
    public byte[] outBuffer;
    public long totalQueued;
    public int windowBits = 15;
    public int strategy = 0;

    public final long getChecksum() {
        return checksum;
    }

    public final void setChecksum(long value) {
        checksum = value;
    }

    public final int getLevel() {
        return level;
    }

    public final void setLevel(int value) {
        level = value;
    }

    ArcTo deflateState;

    public ZlibDeflater() {
        // A non-zero init result means failure.
        if (initZlib() != 0) {
            throw new XmpIoException("Cannot initialize for deflate.");
        }
    }

    private int initZlib() {
        return initDeflate(true);
    }

    /**
     * Replaces any existing engine state, so a stream in progress is discarded.
     */
    public final int initLevel(int level0, boolean wantCrc) {
        setLevel(level0);
        return initDeflate(wantCrc);
    }

    private int initDeflate(boolean wantCrc) {
        deflateState = new ArcTo();
        deflateState.setHeader(wantCrc);
        return deflateState.init(this, getLevel());
    }

    public final int deflate(boolean flush) {
        if (deflateState == null) {
            throw new XmpIoException("No Deflate State!");
        }
        return deflateState.process(flush);
    }

    public final int end() {
        if (deflateState == null) {
            throw new XmpIoException("No Deflate State!");
        }
        // After end, deflateState is null, and both deflate and end throw.
        int ret = deflateState.end();
        deflateState = null;
        return ret;
    }

    final void flushPending() {
        // Copies no more than the remaining output space; with 100 pending bytes and 40 free, 40
        // are copied and 60 stay pending at the offset plus 40.
        int len = deflateState.getPendingCount();

        if (len > outRemaining) {
            len = outRemaining;
        }

        if (len == 0) {
            return;
        }

        // Refuses to copy when either range would fall outside its array.
        if (deflateState.getPending().length <= deflateState.getPendingOffset() || outBuffer.length <= outPos || deflateState.getPending().length < (deflateState.getPendingOffset() + len) || outBuffer.length < (outPos + len)) {
            throw new XmpIoException(StringUtil.format("Invalid State. (pending.Length={0}, pendingCount={1})", deflateState.getPending().length, deflateState.getPendingCount()));
        }

        System.arraycopy(deflateState.getPending(), deflateState.getPendingOffset(), outBuffer, outPos, len);

        outPos += len;
        totalQueued += len;
        outRemaining -= len;
        deflateState.setPendingCount(deflateState.getPendingCount() - len);
        // A drained pending buffer restarts at offset 0.
        if (deflateState.getPendingCount() == 0) {
            deflateState.setPendingOffset(0);
        } else {
            deflateState.setPendingOffset(deflateState.getPendingOffset() + len);
        }
    }

    final int readOutput(byte[] buf, int index, int count) {
        int len = pendingCount;

        if (len > count) {
            len = count;
        }
        if (len == 0) {
            return 0;
        }

        pendingCount -= len;
        // The checksum is updated over the same bytes before they are copied out and the offset is
        // advanced.
        if (deflateState.needsChecksum()) {
            long l = getChecksum();
            l = Adler32.update((l & 0xffffffffL), pendingBuffer, pendingOffset, len);
            setChecksum((l & 0xffffffffL));
        }
        System.arraycopy(pendingBuffer, pendingOffset, buf, index, len);

        pendingOffset += len;
        totalDelivered += len;
        return len;
    }
}
