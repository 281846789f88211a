/*
 * Packs single bits into bytes, most significant bit first, and collects the finished bytes in an
 * in-memory big-endian stream. writeBoolean and writeBits both go through writeBit, which hands a
 * byte to the stream once eight bits have gathered. flush must be called before toByteArray, or a
 * partly filled last byte is lost; flushed low bits stay zero.
 */
package com.belvovio.viewer.internal.c.a.t.b.archive;

import com.belvovio.viewer.internal.core.api.text.base.io7.CacheAwareAllocator;
import com.belvovio.viewer.internal.io7.MemoryStream2;

public class BitWriter{
    private CacheAwareAllocator output;

    private int bitCount;
    private byte currentByte;

    public BitWriter() {
        output = new CacheAwareAllocator(new MemoryStream2());
        output.setBigEndian(true);
        bitCount = 0;
        currentByte = 0;
    }

    // Bits are packed most significant first.
    public void writeBit(int bit) {
        currentByte |= bit << (7 - bitCount);
        bitCount++;
        if (bitCount == 8) {
            output.getBaseStream().writeByte(currentByte);
            currentByte = 0;
            bitCount = 0;
        }
    }

    public void writeBoolean(boolean value) {
        writeBit(value ? 1 : 0);
    }

    public void writeBits(int value, int length) {
        // Counts down from bit length-1 to bit 0, so the value's high bits go out first; value 5
        // with length 3 writes 1, 0, 1.
        for (int i = length - 1; i >= 0; i--) {
            writeBit((value >> i) & 1);
        }
    }

    public void flush() {
        if (bitCount > 0) {
            output.getBaseStream().writeByte(currentByte);
            currentByte = 0;
            bitCount = 0;
        }
    }

    public byte[] toByteArray() {
        return ((MemoryStream2) output.getBaseStream()).toArray();
    }
}
