/*
 * Copies each incoming band of pixels into the destination so that source pixel (x, y) lands at
 * column stride-1-y and row height-1-x, where stride and height are the constructor's width and
 * height. Source x therefore picks the destination row, so the source must be height pixels wide
 * and stride pixels tall. Pixels go to the buffer when getBuffer() returns one, otherwise to the
 * stream at 4 bytes each.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.transform;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.Size2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ByteArrays;
import com.belvovio.viewer.internal.c.a.ps.internal.buffer.IntBuffer;

public class FlipBothFilter extends PixelProcessorBase {
    public FlipBothFilter(int width, int height) {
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
        int offset = 0;
        IntBuffer buffer = this.getBuffer();
        int offset2;
        if (buffer != null) {
            for (offset2 = 0; offset2 < width; ++offset2) {
                offset = (height - (offset2 + left) - 1) * stride;

                for (int dstY = 0; dstY < height2; ++dstY) {
                    buffer.set(offset + stride - (dstY + top) - 1, pixels[offset2 + dstY * width]);
                }
            }
        } else {
            offset2 = 0;
            StreamContainer2 stream = this.getStream();

            for (int dstY = 0; dstY < height2; ++dstY) {
                int dstOffset = stride - (dstY + top) - 1;

                for (int dstX = 0; dstX < width; ++dstX) {
                    // The shift binds looser than +, so the whole pixel index is scaled to a byte
                    // offset: with stride 4 and height 3, source (0, 0) lands at index 2*4+3 = 11,
                    // byte 44.
                    int streamOffset = (height - (dstX + left) - 1) * stride + dstOffset << 2;
                    stream.seek(streamOffset, 0);
                    stream.write(ByteArrays.fromInt(pixels[offset2++]), 0, 4);
                }
            }
        }

    }
}
