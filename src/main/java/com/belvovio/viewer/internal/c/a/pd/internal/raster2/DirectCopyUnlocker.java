/*
 * Copies 4-byte pixels unchanged from the source bytes into the image's byte buffer. It uses one
 * arraycopy for the whole image, or copies row by row into the target region. It keeps
 * CmykUnlocker's readPixel for the conversion path. createRowAction throws because this unpack
 * never uses the pixel scanner.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.raster2;

import com.belvovio.viewer.internal.c.a.pd.internal.bitmap2.BitmapLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.BitmapData2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.pixelio.PixelScanner;

import java.awt.image.DataBufferByte;

public class DirectCopyUnlocker extends CmykUnlocker {
    public DirectCopyUnlocker(BitmapImage2 bitmap, BitmapLayout layout, BitmapData2 imageInfo) {
        super(bitmap, layout, imageInfo);
    }

    @Override
    protected void unpack() {
        byte[] srcBits = getSourceBytes();
        byte[] dstBits = ((DataBufferByte) getDataBuffer7()).getData();

        // This full-image test requires alignedScanlineBytes to be zero and copies srcBits.length
        // bytes, so the source array must be no longer than the destination.
        if (dataOffset == 0 && rowStride == 0 && alignedScanlineBytes == 0
                && width == getImage().getWidth() && colorModelId == getImage().getHeight()) {
            System.arraycopy(srcBits, 0, dstBits, 0, srcBits.length);
        } else {
            int iStride = getImage().getWidth() * 4;
            int iLength = width * 4;

            // i is the destination offset, with dataOffset as the column and rowStride as the row.
            // For an image 50 pixels wide, dataOffset 5 and rowStride 1, it starts at 20 + 200 =
            // 220.
            int i = dataOffset * 4 + rowStride * iStride;
            int j = 0;

            for (int k = 0; k < colorModelId; k++) {
                // Only the region's width*4 bytes are copied per row; the rest of the destination
                // row keeps its pixels.
                System.arraycopy(srcBits, j, dstBits, i, iLength);

                i += iStride;
                // Each source row is iLength bytes plus alignedScanlineBytes of padding.
                j += alignedScanlineBytes + iLength;
            }
        }
    }

    @Override
    protected PixelScanner.RowAction createRowAction() {
        throw new InvalidOperationException2("This method must not be called!");
    }
}
