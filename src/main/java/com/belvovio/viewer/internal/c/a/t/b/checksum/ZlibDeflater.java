/*
 * Carries the buffers, offsets and running totals of one deflate stream while DeflateState does
 * the compressing. Callers fill input, inputOffset and inputAvail and set output, outputOffset and
 * outputAvail, then call deflate as often as needed and finally end. DeflateState calls readInput
 * to pull input, which also updates an Adler-32 checksum when enabled. It calls flushPending to
 * move compressed bytes into output, and both calls advance the offsets and totals.
 */
package com.belvovio.viewer.internal.c.a.t.b.checksum;

import com.belvovio.viewer.internal.c.a.t.b.arrays.StringFormat;
import com.belvovio.viewer.internal.c.a.t.b.errors.XmpSchemaException;
import com.belvovio.viewer.internal.c.a.t.b.util.Adler32;

final class ZlibDeflater {
    public byte[] input;
    public int inputOffset;
    public int inputAvail;
    public long totalIn;
    public byte[] output;
    public int outputOffset;
    public int outputAvail;
    public long totalOut;
    DeflateState state;
    private long checksum;
    public final long getChecksum() {
        return this.checksum;
    }

    public final void setChecksum(long value) {
        this.checksum = value;
    }

    private int level = 6;

    public final int getLevel() {
        return this.level;
    }

    public final void setLevel(int value) {
        this.level = value;
    }

    /**
     * Sets up a state with setWrapMode(true) at the default level 6; a nonzero result from
     * DeflateState throws.
     */
    public ZlibDeflater() {
        if (this.initDeflate() != 0) {
            throw new XmpSchemaException("Cannot initialize for deflate.");
        }
    }

    private int initDeflate() {
        return this.initState(true);
    }

    /**
     * Replaces any earlier state and returns the result code from DeflateState.initialize.
     */
    public final int init(int level, boolean nowrap) {
        this.setLevel(level);
        return this.initState(nowrap);
    }

    private int initState(boolean nowrap) {
        this.state = new DeflateState();
        this.state.setWrapMode(nowrap);
        return this.state.initialize(this, this.getLevel());
    }

    public final int deflate(boolean flush) {
        if (this.state == null) {
            throw new XmpSchemaException("No Deflate State!");
        } else {
            return this.state.deflate(flush);
        }
    }

    /**
     * The state is dropped after end, so deflate and end throw until init is called again.
     */
    public final int end() {
        if (this.state == null) {
            throw new XmpSchemaException("No Deflate State!");
        } else {
            int result = this.state.end();
            this.state = null;
            return result;
        }
    }

    public int windowBits = 15;
    public int strategy = 0;

    /**
     * Copies no more pending bytes than outputAvail allows; for example, 100 pending with 40 free
     * moves 40, leaves 60 and advances the pending offset by 40. The offset goes back to 0 once
     * nothing is pending, and ranges outside either array throw.
     */
    final void flushPending() {
        int len = this.state.getPendingCount();
        if (len > this.outputAvail) {
            len = this.outputAvail;
        }

        if (len != 0) {
            if (this.state.getPending().length <= this.state.getPendingOffset() || this.output.length <= this.outputOffset || this.state.getPending().length < this.state.getPendingOffset() + len || this.output.length < this.outputOffset + len) {
                throw new XmpSchemaException(StringFormat.format("Invalid State. (pending.Length={0}, pendingCount={1})",
                        new Object[]{this.state.getPending().length, this.state.getPendingCount()}));
            }

            System.arraycopy(this.state.getPending(), this.state.getPendingOffset(), this.output, this.outputOffset, len);
            this.outputOffset += len;
            this.totalOut += len;
            this.outputAvail -= len;
            this.state.setPendingCount(this.state.getPendingCount() - len);
            if (this.state.getPendingCount() == 0) {
                this.state.setPendingOffset(0);
            } else {
                this.state.setPendingOffset(this.state.getPendingOffset() + len);
            }
        }
    }

    /**
     * Copies up to size bytes and returns 0 when none are available. When the checksum is enabled,
     * the same bytes are fed to Adler-32 before inputOffset advances, and the sum is kept to 32
     * bits.
     */
    final int readInput(byte[] buf, int start, int size) {
        int len = this.inputAvail;
        if (len > size) {
            len = size;
        }

        if (len == 0) {
            return 0;
        } else {
            this.inputAvail -= len;
            if (this.state.isChecksumEnabled()) {
                this.setChecksum(Adler32.update(this.getChecksum() & 4294967295L, this.input, this.inputOffset, len) & 4294967295L);
            }

            System.arraycopy(this.input, this.inputOffset, buf, start, len);
            this.inputOffset += len;
            this.totalIn += (long)len;
            return len;
        }
    }
}
