/*
 * Draws a point at the held rectangle with the pen MaskEffect builds from its target and disposes
 * afterwards. transformInto writes the given rectangle's values into the held instance.
 */
package com.belvovio.viewer.internal.c.a.cd.g.effects;

import com.belvovio.viewer.internal.core.api.cad.support.conversion.RectangleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.codepages.RectangleF2;
import com.belvovio.viewer.internal.core.imaging.codepages.graphics.geometry6.GraphicsContext;
import com.belvovio.viewer.internal.geometry6.Pen;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;

public class MatrixMaskEffect extends MaskEffect {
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
    protected void renderWithLayer(RasterImageBase stream, RasterBitmap dest,
            GraphicsContext graphics, Pen layer) {

        graphics.drawPoint(layer, RectangleConverter.toRectF(matrix));
    }
}
