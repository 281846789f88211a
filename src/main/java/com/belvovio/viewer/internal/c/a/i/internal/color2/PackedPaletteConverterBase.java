/*
 * Base for converters that write palette indexes packed several to a byte. The constructor derives
 * the packing constants from destBitsPerPixel and srcBitsPerPixel. convertRows works out the bit
 * shift for each row's first pixel, then hands off to convertPackedRows, which subclasses
 * implement to fill bytes from the high bits down.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.palette.ColorPalette2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public abstract class PackedPaletteConverterBase extends PixelConverter {
	/**
	 * This is the largest index that fits in destBitsPerPixel bits, 15 at 4 bits. Subclasses
	 * replace any larger index with transparentIndex.
	 */
	protected final int maxIndex;
    protected final ColorPalette2 palette;
    protected final int transparentIndex;
    /**
     * Shift of the first, highest pixel in a byte: 4 at 4 bits, 7 at 1 bit.
     */
    protected final int shiftStep;
    /**
     * Equals srcBitsPerPixel / destBitsPerPixel, for example 32 / 4 = 8.
     */
    protected final int indexesPerRow;
    /**
     * Equals srcBitsPerPixel / 8, which is 4 for a 32-bit source.
     */
    protected final int bytesPerRow;
    /**
     * Equals 8 / destBitsPerPixel: 2 at 4 bits, 8 at 1 bit.
     */
    protected final int pixelsPerByte;


    protected PackedPaletteConverterBase(
        int width, int height,
        int sourceBpp, PixelFormat2 sourceFormat,
        Rectangle2 sourceRectangle,
        PixelFormat2 destinationFormat, int destinationBpp,
        ColorPalette2 destinationPalette,
        int transparentColorIndex)
    {
        super(width, height, sourceBpp, sourceFormat, sourceRectangle.copy(), 
              destinationFormat, destinationBpp);
        
        // A palette is required only when the destination uses 8 bits or fewer. A wider
        // destination passes this check even with a null palette.
        if (destBitsPerPixel <= 8 && destinationPalette == null)
        {
            throw new ArgumentNullException("destinationPalette");
        }

        this.palette = destinationPalette;
        // Computed as 2^destBitsPerPixel - 1 in floating point and cast; 4 bits gives 15.
        this.maxIndex = (int)MathHelper.Pow(2.0, destBitsPerPixel) - 1;
        this.transparentIndex = transparentColorIndex;
        this.pixelsPerByte = 8 / destBitsPerPixel;
        this.indexesPerRow = srcBitsPerPixel / destBitsPerPixel;
        this.bytesPerRow = srcBitsPerPixel / 8;
        this.shiftStep = 8 - destBitsPerPixel;
    }

    @Override
    protected void convertRows(
        byte[] source, int sourceOffset, int sourceStride,
        int width, int height,
        byte[] destination, int destOffset, int destStride)
    {
        int srcXLinePos = sourceStride / srcBitsPerPixel;
        // Places each row's first pixel within its byte from the pixel position sourceStride /
        // srcBitsPerPixel. At 4 bits, position 2 gives shift 4 and position 3 gives shift 0.
        int currentShift = (pixelsPerByte - srcXLinePos % pixelsPerByte - 1) * 
                           destBitsPerPixel;

        // The same starting shift is handed over for every row, so each row's first pixel sits at
        // the same position within its byte.
        convertPackedRows(source, sourceOffset, sourceStride, width, height,
            destination, destOffset, destStride, currentShift);
    }

    /**
     * Implementations write height rows of width packed indexes, starting each row at currentShift
     * and moving down by destBitsPerPixel per pixel.
     */
    protected abstract void convertPackedRows(
        byte[] source, int sourceOffset, int sourceStride,
        int width, int height,
        byte[] destination, int destOffset, int destStride,
        int currentShift);
}
