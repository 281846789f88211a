/*
 * Copies each incoming band of pixels into the destination so that source pixel (x, y) lands at
 * row height-1-x and column y, where height is the constructor's height and stride its width; with
 * y pointing down this is a quarter turn counterclockwise. Pixels go to the buffer when
 * getBuffer() returns one, otherwise to the stream at 4 bytes each.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.transform;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.Size2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ByteArrays;
import com.belvovio.viewer.internal.c.a.ps.internal.buffer.IntBuffer;

public class FlipVerticalFilter extends PixelProcessorBase {
    public FlipVerticalFilter(int width, int height) {
        super(new Size2(width, height));
    }

    @Override
    public void process(Rectangle2 pixelsRectangle, int[] pixels, Point2 start, Point2 end) {
        int height = this.getBounds().getHeight();
        int stride = this.getBounds().getWidth();
        int width = pixelsRectangle.getWidth();
        int height2 = pixelsRectangle.getHeight();
        int top = pixelsRectangle.getTop();
        int left = pixelsRectangle.getLeft();
        IntBuffer buffer = this.getBuffer();
        int offset;
        if (buffer != null) {
            for (int dstX = 0; dstX < width; ++dstX) {
                offset = (height - (dstX + left) - 1) * stride;

                for (int dstY = 0; dstY < height2; ++dstY) {
                    // Band pixels are read row-major with the band's width, while each source row
                    // moves one column right in the destination.
                    buffer.set(offset + dstY + top, pixels[dstX + dstY * width]);
                }
            }
        } else {
            StreamContainer2 stream = this.getStream();
            offset = 0;

            for (int dstY = 0; dstY < height2; ++dstY) {
                int dstOffset = dstY + top;

                for (int dstX = 0; dstX < width; ++dstX) {
                    // The shift applies to the whole sum: with stride 2 and height 3, source (0,
                    // 0) goes to index 2*2+0 = 4, byte 16, the bottom-left corner.
                    int streamOffset = (height - (dstX + left) - 1) * stride + dstOffset << 2;
                    stream.seek(streamOffset, 0);
                    stream.write(ByteArrays.fromInt(pixels[offset++]), 0, 4);
                }
            }
        }

    }
}
