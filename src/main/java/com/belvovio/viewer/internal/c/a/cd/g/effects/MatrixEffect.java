/*
 * Draws text at the held rectangle with the paint ProviderEffect builds from its provider; it
 * differs from MatrixBlendEffect only by calling drawTextPoint instead of strokeTextPoint.
 */
package com.belvovio.viewer.internal.c.a.cd.g.effects;

import com.belvovio.viewer.internal.core.api.cad.support.conversion.RectangleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.codepages.RectangleF2;
import com.belvovio.viewer.internal.core.imaging.codepages.graphics.geometry6.GraphicsContext;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.geometry6.TransformedPaint;

public class MatrixEffect extends ProviderEffect {
    /**
     * Never replaced, only written into by transformInto, so getMatrix always returns the same
     * non-null instance.
     */
    private RectangleF2 matrix = new RectangleF2();

    public RectangleF2 getMatrix() {
        return matrix;
    }

    public void transformInto(RectangleF2 r) {
        r.copyTo(matrix);
    }

    @Override
    protected void renderWithStream(RasterImageBase stream, RasterBitmap dest,
            GraphicsContext graphics, TransformedPaint styling) {

        // The rectangle is converted to float form on every render.
        graphics.drawTextPoint(styling,
                RectangleConverter.toRectF(matrix));
    }
}
