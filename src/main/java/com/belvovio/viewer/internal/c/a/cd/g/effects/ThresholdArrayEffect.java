/*
 * Draws a closed polygon through the held points with the pen MaskEffect builds from its target,
 * passing threshold as the third argument. FloatArrayEffect reuses both fields but draws an open
 * polyline instead.
 */
package com.belvovio.viewer.internal.c.a.cd.g.effects;

import com.belvovio.viewer.internal.core.api.cad.support.conversion.PointConverter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.codepages.PointF2;
import com.belvovio.viewer.internal.core.imaging.codepages.graphics.geometry6.GraphicsContext;
import com.belvovio.viewer.internal.geometry6.Pen;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;

public class ThresholdArrayEffect extends MaskEffect {
    /**
     * Null until setPoints is called, and converted without a check on each render.
     */
    private PointF2[] points;
    /**
     * Starts at 0.
     */
    private float threshold;

    public PointF2[] getPoints() {
        return points;
    }

    public void setPoints(PointF2[] value) {
        points = value;
    }

    public float getThreshold() {
        return threshold;
    }

    public void setThreshold(float value) {
        threshold = value;
    }

    @Override
    protected void renderWithLayer(RasterImageBase stream, RasterBitmap dest,
            GraphicsContext graphics, Pen layer) {

        graphics.drawPolygon(layer,
                PointConverter.convertPoints(this.getPoints()),
                this.getThreshold());
    }
}
