/*
 * Draws caps on the first and last segment of each subpath passed to onPathChanged, using the
 * pen's dash cap renderer. Each segment call splits the segment through the shared splitter and
 * fills the shared outline frame if it is still empty. The first segment since the last reset sets
 * the start segment, and every segment overwrites the end segment. onPathChanged then paints both
 * segments, subject to the cap flags, pen mode and anchor distance, and clears them for the next
 * subpath.
 */
package com.belvovio.viewer.internal.c.a.s.c.stroke;

import com.belvovio.viewer.internal.rendering.engine.shared.graphics.capping.CapRenderer;
import com.belvovio.viewer.internal.rendering.engine.shared.graphics.linecap.BasicAllocator;
import com.belvovio.viewer.internal.rendering.engine.shared.graphics.curve.CurvePath;
import com.belvovio.viewer.internal.c.a.s.c.curve.PathListener;
import com.belvovio.viewer.internal.rendering.engine.shared.graphics.linecap.CrossPaintContext;
import com.belvovio.viewer.internal.core.lib.runtime.graphics.dash.DashGeometry;
import com.belvovio.viewer.internal.svg.geometry.GeometryUtils;
import com.belvovio.viewer.internal.rendering.engine.shared.graphics.shapeoutline.PathSink;
import com.belvovio.viewer.internal.drawing8.Pen;

class StrokeSegmentRenderer implements PathListener, PathSink {
    private final StrokeContext context;
    /**
     * Half the pen width, e.g. a width of 3 gives 1.5; it is the minimum anchor distance for a
     * cap.
     */
    private final float halfWidth;
    private final int penMode;
    private final CapRenderer painter;
    private float startX;
    private float startY;
    private float currentX;
    private float currentY;
    /**
     * Null after construction and after each renderSegment; the first segment of a subpath sets
     * it.
     */
    private BasicAllocator startSegment;
    /**
     * Replaced by every segment, so it ends up describing the last one before the path change.
     */
    private BasicAllocator endSegment;
    private boolean first = true;

    StrokeSegmentRenderer(StrokeContext context) {
        this.context = context;
        Pen pen = context.drawContext.getState().getPen();
        this.halfWidth = pen.getWidth() / 2f;
        this.penMode = pen.getMode();
        this.painter = DashGeometry.createDashCap(pen, context.geometryFactory);
    }

    @Override
    public void moveTo(float x, float y) {
        currentX = startX = x;
        currentY = startY = y;
    }

    @Override
    public void lineTo6(float x, float y) {
        float[] end = context.pathSplitter.lineEnds(currentX, currentY, x, y);
        if (context.outline == null) {
            CrossPaintContext geometry = context.geometryFactory.contextAt(end[0], end[1]);
            context.outline = geometry.createFrame(currentX, currentY, end[0], end[1]);
        }
        // Only the first segment after a reset sets startSegment, running from the current point
        // toward end[0], end[1].
        if (startSegment == null) {
            startSegment = BasicAllocator.fromSegment(context.geometryFactory, currentX, currentY,
                    end[0], end[1]);
        }
        // The end segment runs from the segment's end point (x, y) toward the point given by
        // end[2] and end[3].
        endSegment = BasicAllocator.fromSegment(context.geometryFactory, x, y, end[2], end[3]);
        currentX = x;
        currentY = y;
    }

    @Override
    public void quadTo5(float x1, float y1, float x, float y) {
        // The quadratic and cubic handlers differ from lineTo6 only in which split they call.
        float[] end = context.pathSplitter.quadEnds(currentX, currentY, x1, y1, x, y);
        if (context.outline == null) {
            CrossPaintContext geometry = context.geometryFactory.contextAt(end[0], end[1]);
            context.outline = geometry.createFrame(currentX, currentY, end[0], end[1]);
        }
        if (startSegment == null) {
            startSegment = BasicAllocator.fromSegment(context.geometryFactory, currentX, currentY,
                    end[0], end[1]);
        }
        endSegment = BasicAllocator.fromSegment(context.geometryFactory, x, y, end[2], end[3]);
        currentX = x;
        currentY = y;
    }

    @Override
    public void curveTo5(float x1, float y1, float x2, float y2, float x, float y) {
        float[] end = context.pathSplitter.cubicEnds(currentX, currentY, x1, y1, x2, y2, x, y);
        if (context.outline == null) {
            CrossPaintContext geometry = context.geometryFactory.contextAt(end[0], end[1]);
            context.outline = geometry.createFrame(currentX, currentY, end[0], end[1]);
        }
        if (startSegment == null) {
            startSegment = BasicAllocator.fromSegment(context.geometryFactory, currentX, currentY,
                    end[0], end[1]);
        }
        endSegment = BasicAllocator.fromSegment(context.geometryFactory, x, y, end[2], end[3]);
        currentX = x;
        currentY = y;
    }

    @Override
    public void closePath5() {
    }

    @Override
    public void finish() {
    }

    @Override
    public void onPathChanged(CurvePath path, boolean closed) {
        renderSegment(path, closed);
    }

    public void renderSegment(CurvePath path, boolean closed) {
        // The first change draws a start segment only when hasStartShape agrees; every later
        // change draws it unconditionally, still subject to the checks in drawStartSegment.
        if (first) {
            if (hasStartShape())
                drawStartSegment(path);
            first = false;
        } else {
            drawStartSegment(path);
        }
        // For a closed change the end segment needs hasEndShape; an open change always tries to
        // draw it.
        if (closed) {
            if (hasEndShape()) {
                drawEndSegment(path);
            }
        } else {
            drawEndSegment(path);
        }
        // Cleared so that the next subpath's first segment sets a new start segment instead of
        // reusing this one.
        startSegment = null;
        endSegment = null;
    }

    protected boolean hasStartShape() {
        return shouldDrawSegment(context.startFlags, context.startShape, startX, startY);
    }

    protected boolean hasEndShape() {
        return shouldDrawSegment(context.endFlags, context.endShape, currentX, currentY);
    }

    private boolean shouldDrawSegment(int flags, BasicAllocator shape, float x, float y) {
        // The stroke's own closed flag, not the one passed to renderSegment, is checked first;
        // when it is set, only the pen mode decides.
        if (context.closed) {
            return penMode != 0;
        } else if ((flags & 0xf0) != 0) {
            return true;
        } else if (shape != null) {
            // only when the shape's anchor lies at least half the pen width away
            return GeometryUtils.distance(shape.anchor.getX(), shape.anchor.getY(), x, y) >= halfWidth;
        }
        return false;
    }

    protected void drawStartSegment(CurvePath path) {
        if (painter != null && startSegment != null) {
            // Drawn only when the pen mode is non-zero or the start flags equal exactly 16; 0x12
            // passes the mask test in shouldDrawSegment but fails this one.
            if (penMode != 0 || context.startFlags == 16) {
                // The path itself is the target only when it is closed and the drawing context
                // does not use its fallback target; otherwise the fallback sink receives the
                // drawing.
                if (!context.drawContext.usesFallbackTarget() && path.isClosed()) {
                    painter.drawStart(path, startSegment, context.outline);
                } else {
                    painter.drawStart(context.fallbackDecorator, startSegment, context.outline);
                }
            }
        }
    }

    protected void drawEndSegment(CurvePath path) {
        if (painter != null && endSegment != null) {
            if (penMode != 0 || context.endFlags == 16) {
                if (!context.drawContext.usesFallbackTarget() && path.isClosed()) {
                    painter.drawEnd(path, endSegment, context.outline);
                } else {
                    painter.drawEnd(context.fallbackDecorator, endSegment, context.outline);
                }
            }
        }
    }
}
