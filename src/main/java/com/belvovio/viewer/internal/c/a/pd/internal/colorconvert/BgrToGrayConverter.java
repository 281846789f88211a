package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;

/**
 * Reduces 3-byte pixels in B, G, R order to one gray byte each.
 */
public class BgrToGrayConverter extends PixelConverter {
    /**
     * Initializes a new instance of the {@link BgrToGrayConverter} class.
     *
     * @param sourceDepth    Source bpp.
     * @param destDepth      Destination bpp.
     * @param paletteShift   Line shift.
     * @param sourceFormat   Data source format.
     * @param rectangle      Render rectangle.
     * @param destFormat     Data destination format.
     * @param scanLineOffset Line bytesStride.
     */
    public BgrToGrayConverter(int sourceDepth, int destDepth, int paletteShift, Matrix2 sourceFormat,
                              Rectangle2 rectangle,
                              Matrix2 destFormat, int scanLineOffset) {
        super(sourceDepth, destDepth, paletteShift, sourceFormat, rectangle.copy(), destFormat, scanLineOffset);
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
            int sourcePtr = sourceStride + this.sourceLineSize * i;
            int destinationPtr = destinationStride + scanLineOffset * i;
            // The source advances 3 bytes per pixel and the destination 1 byte.
            for (int j = sourcePtr, k = 0; k < width; k++) {
                byte b = sourceData[j++];
                byte g = sourceData[j++];
                byte r = sourceData[j++];

                // make gray scale
                double v = (0.2126 * (r & 0xFF) + 0.7152 * (g & 0xFF) + 0.0722 * (b & 0xFF));
                destinationData[destinationPtr++] = (byte) v;
            }
        }
    }
}
