/*
 * Rotates each incoming block by 180 degrees into the destination raster of AbstractRasterWriter,
 * reversing both row and column. It writes ints into the image, or four-byte values into the
 * fallback stream.
 */
package com.belvovio.viewer.internal.rendering;

import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.Argb32Raster;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;

public class Rotate180Writer extends AbstractRasterWriter {
    public Rotate180Writer(int width, int height) {
        super(new Size2(width, height));
    }

    @Override
    public void process(Rectangle2 destinationSource, int[] sourcePixels, Point2 sourcePoint, Point2 sourceSize) {
        final int height = getBounds().getHeight();
        final int width = getBounds().getWidth();

        int srcWidth = destinationSource.getWidth();
        int srcHeight = destinationSource.getHeight();

        int colorIndex = 0;
        int srcTop = destinationSource.getTop();
        int srcLeft = destinationSource.getLeft();

        // Draw pixels
        Argb32Raster image = getImage();
        if (image != null) {
            for (int y = 0; y < srcHeight; y++) {
                for (int x = 0; x < srcWidth; x++) {
                    // With width 4, height 3 and a block at the origin, source pixel (0,0) goes to
                    // index 3 + 2*4 = 11, the last pixel of the raster.
                    int index = width - (x + srcLeft) - 1 + (height - (y + srcTop) - 1) * width;
                    int color = sourcePixels[colorIndex++];
                    image.setInt(index, color);
                }
            }
        } else {
            for (int y = 0; y < srcHeight; y++) {
                for (int x = 0; x < srcWidth; x++) {
                    int index = (width - (x + srcLeft) - 1 + (height - (y + srcTop) - 1) * width) * 4;
                    // releaseResources is called twice per pixel, and both calls return the same
                    // stream because initialization runs only once, so the write lands at the
                    // offset just sought.
                    releaseResources().seek(index, 0);
                    releaseResources().write(ByteConverter2.getBytesInt32(sourcePixels[colorIndex]), 0, 4);
                    colorIndex++;
                }
            }
        }
    }
}
