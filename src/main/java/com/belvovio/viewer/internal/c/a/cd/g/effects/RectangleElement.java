package com.belvovio.viewer.internal.c.a.cd.g.effects;

import com.belvovio.viewer.internal.core.api.cad.support.conversion.RectangleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.RectangleF2;
import com.belvovio.viewer.internal.core.imaging.codepages.graphics.geometry6.GraphicsContext;
import com.belvovio.viewer.internal.geometry6.Pen;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;

/**
 * Represents RectangleElement.
 */
public class RectangleElement extends MaskEffect
{
    /**
     * The setter copies into this existing instance, and a null value throws NullPointerException.
     * The getter returns the live rectangle.
     */
    private RectangleF2 bounds = new RectangleF2();
    /**
     * Gets the bounds of the rectangle.
     *
     * @return The bounds of the rectangle.
     */
    public RectangleF2 getBounds()
    {
        return bounds;
    }

    /**
     * Sets the bounds of the rectangle.
     *
     * @param value The bounds of the rectangle.
     */
    public void setBounds(RectangleF2 value)
    {
        value.copyTo(bounds);
    }

    /**
     * Draws the rectangle.
     *
     * @param rasterImage Raster image.
     * @param bitmap Bitmap image.
     * @param graphics Graphics object.
     * @param pen Pen.
     */
    @Override
    protected void renderWithLayer(RasterImageBase rasterImage, RasterBitmap bitmap, GraphicsContext graphics, Pen pen)
    {
        // The float bounds go through Rectangle2 and toRect, not toRectF, so drawRectangle
        // receives integer coordinates.
        graphics.drawRectangle(pen, RectangleConverter.toRect(Rectangle2.fromRectangleF(bounds)));
    }
}
