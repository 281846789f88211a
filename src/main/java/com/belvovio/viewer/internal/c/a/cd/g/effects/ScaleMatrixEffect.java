/*
 * Draws text in the held rectangle with two scale factors, using the pen MaskEffect builds from
 * its target and disposes after each render.
 */
package com.belvovio.viewer.internal.c.a.cd.g.effects;

import com.belvovio.viewer.internal.core.api.cad.support.conversion.RectangleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.codepages.RectangleF2;
import com.belvovio.viewer.internal.core.imaging.codepages.graphics.geometry6.GraphicsContext;
import com.belvovio.viewer.internal.geometry6.Pen;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;

public class ScaleMatrixEffect extends MaskEffect {
    /**
     * Never replaced, only written into by transformInto, so getMatrix always returns the same
     * non-null instance.
     */
    private RectangleF2 matrix = new RectangleF2();
    /**
     * scaleX and scaleY start at 0 and must be set before rendering for any non-zero scale to
     * reach drawTextAt.
     */
    private float scaleX;
    private float scaleY;

    public RectangleF2 getMatrix() {
        return matrix;
    }

    public void transformInto(RectangleF2 r) {
        r.copyTo(matrix);
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float value) {
        scaleX = value;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float value) {
        scaleY = value;
    }

    @Override
    protected void renderWithLayer(RasterImageBase stream, RasterBitmap dest,
            GraphicsContext graphics, Pen layer) {

        // The rectangle is converted to float on every render, and the scales are passed unchanged
        // in the order X, Y.
        graphics.drawTextAt(layer, RectangleConverter.toRectF(matrix),
                this.getScaleX(), this.getScaleY());
    }
}
