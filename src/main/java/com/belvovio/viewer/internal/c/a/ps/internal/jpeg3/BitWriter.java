/*
 * Packs variable-length codes into bytes for a MarkerWriter, keeping up to 32 pending bits
 * left-aligned in the low word of a long. writeBits and writeOnes append bits and flush bytes when
 * the window overflows. After each 0xFF byte the next byte carries only 7 data bits under a zero
 * top bit. finish must be called last to pad and flush the tail. As a BlockCodec it hands
 * decodeBlock calls to the per-channel RowCodecs given to initTables.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.jpeg3;

import com.belvovio.viewer.internal.c.a.ps.internal.bN.Assert;

public class BitWriter implements BlockCodec {

    private long buffer;
    /**
     * Count of empty low bits in the 32-bit window; it goes negative while a write overflows the
     * window.
     */
    private int freeBits;
    private boolean pendingFF;
    private MarkerWriter output;
    private int bytesWritten;
    private RowCodec[] channelsEncoders;

    public BitWriter(MarkerWriter output) {
        this.output = output;
        freeBits = 32;
        buffer = 0;
        pendingFF = false;
        bytesWritten = 0;
    }

    @Override
    public void initTables(RowCodec[] channelsEncoders) {
        this.channelsEncoders = channelsEncoders;
    }

    @Override
    public void decodeBlock(int channel, byte[] row, int index, int length, int pad) {
        channelsEncoders[channel].decodeRow(row, index, length, pad);
    }

    @Override
    public void encodeBlock(int channel, byte[] row, int index, int length, int pad) {
        // do nothing
    }

    @Override
    public void finish() {
        flushBytes();
        // Pads with zeros to a byte boundary, one bit fewer after 0xFF because the next byte holds
        // only 7 bits.
        if (pendingFF)
            writeBits(0, (freeBits - 1) % 8);
        else
            writeBits(0, freeBits % 8);
        flushBytes();

        Assert.check(freeBits == 32, "The number of free bits must be equal to 32 after all bits in the scan has been encoded.");
    }

    public void writeOnes(int n) {
        writeBits((1 << n) - 1, n);
    }

    public void writeBits(int bits, int bitCount) {
        Assert.check(bitCount < 32 && bitCount >= 0, "The number of bits must be in range [0, 32).");

        int mask = (1 << bitCount) - 1;

        Assert.check((bits | mask) == mask, "Not used bits must be set to zero.");

        freeBits -= bitCount;
        if (freeBits >= 0) {
            // The value fits, so it is shifted up under the bits already held: 3 bits written with
            // 10 free land at bits 9..7.
            buffer |= (((long) bits & 0xFFFFFFFFL) << (freeBits & 0x1F)) & 0xFFFFFFFFL;
        } else {
            // Overflow: store the high bits that fit, flush, then shift the rest in; a second
            // flush is needed when 7-bit bytes after 0xFF free too little room.
            buffer |= (((long) bits & 0xFFFFFFFFL) >> -freeBits) & 0xFFFFFFFFL;
            flushBytes();

            if (freeBits < 0) {
                buffer |= (((long) bits & 0xFFFFFFFFL) >> -freeBits) & 0xFFFFFFFFL;
                flushBytes();
            }

            Assert.check(freeBits >= 0, "The number of free bits must be equal to or greater than zero.");
            buffer |= (((long) bits & 0xFFFFFFFFL) << (freeBits & 0x1F)) & 0xFFFFFFFFL;
        }
    }

    public void flushBytes() {
        byte b;
        for (int i = 0; i < 4 && freeBits < 32; i++) {
            // after a 0xFF byte only 7 bits go into the next byte
            if (pendingFF) {
                b = (byte) ((((buffer & 0xFFFFFFFFL) >> 25) & 0xFFFFFFFFL) & 0xFF & 0xFFFFFFFFL);
                output.writeByte(b);
                buffer = ((buffer & 0xFFFFFFFFL) << 7) & 0xFFFFFFFFL;
                freeBits += 7;
            } else {
                b = (byte) ((((buffer & 0xFFFFFFFFL) >> 24) & 0xFFFFFFFFL) & 0xFF & 0xFFFFFFFFL);
                output.writeByte(b);
                buffer = ((buffer & 0xFFFFFFFFL) << 8) & 0xFFFFFFFFL;
                freeBits += 8;
            }
            pendingFF = (b & 0xFF) == 0xFF;
            bytesWritten++;
        }
    }

    public int getBytesWritten() {
        return this.bytesWritten + (32 - freeBits) / 8;
    }
}
