/*
 * Captures the arguments of its most recent process call, namely the pixel array, the rectangle
 * and the start and end points, and exposes them through getters. The setters are private, so
 * process is the only way to set them. The array is stored by reference, and every getter returns
 * null before the first call.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.blending;

import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Point;
import com.belvovio.viewer.internal.drawing7.Rectangle2;

public class PixelBuffer implements PixelProcessor {
    public final int[] getPixels() {
        return pixels;
    }

    private void setPixels(int[] value) {
        pixels = value;
    }

    private int[] pixels;

    public final Rectangle2 getBounds() {
        return bounds;
    }

    private void setBounds(Rectangle2 value) {
        bounds = value;
    }

    private Rectangle2 bounds;

    public final Point getStart() {
        return start;
    }

    private void setStart(Point value) {
        start = value;
    }

    private Point start;

    public final Point getEnd() {
        return end;
    }

    private void setEnd(Point value) {
        end = value;
    }

    private Point end;

    @Override
    public final void process(
            Rectangle2 pixelsRectangle,
            int[] pixels,
            Point start,
            Point end) {
        setPixels(pixels);
        setBounds(pixelsRectangle);
        setStart(start);
        setEnd(end);
    }
}
