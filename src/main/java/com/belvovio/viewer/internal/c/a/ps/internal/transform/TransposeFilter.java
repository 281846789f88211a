/*
 * Copies each incoming band of pixels into the destination so that source pixel (x, y) lands at
 * row x and column y, mirroring the image across its main diagonal; stride is the constructor's
 * width. Pixels go to the buffer when getBuffer() returns one, otherwise to the stream at 4 bytes
 * each.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.transform;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.Size2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ByteArrays;
import com.belvovio.viewer.internal.c.a.ps.internal.buffer.IntBuffer;

public class TransposeFilter extends PixelProcessorBase {
    public TransposeFilter(int width, int height) {
        super(new Size2(width, height));
    }

    @Override
    public void process(Rectangle2 pixelsRectangle, int[] pixels, Point2 start, Point2 end) {
        int stride = this.getBounds().getWidth();
        int width = pixelsRectangle.getWidth();
        int height = pixelsRectangle.getHeight();
        int top = pixelsRectangle.getTop();
        int left = pixelsRectangle.getLeft();
        IntBuffer buffer = this.getBuffer();
        int offset;
        if (buffer != null) {
            for (int dstX = 0; dstX < width; ++dstX) {
                offset = (dstX + left) * stride;

                for (int dstY = 0; dstY < height; ++dstY) {
                    // Band pixels are read row-major with the band's width; for example with
                    // stride 3, source (2, 1) is written at index 2*3+1 = 7.
                    buffer.set(offset + dstY + top, pixels[dstX + dstY * width]);
                }
            }
        } else {
            StreamContainer2 stream = this.getStream();
            offset = 0;

            for (int dstY = 0; dstY < height; ++dstY) {
                int dstOffset = dstY + top;

                for (int dstX = 0; dstX < width; ++dstX) {
                    // The shift binds looser than +, so the full pixel index is multiplied by 4 to
                    // give the byte offset.
                    int streamOffset = stride * (dstX + left) + dstOffset << 2;
                    stream.seek(streamOffset, 0);
                    stream.write(ByteArrays.fromInt(pixels[offset++]), 0, 4);
                }
            }
        }

    }
}
