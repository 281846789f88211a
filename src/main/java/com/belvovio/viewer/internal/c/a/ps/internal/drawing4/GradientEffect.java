/*
 * Fills a polygon built from an array of points, using the brush's paint. The point array and a
 * separate count are both passed to the context.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.drawing4;

import com.belvovio.viewer.internal.drawing7.PointF2;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics2.PointConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.GraphicsContext;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.TransformablePaint;

public class GradientEffect extends BrushEffect {
    private PointF2[] stops;
    /**
     * Held apart from the array length and passed unchanged to fillPolygon alongside the converted
     * points.
     */
    private int count;

    public PointF2[] getStops() {
        return this.stops;
    }

    public void setStops(PointF2[] value) {
        this.stops = value;
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int value) {
        this.count = value;
    }

    @Override
    protected void drawEffect(RasterImage3 dest, Bitmap2 image, GraphicsContext context, TransformablePaint paint) {
        // The stops array is converted on every draw. Nothing here checks count against the
        // array's length.
        context.fillPolygon(paint, PointConverter.convertPoints(stops), count);
    }
}
