/*
 * Paints shape backgrounds. paintElement fills a layout rectangle and, when the style has a
 * border, outlines it. paintNode paints a selectable node's frame through SurfaceFactory and
 * ShapeDrawer2; otherwise it fills and then outlines a rounded rectangle with corner radius 13. Of
 * the two private helpers, strokeRoundedRect fills the path with a brush and fillRoundedRect draws
 * its outline with a pen; both build the same eight-segment path.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;
import com.belvovio.viewer.internal.util.BitmapDecoder;

final class RoundedRectPainter {

    public static void paintElement(DrawingCanvas surface, ElementLayout node) throws Exception {
        // An empty node paints nothing, not even a border.
        if (!node.isEmpty()) {
            Brush2 brush = SurfaceFactory.createSurface(node.getLayoutState(), BitmapDecoder.toRectangle(node.workingRect));
            try {
                // The brush is disposed in the finally block, so it is released even when the fill
                // throws.
                surface.fillRectangle(brush, node.workingRect);
            } finally {
                if (brush != null) brush.dispose();
            }

            // The border is drawn after the fill, so it sits on top of it.
            if (node.getDrawingStyle().hasBorder()) {
                ShapeDrawer2.drawRectangle(surface, node.workingRect, node.getDrawingStyle());
            }
        }
    }

    public static void paintNode(DrawingCanvas surface, ShapeNode node) throws Exception {
        float defaultSize = node.getFirstValue();
        float offset = node.getSecondValue();
        float scaleFactor = (float) node.getMainTextFrame().getDrawingStyle().getRatio();
        // The bounds come from the node, its path and the main text frame's ratio and line
        // alignment; both branches below paint within them.
        RectangleF2 shapeBounds = MathUtil.computeBounds(node,
                node.getPath(),
                (float) node.getMainTextFrame().getDrawingStyle().getRatio(),
                node.getMainTextFrame().getDrawingStyle().getLineAlignment());

        RectangleF2 fillBounds = new RectangleF2(shapeBounds.getX(), shapeBounds.getY(), shapeBounds.getWidth(), shapeBounds.getHeight());

        if (node.isSelectable()) {
            SurfaceFactory.paint(surface, fillBounds, node.getMainTextFrame().getLayoutState());
            ShapeDrawer2.fillSegment(surface,
                    shapeBounds.getX(),
                    shapeBounds.getY(),
                    shapeBounds.getWidth(),
                    shapeBounds.getHeight(),
                    node.getMainTextFrame().getDrawingStyle());
        } else {
            Brush2 brush = SurfaceFactory.createSurface(node.getMainTextFrame().getLayoutState(), fillBounds);
            try {
                // The fill is painted first and the outline second, both with radius 13, so the
                // outline is drawn over the filled edge.
                strokeRoundedRect(surface, brush, fillBounds.getX(), fillBounds.getY(), fillBounds.getWidth(), fillBounds.getHeight(), 13.0F);
            } finally {
                if (brush != null) brush.dispose();
            }

            GraphicsState2 pen = ShapeDrawer2.createDashPen(node.getMainTextFrame().getDrawingStyle());
            try {
                fillRoundedRect(surface,
                        pen,
                        shapeBounds.getX(),
                        shapeBounds.getY(),
                        shapeBounds.getWidth(),
                        shapeBounds.getHeight(),
                        13.0F);
            } finally {
                // The pen is released in the finally block, like the brush above.
                if (pen != null) pen.release();
            }
        }
    }

    private static void fillRoundedRect(DrawingCanvas surface, GraphicsState2 pen, float x, float y, float w, float h, float radius) {
        // The saved state is restored after drawing, so option 4 set below does not carry over to
        // later painting on this surface.
        GraphicsState savedState = surface.saveState();
        surface.setOption(4, true);

        PathBuilder gp = new PathBuilder();
        // Each corner arc lies in a 2r by 2r box; with x=0, y=0, w=100, h=50 and radius 13 the
        // top-right box is at (74, 0) and sweeps from 270 to 360 degrees, ending at (100, 13)
        // where the right edge starts.
        gp.addLine(x + radius, y, x + w - 2.0F * radius, y);
        gp.addArc(x + w - 2.0F * radius, y, 2.0F * radius, 2.0F * radius, 270.0F, 90.0F);
        gp.addLine(x + w, y + radius, x + w, y + h - 2.0F * radius);
        gp.addArc(x + w - 2.0F * radius, y + h - 2.0F * radius, 2.0F * radius, 2.0F * radius, 0.0F, 90.0F);
        gp.addLine(x + w - 2.0F * radius, y + h, x + radius, y + h);
        gp.addArc(x, y + h - 2.0F * radius, 2.0F * radius, 2.0F * radius, 90.0F, 90.0F);
        gp.addLine(x, y + h - 2.0F * radius, x, y + radius);
        gp.addArc(x, y, 2.0F * radius, 2.0F * radius, 180.0F, 90.0F);
        // Closing the path joins the last arc back to the start of the top edge.
        gp.closeIfOpen();
        surface.drawPath(pen, gp);

        surface.restoreState(savedState);
    }

    private static void strokeRoundedRect(DrawingCanvas surface, Brush2 brush, float x, float y, float w, float h, float radius) {
        GraphicsState savedState = surface.saveState();
        surface.setOption(4, true);

        PathBuilder gp = new PathBuilder();
        // Same path as in fillRoundedRect; only the final call differs, filling with the brush
        // instead of drawing with a pen.
        gp.addLine(x + radius, y, x + w - 2.0F * radius, y);
        gp.addArc(x + w - 2.0F * radius, y, 2.0F * radius, 2.0F * radius, 270.0F, 90.0F);
        gp.addLine(x + w, y + radius, x + w, y + h - 2.0F * radius);
        gp.addArc(x + w - 2.0F * radius, y + h - 2.0F * radius, 2.0F * radius, 2.0F * radius, 0.0F, 90.0F);
        gp.addLine(x + w - 2.0F * radius, y + h, x + radius, y + h);
        gp.addArc(x, y + h - 2.0F * radius, 2.0F * radius, 2.0F * radius, 90.0F, 90.0F);
        gp.addLine(x, y + h - 2.0F * radius, x, y + radius);
        gp.addArc(x, y, 2.0F * radius, 2.0F * radius, 180.0F, 90.0F);
        gp.closeIfOpen();
        surface.fillPath(brush, gp);

        surface.restoreState(savedState);
    }
}
