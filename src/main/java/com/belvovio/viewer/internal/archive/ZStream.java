package com.belvovio.viewer.internal.archive;

/**
 * Buffers and state of a compression stream, shared with the deflater and inflater.
 */
public final class ZStream {
    /**
     * input buffer
     */
    byte[] inputBuffer;

    /**
     * index of next input byte
     */
    int nextInIndex;

    /**
     * number of input bytes available
     */
    int availIn;

    /**
     * total number of input bytes read so far
     */
    long totalIn;

    /**
     * output buffer
     */
    byte[] outputBuffer;

    /**
     * index of next output byte in buffer
     */
    int nextOutIndex;

    /**
     * remaining free space in the output buffer
     */
    int availOut;

    /**
     * total number of bytes output so far
     */
    long totalOut;

    /**
     * last error message
     */
    String message;

    /**
     * deflater state
     */
    ContextFactory deflateState;

    /**
     * inflater state
     */
    CacheAwareAllocator inflateState;

    int reserved;

    /**
     * adler32 value of the uncompressed data
     */
    long adler;

    /**
     * Adler-32 calculator
     */
    Adler32Checksum adlerCalc = new Adler32Checksum();

    public int initInflate(boolean noH) {
        return initInflateWindow(15, noH);
    }

    public int initInflateWindow(int w, boolean zh) {
        inflateState = new CacheAwareAllocator();
        // With zh the window bits are passed negated; initInflate uses 15.
        return inflateState.init(this, zh ? -w : w);
    }

    public int inflate(int f) {
        // -2 signals that no inflater state exists, either never initialised or already ended.
        if (inflateState == null) {
            return -2;
        }

        return inflateState.inflate(this, f);
    }

    public int endInflate() {
        if (inflateState == null) {
            return -2;
        }

        // The state is dropped after end, so later calls return -2.
        int ret = inflateState.end(this);
        inflateState = null;
        return ret;
    }

    public int initDeflateLevel(int level, boolean nowrap) {
        return initDeflateFull(level, 15, nowrap);
    }

    public int initDeflateFull(int level, int bits, boolean nowrap) {
        deflateState = new ContextFactory();
        return deflateState.init(this, level, nowrap ? -bits : bits);
    }

    public int deflate(int flush) {
        if (deflateState == null) {
            return -2;
        }

        return deflateState.deflate(this, flush);
    }

    public int endDeflate() {
        if (deflateState == null) {
            return -2;
        }

        int ret = deflateState.end();
        deflateState = null;
        return ret;
    }

    // Copies as much pending deflater output as fits into the output buffer.
    void flushPending() {
        // Copies the smaller of pending and free output. Example: 10 pending with availOut 4
        // copies 4, and 6 stay pending.
        int len = deflateState.pendingCount;

        if (len > availOut) {
            len = availOut;
        }

        if (len == 0) {
            return;
        }

        if (deflateState.pendingBuffer.length > deflateState.pendingOffset &&
                outputBuffer.length > nextOutIndex &&
                deflateState.pendingBuffer.length >= deflateState.pendingOffset + len &&
                outputBuffer.length < nextOutIndex + len) {
        }

        System.arraycopy(deflateState.pendingBuffer, deflateState.pendingOffset, outputBuffer, nextOutIndex, len);
        nextOutIndex += len;
        deflateState.pendingOffset += len;
        totalOut += len;
        availOut -= len;
        deflateState.pendingCount -= len;

        // Once drained, the offset restarts at 0 so new pending data fills from the front.
        if (deflateState.pendingCount == 0) {
            deflateState.pendingOffset = 0;
        }
    }

    // Moves up to size bytes of available input into buf, updating the
    // checksum and the input counters.
    int readOutput(byte[] buf, int start, int size) {
        // Takes the smaller of availIn and size, and 0 when nothing is available. This requires a
        // deflater state.
        int len = availIn;

        if (len > size) {
            len = size;
        }

        if (len == 0) {
            return 0;
        }

        availIn -= len;

        // The checksum is taken only when noHeader is 0. It must run before nextInIndex advances,
        // since it reads from that index.
        if (deflateState.noHeader == 0) {
            adler = adlerCalc.update(adler, inputBuffer, nextInIndex, len);
        }

        System.arraycopy(inputBuffer, nextInIndex, buf, start, len);
        nextInIndex += len;
        totalIn += len;
        return len;
    }

    public void release() {
        // Drops buffer references. Meant to follow endInflate or endDeflate.
        inputBuffer = null;
        outputBuffer = null;
        message = null;
        adlerCalc = null;
    }
}
