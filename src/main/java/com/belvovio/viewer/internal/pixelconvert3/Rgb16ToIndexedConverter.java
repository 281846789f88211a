/*
 * Maps 16-bit packed pixels to palette indexes and packs several indexes into each output byte.
 * initialize chooses a decoder by comparing the source format with the 565 layout; any other
 * format is decoded as 555. Each pixel is widened to an opaque ARGB value and matched to the
 * nearest palette entry. The index is then shifted into pendingByte, which is written out when
 * full or at the end of a row. colorPalette, pixelStride, indexMask and initialShift are inherited
 * fields.
 */
package com.belvovio.viewer.internal.pixelconvert3;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorSpace2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

class Rgb16ToIndexedConverter extends IndexedPaletteConverter
{
    /**
     * Holds the output byte being assembled and is zeroed after every write. Each row ends with a
     * write, so it is 0 when the next row begins.
     */
    private byte pendingByte;
    private boolean isRgb565;
    
    public Rgb16ToIndexedConverter() {
        this.isRgb565 = false;
    }
    
    @Override
    protected void initialize() {
        // The superclass setup runs before the format test.
        super.initialize();
        this.isRgb565 = ColorSpace2.isSame(this.srcPixelFormat, ColorSpace2.getBgr16Bpp565());
    }
    
    @Override
    protected void convertRowIndexed(final byte[] source, final int sourceOffset, final int startBit, final int width, final int height, final byte[] output, final int outputOffset, final int outputLineSize, final int initialShift) {
        if (this.isRgb565) {
            this.convertRgb565(source, sourceOffset, startBit, width, height, output, outputOffset, outputLineSize, initialShift);
        }
        else {
            this.convertRgb555(source, sourceOffset, startBit, width, height, output, outputOffset, outputLineSize, initialShift);
        }
    }
    
    private void convertRgb555(final byte[] source, final int sourceOffset, final int startBit, final int width, final int height, final byte[] output, final int outputOffset, final int outputLineSize, final int initialShift) {
        for (int i = 0; i < height; ++i) {
            final int rowOffset = sourceOffset + this.srcLineSize * i;
            int outputIndex = i * outputLineSize + outputOffset;
            int shift = initialShift;
            for (int j = 0; j < width; ++j) {
                final int pixelOffset = j * this.pixelStride;
                // Reads two bytes little-endian, taking pixels pixelStride bytes apart from the
                // row start.
                final int pixel = (source[rowOffset + pixelOffset] & 0xFF) | (source[rowOffset + pixelOffset + 1] & 0xFF) << 8;
                // The three 5-bit fields at bits 10–14, 5–9 and 0–4 are each scaled, rounded and
                // placed in bits 16–23, 8–15 and 0–7, with alpha 0xFF. A field value of 31 times
                // the factor gives 255.
                int nearestColorIndex = this.colorPalette.getNearestColorIndex(0xFF000000 | TypeHelper.toInt(8.225806451612904 * ((pixel & 0x7C00) >>> 10) + 0.5) << 16 | TypeHelper.toInt(8.225806451612904 * ((pixel & 0x3E0) >>> 5) + 0.5) << 8 | TypeHelper.toInt(8.225806451612904 * (pixel & 0x1F) + 0.5));
                // An index above indexMask is replaced by transparentIndex.
                if (nearestColorIndex > this.indexMask) {
                    nearestColorIndex = this.transparentIndex;
                }
                // The cast keeps only the low 8 bits of the shifted index.
                this.pendingByte |= (byte)((byte)(nearestColorIndex << shift) & 0xFF);
                shift -= this.destBitsPerPixel;
                // With 4 bits per index and a shift of 4, the first pixel fills the high nibble
                // and the second the low nibble, after which shift reaches -4 and the byte is
                // written. With an odd width, the last byte is written with its low nibble zero.
                if (shift < 0 || j + 1 == width) {
                    shift = this.initialShift;
                    output[outputIndex++] = this.pendingByte;
                    this.pendingByte = 0;
                }
            }
        }
    }
    
    private void convertRgb565(final byte[] source, final int sourceOffset, final int startBit, final int width, final int height, final byte[] output, final int outputOffset, final int outputLineSize, final int initialShift) {
        for (int i = 0; i < height; ++i) {
            final int rowOffset = sourceOffset + this.srcLineSize * i;
            int outputIndex = i * outputLineSize + outputOffset;
            int shift = initialShift;
            for (int j = 0; j < width; ++j) {
                final int pixelOffset = j * this.pixelStride;
                final int pixel = (source[rowOffset + pixelOffset] & 0xFF) | (source[rowOffset + pixelOffset + 1] & 0xFF) << 8;
                // In the 565 layout, the fields at bits 11–15 and 0–4 are 5 bits wide and scaled
                // as in the 555 path. The middle field at bits 5–10 is 6 bits wide, and 63 times
                // its factor gives 255.
                int nearestColorIndex = this.colorPalette.getNearestColorIndex(0xFF000000 | TypeHelper.toInt(8.225806451612904 * ((pixel & 0xF800) >>> 11) + 0.5) << 16 | TypeHelper.toInt(4.0476190476190474 * ((pixel & 0x7E0) >> 5) + 0.5) << 8 | TypeHelper.toInt(8.225806451612904 * (pixel & 0x1F) + 0.5));
                if (nearestColorIndex > this.indexMask) {
                    nearestColorIndex = this.transparentIndex;
                }
                this.pendingByte |= (byte)((byte)(nearestColorIndex << shift) & 0xFF);
                shift -= this.destBitsPerPixel;
                if (shift < 0 || j + 1 == width) {
                    shift = this.initialShift;
                    output[outputIndex++] = this.pendingByte;
                    this.pendingByte = 0;
                }
            }
        }
    }
}
