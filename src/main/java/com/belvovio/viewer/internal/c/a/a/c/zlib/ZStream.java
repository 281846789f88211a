/*
 * Holds the buffers, counters and single active engine for one zlib operation, either inflate or
 * deflate. Each init method throws if the opposite state already exists, and each operation or end
 * call throws if its own state is absent. So the order is init, then the work calls, then end.
 * flushPending moves deflate output into outBuffer, and readPending copies bytes from pending into
 * a caller's array while updating the checksum.
 */
package com.belvovio.viewer.internal.c.a.a.c.zlib;

import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

public final class ZStream {
    DeflateState deflateState;
    InflateState inflateState;
    /**
     * Source buffer for readPending: pendingOffset is the next byte to copy and pendingCount how
     * many remain.
     */
    public byte[] pending;
    public int pendingOffset;
    public int pendingCount;
    /**
     * Grows by each readPending copy; the stream wrappers report it as position in mode 1.
     */
    public long totalRead;
    /**
     * Destination window for flushPending: bytes go to outOffset, and outAvailable bounds each
     * copy.
     */
    public byte[] outBuffer;
    public int outOffset;
    public int outAvailable;
    public long totalWritten;
    public String message;
    /**
     * Running value fed only by readPending, and only when the deflate state enables checksums.
     */
    long checksum;
    /**
     * Level and windowBits defaults stand until an init overload replaces them; strategy is passed
     * unchanged to the deflate state.
     */
    public int level = 6;
    public int windowBits = 15;
    public int strategy = 0;

    public int initInflate(boolean zlibHeader) {
        return initInflate(windowBits, zlibHeader);
    }

    public int initInflate(int windowBits, boolean zlibHeader) {
        // The field is updated before the deflate-state check, so a call that throws still changes
        // windowBits.
        this.windowBits = windowBits;

        if (deflateState != null)
            throw new ZStreamException("You may not call InitializeInflate() after calling InitializeDeflate().");

        inflateState = new InflateState(zlibHeader);
        return inflateState.initialize(this, windowBits);
    }

    public int inflate(int flush) {
        if (inflateState == null)
            throw new ZStreamException("No Inflate State!");

        return inflateState.inflate(flush);
    }

    public int endInflate() {
        if (inflateState == null)
            throw new ZStreamException("No Inflate State!");

        int i = inflateState.end();
        // Clearing the state lets a later initDeflate pass its check.
        inflateState = null;
        return i;
    }

    public int initDeflate(int level, boolean zlibHeader) {
        // The level is stored on this object before deflate setup, so it persists for later calls.
        this.level = level;
        return initDeflate(zlibHeader);
    }

    private int initDeflate(boolean zlibHeader) {
        if (inflateState != null)
            throw new ZStreamException("You may not call InitializeDeflate() after calling InitializeInflate().");

        deflateState = new DeflateState();
        deflateState.setZlibHeader(zlibHeader);
        return deflateState.initialize(this, level, windowBits, strategy);
    }

    public int deflate(int flush) {
        if (deflateState == null) {
            throw new ZStreamException("No Deflate State!");
        }
        return deflateState.deflate(flush);
    }

    public int endDeflate() {
        if (deflateState == null)
            throw new ZStreamException("No Deflate State!");

        // Drops the state without calling any end method on it and always returns 0. A later
        // initInflate is then allowed.
        deflateState = null;
        return 0;
    }

    /**
     * Copies min(pendingLength, outAvailable) bytes. Example: 100 pending with 40 available copies
     * 40, leaves pendingLength 60 and moves nextPending forward by 40, so the next call resumes
     * there. Needs an initialized deflate state.
     */
    void flushPending() {
        int len = deflateState.pendingLength;

        if (len > outAvailable) {
            len = outAvailable;
        }

        if (len == 0) {
            return;
        }

        // Both source and destination ranges are checked before arraycopy, so a bad offset raises
        // ZStreamException instead of an index error.
        if (deflateState.pendingBytes.length <= deflateState.nextPending ||
                outBuffer.length <= outOffset ||
                deflateState.pendingBytes.length < (deflateState.nextPending + len) ||
                outBuffer.length < (outOffset + len)) {
            throw new ZStreamException(StringUtils.format("Invalid State. (pending.Length={0}, pendingCount={1})",
                    new Object[]{Integer.valueOf(deflateState.pendingBytes.length), Integer.valueOf(deflateState.pendingLength)}));
        }

        System.arraycopy(deflateState.pendingBytes, deflateState.nextPending, outBuffer, outOffset, len);
        outOffset += len;
        deflateState.nextPending += len;
        totalWritten += len;
        outAvailable -= len;
        deflateState.pendingLength -= len;
        // Once the pending data is drained, the read index returns to the buffer start for the
        // next batch.
        if (deflateState.pendingLength == 0) {
            deflateState.nextPending = 0;
        }
    }

    /**
     * Copies min(pendingCount, len) bytes and returns that count, or 0 when nothing is pending. It
     * reads the checksum flag from deflateState, so that state must exist.
     */
    int readPending(byte[] buf, int offset, int len) {
        int len2 = pendingCount;
        if (len2 > len) {
            len2 = len;
        }
        if (len2 == 0) {
            return 0;
        }
        pendingCount -= len2;
        if (deflateState.isChecksumEnabled()) {
            // The checksum covers exactly the bytes about to be copied, taken from the current
            // pendingOffset.
            checksum = Checksum.update(checksum, pending, pendingOffset, len2);
        }
        System.arraycopy(pending, pendingOffset, buf, offset, len2);
        pendingOffset += len2;
        totalRead += len2;
        return len2;
    }
}
