/*
 * Rotates incoming pixel blocks by 180 degrees into a target sized by the constructor. process
 * flips both the column and the row of every source pixel and stores it in the in-memory buffer.
 * When the base class fell back to a stream, it writes the pixel's four bytes at the matching
 * offset.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.transform;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.Size2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.BitConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.buffer.PairOperands;

/**
 * Pixel processor for 180 degree rotation transformation.
 */
public class Rotate180PixelProcessor extends PixelProcessorBase {
    public Rotate180PixelProcessor(int width, int height) {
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
                    int mx0 = boundsWidth - (x + rectX0) - 1;
                    // With bounds 10x5 and a rectangle at (2,1), the first pixel goes to column 7,
                    // row 3, which is buffer index 37.
                    int my0 = boundsHeight - (y + rectY0) - 1;
                    buffer.set(mx0 + my0 * boundsWidth, pixels[index++]);
                }
            }
        } else {
            for (int y = 0; y < rectHeight; y++) {
                for (int x = 0; x < rectWidth; x++) {
                    int mx0 = boundsWidth - (x + rectX0) - 1;
                    int my0 = boundsHeight - (y + rectY0) - 1;
                    // getStream returns the same stream on every call because the base class
                    // initializes only once; the offset is in bytes, four per pixel.
                    getStream().seek((mx0 + my0 * boundsWidth) * 4, 0);
                    getStream().write(BitConverter.getBytes(pixels[index++]), 0, 4);
                }
            }
        }
    }
}
