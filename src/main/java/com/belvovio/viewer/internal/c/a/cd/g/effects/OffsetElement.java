package com.belvovio.viewer.internal.c.a.cd.g.effects;

import com.belvovio.viewer.internal.core.api.cad.support.conversion.RectangleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.codepages.RectangleF2;
import com.belvovio.viewer.internal.core.imaging.codepages.graphics.geometry6.GraphicsContext;
import com.belvovio.viewer.internal.geometry6.Pen;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;

/**
 * Represents OffsetElement.
 */
public class OffsetElement extends MaskEffect
{
    /**
     * The setter copies into this existing instance through copyTo, and a null value throws
     * NullPointerException. The getter returns the live rectangle.
     */
    private RectangleF2 bounds = new RectangleF2();
    /**
     * Gets bounds.
     *
     * @return The bounds.
     */
    public RectangleF2 getBounds()
    {
        return bounds;
    }

    /**
     * Sets bounds.
     *
     * @param value The bounds.
     */
    public void setBounds(RectangleF2 value)
    {
        value.copyTo(bounds);
    }

    /**
     * Both offsets start at 0 and are passed to strokeTextAt as they are, with no rounding.
     */
    private float offsetX;
    /**
     * Gets horizontal offset.
     *
     * @return The horizontal offset.
     */
    public float getOffsetX()
    {
        return offsetX;
    }

    /**
     * Sets horizontal offset.
     *
     * @param value The horizontal offset.
     */
    public void setOffsetX(float value)
    {
        offsetX = value;
    }

    private float offsetY;
    /**
     * Gets vertical offset.
     *
     * @return The vertical offset.
     */
    public float getOffsetY()
    {
        return offsetY;
    }

    /**
     * Sets vertical offset.
     *
     * @param value The vertical offset.
     */
    public void setOffsetY(float value)
    {
        offsetY = value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void renderWithLayer(RasterImageBase rasterImage, RasterBitmap bitmap, GraphicsContext graphics, Pen pen)
    {
        // Only the bounds, the two offsets and the pen are used. The raster image and bitmap are
        // ignored.
        graphics.strokeTextAt(
            pen,
            RectangleConverter.toRectF(bounds),
            offsetX,
            offsetY);
    }
}
