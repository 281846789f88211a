/*
 * Strokes a sequence of points as a mask-effect element. At render time the stored point array is
 * converted to the graphics context's point type and passed with the pen to strokePolygon.
 */
package com.belvovio.viewer.internal.c.a.cd.g.effects;

import com.belvovio.viewer.internal.core.api.cad.support.conversion.PointConverter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.codepages.PointF2;
import com.belvovio.viewer.internal.core.imaging.codepages.graphics.geometry6.GraphicsContext;
import com.belvovio.viewer.internal.geometry6.Pen;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;

/**
 * Represents PolylineElement.
 */
public class PolylineElement extends MaskEffect
{
    /**
     * The array is held by reference and stays null until setPoints is called, so changes the
     * caller makes to the array later still show up when rendering.
     */
    private PointF2[] points;
    /**
     * Gets points.
     *
     * @return The points.
     */
    public PointF2[] getPoints()
    {
        return points;
    }

    /**
     * Sets points.
     *
     * @param value The points.
     */
    public void setPoints(PointF2[] value)
    {
        // The caller's array is stored itself rather than copied into an owned field, unlike the
        // bounds setters here.
        points = value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void renderWithLayer(RasterImageBase rasterImage, RasterBitmap bitmap, GraphicsContext graphics, Pen pen)
    {
        // The whole array is converted in order on every render.
        graphics.strokePolygon(pen, PointConverter.convertPoints(points));
    }
}
