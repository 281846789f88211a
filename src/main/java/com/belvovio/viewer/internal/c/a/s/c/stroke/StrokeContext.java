/*
 * Holds the state shared by the StartEndDecorator and StrokeSegmentRenderer of one stroke. This
 * covers the drawing context, the cap flags read from the pen, the prebuilt start and end cap
 * shapes, the three output sinks, and the helpers used to split segments and build frames.
 */
package com.belvovio.viewer.internal.c.a.s.c.stroke;

import com.belvovio.viewer.internal.rendering.engine.shared.graphics.linecap.ArchiveException;
import com.belvovio.viewer.internal.rendering.engine.shared.graphics.linecap.BasicAllocator;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.thirdparty.engine.modules.core.lineends.LineEndFactory;
import com.belvovio.viewer.internal.thirdparty.engine.modules.core.lineends.PaintLayers;
import com.belvovio.viewer.internal.core.graphics.shapes.drawing.shapeoutline.OutlineParams;
import com.belvovio.viewer.internal.rendering.engine.shared.graphics.shapeoutline.PathSink;
import com.belvovio.viewer.internal.rendering.engine.shared.graphics.geometry.Orientation;
import com.belvovio.viewer.internal.drawing8.Pen;

/**
 * Shared state of one stroking operation; the outline frame is set by the first segment.
 */
public class StrokeContext {
    final OutlineParams drawContext;
    final boolean closed;
    /**
     * The pen's start cap value; the renderers test its 0xf0 bits and also compare it with exactly
     * 16.
     */
    final int startFlags;
    final int endFlags;
    final BasicAllocator startShape;
    final BasicAllocator endShape;
    final PathSink startDecorator;
    final PathSink endDecorator;
    final PathSink fallbackDecorator;
    final ArchiveException pathSplitter;
    final PaintLayers geometryFactory;
    /**
     * The only mutable field. Whichever renderer handles the first qualifying segment fills it,
     * and all later drawing reuses that frame.
     */
    Orientation.Frame outline = null;

    public StrokeContext(OutlineParams drawContext, GraphicsPath g, boolean closed,
                  BasicAllocator start, BasicAllocator end,
                  PathSink startDecorator, PathSink endDecorator, PathSink fallbackDecorator) {
        this.drawContext = drawContext;
        this.closed = closed;
        Pen pen = drawContext.getState().getPen();
        this.startFlags = pen.getStartCap();
        this.endFlags = pen.getEndCap();
        this.startShape = start;
        this.endShape = end;
        this.startDecorator = startDecorator;
        this.endDecorator = endDecorator;
        this.fallbackDecorator = fallbackDecorator;
        // A new splitter for each context; it supplies the end-point arrays for every segment.
        this.pathSplitter = new ArchiveException();
        this.geometryFactory = LineEndFactory.forStroke(drawContext.getState(), g);
    }
}
