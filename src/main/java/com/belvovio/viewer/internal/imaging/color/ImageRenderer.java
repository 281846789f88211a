/*
 * Renders a path source over a copy of the bounds by handing TileProcessor either a SinkAdapter
 * that feeds a scanline target or a ProcessStep built from a segment factory and a render context.
 * Unlike the RenderingBase methods it overrides, neither method calls run2 on the target or
 * factory afterwards.
 */
package com.belvovio.viewer.internal.imaging.color;

import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.render.callbacks.PathConsumer;
import com.belvovio.viewer.internal.render.callbacks.PathSegmentSink;
import com.belvovio.viewer.internal.render.callbacks.ScanlineSink;

public final class ImageRenderer extends RenderingBase {

    public ImageRenderer(RasterImage2 context, PathConsumer source) {
        super(context, source);
    }

    @Override
    void drawInto(Rectangle2 bounds, ScanlineSink target) {
        SinkAdapter adapter = new SinkAdapter(this.source, target);
        TileProcessor.process(bounds.copyRect(), adapter);
    }

    @Override
    void drawWith(Rectangle2 bounds, RenderContext2 renderContext, PathSegmentSink factory) {
        ProcessStep step = new ProcessStep(this.source, factory, renderContext);
        TileProcessor.process(bounds.copyRect(), step);
    }
}
