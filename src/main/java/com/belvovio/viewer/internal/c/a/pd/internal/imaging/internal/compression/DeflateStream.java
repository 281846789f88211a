/*
 * Holds the input and output buffers, offsets, counters and checksum that a DeflateState reads
 * from and writes to. The caller sets inputBuffer, inputOffset and inputCount plus outputBuffer,
 * outputOffset and outputCount, then calls deflate. The state pulls input through read, which also
 * updates an Adler-32 checksum when the state asks for one, and it drains its pending bytes into
 * the output through flushPending. The constructor sets up a state at level 6 with the wrap flag
 * on. end drops the state, and after that deflate, reset and end throw until initialize runs
 * again.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.compression;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

final class DeflateStream {
    public byte[] inputBuffer, outputBuffer;
    public int inputOffset, inputCount; /* the index of next input byte. */
    public long totalIn; /* total bytes read so far */
    public int outputOffset, outputCount; /* the index of next output byte. */
    public long totalOut; /* total bytes written so far */
    public int windowBits = 15;
    public int strategy = 0;
    /**
     * Created by initialize and set to null by end; deflate, reset and end check it for null
     * before use.
     */
    DeflateState state;
    private long checksum;
    private int level = 6;

    public long getChecksum() {
        return checksum;
    }

    public void setChecksum(long value) {
        checksum = value;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int value) {
        level = value;
    }

    public DeflateStream() {
        if (initialize() != 0)
            throw new InvalidOperationException("CompressorException: Cannot initialize for deflate.");
    }

    private int initialize() {
        return initialize(true);
    }

    public int initialize(int level) {
        setLevel(level);
        return initialize(true);
    }

    public int initialize(int level, boolean noNowrap) {
        setLevel(level);
        return initialize(noNowrap);
    }

    private int initialize(boolean noWrap) {
        // A new state is made on every initialize call, so reinitializing abandons any output
        // still pending in the old one.
        state = new DeflateState();
        state.init(noWrap);
        // The wrap flag goes to the state before init gets this stream and the level; the
        // constructor treats any nonzero return code as failure.
        return state.init(this, getLevel());
    }

    public int deflate(boolean flush) {
        if (state == null) throw new InvalidOperationException("CompressorException: No Deflate State!");

        return state.deflate(flush);
    }

    public int end() {
        if (state == null) throw new InvalidOperationException("CompressorException: No Deflate State!");

        int result = state.end();
        state = null;
        return result;
    }

    public void reset() {
        if (state == null) throw new InvalidOperationException("CompressorException: No Deflate State!");

        state.reset();
    }

    void flushPending() {
        // Copies no more than the output room allows; e.g. 300 pending bytes with 100 free output
        // bytes copies 100 and leaves 200 for a later call.
        int len = state.pendingCount;

        if (len > outputCount) len = outputCount;
        if (len == 0) return;

        // Checks both arrays before the copy, so an inconsistent offset or count fails with the
        // pending sizes in the message rather than as an index exception from arraycopy.
        if (!(state.pending.length > state.pendingOffset)
            || !(outputBuffer.length > outputOffset)
            || !(state.pending.length >= state.pendingOffset + len)
            || !(outputBuffer.length >= outputOffset + len)) {
            throw new InvalidOperationException(
                StringUtils.format("CompressorException: Invalid State. (pending.Length={0}, pendingCount={1})",
                                   new Object[]{Integer.valueOf(state.pending.length), Integer.valueOf(state.pendingCount)}));
        }

        System.arraycopy(state.pending, state.pendingOffset, outputBuffer, outputOffset, len);

        outputOffset += len;
        state.pendingOffset += len;
        totalOut += len;
        outputCount -= len;
        state.pendingCount -= len;
        // Once all pending bytes are out, the offset returns to 0 so the state fills its pending
        // buffer from the start again.
        if (state.pendingCount == 0) {
            state.pendingOffset = 0;
        }
    }

    /**
     * Gives the state up to len bytes of the caller's input and advances the input offset and
     * totals; returns 0 when no input remains or len is 0.
     */
    int read(byte[] buf, int offset, int len) {
        int size = inputCount;
        if (size > len) size = len;
        if (size == 0) return 0;
        inputCount -= size;

        // The checksum runs over the slice before inputOffset moves, so it covers exactly the
        // bytes copied out below.
        if (state.needsChecksum()) setChecksum(Adler32.update(getChecksum() & 0xffffffffL, inputBuffer, inputOffset, size) & 0xffffffffL);

        System.arraycopy(inputBuffer, inputOffset, buf, offset, size);
        inputOffset += size;
        totalIn += size;
        return size;
    }
}
