/*
 * Packs single bits into bytes, most significant bit first, and appends each finished byte to an
 * in-memory stream. writeBit and writeBits fill a pending byte, and flush pads a partial byte with
 * zero bits and emits it. toByteArray returns only the bytes already emitted, so call flush first
 * or the trailing bits are lost.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;

class BitWriter implements Disposable {

    private MemoryStream2 buffer = new MemoryStream2();
    private BinaryWriter writer = new BinaryWriter(buffer);
    private byte currentByte;
    private int bitCount;
    private boolean disposed;

    public BitWriter() {
    }

    // Bits are packed most significant first
    public void writeBit(int bit) {
        currentByte |= (byte) (bit << (7 - bitCount));
        bitCount++;

        if (bitCount == 8) {
            writer.write(currentByte);
            currentByte = 0;
            bitCount = 0;
        }
    }

    public void writeBit(boolean bit) {
        writeBit(bit ? 1 : 0);
    }

    /**
     * Writes the low count bits of value, high bit first; writeBits(5, 3) emits 1, 0, 1, leaving
     * 0xA0 pending until flush.
     */
    public void writeBits(int value, int count) {
        for (int i = count - 1; i >= 0; i--) {
            writeBit((value >> i) & 1);
        }
    }

    public void flush() {
        if (bitCount > 0) {
            writer.write(currentByte);
            currentByte = 0;
            bitCount = 0;
        }
    }

    public byte[] toByteArray() {
        return buffer.toArray();
    }

    @Override
    public void dispose() {
        release(true);
    }

    private void release(boolean disposing) {
        if (!disposed) {
            if (disposing) {
                buffer.close();
            }
            disposed = true;
        }
    }

}
