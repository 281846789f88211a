/*
 * Places a pen's custom cap at a line end: drawStart and drawEnd pick the pen's custom start or
 * end cap and pass it, with the anchor point and first offset vector from the margin data, to the
 * subclass's drawArrowhead, which maps cap points with transformX and transformY.
 */
package com.belvovio.viewer.internal.vendor.core.drawing.graphics.customcaps;

import com.belvovio.viewer.internal.vendor.core.drawing.graphics.edges.Edge;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.GraphicsPath;
import com.belvovio.viewer.internal.vendor.core.drawing.graphics.linecaps.ArrowheadRenderer;
import com.belvovio.viewer.internal.codepages.support.document.graphics.margin.MarginData;
import com.belvovio.viewer.internal.path.PathSink;
import com.belvovio.viewer.internal.path.StrokeContext;

/**
 * Base class for arrowhead renderers that draw the pen's custom start or end cap.
 */
public abstract class BaseArrowhead implements ArrowheadRenderer {

    protected final StrokeContext context;

    protected BaseArrowhead(StrokeContext context) {
        this.context = context;
    }

    @Override
    public void drawStart(PathSink output, MarginData geometry, Edge.Side side) {
        // The offset is negated so the start cap faces the opposite way from the end cap.
        drawArrowhead(output, context.getPen().getCustomStartCap(), geometry.anchor.getX(), geometry.anchor.getY(), -geometry.bounds.x1, -geometry.bounds.y1);
    }

    @Override
    public void drawEnd(PathSink output, MarginData geometry, Edge.Side side) {
        drawArrowhead(output, context.getPen().getCustomEndCap(), geometry.anchor.getX(), geometry.anchor.getY(), geometry.bounds.x1, geometry.bounds.y1);
    }

    protected abstract void drawArrowhead(PathSink output, GraphicsPath path, float posX, float posY, float offsetX, float offsetY);

    /**
     * Rotates and scales the local point by the vector (scaleX, scaleY) and adds the position, so
     * the local x axis follows that vector; with scaleX 0 and scaleY 2, the point (1, 0) lands at
     * (posX, posY + 2).
     */
    protected float transformX(float posX, float scaleX, float scaleY, float x, float y) {
        return posX + x * scaleX - y * scaleY;
    }

    protected float transformY(float posY, float scaleX, float scaleY, float x, float y) {
        return posY + x * scaleY + y * scaleX;
    }
}
