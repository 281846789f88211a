/*
 * Handles 3-byte pixels. unpack copies them unchanged into the image's byte buffer, either for the
 * whole image at once or row by row into the region. readPixel, used on the conversion path, reads
 * the bytes in blue, green, red order and packs them into an opaque ARGB int.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.raster2;

import com.belvovio.viewer.internal.c.a.pd.internal.bitmap2.BitmapLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.BitmapData2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.pixelio.ByteStream;
import com.belvovio.viewer.internal.c.a.pd.internal.pixelio.PixelScanner;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class RgbUnlocker extends AbstractPixelUnlocker {
    private static final int BYTES_PER_PIXEL = 3;

    public RgbUnlocker(BitmapImage2 bitmap, BitmapLayout layout, BitmapData2 imageInfo) {
        super(bitmap, layout, imageInfo);
    }

    @Override
    protected void unpack() {
        final byte[] srcBits = getSourceBytes();
        byte[] dstBits = ((DataBufferByte) getDataBuffer7()).getData();
        final BufferedImage img = getImage();

        if (dataOffset == 0 && rowStride == 0 && width == img.getWidth() && colorModelId == img.getHeight()
                && alignedScanlineBytes == 0) {
            // This copies dstBits.length bytes, so the source needs at least that many bytes.
            System.arraycopy(srcBits, 0, dstBits, 0, dstBits.length);
        } else {
            int iStride = img.getWidth() * BYTES_PER_PIXEL;
            int iLength = width * BYTES_PER_PIXEL;

            // dataOffset is the column and rowStride the row, at 3 bytes per pixel. For an image
            // 20 pixels wide, dataOffset 4 and rowStride 1, i starts at 12 + 60 = 72.
            int i = dataOffset * BYTES_PER_PIXEL + rowStride * iStride;
            int j = 0;

            for (int k = 0; k < colorModelId; k++) {
                System.arraycopy(srcBits, j, dstBits, i, iLength);

                i += iStride;
                // Each source row is width*3 bytes followed by alignedScanlineBytes of padding.
                j += alignedScanlineBytes + iLength;
            }
        }
    }

    @Override
    protected PixelScanner.RowAction createRowAction() {
        throw new InvalidOperationException2("This method must not be called!");
    }

    @Override
    protected int readPixel(ByteStream bits) {
        int b = bits.readByte() & 255;
        int g = bits.readByte() & 255;
        int r = bits.readByte() & 255;
        // For example, bytes 0x11 0x22 0x33 give 0xFF332211.
        return 255 << 24 | r << 16 | g << 8 | b;
    }
}
