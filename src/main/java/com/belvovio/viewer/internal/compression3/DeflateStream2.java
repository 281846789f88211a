package com.belvovio.viewer.internal.compression3;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

/**
 * Deflate stream state: input and output buffers and the deflate engine.
 */
final class DeflateStream2 {
    /**
     * The input data buffer
     */
    public byte[] input;
    /**
     * The input data buffer read offset
     */
    public int inputPos;
    /**
     * The input bytes count available in input data buffer
     */
    public int availableIn;
    /**
     * The total count of bytes read
     */
    public long totalIn;
    /**
     * The output data buffer
     */
    public byte[] output;
    /**
     * The write offset in the output data buffer
     */
    public int outputPos;
    /**
     * The count of bytes that can still be written to output data buffer
     */
    public int availableOut;
    /**
     * The total count of bytes copied to output data buffer
     */
    public long totalOut;

    /**
     * Gets the checksum
     *
     * @return The checksum
     */
    public long getChecksum() {
        return checksum;
    }

    public void setChecksum(long value) {
        checksum = value;
    }

    /**
     * The deflate compression level
     *
     * @return The compression level
     */
    public int getCompressionLevel() {
        return compressionLevel;
    }

    public void setCompressionLevel(int value) {
        compressionLevel = value;
    }

    /**
     * Current engine state for the deflate
     */
    DeflateEngine engine;
    /**
     * The running Adler-32 checksum of the read input
     */
    private long checksum;
    /**
     * The compression level
     */
    private int compressionLevel = 6;
    /**
     * Predefined strategy value
     */
    public int strategy = 0;
    /**
     * The window bits
     */
    public int windowBits = 15;

    /**
     * Create compressor
     */
    public DeflateStream2() {
        // Builds an engine with a zlib header at level 6; a nonzero status means it could not
        // start.
        if (initialize() != 0) {
            throw new InvalidOperationException("CompressorException: " + "Cannot initialize for deflate.");
        }
    }

    /**
     * Initialize compressor using the current compression level
     *
     * @return The compression result status
     */
    private int initialize() {
        return initEngine(true);
    }

    /**
     * Initialize compressor using specified compression level
     *
     * @param compressionLevel The compression level
     * @param zlib             The header flag passed to the engine
     * @return The compression result status
     */
    public int initWithLevel(int compressionLevel, boolean zlib) {
        setCompressionLevel(compressionLevel);
        return initEngine(zlib);
    }

    private int initEngine(boolean zlib) {
        // Each init replaces the engine, dropping all state of the previous one.
        engine = new DeflateEngine();
        engine.setZlibHeader(zlib);
        return engine.init(this, getCompressionLevel());
    }

    /**
     * Deflate data
     *
     * @param flush The flush type
     * @return The compression result status
     */
    public int deflate(boolean flush) {
        if (engine == null) {
            throw new InvalidOperationException("CompressorException: No Deflate State!");
        }
        return engine.deflate(flush);
    }

    /**
     * End compression
     *
     * @return The compression result status
     */
    public int end() {
        if (engine == null) {
            throw new InvalidOperationException("CompressorException: No Deflate State!");
        }
        int ret = engine.end();
        // Cleared so later deflate or end calls throw instead of using a finished engine.
        engine = null;
        return ret;
    }

    /**
     * Flush pending data
     */
    void flushPending() {
        int len = engine.pendingCount;

        // Copies at most the free output space: 10 pending bytes with 4 free copies 4 and leaves
        // 6.
        if (len > availableOut) {
            len = availableOut;
        }
        if (len == 0) {
            return;
        }

        // Checked before arraycopy so an inconsistent state raises a descriptive error.
        if (engine.pending.length <= engine.pendingOffset || output.length <= outputPos || engine.pending.length < (engine.pendingOffset + len) || output.length < (outputPos + len)) {
            throw new InvalidOperationException(StringUtils.format("CompressorException: " + "Invalid State. (pending.Length={0}, pendingCount={1})",
                    new Object[]{TypeCast.box(engine.pending.length), TypeCast.box(engine.pendingCount)}));
        }

        System.arraycopy(engine.pending, engine.pendingOffset, output, outputPos, len);

        // These counters move together by len and must stay consistent for the next call.
        outputPos += len;
        engine.pendingOffset += len;
        totalOut += len;
        availableOut -= len;
        engine.pendingCount -= len;
        // Once drained, the pending buffer is reused from its start.
        if (engine.pendingCount == 0) {
            engine.pendingOffset = 0;
        }
    }

    /**
     * Read values from input buffer to output
     *
     * @param buf    The output buffer
     * @param offset The write offset
     * @param len    The count
     * @return Returns the pushed values count
     */
    int read(byte[] buf, int offset, int len) {
        int toread = availableIn;
        if (toread > len) {
            toread = len;
        }
        // No input or a len of 0 returns 0 without changing any counter.
        if (toread == 0) {
            return 0;
        }
        availableIn -= toread;

        // Adler-32 is kept only for zlib output, over the raw input bytes, masked to 32 bits.
        if (engine.hasZlibHeader()) {
            setChecksum(Adler32.updateAdler32(getChecksum() & 0xFFFFFFFFL, input, inputPos, toread) & 0xFFFFFFFFL);
        }

        System.arraycopy(input, inputPos, buf, offset, toread);

        inputPos += toread;
        totalIn += toread;

        return toread;
    }
}
