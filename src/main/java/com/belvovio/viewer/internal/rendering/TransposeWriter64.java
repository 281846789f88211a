/*
 * Transposes each incoming block of 64-bit pixels into a fixed-size destination, writing source
 * (x, y) at column y+srcTop of row x+srcLeft. The int process throws NotSupportedException. Pixels
 * go into the buffer from initialize when it is non-null, or else as eight bytes each into the
 * stream from releaseResources. Both branches read sp in the same row-major order.
 */
package com.belvovio.viewer.internal.rendering;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.core.api.drawing.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.LongBufferView;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;

public class TransposeWriter64 extends AbstractRasterWriter64 {
    public TransposeWriter64(int width, int height) {
        super(new Size2(width, height));
    }

    @Override
    public void process(Rectangle2 destinationSource, int[] sourcePixels, Point2 sourcePoint, Point2 sourceSize) {
        throw new NotSupportedException();
    }

    @Override
    public void process64(Rectangle2 ds, long[] sp, Point2 spoint, Point2 ss) {
        final int destinationWidth = getBounds().getWidth();

        int srcWidth = ds.getWidth();
        int srcHeight = ds.getHeight();
        int srcTop = ds.getTop();
        int srcLeft = ds.getLeft();

        // Draw pixels
        LongBufferView image = initialize();
        if (image != null) {
            for (int x = 0; x < srcWidth; x++) {
                int index2 = (x + srcLeft) * destinationWidth;

                for (int y = 0; y < srcHeight; y++) {
                    // With destinationWidth 3 and the block at the origin, source (1,2) goes to
                    // row 1, column 2, index 5.
                    int index = y + srcTop + index2;
                    long color = sp[x + y * srcWidth];
                    image.setLong(index, color);

                }
            }
        } else {
            int colorIndex = 0;

            OffsetStream dest = releaseResources();
            for (int y = 0; y < srcHeight; y++) {
                int index2 = y + srcTop;

                for (int x = 0; x < srcWidth; x++) {
                    int index = (index2 + (x + srcLeft) * destinationWidth) * 8;
                    // Consecutive x values move forward by destinationWidth pixels, so the seek is
                    // skipped only when the destination is one pixel wide.
                    if (dest.getPosition() != index) {
                        dest.seek(index, 0);
                    }
                    dest.write(ByteConverter2.getBytesInt64(sp[colorIndex]), 0, 8);
                    colorIndex++;
                }
            }
        }
    }
}
