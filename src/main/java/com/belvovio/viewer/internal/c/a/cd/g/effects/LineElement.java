package com.belvovio.viewer.internal.c.a.cd.g.effects;

import com.belvovio.viewer.internal.core.api.cad.support.conversion.PointConverter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.codepages.PointF2;
import com.belvovio.viewer.internal.core.imaging.codepages.graphics.geometry6.GraphicsContext;
import com.belvovio.viewer.internal.geometry6.Pen;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;

/**
 * Represents LineElement.
 */
public class LineElement extends MaskEffect
{
    /**
     * The setter copies into this existing instance, and a null value throws NullPointerException.
     * The getter returns the live point, so mutating it moves the line's start.
     */
    private PointF2 startPoint = new PointF2();
    /**
     * Gets the start point of the line.
     *
     * @return The start point of the line.
     */
    public PointF2 getStartPoint()
    {
        return startPoint;
    }

    /**
     * Sets the start point of the line.
     *
     * @param value The start point of the line.
     */
    public void setStartPoint(PointF2 value)
    {
        value.copyTo(startPoint);
    }

    /**
     * Same copy rule as the start point. Start and end may be equal, and that pair is passed to
     * drawLine unchanged.
     */
    private PointF2 endPoint = new PointF2();
    /**
     * Gets the end point of the line.
     *
     * @return The end point of the line.
     */
    public PointF2 getEndPoint()
    {
        return endPoint;
    }

    /**
     * Sets the end point of the line.
     *
     * @param value The end point of the line.
     */
    public void setEndPoint(PointF2 value)
    {
        value.copyTo(endPoint);
    }

    /**
     * Draws the line.
     *
     * @param rasterImage Raster image.
     * @param bitmap Bitmap image.
     * @param graphics Graphics object.
     * @param pen Pen.
     */
    @Override
    protected void renderWithLayer(RasterImageBase rasterImage, RasterBitmap bitmap, GraphicsContext graphics, Pen pen)
    {
        // Only the two endpoints and the supplied pen are used. The raster image and bitmap are
        // ignored.
        graphics.drawLine(
            pen,
            PointConverter.convertPoint(startPoint),
            PointConverter.convertPoint(endPoint));
    }
}
