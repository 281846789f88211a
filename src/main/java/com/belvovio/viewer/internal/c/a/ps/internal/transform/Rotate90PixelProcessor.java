/*
 * Writes incoming pixel blocks into a target with rows reversed top to bottom and columns kept,
 * that is, a vertical flip. process stores each pixel in the base class's in-memory buffer. When
 * that allocation failed, it writes the pixel at a four-byte-per-pixel offset in the fallback
 * stream.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.transform;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.Size2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.BitConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.buffer.PairOperands;

/**
 * Pixel processor that flips the rows vertically.
 */
public class Rotate90PixelProcessor extends PixelProcessorBase {
    public Rotate90PixelProcessor(int width, int height) {
        super(new Size2(width, height));
    }

    @Override
    public void process(Rectangle2 pixelsRectangle, int[] pixels, Point2 start, Point2 end) {
        int boundsHeight = getBounds().getHeight();
        int boundsWidth = getBounds().getWidth();
        int rectWidth = pixelsRectangle.getWidth();
        int rectHeight = pixelsRectangle.getHeight();
        int index = 0;
        int rectY0 = pixelsRectangle.getTop();
        int rectX0 = pixelsRectangle.getLeft();
        PairOperands buffer = getBuffer();
        if (buffer != null) {
            for (int y = 0; y < rectHeight; y++) {
                for (int x = 0; x < rectWidth; x++) {
                    // The column is kept and only the row is mirrored.
                    int mx0 = x + rectX0;
                    // With boundsHeight 5 and rectangle top 1, source row 0 lands on row 3; with
                    // width 10 and left 2, x = 0 gives index 32.
                    int my0 = boundsHeight - (y + rectY0) - 1;
                    buffer.set(mx0 + my0 * boundsWidth, pixels[index++]);
                }
            }
        } else {
            // The stream is fetched once before the loops because it stays the same for this
            // processor.
            StreamContainer2 stream = getStream();
            for (int y = 0; y < rectHeight; y++) {
                for (int x = 0; x < rectWidth; x++) {
                    int mx0 = x + rectX0;
                    int my0 = boundsHeight - (y + rectY0) - 1;
                    // Each pixel takes four bytes, so the pixel index times 4 is its stream
                    // position.
                    stream.seek((mx0 + my0 * boundsWidth) * 4, 0);
                    stream.write(BitConverter.getBytes(pixels[index++]), 0, 4);
                }
            }
        }
    }
}
