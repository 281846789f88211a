/*
 * Handles 4-byte CMYK pixels. unpack copies the bytes unchanged into the image's buffer, either
 * for the whole image at once or row by row into the region. readPixel, used on the conversion
 * path, converts one pixel through a shared SimpleCmykColorSpace into an opaque RGB int.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.raster2;

import com.belvovio.viewer.internal.c.a.pd.internal.bitmap2.BitmapLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspace2.SimpleCmykColorSpace;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.BitmapData2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.pixelio.ByteStream;
import com.belvovio.viewer.internal.c.a.pd.internal.pixelio.PixelScanner;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class IccUnlocker extends AbstractPixelUnlocker {
    private static final int BYTES_PER_PIXEL = 4;
    /**
     * The color space is fetched once in the constructor and used for every readPixel call.
     */
    private ColorSpace colorSpace;

    public IccUnlocker(BitmapImage2 bitmap, BitmapLayout layout, BitmapData2 imageInfo) {
        super(bitmap, layout, imageInfo);
        colorSpace = SimpleCmykColorSpace.getSharedInstance();
    }

    @Override
    protected void unpack() {
        final byte[] srcBits = getSourceBytes();
        byte[] dstBits = ((DataBufferByte) getDataBuffer7()).getData();
        final BufferedImage img = getImage();

        if (dataOffset == 0 && rowStride == 0 && width == img.getWidth() && colorModelId == img.getHeight()
                && alignedScanlineBytes == 0) {
            // This copies dstBits.length bytes, so the source must hold at least as many bytes as
            // the destination buffer.
            System.arraycopy(srcBits, 0, dstBits, 0, dstBits.length);
        } else {
            int iStride = img.getWidth() * BYTES_PER_PIXEL;
            int iLength = width * BYTES_PER_PIXEL;

            // dataOffset is the column and rowStride the row. With an image 30 pixels wide,
            // dataOffset 2 and rowStride 1, i starts at 8 + 120 = 128.
            int i = dataOffset * BYTES_PER_PIXEL + rowStride * iStride;
            int j = 0;

            for (int k = 0; k < colorModelId; k++) {
                System.arraycopy(srcBits, j, dstBits, i, iLength);

                i += iStride;
                // The source advances by the copied row plus alignedScanlineBytes of padding.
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
        // Each byte is scaled to 0..1: 255 gives 1.0 and 128 gives about 0.502.
        float c = (bits.readByte() & 255) / 255f;
        float m = (bits.readByte() & 255) / 255f;
        float y = (bits.readByte() & 255) / 255f;
        float k = (bits.readByte() & 255) / 255f;
        float[] rgbfloanArr = colorSpace.toRGB(new float[]{c, m, y, k});
        // ColorSpace.toRGB returns sRGB components in 0..1. Each is scaled back and truncated, so
        // 0.5 becomes 127, and alpha is fixed at 255.
        return 255 << 24 | ((int) (rgbfloanArr[0] * 255)) << 16 | ((int) (rgbfloanArr[1] * 255)) << 8 | ((int) (rgbfloanArr[2] * 255));
    }
}
