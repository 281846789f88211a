/*
 * Adds a rectangle, pie or arc to the render context for a PdfNumberObject. When the object is not
 * absolute, its rectangle is first shifted by the graphics-state origin. The mode selects the
 * shape, and each mode converts the stored start and sweep angles differently. Mode 2 goes through
 * drawFlipped, which closes and draws its own group at once rather than leaving the arc on the
 * open path.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.connectors;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.image3.GuideItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfNumberObject;

/**
 * Adds a rectangle, pie or arc for a {@link PdfNumberObject} depending on its mode.
 */
public class RotationHandler extends AbstractBoundsHandler {
    /**
     * Modes other than 0 to 3 add nothing. Example for mode 1, with start 90 and sweep 180: the
     * pie starts at 360 - 90 = 270 and sweeps 180 - 270 = -90. For mode 2, with start 30 and sweep
     * 60, the flipped arc sweeps -60 - 30 = -90. Mode 3 keeps the start and negates the sweep.
     */
    @Override
    protected void applyShape(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.DrawContext context, GuideItem item) {
        final PdfNumberObject rotation = TypeHelper.cast(item, PdfNumberObject.class);
        if (rotation == null) {
            return;
        }

        final RectangleF2 rect = rotation.getRectangle();

        final com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext renderContext = context.getRenderContext();
        // The relative offset is written into the rectangle returned by getRectangle; with origin
        // (10, 20), a rectangle at (5, 5) becomes (15, 25).
        if (!rotation.isAbsolute()) {
            final PointF2 start = renderContext.getGraphicsState().getOrigin();
            rect.setX(rect.getX() + start.getX());
            rect.setY(rect.getY() + start.getY());
        }

        switch (rotation.getMode()) {
            case 0:
                renderContext.addRectangle(rect);
                break;
            case 1:
                renderContext.addPie(rect, 360.0f - rotation.getStartAngle(), rotation.getSweepAngle() - (360.0f - rotation.getStartAngle()));
                break;
            case 2:
                drawFlipped(context, rect, rotation.getStartAngle(), -rotation.getSweepAngle() - rotation.getStartAngle());
                break;
            case 3:
                renderContext.addArc(rect, rotation.getStartAngle(), -rotation.getSweepAngle());
                break;
        }
    }

    /**
     * Wraps one arc in its own group, closes the figure so the arc's ends are joined, then ends
     * the group and draws the path immediately.
     */
    private static void drawFlipped(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.DrawContext context, RectangleF2 rectangle, float startAngle, float sweepAngle) {
        final com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext renderContext = context.getRenderContext();
        renderContext.beginGroup();

        renderContext.addArc(rectangle, startAngle, sweepAngle);
        renderContext.closeFigure();

        renderContext.endGroup();
        renderContext.drawPath();
    }
}
