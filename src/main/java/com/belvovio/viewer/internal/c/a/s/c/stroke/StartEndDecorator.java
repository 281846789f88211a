/*
 * Paints the start decoration once, on the first path change, and an end decoration on every
 * closed path change, using the cap shapes and flags held in the shared StrokeContext. The move
 * and segment calls only track the subpath's start point and the last point reached. A line
 * segment seen while no outline frame exists also builds that shared frame. The frame runs from
 * the line's start to the first point the split returns. Drawing happens only in onPathChanged, so
 * the tracked points must be current before it is called.
 */
package com.belvovio.viewer.internal.c.a.s.c.stroke;

import com.belvovio.viewer.internal.rendering.engine.shared.graphics.curve.CurvePath;
import com.belvovio.viewer.internal.c.a.s.c.curve.PathListener;
import com.belvovio.viewer.internal.rendering.engine.shared.graphics.linecap.CrossPaintContext;
import com.belvovio.viewer.internal.core.imaging.shapes.common.painting.PaintHandler;
import com.belvovio.viewer.internal.core.imaging.shapes.common.painting.PainterFactory;
import com.belvovio.viewer.internal.rendering.engine.shared.graphics.shapeoutline.PathSink;

class StartEndDecorator implements PathListener, PathSink {
    private final StrokeContext context;
    /**
     * True until the first onPathChanged, which is the only call that can draw the start
     * decoration.
     */
    private boolean first = true;
    private float startX;
    private float startY;
    private float lastX;
    private float lastY;

    StartEndDecorator(StrokeContext context) {
        this.context = context;
    }

    @Override
    public void moveTo(float x, float y) {
        lastX = startX = x;
        lastY = startY = y;
    }

    @Override
    public void lineTo6(float x, float y) {
        // Builds the shared frame only if no earlier segment did; after that, every line just
        // advances lastX and lastY.
        if (context.outline == null) {
            float[] end = context.pathSplitter.lineEnds(lastX, lastY, x, y);
            CrossPaintContext geometry = context.geometryFactory.contextAt(end[0], end[1]);
            context.outline = geometry.createFrame(lastX, lastY, end[0], end[1]);
        }
        lastX = x;
        lastY = y;
    }

    @Override
    public void quadTo5(float x1, float y1, float x, float y) {
        lastX = x;
        lastY = y;
    }

    @Override
    public void curveTo5(float x1, float y1, float x2, float y2, float x, float y) {
        lastX = x;
        lastY = y;
    }

    @Override
    public void closePath5() {
    }

    @Override
    public void finish() {
    }

    @Override
    public void onPathChanged(CurvePath path, boolean closed) {
        if (first) {
            if (hasStartShape())
                drawStartDecoration();
            first = false;
        }
        if (closed && hasEndShape()) {
            drawEndDecoration();
        }
    }

    private boolean hasStartShape() {
        // any flag in the 0xf0 range always takes a decoration
        if ((context.startFlags & 0xf0) != 0) {
            return true;
        } else if (context.startShape != null) {
            // Uses exact float equality: anchor (2,5) matches a start of (2,5), but (2,5.001) does
            // not.
            if (context.startShape.anchor.getX() == startX && context.startShape.anchor.getY() == startY) {
                return true;
            }
        }
        return false;
    }

    private boolean hasEndShape() {
        if ((context.endFlags & 0xf0) != 0) {
            return true;
        } else if (context.endShape != null) {
            // Compares against the last point reached, which is the end point of the most recent
            // segment.
            if (context.endShape.anchor.getX() == lastX && context.endShape.anchor.getY() == lastY) {
                return true;
            }
        }
        return false;
    }

    private void drawStartDecoration() {
        PaintHandler painter = PainterFactory.create(context.drawContext, context.closed, true);
        if (painter != null && context.startShape != null) {
            // paintBack is used for the start and paintFront for the end; both receive
            // context.outline, which may still be null if no segment has set it.
            painter.paintBack(context.startDecorator, context.startShape, context.outline);
        }
    }

    private void drawEndDecoration() {
        PaintHandler painter = PainterFactory.create(context.drawContext, context.closed, false);
        if (painter != null && context.endShape != null) {
            painter.paintFront(context.endDecorator, context.endShape, context.outline);
        }
    }
}
