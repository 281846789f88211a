/*
 * Maps 3-byte pixels to palette indices and packs several indices into each output byte, starting
 * at the highest bit slot, using the palette and bit-layout fields of PaletteConverterBase. For
 * each pixel an opaque ARGB value is assembled and the palette's nearest index is looked up. That
 * index is ORed into pendingBits at the current bit position. The byte is written when the bit
 * positions run out or the row ends.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.palette.ColorPalette2;

public class RgbToBitonal extends PaletteConverterBase {
    /**
     * Holds the bits of the output byte being filled; it is cleared after each write, so once a
     * row completes it carries nothing into the next row.
     */
    private byte pendingBits;

    public RgbToBitonal(int width, int height, int sourceStride, ColorSpaceSpec sourceSpec, Rectangle2 region, ColorSpaceSpec targetSpec, int targetStride, ColorPalette2 palette, int startShift) {
        super(width, height, sourceStride, sourceSpec, region.toRectangle(), targetSpec, targetStride, palette, startShift);
    }

    @Override
    protected void convertRow(byte[] source, int sourceOffset, int sourceX, int width, int height, byte[] dest, int destOffset, int destStride, int startBit) {
        int palIdx;
        for (int y = 0; y < height; y++) {
            int rowStart = sourceOffset + (this.sourceLineSize * y);
            int destIndex = (y * destStride) + destOffset;
            int bitNumInByte = startBit;
            int x = rowStart;
            for (int x2 = 0; x2 < width; x2++) {
                int pixelIndex = x;
                byte first = source[pixelIndex++];
                byte second = source[pixelIndex++];
                // Builds opaque ARGB with the third byte as the high colour byte and the first
                // byte as the low one; for example, bytes 0x10, 0x20, 0x30 give 0xFF302010.
                int argb = 0xff000000 | (source[pixelIndex] & 255) << 16 | (second & 255) << 8 | (first & 255);
                palIdx = this.palette.getNearestIndex(argb);
                // Any index above maxIndex is replaced by destinationOffset before packing.
                if (palIdx > this.maxIndex) {
                    palIdx = this.destinationOffset;
                }
                // pack the palette index into the current output byte
                this.pendingBits = (byte) ((this.pendingBits & 255) | ((byte) (palIdx << bitNumInByte)));
                // Moves to the next lower bit slot; for example, with startBit 7 and 1 bit per
                // pixel, eight pixels fill slots 7 down to 0 before the shift goes negative.
                bitNumInByte -= this.destBitsPerPixel;
                // A partly filled byte is flushed at the row end, so the next row starts in a
                // fresh byte at shiftRight.
                if (bitNumInByte < 0 || x2 + 1 == width) {
                    bitNumInByte = this.shiftRight;
                    byte packed = this.pendingBits;
                    dest[destIndex++] = packed;
                    this.pendingBits = (byte) 0;
                }
                // The source advances by bytesPerRow for each pixel, not by a fixed 3.
                x += this.bytesPerRow;
            }
        }
    }
}
