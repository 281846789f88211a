/*
 * Draws a polygon outline through the stored vertices with the pen given to renderTo, converting
 * them with PointConverter.toPoints.
 */
package com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers.PointConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Renderer;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;

public class PolygonRenderer extends TransformEffect {
    /**
     * Stored and returned by reference, so later changes to the array show up in the next draw.
     */
    private PointF2[] vertices;

    public PointF2[] getVertices() {
        return vertices;
    }

    public void setVertices(PointF2[] vertices) {
        this.vertices = vertices;
    }

    @Override
    protected void renderTo(RasterImage2 image, Bitmap2 bitmap, Renderer renderer, Pen pen) {
        renderer.drawPolygon(pen, PointConverter.toPoints(vertices));
    }
}
