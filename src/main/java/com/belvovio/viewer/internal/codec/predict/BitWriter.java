package com.belvovio.viewer.internal.codec.predict;

import com.belvovio.viewer.internal.codepages.ResourceBase;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteRegionBuffer;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * Helper object for writing bits to the output buffers.
 */
public class BitWriter extends ResourceBase {
    private ByteRegionBuffer output;
    private int bytePos;
    private int bitCount;
    private long bits;

    /**
     * Initializes a new instance of the {@link BitWriter} class.
     */
    public BitWriter(int initialCapacity, MemoryManager memoryManager) {
        this.output = memoryManager.createByteBuffer(initialCapacity);
        // bits and bitCount start at 0, so the first written value lands at bit 0.
        this.bytePos = 0;
    }

    /**
     * The buffer to which data is written.
     */
    public final ByteBuffer2 getOutput() {
        return this.output;
    }

    /**
     * Flushes all remaining bits to output.
     */
    public final void flushBytes() {
        while (this.bitCount > 0) {
            // Pending bits go out low byte first, one byte per started 8 bits; 12 pending bits
            // give 2 bytes.
            if (this.bytePos >= this.output.size()) {
                this.growOutput();
            }
            this.output.set(this.bytePos++, (byte)this.bits);
            this.bits >>= 8;
            this.bitCount -= 8;
        }

        // bitCount can go below zero in the loop, e.g. 12, then 4, then -4, so it is reset.
        this.bitCount = 0;
    }

    /**
     * Outputs all written bytes to a sink.
     * @param sink Output sink.
     */
    public final void writeTo(OutputSink sink) {
        // Only whole bytes up to bytePos are copied; call flushBytes first so pending bits are
        // included.
        this.output.copyTo(sink, 0L, this.bytePos);
    }

    /**
     * Returns total bytes filled in the buffer.
     */
    public final int getByteLength() {
        // Counts a partial pending byte: bytePos 8 with 12 pending bits gives 8 + 2 = 10.
        return this.bytePos + ((this.bitCount + 7) >> 3);
    }

    /**
     * Appends bits of a value; 32 bits are flushed to the buffer first when that many are pending.
     * @param value The value whose bits are stored.
     * @param bitsToStore How many bits of the value are stored.
     */
    public final void writeBits(int value, int bitsToStore) {
        if (bitsToStore <= 0) {
            return;
        }
        // The check runs before appending, so pending bits stay under 64 as long as bitsToStore is
        // at most 32.
        if (this.bitCount >= 32) {
            this.flushWord();
        }

        // The value is not masked to bitsToStore: callers must pass no set bits above it, and a
        // negative int sign-extends into all higher bits.
        this.bits |= ((long)value) << this.bitCount;
        this.bitCount += bitsToStore;
    }

    /**
     * Disposes of the bit writer's managed resources.
     */
    @Override
    protected void releaseManagedResources() {
        this.output.dispose();
        super.releaseManagedResources();
    }

    /**
     * Flushes 32 bits to the buffer.
     */
    private void flushWord() {
        // Grows by 1024 bytes when fewer than 4 bytes remain.
        if (this.bytePos + 4 > this.output.size()) {
            this.growOutput();
        }

        // Writes the low 32 pending bits low byte first at bytePos, matching flushBytes.
        this.output.set(this.bytePos, (byte)this.bits);
        this.output.set(this.bytePos + 1, (byte)(this.bits >> 8));
        this.output.set(this.bytePos + 2, (byte)(this.bits >> 16));
        this.output.set(this.bytePos + 3, (byte)(this.bits >> 24));
        this.bytePos += 4;
        this.bits >>= 32;
        this.bitCount -= 32;
    }

    /**
     * Grows the output buffer to accommodate more data.
     */
    private void growOutput() {
        this.output.resize(this.output.size() + 1024);
    }
}
