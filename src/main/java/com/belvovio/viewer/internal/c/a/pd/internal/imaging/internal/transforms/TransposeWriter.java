/*
 * Writes incoming source tiles into a buffer mirrored across the main diagonal. Source (sx, sy)
 * lands at target column sy, row sx, so the target width should equal the source height. The image
 * path walks columns and indexes pixels directly, while the stream path walks rows with a running
 * index.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.transforms;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.PixelSink;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteConverter2;

public class TransposeWriter extends PixelWriterBase {
    public TransposeWriter(int width, int height) {
        super(new Size2(width, height));
    }

    @Override
    public void process(Rectangle2 bounds, int[] pixels, Point2 min, Point2 max) {
        int width = getSize().getWidth();
        int srcWidth = bounds.getWidth();
        int srcHeight = bounds.getHeight();
        int top = bounds.getTop();
        int left = bounds.getLeft();

        PixelSink image = getImage();
        if (image != null) {
            for (int x = 0; x < srcWidth; ++x) {
                int offset = width * (x + left);
                for (int y = 0; y < srcHeight; ++y) {
                    // Example: with target width 3, source (2,1) lands at offset 1 + 3 * 2 = 7,
                    // which is row 2, column 1.
                    image.setPixel(y + top + offset, pixels[x + y * srcWidth]);
                }
            }
        } else {
            OffsetStream stream = getStream();
            int position = 0;
            for (int y = 0; y < srcHeight; ++y) {
                int offsetTop = y + top;
                for (int x = 0; x < srcWidth; ++x) {
                    int offset = offsetTop + width * (x + left);
                    // The shift multiplies the pixel offset by 4 to get the byte position of the
                    // 4-byte pixel.
                    stream.seek(offset << 2, 0);
                    stream.write(ByteConverter2.intToBytes(pixels[position++]), 0, 4);
                }
            }
        }
    }
}
