/*
 * Holds the buffers and counters shared by a compressor and its DeflateState. window, outOffset
 * and availOut describe the input to compress, and output, outPos and outAvail the space for
 * compressed bytes. deflate delegates to the state; readOut takes input from the window fields,
 * and flushPending moves bytes from the state's pending buffer into output. The constructor builds
 * a state at level 6 with wrapping, and initLevel and initLevelAndWrap replace it. After
 * endDeflate, calls to deflate, endDeflate and resetDeflate throw.
 */
package com.belvovio.viewer.internal.c.a.i.internal.deflate2;

import com.belvovio.viewer.internal.common.api.impl.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

final class ZStream {
    /**
     * Running Adler-32 value, updated by readOut only while the state is in wrap mode.
     */
    private long checksum;
    private int level;
    DeflateState state;
    public byte[] window;
    public int outOffset;
    public int availOut;
    public long totalIn;
    public long totalOut;
    public byte[] output;
    public int outPos;
    public int outAvail;
    public int windowBits;
    public int strategy;

    public ZStream() {
        this.level = 6;
        this.windowBits = 15;
        this.strategy = 0;
        // A nonzero result from the state's init aborts construction.
        if (this.initDeflate() != 0) {
            throw new InvalidOperationException("CompressorException: Cannot initialize for deflate.");
        }
    }

    public long getChecksum() {
        return this.checksum;
    }

    public void setChecksum(long value) {
        this.checksum = value;
    }

    public int getLevel() {
        return this.level;
    }

    public void setLevel(int value) {
        this.level = value;
    }

    private int initDeflate() {
        return this.initState(true);
    }

    public int initLevel(int level) {
        this.setLevel(level);
        return this.initState(true);
    }

    public int initLevelAndWrap(int level, boolean wrap) {
        this.setLevel(level);
        return this.initState(wrap);
    }

    private int initState(boolean wrap) {
        this.state = new DeflateState();
        this.state.setWrap(wrap);
        return this.state.init(this, this.getLevel());
    }

    public int deflate(boolean finished) {
        if (this.state == null) {
            throw new InvalidOperationException("CompressorException: No Deflate State!");
        }
        return this.state.deflate(finished);
    }

    public int endDeflate() {
        if (this.state == null) {
            throw new InvalidOperationException("CompressorException: No Deflate State!");
        }
        final int ret = this.state.end();
        // Clearing state makes later deflate or reset calls throw instead of reusing an ended
        // state.
        this.state = null;
        return ret;
    }

    public void resetDeflate() {
        if (this.state == null) {
            throw new InvalidOperationException("CompressorException: No Deflate State!");
        }
        this.state.reset();
    }

    void flushPending() {
        int len = this.state.pendingCount;
        // Copies at most the space left in output, so a large pending backlog drains over several
        // calls.
        if (len > this.outAvail) {
            len = this.outAvail;
        }
        if (len == 0) {
            return;
        }
        // Rejects any offset or length that would reach past the end of either array.
        if (this.state.pending.length <= this.state.pendingOffset || this.output.length <= this.outPos || this.state.pending.length < this.state.pendingOffset + len || this.output.length < this.outPos + len) {
            throw new InvalidOperationException(StringHelper.format("CompressorException: Invalid State. (pending.Length={0}, pendingCount={1})", new Object[]{this.state.pending.length, this.state.pendingCount}));
        }
        System.arraycopy(this.state.pending, this.state.pendingOffset, this.output, this.outPos, len);
        this.outPos += len;
        this.state.pendingOffset += len;
        this.totalIn += len;
        this.outAvail -= len;
        this.state.pendingCount -= len;
        // Once pending is drained, its read offset goes back to the start.
        if (this.state.pendingCount == 0) {
            this.state.pendingOffset = 0;
        }
    }

    int readOut(byte[] buffer, int offset, int count) {
        // Example: availOut 100 and count 40 copy 40 bytes, leaving availOut at 60 and moving
        // outOffset 40 bytes forward.
        int len = this.availOut;
        if (len > count) {
            len = count;
        }
        if (len == 0) {
            return 0;
        }
        this.availOut -= len;
        if (this.state.isWrap()) {
            // The checksum continues from the stored value and covers these input bytes before
            // they are copied.
            this.setChecksum(Adler32.update(this.getChecksum() & 0xFFFFFFFFL, this.window, this.outOffset, len) & 0xFFFFFFFFL);
        }
        System.arraycopy(this.window, this.outOffset, buffer, offset, len);
        this.outOffset += len;
        this.totalOut += len;
        return len;
    }
}
