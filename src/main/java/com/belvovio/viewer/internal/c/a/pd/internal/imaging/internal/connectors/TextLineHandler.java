/*
 * Handles line breaks for BreakShape items. It adds a break at the current origin using the item
 * style's spacing and flags, and moves the origin down by the style's rotation value. onFinish
 * clears the current path and moves the origin by the same amount again. If the base class calls
 * both methods for one item, the origin therefore moves twice: with Y at 100 and a value of 12, it
 * becomes 112 after applyContent and 124 after onFinish.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.connectors;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.image3.GuideItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.BreakShape;

/**
 * Adds a line break and moves the origin down by the style's offset
 */
public class TextLineHandler extends AbstractStateHandler {
    /**
     * The break uses the origin from before the move, so addBreak must run before setOrigin. A new
     * PointF2 is stored, and only Y changes.
     */
    @Override
    protected void applyContent(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.DrawContext context, GuideItem item) {
        final BreakShape line = TypeHelper.cast(item, BreakShape.class);
        if (line == null) {
            return;
        }

        context.getRenderContext().addBreak(
            context.getRenderContext().getGraphicsState().getOrigin(),
            line.getStyle().getSpacing(),
            line.getStyle().getFlags());

        final PointF2 currentOrigin = context.getRenderContext().getGraphicsState().getOrigin();
        context.getRenderContext().getGraphicsState().setOrigin(new PointF2(currentOrigin.getX(), currentOrigin.getY() + line.getStyle().getRotation()));
    }

    /**
     * Returns early for items that are not BreakShape, leaving the path and origin as they were.
     */
    @Override
    protected void onFinish(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.DrawContext context, GuideItem item) {
        // moving to next line and keeping its origin
        final BreakShape ws = TypeHelper.cast(item, BreakShape.class);
        if (ws == null) {
            return;
        }

        final com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext renderContext = context.getRenderContext();
        // The path is cleared before the origin moves, so nothing built for the previous line is
        // kept.
        renderContext.clearPath();
        renderContext.getGraphicsState().setOrigin(
                new PointF2(
                        renderContext.getGraphicsState().getOrigin().getX(),
                        renderContext.getGraphicsState().getOrigin().getY() + ws.getStyle().getRotation()));
    }
}
