/*
 * Writes incoming source tiles into a buffer turned a quarter turn counterclockwise. Source column
 * sx becomes target row height - sx - 1, and source row sy becomes target column sy, so the target
 * width should equal the source height. Tile pixels arrive row-major with stride
 * bounds.getWidth().
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.transforms;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.PixelSink;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteConverter2;

public class Rotate270Writer extends PixelWriterBase {
    public Rotate270Writer(int width, int height) {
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
            for (int x = 0; x < srcWidth; ++x) {
                // Example: for a target 3 wide and 4 high, source (0,0) lands at offset 3 * 3 + 0
                // = 9, the first pixel of the last row.
                int offset = width * (height - (x + left) - 1);
                for (int y = 0; y < srcHeight; ++y) {
                    image.setPixel(y + top + offset, pixels[x + y * srcWidth]);
                }
            }
        } else {
            OffsetStream stream = getStream();
            for (int y = 0; y < srcHeight; ++y) {
                int offsetTop = y + top;
                for (int x = 0; x < srcWidth; ++x) {
                    int offset = offsetTop + width * (height - (x + left) - 1);
                    // The shift by 2 turns a pixel offset into a byte position for 4-byte pixels.
                    // This path walks the tile row-major, so pos matches each pixel in order.
                    stream.seek(offset << 2, 0);
                    stream.write(ByteConverter2.intToBytes(pixels[pos++]), 0, 4);
                }
            }
        }
    }
}
