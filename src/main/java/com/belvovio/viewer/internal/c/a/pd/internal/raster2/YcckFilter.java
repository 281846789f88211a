/*
 * Converts YCCK bytes from the image's buffer into CMYK bytes in a caller's array through the
 * image's own YcckColorSpace. readBits converts the whole buffer in one call when the region
 * covers the image with no output padding, and otherwise makes one call per region row. Every
 * write-side operation and the row action throw.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.raster2;

import com.belvovio.viewer.internal.c.a.pd.internal.bitmap2.BitmapLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspace2.YcckColorSpace;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.pixelio.PixelScanner;
import com.belvovio.viewer.internal.c.a.pd.internal.pixelio.ByteStream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * Locker for YCCK images, converting the image data through the image's YCCK
 * color space
 */
public class YcckFilter extends PixelFilter {
    private static final int BYTES_PER_PIXEL = 4;

    private YcckColorSpace colorSpace;

    public YcckFilter(BitmapImage2 image, BitmapLayout layout) {
        super(image, layout);
        // The image's color model must carry a YcckColorSpace; any other color space makes this
        // cast throw ClassCastException.
        colorSpace = (YcckColorSpace) image.getBufferedImage().getColorModel().getColorSpace();
    }

    @Override
    protected PixelScanner.RowAction createRowAction() {
        throw new InvalidOperationException2("This method must not be called!");
    }

    @Override
    protected void readBits(byte[] colors) {
        byte[] img = ((DataBufferByte) getDataBuffer7()).getData();
        BufferedImage image = getImage();

        if (dataOffset == 0 && rowStride == 0 && width == image.getWidth() && colorModelId == image.getHeight()
                && alignedScanlineBytes == 0) {
            // The pixel count comes from the buffer length, e.g. a 400-byte buffer is 100 pixels.
            colorSpace.ycckToCmykBlocks(img, 0, colors, 0, img.length / BYTES_PER_PIXEL);
        } else {
            int scanline = image.getWidth() * BYTES_PER_PIXEL;
            int rowLength = width * BYTES_PER_PIXEL;

            // With image width 50, dataOffset 2 and rowStride 3, src starts at 2*4 + 3*200 = 608.
            int src = dataOffset * BYTES_PER_PIXEL + rowStride * scanline;
            int dest = 0;

            for (int row = 0; row < colorModelId; row++) {
                colorSpace.ycckToCmykBlocks(img, src, colors, dest, rowLength / BYTES_PER_PIXEL);
                src += scanline;
                // Output advances by the region row length plus alignedScanlineBytes, so padding
                // bytes between rows keep whatever the caller's array held.
                dest += rowLength + alignedScanlineBytes;
            }
        }
    }

    @Override
    protected void writeBits(byte[] pixel) {
        throw new InvalidOperationException2("Ycck locker can process only YCCK image");
    }

    @Override
    protected void writePixel(int rgb, ByteStream stream) {
        throw new InvalidOperationException2("Ycck locker can process only YCCK image");
    }

    @Override
    protected int transformColor(int color) {
        throw new InvalidOperationException2("Ycck locker can process only YCCK image");
    }
}
