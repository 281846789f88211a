/*
 * Forwards path processing and scanline requests to a wrapped raster image, passing copies of the
 * given rectangles. Disposing calls run2 on the source only when ownsSource is set.
 */
package com.belvovio.viewer.internal.imaging.color;

import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.render.callbacks.PathConsumer;
import com.belvovio.viewer.internal.render.callbacks.PathSegmentSink;
import com.belvovio.viewer.internal.render.callbacks.ScanlineSink;

/**
 * Wraps a raster image source.
 */
public class ImageSourceWrapper extends DisposableBase implements
        PathConsumer {

    private RasterImage2 source;
    private boolean ownsSource;

    public final RasterImage2 getSource() {
        return source;
    }

    public final boolean isEmpty() {
        return source.isEmpty();
    }

    public final void process(Rectangle2 path, RenderContext2 context,
                              PathSegmentSink extra) {
        source.process(path.copy(), context, extra);
    }

    public final void accept(Rectangle2 renderRegion, ScanlineSink sink) {
        source.accept(renderRegion.copy(), sink);
    }

    @Override
    protected void onDispose() {
        // A source it does not own is left open for its owner.
        if (this.ownsSource) {
            this.source.run2();
        }
        super.onDispose();
    }
}
