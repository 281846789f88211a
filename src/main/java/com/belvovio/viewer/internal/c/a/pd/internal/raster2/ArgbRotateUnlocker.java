/*
 * Copies 4-byte pixels from the source bytes into the image's byte buffer and rotates each pixel
 * so that its fourth byte comes first. It keeps CmykUnlocker's readPixel for the conversion path.
 * Because it replaces unpack with direct array work, the pixel-scanner route is never used and
 * createRowAction throws.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.raster2;

import com.belvovio.viewer.internal.c.a.pd.internal.bitmap2.BitmapLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.BitmapData2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.pixelio.PixelScanner;

import java.awt.image.DataBufferByte;

public class ArgbRotateUnlocker extends CmykUnlocker {
    public ArgbRotateUnlocker(BitmapImage2 bitmap, BitmapLayout layout, BitmapData2 imageInfo) {
        super(bitmap, layout, imageInfo);
    }

    @Override
    protected void unpack() {
        byte[] srcBits = getSourceBytes();
        byte[] dstBits = ((DataBufferByte) getDataBuffer7()).getData();

        if (dataOffset == 0 && rowStride == 0 && width == getImage().getWidth() && colorModelId == getImage().getHeight()
                && alignedScanlineBytes == 0) {
            // With the region equal to the whole image and no padding on output rows, all pixels
            // are handled as one run of width*colorModelId pixels.
            swapChannels(srcBits, dstBits, 0, 0, width * colorModelId);
        } else {
            // The destination row is the full image width times 4 bytes, while only width pixels
            // are written per row.
            int iStride = getImage().getWidth() * 4;
            int iLength = width * 4;

            // i is the destination offset, with dataOffset used as the column and rowStride as the
            // row. For an image 100 pixels wide, dataOffset 10 and rowStride 2, it starts at 40 +
            // 2*400 = 840.
            int i = dataOffset * 4 + rowStride * iStride;
            int j = 0;

            for (int k = 0; k < colorModelId; k++) {
                // The source offset is j and the destination offset is i, matching the
                // srcPos/dstPos parameter order.
                swapChannels(srcBits, dstBits, j, i, width);

                i += iStride;
                // Each source row is width*4 bytes followed by alignedScanlineBytes of padding,
                // which is skipped.
                j += alignedScanlineBytes + iLength;
            }
        }
    }

    // Moves the fourth byte of every 4-byte pixel to the front.
    private void swapChannels(byte[] srcBits, byte[] dstBits, int srcPos, int dstPos, int pixelCount) {
        for (int p = 0; p < pixelCount; p++) {
            // For example, source bytes A B C D become D A B C in the destination.
            dstBits[dstPos] = srcBits[srcPos + 3];
            dstBits[dstPos + 1] = srcBits[srcPos];
            dstBits[dstPos + 2] = srcBits[srcPos + 1];
            dstBits[dstPos + 3] = srcBits[srcPos + 2];

            srcPos += 4;
            dstPos += 4;
        }
    }

    @Override
    protected PixelScanner.RowAction createRowAction() {
        throw new InvalidOperationException2("This method must not be called!");
    }
}
