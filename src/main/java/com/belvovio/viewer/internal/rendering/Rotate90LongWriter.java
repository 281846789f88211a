/*
 * Copies a block of 64-bit pixels into the destination with rows and columns exchanged and the
 * column order reversed. Values go into a long buffer when one exists, or otherwise into the
 * stream as 8-byte records. Only the 64-bit entry point does any work; the int-pixel one throws on
 * every call.
 */
package com.belvovio.viewer.internal.rendering;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.LongBufferView;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;

/**
 * Imports rasterized content with 90 degrees clock-wise rotation applied.
 */
public class Rotate90LongWriter extends PixelProcessor {

    public Rotate90LongWriter(int imageWidth, int imageHeight) {
        super(new Size2(imageWidth, imageHeight));
    }

    @Override
    public void process(Rectangle2 srcRect, int[] pixels, Point2 scale, Point2 location) {
        throw new NotSupportedException();
    }

    @Override
    public void process64(Rectangle2 srcRect, long[] pixels, Point2 scale, Point2 location) {
        Size2 bounds = getBounds();
        final int newWidth = bounds.getWidth();
        final int width = srcRect.getWidth();
        final int height = srcRect.getHeight();
        final int offsetY = srcRect.getTop();
        final int offsetX = srcRect.getLeft();
        final LongBufferView longBuffer = getBuffer();
        if (longBuffer != null) {
            // The source block is row-major with srcRect's width. Source column x+left lands in
            // destination row x+left, and source row y+top lands in column newWidth-1-(y+top). For
            // example, with newWidth 10 and zero offsets, pixel (2,3) goes to index 6+20=26.
            for (int x = 0; x < width; x++) {
                int newX = (x + offsetX) * newWidth;
                for (int y = 0; y < height; y++) {
                    longBuffer.setLong((newWidth - (y + offsetY) - 1) + newX, pixels[x + y * width]);
                }
            }
        } else {
            final OffsetStream stream = getStream();
            int pixelIndex = 0;

            for (int y = 0; y < height; y++) {
                int newY = newWidth - (y + offsetY) - 1;
                for (int x = 0; x < width; x++) {
                    int newX = (x + offsetX) * newWidth;
                    // The byte offset is the element index times 8, and the seek is skipped when
                    // the stream already stands at that offset.
                    int offset = (newY + newX) << 3;
                    if (stream.getPosition() != offset)
                        stream.seek(offset, 0);
                    stream.write(ByteConverter2.getBytesInt64(pixels[pixelIndex++]), 0, 8);
                }
            }
        }
    }
}
