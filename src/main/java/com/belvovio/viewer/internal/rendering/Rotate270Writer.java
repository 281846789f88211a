package com.belvovio.viewer.internal.rendering;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.Argb32Raster;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;

/**
 * Imports rasterized content with rows and columns swapped: source pixel (x, y) goes to row x, column y.
 *
 * Writes pixels with both axes swapped and mirrored. Source column x+srcLeft goes to row
 * height-1-(x+srcLeft), and source row y+srcTop goes to column width-1-(y+srcTop).
 */
public class Rotate270Writer extends AbstractRasterWriter {

    public Rotate270Writer(int width, int height) {
        super(new Size2(width, height));
    }

    /**
     * Destination index = column (y + offsetY) + row (x + offsetX) * newWidth. newWidth must be at
     * least the full source height, so that columns never spill into the next row.
     */
    @Override
    public void process(Rectangle2 srcRect, int[] pixels, Point2 scale, Point2 location) {
        Size2 bounds = getBounds();
        final int newWidth = bounds.getWidth();
        final int width = srcRect.getWidth();
        final int height = srcRect.getHeight();
        final int offsetY = srcRect.getTop();
        final int offsetX = srcRect.getLeft();
        final Argb32Raster image = getImage();
        if (image != null) {
            for (int x = 0; x < width; x++) {
                int newX = (x + offsetX) * newWidth;
                for (int y = 0; y < height; y++) {
                    image.setItem(y + offsetY + newX, pixels[x + y * width]);
                }
            }
        } else {
            final OffsetStream stream = getStream();
            int pixelIndex = 0;

            // Row-major walk, so pixelIndex equals x + y * width. Consecutive pixels land newWidth
            // apart, so each one seeks.
            for (int y = 0; y < height; y++) {
                int newY = y + offsetY;
                for (int x = 0; x < width; x++) {
                    int newX = (x + offsetX) * newWidth;
                    // Four bytes per pixel, so the byte offset is the index times 4.
                    stream.seek((newY + newX) << 2, 0);
                    stream.write(ByteConverter2.getBytesInt32(pixels[pixelIndex++]), 0, 4);
                }
            }
        }
    }
}
