/*
 * Shared setup for converters that write palette indexes. After initialization, the destination
 * palette, bit mask and shift values are ready. Each row call works out a starting bit shift and
 * passes it to the subclass's convertIndexedRow.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.IndexedPalette;

abstract class PaletteConverterBase extends PixelConverter {
    protected int mask;
    protected IndexedPalette palette;
    protected int initialShift;
    protected int pixelsPerByte5;
    protected int bytesPerRow;

    @Override
    protected void afterInitialize() {
        // Destinations of 8 bits per pixel or fewer need a palette, and a missing one throws
        // ArgumentNullException. The palette is wrapped below whatever the bit depth.
        if (this.destinationBitsPerPixel <= 8 && destinationPalette == null) {
            throw new ArgumentNullException("DestinationColorPalette");
        }
        palette = new IndexedPalette(destinationPalette);
        // mask holds the largest index that fits: at 4 bits per pixel it is 15, at 1 bit it is 1.
        this.mask = (1 << this.destinationBitsPerPixel) - 1;
        this.pixelsPerByte5 = this.sourceBitsPerPixel / this.destinationBitsPerPixel;
        // Despite its name, this holds source bytes per pixel, for example 4 for 32-bit sources.
        // PaletteIndexPacker uses it as the per-pixel stride.
        bytesPerRow = sourceBitsPerPixel / 8;
        // This is the shift that puts the first index of a byte into its high bits: 4 at 4 bits
        // per pixel, 7 at 1 bit.
        initialShift = 8 - this.destinationBitsPerPixel;
    }

    @Override
    protected void convertRow(byte[] sourceData, int sourceOffset, int scanIndex, int width, int height, byte[] destinationData, int destinationOffset, int destinationRowBytes) {
        // The starting shift depends on the pixel position given by scanIndex. For example, with
        // pixelsPerByte 2, 4-bit output and scanIndex 32 at 32 bits per pixel, it is (2 - 1 - 1) *
        // 4 = 0.
        convertIndexedRow(sourceData, sourceOffset, scanIndex, width, height, destinationData, destinationOffset, destinationRowBytes,
                (this.pixelsPerByte - (scanIndex / this.sourceBitsPerPixel) % this.pixelsPerByte - 1) * destinationBitsPerPixel);
    }

    protected abstract void convertIndexedRow(byte[] sourceData, int sourceOffset, int scanIndex, int width, int height, byte[] destinationData, int destinationOffset, int destinationRowBytes, int shift);
}
