/*
 * Holds the input window (pendingBuffer, pendingOffset, pendingCount), the output window
 * (outputBuffer, outputOffset, outputAvailable) and running byte totals for a DeflateState, which
 * does the compression. Callers set both windows and then call deflate. read copies bytes out of
 * the input window and updates the running checksum when the state requires it. flushPending moves
 * the state's own pending bytes into the output window. After end discards the state, deflate, end
 * and reset throw.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.compression2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.DeflateException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.checksum.RunningChecksum;

public final class ZStream {

    protected byte[] pendingBuffer;

    protected int pendingOffset;

    protected int pendingCount;

    protected long totalBytesRead;

    protected byte[] outputBuffer;

    protected int outputOffset;

    protected int outputAvailable;

    protected long totalBytesWritten;

    protected DeflateState deflateState;

    private long checksum;

    private int compressionLevel = 6;

    protected int dataType = 0;

    public long getChecksum() {
        return checksum;
    }

    public void setChecksum(long checksum) {
        this.checksum = checksum;
    }

    /**
     * Builds a deflate state with header at level 6 and throws on a nonzero init result.
     */
    public ZStream() {
        int err = this.initDeflate();
        if (err != 0) {
            throw new DeflateException("Cannot initialize for deflate.");
        }
    }

    private int initDeflate() {
        return initState(true);
    }

    public int initWithLevel(int level) {
        this.compressionLevel = level;
        return initState(true);
    }

    public int initWithLevelAndHeader(int level, boolean header) {
        this.compressionLevel = level;
        return initState(header);
    }

    /**
     * Every init call creates a fresh DeflateState and drops any previous one.
     */
    private int initState(boolean header) {
        this.deflateState = new DeflateState();
        this.deflateState.setWrapHeader(header);
        return this.deflateState.initialize(this, this.compressionLevel);
    }

    public int deflate(boolean flush) {
        if (this.deflateState == null) {
            throw new DeflateException("No Deflate State!");
        }
        return this.deflateState.deflate(flush);
    }

    public void end() {
        if (this.deflateState == null) {
            throw new DeflateException("No Deflate State!");
        }

        this.deflateState.end();
        this.deflateState = null;
    }

    public void reset() {
        if (this.deflateState == null) {
            throw new DeflateException("No Deflate State!");
        }
        this.deflateState.reset();
    }

    public void flushPending() {
        int length = this.deflateState.getPendingCount();
        // Copies no more than outputAvailable bytes, for example 100 pending and 40 free moves 40
        // and leaves 60 pending at the offset advanced by 40.
        if (length > this.outputAvailable) {
            length = this.outputAvailable;
        }
        if (length == 0) {
            return;
        }
        // Both the source and the destination ranges are checked before copying; a window out of
        // range throws with the pending length and count.
        if (this.deflateState.getPendingBuffer().length <= this.deflateState.getPendingOffset()
                || this.outputBuffer.length <= this.outputOffset
                || this.deflateState.getPendingBuffer().length < (this.deflateState.getPendingOffset() + length)
                || this.outputBuffer.length < (this.outputOffset + length)) {
            throw new DeflateException(StringUtils.format("Invalid State. (pending.Length={0}, pendingCount={1})",
                    new Object[]{Integer.valueOf(this.deflateState.getPendingBuffer().length),
                            Integer.valueOf(this.deflateState.getPendingCount())}));
        }

        System.arraycopy(this.deflateState.getPendingBuffer(), this.deflateState.getPendingOffset(), this.outputBuffer, this.outputOffset, length);

        this.outputOffset += length;
        this.totalBytesWritten += length;
        this.outputAvailable -= length;
        this.deflateState.setPendingCount(this.deflateState.getPendingCount() - length);
        // Once the pending bytes are drained, the offset resets to 0 so the state's buffer is
        // reused from its start.
        if (this.deflateState.getPendingCount() == 0) {
            this.deflateState.setPendingOffset(0);
        } else {
            this.deflateState.setPendingOffset(this.deflateState.getPendingOffset() + length);
        }
    }

    /**
     * Hands out at most length input bytes and advances the input window; returns 0 when no input
     * remains.
     */
    public int read(byte[] buffer, int start, int length) {
        int len = this.pendingCount;
        if (len > length) {
            len = length;
        }

        if (len == 0) {
            return 0;
        }

        this.pendingCount -= len;
        if (this.deflateState.needsChecksum()) {
            // The stored checksum is masked to its low 32 bits before RunningChecksum extends it
            // over the bytes handed out.
            this.checksum = RunningChecksum.update(this.checksum & 0xFFFFFFFFL, this.pendingBuffer, this.pendingOffset, len);
        }

        System.arraycopy(this.pendingBuffer, this.pendingOffset, buffer, start, len);

        this.pendingOffset += len;
        this.totalBytesRead += len;
        return len;
    }
}
