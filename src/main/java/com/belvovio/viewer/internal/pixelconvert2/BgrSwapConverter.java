/*
 * Reverses the byte order of three-byte pixels, so each source triple B,G,R is written to the
 * destination as R,G,B. Each call handles a block of rows. Every row starts at its own offset,
 * stepped by sourceStride on the source side and by destinationRow on the destination side.
 */
package com.belvovio.viewer.internal.pixelconvert2;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.core.common.imaging.graphics.colors.PixelFormat;

public class BgrSwapConverter extends PixelConverter {
    public BgrSwapConverter(int width, int height, int bitsPerPixel, PixelFormat sourceFormat, ColorModelSource colorModelSource, PixelFormat destinationFormat, int sourceStride) {
        super(width, height, bitsPerPixel, sourceFormat, colorModelSource.getColorModel(), destinationFormat, sourceStride);
    }

    /**
     * Processes sourceRow rows. Row r reads from sourceBufOffset + sourceStride*r and writes at
     * destinationBufOffset + destinationRow*r. Both sides move three bytes per pixel, so each
     * destination row needs at least 3*width bytes.
     */
    @Override
    protected void convertRow(byte[] sourceBuffer, int sourceBufOffset, int startX, int width, int sourceRow, byte[] destinationBuffer, int destinationBufOffset, int destinationRow) {
        for (int srcRow = 0; srcRow < sourceRow; srcRow++) {
            int readIndex = (this.sourceStride * srcRow) + sourceBufOffset;
            int writeIndex = (srcRow * destinationRow) + destinationBufOffset;
            for (int i = 0; i < width; i++) {
                byte byteB = sourceBuffer[readIndex];
                byte byteG = sourceBuffer[readIndex + 1];
                byte byteR = sourceBuffer[readIndex + 2];
                int writeIndex2 = writeIndex + 1;
                // Example: source bytes 10,20,30 come out as 30,20,10.
                destinationBuffer[writeIndex] = byteR;
                int writeIndex3 = writeIndex2 + 1;
                destinationBuffer[writeIndex2] = byteG;
                destinationBuffer[writeIndex3] = byteB;
                readIndex += 3;
                writeIndex = writeIndex3 + 1;
            }
        }
    }
}
