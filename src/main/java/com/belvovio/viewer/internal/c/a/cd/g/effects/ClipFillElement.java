/*
 * Renders a shape element from its inherited canvas image and clip bounds. The canvas is converted
 * to the graphics context's image type and passed to strokeShape along with the clip rectangle.
 * The converted image is disposed of afterwards.
 */
package com.belvovio.viewer.internal.c.a.cd.g.effects;

import com.belvovio.viewer.internal.core.api.cad.support.conversion.RasterConverter;
import com.belvovio.viewer.internal.core.api.cad.support.conversion.RectangleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.geometry6.BaseImage;
import com.belvovio.viewer.internal.core.imaging.codepages.graphics.geometry6.GraphicsContext;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;

/**
 * Represents ClipFillElement.
 */
public class ClipFillElement extends ShapeElement
{
    /**
     * {@inheritDoc}
     */
    @Override
    protected void renderRaster(RasterImageBase rasterImage, RasterBitmap bitmap, GraphicsContext graphics)
    {
        // The converted image belongs to this call. It is released in the finally block even if
        // strokeShape throws.
        BaseImage baseImage = RasterConverter.convertImage(getCanvas());

        try
        {
            // The clip bounds go from RectangleF2 to Rectangle2, and then to the context's
            // rectangle type.
            graphics.strokeShape(baseImage, RectangleConverter.toRect(Rectangle2.fromRectangleF(getClipBounds())));
        }
        finally
        {
            baseImage.dispose();
        }
    }
}
