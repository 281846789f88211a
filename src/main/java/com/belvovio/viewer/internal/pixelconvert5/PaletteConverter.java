/*
 * Base for converters that write palette indices instead of color bytes. The constructor checks
 * the palette and derives packing constants from the source and destination bit depths.
 * convertRows works out the bit shift of the first destination pixel and hands everything to the
 * subclass's convertRow.
 */
package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ColorTable;
import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;

public abstract class PaletteConverter extends PixelConverter {
    protected final ColorTable palette;
    /**
     * The largest index that fits in destBitsPerPixel bits, so 4 bits give 15 and 1 bit gives 1.
     */
    protected final int maxIndex;
    protected final int rowGroups;
    protected final int rowBytes;
    protected final int resetShift;
    protected final int pixelsPerByte;
    protected final int defaultIndex;

    protected PaletteConverter(int destBitsPerPixel, int srcBitsPerPixel, int srcLineSize, PixelFormat2 srcFormat,
                               Rectangle2 srcRect, PixelFormat2 destFormat, int destLineSize,
                               ColorTable destinationPalette, int defaultIndex) {
        super(destBitsPerPixel, srcBitsPerPixel, srcLineSize, srcFormat, srcRect.duplicate(), destFormat,
                destLineSize);
        // A palette is required whenever the destination holds 8 bits or fewer per pixel.
        if (this.destBitsPerPixel <= 8 && destinationPalette == null) {
            throw new ArgumentNullException("destinationPalette");
        }
        this.palette = destinationPalette;
        this.maxIndex = (int) MathUtils.pow(2.0, this.destBitsPerPixel) - 1;
        this.defaultIndex = defaultIndex;
        // These steps divide by destBitsPerPixel, so it must be nonzero. With 4 destination bits
        // and 24 source bits, pixelsPerByte is 2, rowGroups is 6, rowBytes is 3 and resetShift is
        // 4.
        this.pixelsPerByte = 8 / this.destBitsPerPixel;
        this.rowGroups = this.srcBitsPerPixel / this.destBitsPerPixel;
        this.rowBytes = this.srcBitsPerPixel / 8;
        this.resetShift = 8 - this.destBitsPerPixel;
    }

    @Override
    protected void convertRows(byte[] srcBuffer, int srcOffseta, int srcX, int width, int height,
                               byte[] destBuffer, int destOffset, int stride) {
        // bit shift of the first packed pixel within its destination byte
        int paletteIndex = (pixelsPerByte - (srcX / srcBitsPerPixel) % pixelsPerByte - 1) * destBitsPerPixel;

        // With 24 source bits and 4 destination bits, srcX 0 gives (2 - 0 - 1) * 4 = 4, the high
        // nibble. srcX 24 gives (2 - 1 - 1) * 4 = 0, the low nibble. pixelsPerByte serves as a
        // modulo divisor here, so destBitsPerPixel must be at most 8.
        convertRow(srcBuffer, srcOffseta, srcX, width, height, destBuffer, destOffset, stride,
                paletteIndex);
    }

    /**
     * Implementations receive the shift of the first pixel in each row as paletteIndex.
     */
    protected abstract void convertRow(byte[] srcBuffer, int srcOffset, int srcX, int width, int
            height, byte[] destBuffer, int destOffset, int stride, int paletteIndex);
}
