/*
 * Turns three-byte B,G,R pixels into two-byte pixels: a luminance byte followed by a fully opaque
 * alpha byte. Rows are walked as in the other converters, with the source stepped by sourceStride
 * and the destination by destinationRow.
 */
package com.belvovio.viewer.internal.pixelconvert2;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.core.common.imaging.graphics.colors.PixelFormat;

public class BgrToGrayAlphaConverter extends PixelConverter {
    public BgrToGrayAlphaConverter(int width, int height, int bitsPerPixel, PixelFormat sourceFormat, ColorModelSource colorModelSource, PixelFormat destinationFormat, int sourceStride) {
        super(width, height, bitsPerPixel, sourceFormat, colorModelSource.getColorModel(), destinationFormat, sourceStride);
    }

    /**
     * Reads three bytes and writes two per pixel, for each of sourceRow rows.
     */
    @Override
    protected void convertRow(byte[] sourceBuffer, int sourceBufOffset, int startX, int width, int sourceRow, byte[] destinationBuffer, int destinationBufOffset, int destinationRow) {
        for (int srcRow = 0; srcRow < sourceRow; srcRow++) {
            int writeIndex = (srcRow * destinationRow) + destinationBufOffset;
            int readIndex = (this.sourceStride * srcRow) + sourceBufOffset;
            for (int i = 0; i < width; i++) {
                byte byteB = sourceBuffer[readIndex];
                byte byteG = sourceBuffer[readIndex + 1];
                byte byteR = sourceBuffer[readIndex + 2];
                // The & 255 masks turn signed bytes into 0..255 before weighting. Example: R=255,
                // G=0, B=0 gives 54.213, which the cast below truncates to 54.
                double grey = (0.2126d * (255 & byteR)) + (0.7152d * (255 & byteG)) + (0.0722d * (255 & byteB));
                int readIndex2 = readIndex + 3;
                int writeIndex2 = writeIndex + 1;
                destinationBuffer[writeIndex] = (byte) (int) grey;
                // -1 stores the byte 0xFF, full opacity.
                destinationBuffer[writeIndex2] = -1;
                writeIndex = writeIndex2 + 1;
                readIndex = readIndex2;
            }
        }
    }
}
