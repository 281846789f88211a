/*
 * Mirrors each incoming block top to bottom into the destination raster of AbstractRasterWriter.
 * It uses the int image when getImage returns one and the four-byte-per-pixel stream otherwise.
 */
package com.belvovio.viewer.internal.rendering;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.Argb32Raster;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;

public class FlipVerticalWriter extends AbstractRasterWriter {
    public FlipVerticalWriter(int width, int height) {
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
                    // The row is flipped and the column kept: with height 3 and srcTop 0, source
                    // row 0 lands on row 2; with width 4 that puts x=1 at index 1 + 2*4 = 9.
                    int index = x + srcLeft + (height - (y + srcTop) - 1) * width;
                    int color = sourcePixels[colorIndex++];
                    image.setInt(index, color);
                }
            }
        } else {
            OffsetStream dest = releaseResources();
            for (int y = 0; y < srcHeight; y++) {
                for (int x = 0; x < srcWidth; x++) {
                    // The byte offset is the pixel index times four, the size of one value from
                    // ByteConverter2.getBytesInt32; sourcePixels is consumed row-major through
                    // colorIndex.
                    int index = (x + srcLeft + (height - (y + srcTop) - 1) * width) * 4;
                    dest.seek(index, 0);
                    dest.write(ByteConverter2.getBytesInt32(sourcePixels[colorIndex]), 0, 4);
                    colorIndex++;
                }
            }
        }
    }
}
