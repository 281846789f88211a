/*
 * Copies a region of 32-bit source pixels into the target image's byte array, moving each pixel's
 * fourth byte to the front and keeping the other three in order. loadPixels chooses between one
 * pass over the whole buffer and a pass per row that places the region at its x, y offset. Both
 * paths share reorderPixels. The per-pixel converter throws if called.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixel;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.locking.LockSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelio.PixelTransfer;
import com.belvovio.viewer.internal.imaging.tiff.RasterBuffer;

import java.awt.image.DataBufferByte;

public class ArgbReorderRasterLoader extends ArgbRasterLoader {

    public ArgbReorderRasterLoader(Bitmap2 image, LockSettings settings, RasterBuffer buffer) {
        super(image, settings, buffer);
    }

    @Override
    protected void loadPixels() {
        final byte[] pixels = getRawBytes();
        final byte[] targetData = ((DataBufferByte) getDataBuffer()).getData();

        // Optimize copying data between arrays when possible
        if (x == 0 && y == 0 && width == getImage().getWidth() && height == getImage().getHeight() && rowPadding == 0) {
            // When the region is the whole image and rows carry no padding, it is treated as one
            // contiguous run of width * height pixels.
            reorderPixels(pixels, targetData, 0, 0, width * height);
        } else {
            final int bytesPerPixel = 4;

            final int bytesInTargetRow = getImage().getWidth() * bytesPerPixel;
            final int bytesInSrcRow = width * bytesPerPixel;

            // This is the first target byte of the region: for x = 2, y = 1 in a 10-pixel-wide
            // image it is 2*4 + 1*40 = 48.
            int dstIndex = x * bytesPerPixel + y * bytesInTargetRow;
            int srcIndex = 0;

            for (int i = 0; i < height; i++) {
                reorderPixels(pixels, targetData, srcIndex, dstIndex, width);
                dstIndex += bytesInTargetRow;
                // A source row holds only the region's width plus rowPadding bytes, while the
                // target moves on by a full image row.
                srcIndex += rowPadding + bytesInSrcRow;
            }
        }
    }

    /**
     * Rearranges numberOfPixelsToCopy 4-byte pixels so that source bytes s0 s1 s2 s3 become target
     * bytes s3 s0 s1 s2. Both arrays need 4 * count bytes after their start indexes, or an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    private void reorderPixels(byte[] sourcePixels, byte[] targetPixels, int startSrcIndex, int startTrgIndex, int numberOfPixelsToCopy) {

        for (int i = 0; i < numberOfPixelsToCopy; i++) {
            // Copy the pixels
            targetPixels[startTrgIndex] = sourcePixels[startSrcIndex + 3];
            targetPixels[startTrgIndex + 1] = sourcePixels[startSrcIndex];
            targetPixels[startTrgIndex + 2] = sourcePixels[startSrcIndex + 1];
            targetPixels[startTrgIndex + 3] = sourcePixels[startSrcIndex + 2];

            // The start indexes are parameters, so moving them forward here affects only the
            // copies in this call.
            startSrcIndex += 4;
            startTrgIndex += 4;
        }
    }

    @Override
    protected PixelTransfer.Converter createPixelWriter() {
        throw new InvalidOperationException("This method must not be called!");
    }
}
