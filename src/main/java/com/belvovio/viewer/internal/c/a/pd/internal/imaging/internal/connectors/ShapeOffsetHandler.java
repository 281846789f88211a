/*
 * Adds a line segment for a PdfFlagObject from the graphics-state origin to a target point, then
 * makes that point the new origin so the next segment continues from it. Two flags can lock one
 * coordinate to the origin's, turning the segment horizontal or vertical.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.connectors;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.image3.GuideItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry4.GraphicsStateBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfFlagObject;

/**
 * Adds a line segment from the current origin for a {@link PdfFlagObject} and moves the origin to its end.
 */
public class ShapeOffsetHandler extends com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.AbstractElementHandler {
    /**
     * The segment starts at the old origin; this is why addSegment runs before setOrigin. With
     * origin (10, 10) and a relative target (5, 3), the end is (15, 13). If the hidden flag is
     * set, Y returns to 10 and the segment is horizontal. If the visible flag is set, X returns to
     * 10 and the segment is vertical. With both flags set, the end equals the origin.
     */
    @Override
    protected void handleElement(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.DrawContext context, GuideItem item) {
        final PdfFlagObject frame = TypeHelper.cast(item, PdfFlagObject.class);
        if (frame == null) {
            return;
        }

        final com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext renderContext = context.getRenderContext();
        final PointF2 end = frame.getBounds();
        final GraphicsStateBase state = renderContext.getGraphicsState();
        if (!frame.isAbsolute()) {
            end.setX(end.getX() + state.getOrigin().getX());
            end.setY(end.getY() + state.getOrigin().getY());
        }

        if (frame.isHidden()) {
            end.setY(state.getOrigin().getY());
        }

        if (frame.isVisible()) {
            end.setX(state.getOrigin().getX());
        }

        renderContext.addSegment(state.getOrigin(), end);
        state.setOrigin(end);
    }
}
