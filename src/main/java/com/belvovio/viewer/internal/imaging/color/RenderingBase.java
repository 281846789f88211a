/*
 * Base for renderers that push a path source over a rectangular area through TileProcessor.
 * drawInto wraps the source and a scanline sink in a SinkAdapter, and drawWith builds a
 * ProcessStep from the source, a segment factory and a render context. Each passes a copy of the
 * bounds, and each calls run2 on its sink or factory afterwards when that object is a Task, even
 * if processing throws.
 */
package com.belvovio.viewer.internal.imaging.color;

import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.render.callbacks.PathConsumer;
import com.belvovio.viewer.internal.render.callbacks.PathSegmentSink;
import com.belvovio.viewer.internal.render.callbacks.ScanlineSink;
import com.belvovio.viewer.internal.c.a.a.c.misc.Task;
import com.belvovio.viewer.internal.collections2.CharFactory;

public class RenderingBase {
    protected final PathConsumer source;
    protected final RasterImage2 context;

    public RenderingBase(RasterImage2 ctx, PathConsumer src) {
        this.context = ctx;
        this.source = src;
    }

    /**
     * Delegates to the source, so a null source given to the constructor makes this throw
     * NullPointerException.
     */
    public final boolean isSourceReady() {
        return this.source.isReady();
    }

    public final PathConsumer getSource() {
        return this.source;
    }

    void drawInto(Rectangle2 bounds, ScanlineSink target) {
        ScanlineSink disposeTarget = target;
        try {
            SinkAdapter adapter = new SinkAdapter(this.source, target);
            TileProcessor.process(bounds.copyRect(), adapter);
        } finally {
            if (CharFactory.isInstance(disposeTarget, Task.class)) {
                ((Task) disposeTarget).run2();
            }
        }
    }

    void drawWith(Rectangle2 bounds, RenderContext2 renderContext, PathSegmentSink factory) {
        PathSegmentSink disposeTarget = factory;
        try {
            ProcessStep step = new ProcessStep(this.source, factory, renderContext);
            TileProcessor.process(bounds.copyRect(), step);
        } finally {
            if (CharFactory.isInstance(disposeTarget, Task.class)) {
                ((Task) disposeTarget).run2();
            }
        }
    }
}
