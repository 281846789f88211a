/*
 * Handles 4-byte pixels for images whose color model uses a YcckColorSpace. unpack passes the
 * source bytes through the color space's cmykToYcckBlocks into the image's byte buffer, either for
 * the whole image at once or row by row into the region. convertColorModel and readPixel throw, so
 * process succeeds only when the color model ids match or when needsConversion is false.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.raster2;

import com.belvovio.viewer.internal.c.a.pd.internal.bitmap2.BitmapLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspace2.YcckColorSpace;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.BitmapData2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.pixelio.ByteStream;
import com.belvovio.viewer.internal.c.a.pd.internal.pixelio.PixelScanner;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class YcckUnlocker extends AbstractPixelUnlocker {
    private static final int BYTES_PER_PIXEL = 4;

    private YcckColorSpace colorSpace;

    public YcckUnlocker(BitmapImage2 bitmap, BitmapLayout layout, BitmapData2 imageInfo) {
        super(bitmap, layout, imageInfo);
        // The cast makes construction fail with ClassCastException when the image's color space is
        // not a YcckColorSpace.
        colorSpace = (YcckColorSpace) bitmap.getBufferedImage().getColorModel().getColorSpace();
    }

    @Override
    protected void unpack() {
        final byte[] srcBits = getSourceBytes();
        byte[] dstBits = ((DataBufferByte) getDataBuffer7()).getData();
        final BufferedImage img = getImage();

        if (dataOffset == 0 && rowStride == 0 && width == img.getWidth() && colorModelId == img.getHeight()
                && alignedScanlineBytes == 0) {
            // The count is in pixels, so the buffer length is divided by 4.
            colorSpace.cmykToYcckBlocks(srcBits, 0, dstBits, 0, dstBits.length / BYTES_PER_PIXEL);
        } else {
            int iStride = img.getWidth() * BYTES_PER_PIXEL;
            int iLength = width * BYTES_PER_PIXEL;

            // dataOffset is the column and rowStride the row. For an image 40 pixels wide,
            // dataOffset 3 and rowStride 2, i starts at 12 + 320 = 332.
            int i = dataOffset * BYTES_PER_PIXEL + rowStride * iStride;
            int j = 0;

            for (int k = 0; k < colorModelId; k++) {
                // iLength/4 equals width, so exactly the region's pixels are converted per row.
                colorSpace.cmykToYcckBlocks(srcBits, j, dstBits, i, iLength / BYTES_PER_PIXEL);

                i += iStride;
                // The source advances by the row's bytes plus alignedScanlineBytes of padding.
                j += alignedScanlineBytes + iLength;
            }
        }
    }

    @Override
    protected PixelScanner.RowAction createRowAction() {
        throw new InvalidOperationException2("This method must not be called!");
    }

    @Override
    protected void convertColorModel() {
        // process reaches this method only when the color model ids differ.
        throw new InvalidOperationException2("Ycck unlocker can process only YCCK image");
    }

    @Override
    protected int readPixel(ByteStream bits) {
        throw new InvalidOperationException2("Ycck unlocker can process only YCCK image");
    }
}
