/*
 * Renders a shape element by converting its inherited canvas image and passing it to the graphics
 * context's clipShape call, together with the clip bounds as a rectangle. The converted image is
 * released after the call.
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
 * Represents ClipStrokeElement.
 */
public class ClipStrokeElement extends ShapeElement
{
    /**
     * {@inheritDoc}
     */
    @Override
    protected void renderRaster(RasterImageBase rasterImage, RasterBitmap bitmap, GraphicsContext graphics)
    {
        // This method owns the converted image and disposes of it in the finally block.
        BaseImage baseImage = RasterConverter.convertImage(getCanvas());

        try
        {
            // The clip bounds pass through Rectangle2 before being converted to the context's
            // rectangle type.
            graphics.clipShape(baseImage, RectangleConverter.toRect(Rectangle2.fromRectangleF(getClipBounds())));
        }
        finally
        {
            // Disposal is skipped when the conversion yielded null.
            if(baseImage != null)
                baseImage.dispose();
        }
    }
}
