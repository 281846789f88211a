/*
 * Reorders 32-bit pixels from the image's byte buffer into a caller's array, moving the first byte
 * of each 4-byte group to the end. readBits converts the whole image in one call or a rectangle
 * row by row, using the inherited fields dataOffset, rowStride, width, colorModelId and
 * alignedScanlineBytes. Row actions are refused with an exception, so this filter's pixel data
 * comes from readBits.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.raster2;

import com.belvovio.viewer.internal.c.a.pd.internal.bitmap2.BitmapLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.pixelio.PixelScanner;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;

import java.awt.image.DataBufferByte;

public class Argb32Filter extends Rgb32Filter {

    public Argb32Filter(BitmapImage2 image, BitmapLayout layout) {
        super(image, layout);
    }

    @Override
    protected PixelScanner.RowAction createRowAction() {
        throw new InvalidOperationException2("This method must not be called!");
    };

    @Override
    protected void readBits(byte[] colors) {
        byte[] subpixelColors = ((DataBufferByte) getDataBuffer7()).getData();

        // The region is the whole image and output rows carry no padding, so all pixels are
        // reordered in one pass.
        if (dataOffset == 0 && rowStride == 0 && width == getImage().getWidth() && colorModelId == getImage().getHeight()
                && alignedScanlineBytes == 0) {
            swapChannels(subpixelColors, colors, 0, 0, width * colorModelId);
        } else {
            // region processing
            int scanline = getImage().getWidth() * 4;
            int rowLength = width * 4;

            // dataOffset counts pixels into a row and rowStride counts rows, e.g. image width 100,
            // dataOffset 10 and rowStride 5 give src = 10*4 + 5*400 = 2040.
            int src = dataOffset * 4 + rowStride * scanline;
            int dest = 0;

            for (int row = 0; row < colorModelId; row++) {
                swapChannels(subpixelColors, colors, src, dest, width);
                src += scanline;
                // Source rows advance a full image row, while output rows advance the region row
                // plus alignedScanlineBytes of padding.
                dest += rowLength + alignedScanlineBytes;
            }
        }
    }

    /**
     * Source bytes s0 s1 s2 s3 of each pixel become s1 s2 s3 s0; pixelCount pixels are handled,
     * reading 4*pixelCount bytes from offset.
     */
    private void swapChannels(byte[] subpixelColors, byte[] output, int offset, int colorIndex, int pixelCount) {
        for (int pixel = 0; pixel < pixelCount; pixel++) {
            output[colorIndex++] = subpixelColors[offset + 1];
            output[colorIndex++] = subpixelColors[offset + 2];
            output[colorIndex++] = subpixelColors[offset + 3];
            output[colorIndex++] = subpixelColors[offset];
            offset += 4;
        }
    }
}
