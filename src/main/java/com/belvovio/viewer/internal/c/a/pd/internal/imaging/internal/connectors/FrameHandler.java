/*
 * Adds a stroked rectangle to the render context for each PdfAnnotationFlags item, built from its
 * rounded start and end points.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.connectors;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.math.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.image3.GuideItem;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfAnnotationFlags;

/**
 * Adds a stroked rectangle for a {@link PdfAnnotationFlags}.
 */
public class FrameHandler extends com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.AbstractElementHandler {

    /**
     * Returns without effect for other item types. Coordinates are rounded to integers, so a start
     * of (2.4, 3.6) and an end of (10.5, 7.2) give a rectangle located at the rounded start whose
     * right and bottom edges come from MathHelper.round of 10.5 and 7.2. The fill rule is 2 for
     * filled frames and 1 otherwise. The dash offset is passed both to setStrokeRect and to
     * setLineCap.
     */
    @Override
    protected void handleElement(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.DrawContext context, GuideItem item) {
        final PdfAnnotationFlags frame = TypeHelper.cast(item, PdfAnnotationFlags.class);
        if (frame == null) {
            return;
        }

        final Rectangle2 rectangle = new Rectangle2();
        rectangle.setLocation(Point2.round(frame.getLocation()));
        rectangle.setRight(TypeHelper.toInt(MathHelper.round(frame.getEnd().getX())));
        rectangle.setBottom(TypeHelper.toInt(MathHelper.round(frame.getEnd().getY())));

        final com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext renderContext = context.getRenderContext();
        renderContext.getGraphicsState().setFillRule(
                frame.isFilled() ? 2 : 1);
        renderContext.setStrokeRect(rectangle, frame.getStrokeWidth(), frame.getDashOffset());
        renderContext.setLineCap(frame.getDashOffset());
    }
}
