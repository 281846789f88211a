/*
 * Packs variable-width bit fields, least significant bit first, into a growable byte buffer
 * obtained from a MemoryManager. writeBits ORs each field into a 64-bit accumulator. Once 32 or
 * more bits are pending, the next writeBits first spills a little-endian 32-bit word through
 * flushWord. flushBits drains the remaining bits one byte at a time. Call it before writeTo, which
 * copies only the bytePos bytes already stored.
 */
package com.belvovio.viewer.internal.c.a.i.internal.deflate;

import com.belvovio.viewer.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.c.a.i.internal.bitio.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBufferView;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class BitWriter extends DisposableObject2 {
    private static final int BUFFER_GROW_STEP = 1024;
    private static final int FLUSH_BITS = 32;
    private static final int WORD_BYTES = 4;
    /**
     * Pending bits not yet stored; bit 0 is the next bit to go out.
     */
    private long bits;
    private ByteBufferView stream;
    private int bitCount;
    private int bytePos;

    public BitWriter(int initialCapacity, MemoryManager memoryManager) {
        this.stream = memoryManager.createByteBuffer((long) initialCapacity);
        this.bytePos = 0;
    }

    public final ByteBuffer2 getStream() {
        return this.stream;
    }

    public final void flushBits() {
        while (this.bitCount > 0) {
            if (this.bytePos >= this.stream.getLength()) {
                this.growStream();
            }
            // The low byte goes first; if fewer than 8 bits remain, the rest of that byte is zero
            // padding.
            this.stream.setByte(this.bytePos++, (byte) ((int) this.bits));
            this.bits >>>= 8;
            this.bitCount -= 8;
        }

        // After a partial last byte bitCount has gone negative, so it is reset here.
        this.bitCount = 0;
    }

    public final void writeTo(Stream2 output) {
        this.stream.write(output, 0L, this.bytePos);
    }

    public int releaseResources() {
        // Stored bytes plus pending bits rounded up to whole bytes, e.g. bytePos 10 with 9 pending
        // bits gives 10 + 2 = 12.
        return this.bytePos + (this.bitCount + 7 >>> 3);
    }

    void writeBits(int value, int numBits) {
        if (numBits > 0) {
            if (this.bitCount >= FLUSH_BITS) {
                this.flushWord();
            }

            // value must have no bits set above numBits, or they would overlap the next field.
            this.bits |= (long) value << this.bitCount;
            this.bitCount += numBits;
        }

    }

    @Override
    protected void releaseManagedResources() {
        if (this.stream != null) {
            this.stream.dispose();
            this.stream = null;
        }

        super.releaseManagedResources();
    }

    private void flushWord() {
        if (this.bytePos + WORD_BYTES > this.stream.getLength()) {
            this.growStream();
        }

        ByteConverter2.writeInt32LittleEndian(this.stream, (int) this.bits, this.bytePos);
        this.bytePos += WORD_BYTES;
        this.bits >>= FLUSH_BITS;
        this.bitCount -= FLUSH_BITS;
    }

    private void growStream() {
        // Each growth adds 1024 bytes, enough for one 32-bit word or one byte.
        this.stream.allocateStorage((long) this.stream.getLongLength() + (long) BUFFER_GROW_STEP);
    }
}
