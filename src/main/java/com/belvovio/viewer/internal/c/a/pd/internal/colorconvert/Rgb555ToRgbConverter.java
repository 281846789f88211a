package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;

/**
 * Expands 16-bit 5:5:5 pixels into 3-byte R, G, B pixels.
 */
public class Rgb555ToRgbConverter extends PixelConverter {
    /**
     * Bytes per pixel.
     */
    private static final int BYTES_PER_PIXEL = 0x2;

    /**
     * Initializes a new instance of the {@link Rgb555ToRgbConverter} class.
     *
     * @param sourceDepth      Source bpp.
     * @param destDepth        Destination bpp.
     * @param paletteShift     Line shift.
     * @param sourceFormat     Data source format.
     * @param rectangle        Render rectangle.
     * @param scanLineOffset   Line bytesStride.
     * @param destinationFormat Destination pixel format.
     */
    public Rgb555ToRgbConverter(int sourceDepth, int destDepth, int paletteShift, Matrix2 sourceFormat,
                                Rectangle2 rectangle, Matrix2 destinationFormat, int scanLineOffset) {
        super(sourceDepth, destDepth, paletteShift, sourceFormat, rectangle.copy(), destinationFormat, scanLineOffset);
    }

    /**
     * Converts source row data to destination row data.
     *
     * @param sourceData        Source data.
     * @param sourceStride      Source data start offset.
     * @param sourceX           Start bit in the source row.
     * @param width             Row width.
     * @param height            Number of rows.
     * @param destinationData   Destination data.
     * @param destinationStride Destination data start offset.
     * @param scanLineOffset    Destination line stride.
     */
    @Override
    protected void convertRows(byte[] sourceData, int sourceStride, int sourceX, int width, int height,
                               byte[] destinationData, int destinationStride, int scanLineOffset) {
        // converting loop
        for (int i = 0; i < height; i++) {
            // get source and destination pointers
            int sourcePtr = sourceStride + this.sourceLineSize * i;
            int destinationPtr = destinationStride + scanLineOffset * i;
            // sourceOffset advances 2 bytes per pixel in step with j.
            for (int sourceOffset = 0, j = 0; j < width; sourceOffset += BYTES_PER_PIXEL, j++) {
                // get RGB 5:5:5 value
                int pixel = ((sourceData[sourcePtr + sourceOffset] & 0xFF))
                        | ((sourceData[sourcePtr + sourceOffset + 1] & 0xFF) << 8);

                // scale 5-bit channels up to 8 bits
                byte value1 = (byte) (int) (8.225806451612904 * ((pixel & 0x7C00) >> 10) + .5);
                byte value2 = (byte) (int) (8.225806451612904 * ((pixel & 0x3E0) >> 5) + .5);
                byte value3 = (byte) (int) (8.225806451612904 * (pixel & 0x1F) + .5);

                // Red, green, blue order: value1 comes from bits 10-14, so the channel order is
                // reversed from the BGRA converter.
                destinationData[destinationPtr++] = value1;
                destinationData[destinationPtr++] = value2;
                destinationData[destinationPtr++] = value3;
            }
        }
    }
}
