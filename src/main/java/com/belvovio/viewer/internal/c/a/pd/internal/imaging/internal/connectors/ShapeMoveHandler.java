/*
 * Moves the current point for a PdfMoveObject, resolving relative points against the
 * graphics-state origin. The point is also made the new origin, so the next relative command
 * measures from it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.connectors;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.image3.GuideItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfMoveObject;

/**
 * Moves the current point to a new location
 */
public class ShapeMoveHandler extends com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.AbstractElementHandler {
    /**
     * With origin (10, 5) and a relative point (3, 4), the point becomes (13, 9). The origin is
     * updated before moveTo, and both receive the same point object.
     */
    @Override
    protected void handleElement(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.DrawContext context, GuideItem item) {
        final PdfMoveObject moveCommand = TypeHelper.cast(item, PdfMoveObject.class);
        if (moveCommand == null) {
            return;
        }

        final PointF2 point = moveCommand.getPoint();
        if (!moveCommand.isAbsolute()) {
            point.setX(point.getX() + context.getRenderContext().getGraphicsState().getOrigin().getX());
            point.setY(point.getY() + context.getRenderContext().getGraphicsState().getOrigin().getY());
        }

        context.getRenderContext().getGraphicsState().setOrigin(point);
        context.getRenderContext().moveTo(point);
    }
}
