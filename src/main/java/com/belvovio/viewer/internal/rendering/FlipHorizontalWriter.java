/*
 * Mirrors each incoming block left to right into the destination raster held by
 * AbstractRasterWriter. It writes ints into the image buffer when one exists and four-byte values
 * into the fallback stream otherwise.
 */
package com.belvovio.viewer.internal.rendering;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.Argb32Raster;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;

public class FlipHorizontalWriter extends AbstractRasterWriter {
    public FlipHorizontalWriter(int width, int height) {
        super(new Size2(width, height));
    }

    @Override
    public void process(Rectangle2 destinationSource, int[] sourcePixels, Point2 sourcePoint, Point2 sourceSize) {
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
                    // The column is mirrored and the row kept: with width 4 and srcLeft 0, x=0
                    // lands at column 3 and x=3 at column 0. sourcePixels is read row-major from
                    // index 0, so it must hold srcWidth*srcHeight values.
                    int index = width - (x + srcLeft) - 1 + (y + srcTop) * width;
                    int color = sourcePixels[colorIndex++];
                    image.setInt(index, color);
                }
            }
        } else {
            OffsetStream dest = releaseResources();
            for (int y = 0; y < srcHeight; y++) {
                for (int x = 0; x < srcWidth; x++) {
                    int index = (width - (x + srcLeft) - 1 + (y + srcTop) * width) * 4;
                    // Seeks for every pixel because mirrored targets move backwards, four bytes
                    // before where the previous write left the position.
                    dest.seek(index, 0);
                    dest.write(ByteConverter2.getBytesInt32(sourcePixels[colorIndex]), 0, 4);
                    colorIndex++;
                }
            }
        }
    }
}
