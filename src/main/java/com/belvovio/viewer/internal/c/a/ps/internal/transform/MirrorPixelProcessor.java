/*
 * Mirrors incoming pixel blocks left to right into a target sized by the constructor. process maps
 * each source pixel to column boundsWidth - x - 1 on the same row. It writes the pixel to the
 * in-memory buffer or, when the base class could not allocate one, to the fallback stream at four
 * bytes per pixel.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.transform;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.Size2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.BitConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.buffer.PairOperands;

/**
 * Pixel processor for mirror transformation.
 */
public class MirrorPixelProcessor extends PixelProcessorBase {
    public MirrorPixelProcessor(int width, int height) {
        super(new Size2(width, height));
    }

    @Override
    public void process(Rectangle2 pixelsRectangle, int[] pixels, Point2 start, Point2 end) {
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
                    // With boundsWidth 10 and rectangle left 2, x = 0 lands in column 7.
                    int mx0 = boundsWidth - (x + rectX0) - 1;
                    int my0 = y + rectY0;
                    // pixels is read row by row in rectangle order, so index advances once per
                    // written pixel.
                    buffer.set(mx0 + my0 * boundsWidth, pixels[index++]);
                }
            }
        } else {
            StreamContainer2 stream = getStream();
            for (int y = 0; y < rectHeight; y++) {
                for (int x = 0; x < rectWidth; x++) {
                    int mx0 = boundsWidth - (x + rectX0) - 1;
                    int my0 = y + rectY0;
                    // Each ARGB int takes four bytes, so the pixel offset times 4 is the stream
                    // position.
                    stream.seek((mx0 + my0 * boundsWidth) * 4, 0);
                    stream.write(BitConverter.getBytes(pixels[index++]), 0, 4);
                }
            }
        }
    }
}
