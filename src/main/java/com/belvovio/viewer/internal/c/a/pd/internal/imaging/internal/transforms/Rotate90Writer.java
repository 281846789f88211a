/*
 * Writes incoming source tiles into a buffer turned a quarter turn clockwise. Source column sx
 * becomes target row sx, and source row sy becomes target column width - sy - 1, so the target
 * width should equal the source height. Both paths apply the same mapping and differ only in the
 * buffer they write and the order they walk the tile.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.transforms;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.PixelSink;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteConverter2;

public class Rotate90Writer extends PixelWriterBase {
    public Rotate90Writer(int width, int height) {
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
                    // Example: with target width 3, source (0,0) lands at offset 2, the end of the
                    // first row, and source (1,0) lands at offset 5.
                    image.setPixel(width - (y + top) - 1 + offset, pixels[x + y * srcWidth]);
                }
            }
        } else {
            int position = 0;
            OffsetStream stream = getStream();
            for (int y = 0; y < srcHeight; ++y) {
                int offsetLeft = width - (y + top) - 1;
                for (int x = 0; x < srcWidth; ++x) {
                    int offset = offsetLeft + width * (x + left);
                    // The shift by 2 gives the byte position of a 4-byte pixel. position advances
                    // once per pixel in row-major tile order.
                    stream.seek(offset << 2, 0);
                    stream.write(ByteConverter2.intToBytes(pixels[position++]), 0, 4);
                }
            }
        }
    }
}
