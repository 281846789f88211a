package com.belvovio.viewer.internal.rendering;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.Argb32Raster;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;

/**
 * Writes pixels with both axes swapped and mirrored. Source column x+srcLeft goes to row
 * height-1-(x+srcLeft), and source row y+srcTop goes to column width-1-(y+srcTop).
 */
public class Rotate270Writer extends AbstractRasterWriter {
    public Rotate270Writer(int width, int height) {
        super(new Size2(width, height));
    }

    @Override
    public void process(Rectangle2 destinationSource, int[] sourcePixels, Point2 sourcePoint, Point2 sourceSize) {
        final int height = getBounds().getHeight();
        final int width = getBounds().getWidth();

        int srcWidth = destinationSource.getWidth();
        int srcHeight = destinationSource.getHeight();
        int srcTop = destinationSource.getTop();
        int srcLeft = destinationSource.getLeft();

        // Draw pixels
        Argb32Raster image = getImage();
        if (image != null) {
            for (int x = 0; x < srcWidth; x++) {
                int index2 = (height - (x + srcLeft) - 1) * width;

                for (int y = 0; y < srcHeight; y++) {
                    // With width 5, height 8 and zero offsets, source pixel (0,0) lands at 4 + 7*5
                    // = 39, the last pixel.
                    int index = width - (y + srcTop) - 1 + index2;
                    // The source is row-major with stride srcWidth.
                    int color = sourcePixels[x + y * srcWidth];
                    image.setInt(index, color);
                }
            }
        } else {
            OffsetStream dest = releaseResources();

            int colorIndex = 0;
            // Rows are walked in source order so that colorIndex reads sourcePixels sequentially.
            for (int y = 0; y < srcHeight; y++) {
                int index2 = width - (y + srcTop) - 1;

                for (int x = 0; x < srcWidth; x++) {
                    // Same mapping as the buffer path, times 4 bytes per pixel.
                    int index = (index2 + (height - (x + srcLeft) - 1) * width) * 4;
                    // Consecutive x values land a whole row apart, so every pixel is seeked.
                    dest.seek(index, 0);
                    dest.write(ByteConverter2.getBytesInt32(sourcePixels[colorIndex]), 0, 4);
                    colorIndex++;
                }
            }
        }
    }
}
