package com.belvovio.viewer.internal.c.a.i.internal.elements;

import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.drawing6.Canvas2;
import com.belvovio.viewer.internal.drawing6.ImageBase;
import com.belvovio.viewer.internal.c.a.i.internal.helpers.ImageLoader;
import com.belvovio.viewer.internal.c.a.i.internal.helpers.RectConverter;

/**
 * Rasterizes the mask image from DiagonalPaintContext, draws it with strokePath into the target
 * bounds turned into an integer rectangle by fromRectCeiling, and disposes the raster in a finally
 * even if drawing throws.
 */
public class TransformEffect extends DiagonalPaintContext {
    @Override
    protected void renderWith(RasterImage3 buffer, Bitmap2 outputBitmap, Canvas2 gfx) {
        ImageBase imageBuffer = ImageLoader.rasterizeImage(getMask());
        try {
            gfx.strokePath(imageBuffer, RectConverter.toRect(Rectangle2.fromRectCeiling(getTargetBounds())));
        } finally {
            imageBuffer.dispose();
        }
    }
}
