/*
 * Base for encoders that turn ARGB ints into packed sample bytes. write converts the ints with the
 * subclass's toBytes and passes them to the wrapped PixelSink, along with the rectangle and points
 * from their copy methods.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelcodec;

import com.belvovio.viewer.internal.bytes.Point2;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.raster.ImageDataSink;
import com.belvovio.viewer.internal.c.a.i.internal.raster.PixelSink;

public abstract class PixelEncoder implements ImageDataSink {
    private final PixelSink sink;

    public PixelEncoder(PixelSink sink) {
        this.sink = sink;
    }

    @Override
    public void write(Rectangle2 rect, int[] pixels, Point2 src, Point2 dst) {
        sink.write(rect.copy(), toBytes(pixels), src.copy(), dst.copy());
    }

    protected abstract byte[] toBytes(int[] pixels);
}
