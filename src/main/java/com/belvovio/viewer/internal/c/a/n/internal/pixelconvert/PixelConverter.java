/*
 * Base for the pixel converters: process turns one block of ARGB ints into bytes through the
 * subclass's toBytes and hands them straight on to the wrapped renderer.
 */
package com.belvovio.viewer.internal.c.a.n.internal.pixelconvert;

import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.LineProcessor;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.RowRenderer;
import com.belvovio.viewer.internal.c.a.n.internal.core.Point2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;

/**
 * Converts ARGB pixels to a byte layout and hands them on to a row renderer.
 */
public abstract class PixelConverter implements LineProcessor {
    private final RowRenderer writer;

    public PixelConverter(RowRenderer writer) {
        this.writer = writer;
    }

    @Override
    public void process(Rectangle2 rect, int[] pixels, Point2 start, Point2 end) {
        // The renderer gets rect.duplicate(), start.copy() and end.copy() instead of the caller's
        // objects, along with a fresh byte array from toBytes.
        writer.render(rect.duplicate(), toBytes(pixels), start.copy(), end.copy());
    }

    /**
     * Must return the bytes for the pixels in their input order, a fixed number of bytes per
     * pixel.
     */
    protected abstract byte[] toBytes(int[] pixels);
}
