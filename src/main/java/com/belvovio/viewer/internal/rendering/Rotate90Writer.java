/*
 * Copies a block of 32-bit ARGB pixels into the destination with rows and columns exchanged and
 * the column order reversed. It writes directly into the ARGB raster, or, when there is none,
 * writes 4-byte values at computed stream offsets.
 */
package com.belvovio.viewer.internal.rendering;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.Argb32Raster;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;

/**
 * Imports rasterized content with 90 degrees clock-wise rotation applied.
 *
 * Writes pixels rotated by 90 degrees. Source column x+srcLeft maps to destination row
 * height-1-(x+srcLeft), and source row y+srcTop maps to destination column y+srcTop.
 */
public class Rotate90Writer extends AbstractRasterWriter {

    public Rotate90Writer(int imageWidth, int imageHeight) {
        super(new Size2(imageWidth, imageHeight));
    }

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
            // Source pixel (x+left, y+top) lands in destination row x+left, column
            // newWidth-1-(y+top). For example, with newWidth 10 and zero offsets, pixel (2,3) goes
            // to index 20+6=26.
            for (int x = 0; x < width; x++) {
                int newX = (x + offsetX) * newWidth;
                for (int y = 0; y < height; y++) {
                    image.setItem((newWidth - (y + offsetY) - 1) + newX, pixels[x + y * width]);
                }
            }
        } else {
            final OffsetStream stream = getStream();
            int pixelIndex = 0;

            // The stream path walks pixels in source order so that pixelIndex follows the array.
            // It seeks before every write because consecutive pixels land newWidth items apart,
            // and each offset is the item index times 4.
            for (int y = 0; y < height; y++) {
                int newY = newWidth - (y + offsetY) - 1;
                for (int x = 0; x < width; x++) {
                    int newX = (x + offsetX) * newWidth;
                    stream.seek((newY + newX) << 2, 0);
                    stream.write(ByteConverter2.getBytesInt32(pixels[pixelIndex++]), 0, 4);
                }
            }
        }
    }

}
