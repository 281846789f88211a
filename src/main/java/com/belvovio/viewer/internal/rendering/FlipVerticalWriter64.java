/*
 * Mirrors each incoming block of 64-bit pixels top to bottom into a destination of fixed size. The
 * int-based process always throws NotSupportedException, so only process64 writes. It uses the
 * buffer from initialize when that is non-null and the eight-byte-per-pixel stream from
 * releaseResources otherwise.
 */
package com.belvovio.viewer.internal.rendering;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.core.api.drawing.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.LongBufferView;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;

public class FlipVerticalWriter64 extends AbstractRasterWriter64 {
    public FlipVerticalWriter64(int width, int height) {
        super(new Size2(width, height));
    }

    @Override
    public void process(Rectangle2 destinationSource, int[] sourcePixels, Point2 sourcePoint, Point2 sourceSize) {
        throw new NotSupportedException();
    }

    @Override
    public void process64(Rectangle2 ds, long[] sp, Point2 spoint, Point2 ss) {
        final int height = getBounds().getHeight();
        final int width = getBounds().getWidth();

        int srcWidth = ds.getWidth();
        int srcHeight = ds.getHeight();

        int colorIndex = 0;
        int srcTop = ds.getTop();
        int srcLeft = ds.getLeft();

        // Draw pixels
        LongBufferView image = initialize();
        if (image != null) {
            for (int y = 0; y < srcHeight; y++) {
                for (int x = 0; x < srcWidth; x++) {
                    // With height 3, width 4 and srcTop 0, source row 0 goes to row 2, so x=0 maps
                    // to index 8.
                    int index = x + srcLeft + (height - (y + srcTop) - 1) * width;
                    long color = sp[colorIndex++];
                    image.setLong(index, color);
                }
            }
        } else {
            OffsetStream dest = releaseResources();
            for (int y = 0; y < srcHeight; y++) {
                for (int x = 0; x < srcWidth; x++) {
                    int index = (x + srcLeft + (height - (y + srcTop) - 1) * width) * 8;
                    // Within one row the targets are contiguous, so after the first pixel the
                    // position already equals the next offset and only the row start seeks; for
                    // example, offset 64 is followed by 72.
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
