/*
 * Turns packed fields into palette colors by adding each field to a running index that wraps at
 * the field size, then looking that index up in the palette. decodePixels writes the colors to the
 * output, while onRowChunk does the same accumulation without writing anything. Both leave the
 * carry field holding the last index, so a following call continues the sum. onRowStart zeroes the
 * carry, so the next call of either kind starts from index 0.
 */
package com.belvovio.viewer.internal.c.a.i.internal.colorconvert3;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

/**
 * Decodes delta-coded, bit-packed palette indexes to ARGB32 pixels; the index accumulates along a row.
 */
public class BitPackedIndexDecoder extends PaddedRasterStream {

    /**
     * Running index left by the last decodePixels or onRowChunk call, already reduced by mask.
     */
    private byte carry;
    private final byte mask;
    private final int[] palette;

    public BitPackedIndexDecoder(int bitsPerPixel, int rasterWidth, int rasterHeight, int[] argbColors, Rectangle2 boundingRectangle) {
        super(bitsPerPixel, rasterWidth, rasterHeight, boundingRectangle.copy());
        // Has the low bitsPerPixel bits set: 4 bits gives 0x0F, so additions wrap modulo 16.
        this.mask = (byte) ((1 << bitsPerPixel) - 1);
        this.palette = argbColors;
    }

    @Override
    protected void decodePixels(Object output, int[] outIndex, ByteBuffer2 input, int startOffset, int startBitPtr, int bitCount) {
        int[] argb = TypeHelper.convert(output, int[].class);

        int stride = getStride();
        int bpp = getBitsPerPixel();
        // Width in bits of one source unit: 8 for sub-byte fields, otherwise the field width
        // itself, giving one field per unit.
        int frameWidth = Math.max(bpp, 8);
        byte mask = this.mask;
        int remainingBits = bitCount;
        int currentBitPtr = startBitPtr;
        byte newIndex = carry;
        byte data;
        int[] pal = palette;

        while (remainingBits > 0) {
            // Counts the fields still unread in the current unit, capped by the pixels left;
            // remainingBits is decremented by this pixel count. The loop relies on currentBitPtr
            // starting on a field boundary, so that it lands exactly on frameWidth.
            int clippedWidth = MathHelper.min(remainingBits, (frameWidth - currentBitPtr) / bpp);
            data = input.getByte(startOffset);
            for (int i = 1; i <= clippedWidth; i++) {
                // The shift and mask pick the i-th field, counting from the high bits: with bpp 4
                // and currentBitPtr 0, byte 0xA3 gives 0xA for i=1 and 0x3 for i=2. The mask also
                // drops the sign bits that >> copies in from a negative byte.
                newIndex += data >> frameWidth - currentBitPtr - i * bpp & mask;
                // Wraps the sum: carry 0xE plus field 0x3 gives 0x11, which masks to 0x1.
                newIndex &= mask;
                int pix = pal[newIndex & 0xFF];
                argb[outIndex[0]++] = pix;
            }
            currentBitPtr += clippedWidth * bpp;

            // When the unit is used up, the bit pointer restarts at 0 and startOffset steps by the
            // stride to the next unit.
            if (currentBitPtr == frameWidth) {
                currentBitPtr = 0;
                startOffset += stride;
            }

            remainingBits -= clippedWidth;
        }

        carry = newIndex;
    }

    @Override
    protected void onRowStart() {
        carry = 0;
    }

    /**
     * Consumes fields exactly as decodePixels does but skips the palette lookups and writes
     * nothing, so the carry stays in step with the data it passes over.
     */
    @Override
    protected void onRowChunk(ByteBuffer2 data, int offset, int startBitPtr, int bitCount) {
        int stride = getStride();
        int bpp = getBitsPerPixel();
        int frameWidth = Math.max(bpp, 8);
        byte mask = this.mask;
        int remainingBits = bitCount;
        int currentBitPtr = startBitPtr;
        byte newIndex = carry;

        while (remainingBits > 0) {
            int clippedWidth = MathHelper.min(remainingBits, (frameWidth - currentBitPtr) / bpp);
            byte dat = data.getByte(offset);
            for (int i = 1; i <= clippedWidth; i++) {
                newIndex += (dat >> frameWidth - currentBitPtr - i * bpp) & mask;
                newIndex &= mask;
            }
            currentBitPtr += clippedWidth * bpp;
            if (currentBitPtr == frameWidth) {
                currentBitPtr = 0;
                offset += stride;
            }
            remainingBits -= clippedWidth;
        }

        carry = newIndex;
    }

}
