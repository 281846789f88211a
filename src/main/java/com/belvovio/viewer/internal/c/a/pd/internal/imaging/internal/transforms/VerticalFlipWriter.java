/*
 * Writes incoming source tiles into a buffer of the same size, upside down. Columns keep their
 * position, and source row sy lands on row height - sy - 1. Both paths read the row-major tile
 * with a running index, so they differ only in the destination buffer.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.transforms;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.PixelSink;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteConverter2;

public class VerticalFlipWriter extends PixelWriterBase {
    public VerticalFlipWriter(int width, int height) {
        super(new Size2(width, height));
    }

    @Override
    public void process(Rectangle2 bounds, int[] pixels, Point2 min, Point2 max) {
        int pos = 0;
        int height = getSize().getHeight();
        int width = getSize().getWidth();
        int srcWidth = bounds.getWidth();
        int srcHeight = bounds.getHeight();
        int top = bounds.getTop();
        int left = bounds.getLeft();
        PixelSink image = getImage();
        if (image != null) {
            for (int y = 0; y < srcHeight; ++y) {
                for (int x = 0; x < srcWidth; ++x) {
                    // Example: with height 4 and width 5, source (2,0) lands at 2 + 5 * 3 = 17,
                    // column 2 of the last row.
                    int offset = x + left + width * (height - (y + top) - 1);
                    image.setPixel(offset, pixels[pos++]);
                }
            }
        } else {
            OffsetStream stream = getStream();
            for (int y = 0; y < srcHeight; ++y) {
                for (int x = 0; x < srcWidth; ++x) {
                    int offset = x + left + width * (height - (y + top) - 1);
                    // The shift converts the pixel offset to a byte position, since each pixel
                    // takes 4 bytes.
                    stream.seek(offset << 2, 0);
                    stream.write(ByteConverter2.intToBytes(pixels[pos++]), 0, 4);
                }
            }
        }
    }
}
