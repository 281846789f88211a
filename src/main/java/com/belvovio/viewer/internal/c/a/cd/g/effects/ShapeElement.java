package com.belvovio.viewer.internal.c.a.cd.g.effects;

import com.belvovio.viewer.internal.core.api.cad.support.conversion.PaintExtractor;
import com.belvovio.viewer.internal.core.api.cad.support.conversion.RasterConverter;
import com.belvovio.viewer.internal.core.api.cad.support.conversion.RectangleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageDrawingContext;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.codepages.RectangleF2;
import com.belvovio.viewer.internal.codepages.SampleMode;
import com.belvovio.viewer.internal.geometry6.BaseImage;
import com.belvovio.viewer.internal.core.imaging.codepages.graphics.geometry6.GraphicsContext;
import com.belvovio.viewer.internal.geometry6.IntRectangle;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Represents shape element with bounds, clip, Canvas image and pattern.
 */
public class ShapeElement extends EffectBase
{
    /**
     * The setter copies into this existing instance through copyTo instead of keeping the caller's
     * object, and a null value throws NullPointerException. The getter returns this same instance,
     * so changes made through it show up in the next render.
     */
    private RectangleF2 bounds = new RectangleF2();
    /**
     * Gets bounds of the shape.
     *
     * @return The bounds of the shape.
     */
    public RectangleF2 getBounds()
    {
        return bounds;
    }

    /**
     * Sets bounds of the shape.
     *
     * @param value The bounds of the shape.
     */
    public void setBounds(RectangleF2 value)
    {
        value.copyTo(bounds);
    }

    private RectangleF2 clipBounds = new RectangleF2();
    /**
     * Gets bounds of the shape clip.
     *
     * @return The bounds of the shape clip.
     */
    public RectangleF2 getClipBounds()
    {
        return clipBounds;
    }

    /**
     * Sets bounds of the shape clip.
     *
     * @param value The bounds of the shape clip.
     */
    public void setClipBounds(RectangleF2 value)
    {
        value.copyTo(clipBounds);
    }

    private RasterImage2 canvas;
    /**
     * Gets Canvas image for this shape.
     *
     * @return The Canvas image for this shape.
     */
    public RasterImage2 getCanvas()
    {
        return canvas;
    }

    /**
     * Sets Canvas image for this shape.
     *
     * @param value The Canvas image for this shape.
     */
    public void setCanvas(RasterImage2 value)
    {
        canvas = value;
    }

    private ImageDrawingContext pattern;
    /**
     * Gets the pattern of the shape.
     *
     * @return The pattern of the shape.
     */
    public ImageDrawingContext getPattern()
    {
        return pattern;
    }

    /**
     * Sets the pattern of the shape.
     *
     * @param value The pattern of the shape.
     */
    public void setPattern(ImageDrawingContext value)
    {
        pattern = value;
    }

    private SampleMode alignment;
    /**
     * Gets the shape alignment.
     *
     * @return The shape alignment.
     */
    public SampleMode getAlignment()
    {
        return alignment;
    }

    /**
     * Sets the shape alignment.
     *
     * @param value The shape alignment.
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
        // even when the fill throws.
        BaseImage baseImage = RasterConverter.convertImage(canvas);

        try
        {
            // With no pattern, float rectangles go straight to fillLine. With a pattern, both
            // rectangles are first turned into integers for fillShapeWithPaint.
            if (pattern == null)
            {
                graphics.fillLine(
                    baseImage,
                    RectangleConverter.toRectF(clipBounds),
                    RectangleConverter.toRectF(bounds),
                    (int)alignment.ordinal());
            }
            else
            {
                // Each of left, top, width and height gets 0.5 added before integer conversion,
                // and each is converted on its own. The right edge is therefore left plus width
                // after conversion, not the converted float right edge.
                int clipRectLeft = TypeHelper.toInt32(clipBounds.getLeft() + 0.5);
                int clipRectTop = TypeHelper.toInt32(clipBounds.getTop() + 0.5);
                int clipRectWidth = TypeHelper.toInt32(clipBounds.getWidth() + 0.5);
                int clipRectHeight = TypeHelper.toInt32(clipBounds.getHeight() + 0.5);

                int boundsLeft = TypeHelper.toInt32(bounds.getLeft() + 0.5);
                int boundsTop = TypeHelper.toInt32(bounds.getTop() + 0.5);
                int boundsWidth = TypeHelper.toInt32(bounds.getWidth() + 0.5);
                int boundsHeight = TypeHelper.toInt32(bounds.getHeight() + 0.5);

                graphics.fillShapeWithPaint(
                    baseImage,
                    new IntRectangle(clipRectLeft, clipRectTop, clipRectWidth, clipRectHeight),
                    boundsLeft,
                    boundsTop,
                    boundsWidth,
                    boundsHeight,
                    (int)alignment.ordinal(),
                    PaintExtractor.getPaint(pattern));
            }
        }
        finally
        {
            baseImage.dispose();
        }
    }
}
