/*
 * Unpacks pixels stored several to a byte, most significant bits first, and treats each field as a
 * delta added to a running palette index modulo 2^bitsPerPixel. Each resulting index is looked up
 * in the palette and written to the int back buffer. The running index lives in accumulator across
 * calls: skipRows applies the same arithmetic without writing, and resetState zeroes it, so rows
 * must be fed in order.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class BitPackedIndexDecoder extends ScanlineConverterBase {
    private final byte mask;
    private final int[] palette;
    /**
     * Running palette index carried from one call to the next.
     */
    private byte accumulator;

    public BitPackedIndexDecoder(int bitsPerPixel, int width, int height, int[] palette, Rectangle2 rectangle2) {
        super(bitsPerPixel, width, height, rectangle2.copy());
        // Low bitsPerPixel bits set, for example 0x0F for 4 bits or 0x01 for 1 bit.
        this.mask = (byte) ((1 << bitsPerPixel) - 1);
        this.palette = palette;
    }

    @Override
    protected void decodeRows(Object bits, int[] read, ByteBuffer2 buffer, int offset, int bitOffset, int count) {
        final int[] backBuffer = TypeHelper.cast(bits, int[].class);
        final int bitsPerPixel = this.getBitsPerPixel();
        final byte mask = this.mask;
        final int[] palette = this.palette;
        byte temp = this.accumulator;
        while (count > 0) {
            // Whole fields left in the current byte, capped by count; with 4 bits and bitOffset 0
            // this is 2.
            final int pixelsInByte = MathOps.min(count, (8 - bitOffset) / bitsPerPixel);

            byte val = buffer.getByte(offset);
            for (int i = 1; i <= pixelsInByte; i++) {
                // Field i sits 8 - bitOffset - i*bitsPerPixel bits from the right. With 4 bits,
                // bitOffset 0, byte 0xA3 and temp 0, the first field 0xA gives temp 10 and the
                // second field 0x3 gives (10+3)&15 = 13.
                temp = (byte) ((temp & 0x000000ff) + (((val & 0xFF) >> (8 - bitOffset - i * bitsPerPixel) & (mask & 0xFF)) & 0x000000ff) & (mask & 0xFF));
                // The palette needs an entry for every index up to mask, or the lookup throws.
                backBuffer[read[0]++] = palette[temp & 0x000000ff];
            }
            // advance the bit offset and move to the next byte once the current one is used up
            bitOffset += pixelsInByte * bitsPerPixel;
            // offset moves to the next byte only when the bit offset lands exactly on 8.
            if (bitOffset == 8) {
                bitOffset = 0;
                offset++;
            }
            count -= pixelsInByte;
        }
        // Saves the running index so the next call continues from it.
        this.accumulator = temp;
    }

    @Override
    protected void resetState() {
        // Zeroes the running index so the next row starts from palette index 0.
        this.accumulator = 0;
    }

    @Override
    protected void skipRows(ByteBuffer2 buffer, int offset, int bitOffset, int count) {
        final int bitsPerPixel = this.getBitsPerPixel();
        final byte mask = this.mask;
        byte temp = this.accumulator;
        while (count > 0) {
            final int pixelsInByte = MathOps.min(count, (8 - bitOffset) / bitsPerPixel);

            byte val = buffer.getByte(offset);
            for (int i = 1; i <= pixelsInByte; i++) {
                // Same update as in decodeRows, so the running index after skipped pixels equals
                // what decoding them would have left.
                temp = (byte) ((temp & 0x000000ff) + (((val & 0xFF) >> (8 - bitOffset - i * bitsPerPixel) & (mask & 0xFF)) & 0x000000ff) & (mask & 0xFF));
            }

            // advance the bit offset and move to the next byte once the current one is used up
            bitOffset += pixelsInByte * bitsPerPixel;
            if (bitOffset == 8) {
                bitOffset = 0;
                offset++;
            }

            count -= pixelsInByte;
        }
        this.accumulator = temp;
    }
}
