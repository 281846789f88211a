/*
 * PixelSink that reports each written region, palette point and source point to an ImageDataSink
 * without passing pixel data along. IndexedStage places it behind its tiled writer, which writes
 * pixels into the BufferedImage itself.
 */
package com.belvovio.viewer.internal.jpeg6;

import com.belvovio.viewer.internal.bytes.ProgressInfo;
import com.belvovio.viewer.internal.bytes.Point2;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.sinks.ImageDataSink;
import com.belvovio.viewer.internal.c.a.i.internal.sinks.PixelSink;

class DirectSink implements PixelSink {
    private final ImageDataSink target;

    public DirectSink(ImageDataSink target) {
        this.target = target;
    }

    // The byte data is not forwarded; only the region is reported.
    @Override
    public void write(Rectangle2 rectangle, byte[] data, Point2 palette, Point2 source) {
        // The target is called with null in place of a pixel array. Because data is never read
        // here, its length is not checked.
        target.write(rectangle.copy(), null, palette.copy(), source.copy());
    }

    @Override
    public void write(Rectangle2 rectangle, byte[] data, Point2 palette, Point2 source, ProgressInfo progressInfo) {
        // The progress-reporting overload always throws NotImplementedException.
        throw new NotImplementedException();
    }
}
