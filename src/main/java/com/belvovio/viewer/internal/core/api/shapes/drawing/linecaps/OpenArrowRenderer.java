/*
 * Adds a closed four-point arrow outline to the sink. Its size comes from ViewScale for the given
 * transform and pen settings, and its orientation comes from the two vectors passed in by
 * ShapeRenderer. The points are origin plus L times (-endY, endX), end, (endY, -endX) and dir,
 * where L is computeScale(1.0F).
 */
package com.belvovio.viewer.internal.core.api.shapes.drawing.linecaps;

import com.belvovio.viewer.internal.c.a.s.c.scale.ViewScale;
import com.belvovio.viewer.internal.core.api.shapes.drawing.shapeoutline.PathSink;
import com.belvovio.viewer.internal.core.graphics.shapes.drawing.shapeoutline.PenSettings;
import java.awt.geom.AffineTransform;

public class OpenArrowRenderer extends ShapeRenderer {
    /**
     * Turns a unit length into the drawing length for this transform and pen.
     */
    private final ViewScale scaler;

    public OpenArrowRenderer(AffineTransform transform, PenSettings settings) {
        this.scaler = new ViewScale(transform, settings, false);
    }

    @Override
    protected void drawShape(PathSink topSink, float startX, float startY, float endX, float endY, float dirX, float dirY) {
        // The scale is computed again on every call rather than cached. For example, L = 3 with
        // end = (1,0) and dir = (-1,0) at the origin gives the points (0,3), (3,0), (0,-3) and
        // (-3,0).
        float targetLength = this.scaler.computeScale(1.0F);
        topSink.moveTo(startX - targetLength * endY, startY + targetLength * endX);
        topSink.lineTo(startX + targetLength * endX, startY + targetLength * endY);
        topSink.lineTo(startX + targetLength * endY, startY - targetLength * endX);
        topSink.lineTo(startX + targetLength * dirX, startY + targetLength * dirY);
        topSink.closePath();
    }
}
