/*
 * Rotates each incoming block of 64-bit pixels by 180 degrees into a destination of fixed size,
 * reversing both row and column. process with int pixels throws NotSupportedException. process64
 * writes longs into the raster returned by initialize when that is non-null, and eight bytes per
 * pixel into the stream from releaseResources otherwise.
 */
package com.belvovio.viewer.internal.rendering;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.core.api.drawing.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.Argb64Raster;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;

public class Rotate180Writer64 extends AbstractRasterWriter64 {
    public Rotate180Writer64(int width, int height) {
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
        Argb64Raster image = initialize();
        if (image != null) {
            for (int y = 0; y < srcHeight; y++) {
                for (int x = 0; x < srcWidth; x++) {
                    // With width 4 and height 3, source (1,0) of a block at the origin maps to
                    // column 2 of row 2, index 10.
                    int index = width - (x + srcLeft) - 1 + (height - (y + srcTop) - 1) * width;
                    long color = sp[colorIndex++];
                    image.setLong(index, color);
                }
            }
        } else {
            OffsetStream destination = releaseResources();
            for (int y = 0; y < srcHeight; y++) {
                for (int x = 0; x < srcWidth; x++) {
                    int index = (width - (x + srcLeft) - 1 + (height - (y + srcTop) - 1) * width) * 8;
                    // Targets move backwards one pixel at a time, so the position a write leaves
                    // is 16 bytes past the next target, and the check does not avoid the seek
                    // between neighbours in a row.
                    if (destination.getPosition() != index) {
                        destination.seek(index, 0);
                    }
                    destination.write(ByteConverter2.getBytesInt64(sp[colorIndex]), 0, 8);
                    colorIndex++;
                }
            }
        }
    }
}
