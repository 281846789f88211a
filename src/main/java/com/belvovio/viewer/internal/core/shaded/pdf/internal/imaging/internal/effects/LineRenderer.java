/*
 * Draws one straight line from the start point to the end point with the pen given to renderTo,
 * converting each PointF2 through PointConverter.
 */
package com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers.PointConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Renderer;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;

public class LineRenderer extends TransformEffect {
    /**
     * The setters overwrite both points in place through CloneTo, and the getters return these
     * same instances, so edits made through a getter affect the next draw.
     */
    private PointF2 startPoint = new PointF2();
    private PointF2 end = new PointF2();

    public PointF2 getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(PointF2 value) {
        value.CloneTo(this.startPoint);
    }

    public PointF2 getEndPoint() {
        return this.end;
    }

    public void setEndPoint(PointF2 value) {
        value.CloneTo(this.end);
    }

    @Override
    protected void renderTo(RasterImage2 image, Bitmap2 bitmap, Renderer renderer, Pen pen) {
        renderer.drawLine(pen, PointConverter.toPoint(startPoint), PointConverter.toPoint(end));
    }
}
