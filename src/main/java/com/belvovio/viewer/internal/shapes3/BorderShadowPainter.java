/*
 * Draws a darkened, fully opaque thin line pair inside the node's box. beforeUpdate sizes the node
 * to the whole available area. prepareRender then uses the absolute position and size to draw a
 * vertical line down the horizontal centre, plus a horizontal line on the top or bottom edge
 * chosen by topEdge.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;

class BorderShadowPainter extends LayoutNode2 {
    private boolean topEdge;
    private ChartSeries context;

    BorderShadowPainter(boolean topEdge, ChartSeries context) {
        this.topEdge = topEdge;
        this.context = context;
    }

    @Override
    protected void beforeUpdate(FloatSize size) {
        setWidth(size.getWidth());
        setHeight(size.getHeight());
    }

    @Override
    protected void prepareRender() {
        // A zero width or height leaves nothing to draw, so no colour or path is built.
        if (getWidth52() == 0 || getHeight46() == 0) {
            return;
        }

            // The series colour is copied and darkened by 0.25, and the next step forces its alpha
            // to 255, so the stroke is opaque even if the series colour was translucent.
            ArgbColor color = ShadeGenerator.darken(context.getModel().getColor().duplicate(), 0.25).duplicate();
            ArgbColor.withAlpha(255, color.duplicate()).copyTo(color);

            LineFormat2 outline = new LineFormat2(color.duplicate(), 0.1F);
            outline.setCap((byte) 2);

        GraphicsPath solidLine = new GraphicsPath();
        try {
            // Both ends sit at x = left + width/2, so a box at x 10 with width 4 gives a line at x
            // 12 from the top edge to the bottom edge.
            solidLine.addLine(new FloatPoint(getAbsoluteX() + getWidth52() / 2, getAbsoluteY()),
                    new FloatPoint(getAbsoluteX() + getWidth52() / 2, getAbsoluteY() + getHeight46()));
            // The renderer gets a deep clone, and the original path is disposed in finally even if
            // drawing throws.
            GraphicsPath clonedLine = (GraphicsPath) solidLine.deepClone();
            context.getChart().getRenderer().drawPath(clonedLine, outline, new DrawState(ArgbColor.empty.duplicate()));
        } finally {
            if (solidLine != null) {
                solidLine.dispose();
            }
        }

        GraphicsPath sideLine = new GraphicsPath();
        try {
            // True places the line at y = top and false at y = top + height; either way it spans
            // the full width.
            if (topEdge) {
                sideLine.addLine(new FloatPoint(getAbsoluteX(), getAbsoluteY()),
                        new FloatPoint(getAbsoluteX() + getWidth52(), getAbsoluteY()));
            } else {
                sideLine.addLine(new FloatPoint(getAbsoluteX(), getAbsoluteY() + getHeight46()),
                        new FloatPoint(getAbsoluteX() + getWidth52(), getAbsoluteY() + getHeight46()));
            }
            GraphicsPath clonedSide = (GraphicsPath) sideLine.deepClone();
            context.getChart().getRenderer().drawPath(clonedSide, outline, new DrawState(ArgbColor.empty.duplicate()));
        } finally {
            if (sideLine != null) {
                sideLine.dispose();
            }
        }
    }
}
