/*
 * Base class for the encoding side. It accepts ARGB ints as a FrameWriteCallback, has a subclass
 * pack them into a byte layout, and passes the bytes with bounds and duplicated points to a
 * PixelDataWriter.
 */
package com.belvovio.viewer.internal.imaging.internal.pixelconversion;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.raster.FrameWriteCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.raster.PixelDataWriter;

public abstract class PixelWriter implements FrameWriteCallback {

    private final PixelDataWriter sink;

    public PixelWriter(PixelDataWriter sink) {
        this.sink = sink;
    }

    @Override
    public void write(Rectangle2 rectangle, int[] data, Point2 source, Point2 destination) {
        // Encoding runs before the sink is called, so if encode throws, nothing reaches the sink.
        sink.write(rectangle.getBounds(), this.encode(data), source.duplicate(), destination.duplicate());
    }

    /**
     * Returns bytes for every input int in order, sized by the subclass's bytes per pixel.
     */
    protected abstract byte[] encode(int[] argb32);
}
