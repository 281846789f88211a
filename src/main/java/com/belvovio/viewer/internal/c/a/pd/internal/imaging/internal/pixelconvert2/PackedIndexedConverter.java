package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.palette.ColorPalette2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;

/**
 * Base for converters that write several palette indices per destination byte. It computes the
 * starting bit position and leaves the row loop to subclasses.
 */
public abstract class PackedIndexedConverter extends PixelConverter {
    protected final int maxIndex;
    protected final ColorPalette2 destinationPalette;
    protected final int defaultIndex;
    protected final int initialShift;
    protected final int pixelsPerRow;
    protected final int bytesPerRow;
    protected final int pixelsPerByte;

    /**
     * Initializes a new instance of the {@link PackedIndexedConverter} class.
     *
     * @param sourceLineSize       Size of the line.
     * @param rectLeft             The first included line of the source data.
     * @param rectRight            The last included line of the source data.
     * @param pixelFormatSource    PixelFormat of the source data.
     * @param rangeOfLines         The range of lines to be converted.
     * @param pixelFormatDest      PixelFormat of the destination data.
     * @param sourceBitsPerPixel   The number of bits to copy from source data.
     * @param destinationPalette   The palette to be used in destination data if any.
     * @param defaultIndex         If the color of the source could not be found in {@code destinationPalette},
     *                             an index to be used.
     */
    protected PackedIndexedConverter(int sourceLineSize, int rectLeft, int rectRight, PixelFormat2 pixelFormatSource,
                                     Rectangle2 rangeOfLines, PixelFormat2 pixelFormatDest, int sourceBitsPerPixel,
                                     ColorPalette2 destinationPalette, int defaultIndex) {
        super(sourceLineSize, rectLeft, rectRight, pixelFormatSource, rangeOfLines.getRowBits(), pixelFormatDest, sourceBitsPerPixel);

        // A palette is required only for destinations of 8 or fewer bits per pixel.
        if (destinationBitsPerPixel <= 8 && destinationPalette == null)
            throw new ArgumentNullException("destinationPalette");

        this.destinationPalette = destinationPalette;
        // Largest index that fits the destination bit width; for example, 4 bits gives 15.
        this.maxIndex = (int) MathUtils.pow(2.0, destinationBitsPerPixel) - 1;
        this.defaultIndex = defaultIndex;
        // Integer division: 1 bit gives 8 and 4 bits give 2.
        this.pixelsPerByte = 8 / destinationBitsPerPixel;
        pixelsPerRow = sourceBitsPerPixel / destinationBitsPerPixel;
        bytesPerRow = sourceBitsPerPixel / 8;
        // Shift of the leftmost pixel, which occupies the highest bits. It is 7 for 1 bit and 4
        // for 4 bits.
        initialShift = 8 - destinationBitsPerPixel;
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int bitOffset, int width, int height,
                               byte[] result, int resultOffset, int resultStride) {
        // bit position of the first pixel inside its destination byte
        int startShift = (pixelsPerByte - (bitOffset / sourceBitsPerPixel) % pixelsPerByte - 1)
                * destinationBitsPerPixel;
        // Example with 4-bit source and destination pixels and bitOffset 4. The pixel is second in
        // its byte, so startShift is (2 - 1 - 1) * 4 = 0, the low nibble.
        convertRowIndexed(
                source, sourceOffset, bitOffset, width, height, result, resultOffset, resultStride, startShift);
    }

    /**
     * startShift applies only to the first pixel of each row. Later bytes start at initialShift.
     */
    protected abstract void convertRowIndexed(
            byte[] source, int sourceOffset, int bitOffset, int width, int height,
            byte[] result, int resultOffset, int resultStride, int startShift);
}
