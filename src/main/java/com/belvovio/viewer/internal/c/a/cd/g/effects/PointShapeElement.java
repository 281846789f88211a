package com.belvovio.viewer.internal.c.a.cd.g.effects;

import com.belvovio.viewer.internal.core.api.cad.support.conversion.PaintExtractor;
import com.belvovio.viewer.internal.core.api.cad.support.conversion.PointConverter;
import com.belvovio.viewer.internal.core.api.cad.support.conversion.RasterConverter;
import com.belvovio.viewer.internal.core.api.cad.support.conversion.RectangleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageDrawingContext;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.codepages.PointF2;
import com.belvovio.viewer.internal.codepages.RectangleF2;
import com.belvovio.viewer.internal.codepages.SampleMode;
import com.belvovio.viewer.internal.geometry6.BaseImage;
import com.belvovio.viewer.internal.core.imaging.codepages.graphics.geometry6.GraphicsContext;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;

/**
 * Represents PointShapeElement.
 */
public class PointShapeElement extends EffectBase
{
    /**
     * The setter copies into this existing instance through copyTo, and a null value throws
     * NullPointerException. The getter returns the live instance.
     */
    private RectangleF2 bounds = new RectangleF2();
    /**
     * Gets the bounds of the shape.
     *
     * @return The bounds of the shape.
     */
    public RectangleF2 getBounds()
    {
        return bounds;
    }

    /**
     * Sets the bounds of the shape.
     *
     * @param value The bounds of the shape.
     */
    public void setBounds(RectangleF2 value)
    {
        value.copyTo(bounds);
    }

    /**
     * The array reference is stored as given, so later edits to the caller's array change what the
     * next render fills.
     */
    private PointF2[] points;
    /**
     * Gets the shape points.
     *
     * @return The shape points.
     */
    public PointF2[] getPoints()
    {
        return points;
    }

    /**
     * Sets the shape points.
     *
     * @param value The shape points.
     */
    public void setPoints(PointF2[] value)
    {
        points = value;
    }

    private RasterImage2 canvas;
    /**
     * Gets the raster image.
     *
     * @return The raster image.
     */
    public RasterImage2 getCanvas()
    {
        return canvas;
    }

    /**
     * Sets the raster image.
     *
     * @param value The raster image.
     */
    public void setCanvas(RasterImage2 value)
    {
        canvas = value;
    }

    private ImageDrawingContext pattern;
    /**
     * Gets shape pattern.
     *
     * @return The shape pattern.
     */
    public ImageDrawingContext getPattern()
    {
        return pattern;
    }

    /**
     * Sets shape pattern.
     *
     * @param value The shape pattern.
     */
    public void setPattern(ImageDrawingContext value)
    {
        pattern = value;
    }

    private SampleMode alignment;
    /**
     * Gets alignment.
     *
     * @return The alignment.
     */
    public SampleMode getAlignment()
    {
        return alignment;
    }

    /**
     * Sets alignment.
     *
     * @param value The alignment.
     */
    public void setAlignment(SampleMode value)
    {
        alignment = value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void renderRaster(RasterImageBase rasterImage, RasterBitmap bitmap, GraphicsContext graphics)
    {
        // A new image is converted from the canvas on every render. The finally block disposes it
        // whether the fill succeeds or throws.
        BaseImage baseImage = RasterConverter.convertImage(canvas);

        try
        {
            // Both branches share the same points, bounds and alignment. Only the presence of a
            // pattern decides whether a paint is added.
            if (pattern == null)
            {
                graphics.fillPolygon(
                    baseImage,
                    PointConverter.convertPoints(points),
                    RectangleConverter.toRectF(bounds),
                    alignment.ordinal());
            }
            else
            {
                graphics.fillPolygonWithPaint(
                    baseImage,
                    PointConverter.convertPoints(points),
                    RectangleConverter.toRectF(bounds),
                    alignment.ordinal(),
                    PaintExtractor.getPaint(pattern));
            }
        }
        finally
        {
            baseImage.dispose();
        }
    }
}
