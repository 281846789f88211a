/*
 * Sends every path event to two listeners that share one StrokeContext: a StartEndDecorator that
 * paints the start and end decorations, and a StrokeSegmentRenderer that paints caps on the first
 * and last segments of each subpath. The constructor builds the start and end cap shapes once and
 * stores them in that context. It takes them from the stroke result's segments, or from the path
 * itself when the result holds one segment or none. Each call goes to the decorator first and then
 * to the segment renderer, so the decorator gets the first chance to fill the shared outline
 * frame.
 */
package com.belvovio.viewer.internal.c.a.s.c.stroke;

import com.belvovio.viewer.internal.rendering.engine.shared.graphics.curve.CurvePath;
import com.belvovio.viewer.internal.c.a.s.c.curve.PathListener;
import com.belvovio.viewer.internal.rendering.engine.shared.graphics.linecap.AdaptiveResampler;
import com.belvovio.viewer.internal.rendering.engine.shared.graphics.linecap.ANSI_ENCODING;
import com.belvovio.viewer.internal.rendering.engine.shared.graphics.linecap.BasicAllocator;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.thirdparty.engine.modules.core.lineends.LineEndFactory;
import com.belvovio.viewer.internal.thirdparty.engine.modules.core.lineends.PaintLayers;
import com.belvovio.viewer.internal.core.graphics.shapes.drawing.shapeoutline.OutlineParams;
import com.belvovio.viewer.internal.rendering.engine.shared.graphics.shapeoutline.PathSink;
import com.belvovio.viewer.internal.c.a.s.c.pathstroke.SegmentContainer;
import com.belvovio.viewer.internal.rendering.engine.shared.graphics.strokedata.SegmentExtractor;
import com.belvovio.viewer.internal.c.a.s.c.pathstroke.StrokeResult;

/**
 * Draws the start and end decorations of a stroked path.
 */
public class CompositeStrokeRenderer implements PathListener, PathSink {
    /**
     * Receives each event before segmentRenderer; both read context.outline and either may set it.
     */
    private final StartEndDecorator startDecorator;
    private final StrokeSegmentRenderer segmentRenderer;

    public CompositeStrokeRenderer(OutlineParams drawContext, GraphicsPath path, boolean closed,
                            StrokeResult strokeResult,
                            PathSink startDecorator, PathSink endDecorator,
                            PathSink fallbackDecorator) {
        SegmentContainer segments = strokeResult.getSegments();
        // A count of 0 or 1 takes the segments from the path instead; a count of 2 or more keeps
        // the stroke result's own segments.
        if (segments.getCount() <= 1) {
            segments = SegmentExtractor.fromPath(path);
        }
        // Both cap shapes are built before the context because StrokeContext keeps them in final
        // fields.
        BasicAllocator start = createStartShape(drawContext, path, strokeResult, segments);
        BasicAllocator end = createEndShape(drawContext, path, strokeResult, segments);
        StrokeContext context = new StrokeContext(drawContext, path, closed, start, end, startDecorator, endDecorator, fallbackDecorator);
        this.startDecorator = new StartEndDecorator(context);
        this.segmentRenderer = new StrokeSegmentRenderer(context);
    }

    private BasicAllocator createStartShape(OutlineParams drawContext, GraphicsPath path, StrokeResult strokeResult, SegmentContainer segments) {
        PaintLayers geometry = LineEndFactory.forStartCap(drawContext.getState(), path);
        // A custom start cap on the stroke result takes precedence; the cap is derived from the
        // segments only when there is none.
        if (strokeResult.getCustomStartCap() != null) {
            return BasicAllocator.fromCustomCap(geometry, strokeResult.getStartCapInfo(), strokeResult.getCustomStartCap());
        }
        return new ANSI_ENCODING(geometry).buildStartCap(segments);
    }

    private BasicAllocator createEndShape(OutlineParams drawContext, GraphicsPath path, StrokeResult strokeResult, SegmentContainer segments) {
        PaintLayers geometry = LineEndFactory.forEndCap(drawContext.getState(), path);
        // The choice works as for the start, but the default end cap comes from AdaptiveResampler
        // rather than ANSI_ENCODING.
        if (strokeResult.getCustomEndCap() != null) {
            return BasicAllocator.fromCustomCap(geometry, strokeResult.getEndCapInfo(), strokeResult.getCustomEndCap());
        }
        return new AdaptiveResampler(geometry).buildEndCap(segments);
    }

    @Override
    public void moveTo(float x, float y) {
        startDecorator.moveTo(x, y);
        segmentRenderer.moveTo(x, y);
    }

    @Override
    public void lineTo6(float x, float y) {
        startDecorator.lineTo6(x, y);
        segmentRenderer.lineTo6(x, y);
    }

    @Override
    public void quadTo5(float x1, float y1, float x, float y) {
        startDecorator.quadTo5(x1, y1, x, y);
        segmentRenderer.quadTo5(x1, y1, x, y);
    }

    @Override
    public void curveTo5(float x1, float y1, float x2, float y2, float x, float y) {
        startDecorator.curveTo5(x1, y1, x2, y2, x, y);
        segmentRenderer.curveTo5(x1, y1, x2, y2, x, y);
    }

    @Override
    public void closePath5() {
        startDecorator.closePath5();
        segmentRenderer.closePath5();
    }

    @Override
    public void finish() {
        startDecorator.finish();
        segmentRenderer.finish();
    }

    @Override
    public void onPathChanged(CurvePath path, boolean closed) {
        // On the first change the decorator's start decoration is drawn before the segment
        // renderer draws its start segment for the same path.
        startDecorator.onPathChanged(path, closed);
        segmentRenderer.onPathChanged(path, closed);
    }
}
