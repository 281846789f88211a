/*
 * Draws a text shape in the held rectangle, shifted by two float offsets, with the paint
 * ProviderEffect builds from its provider. The rectangle is owned by the effect and filled by
 * transformInto; the offsets are plain values.
 */
package com.belvovio.viewer.internal.c.a.cd.g.effects;

import com.belvovio.viewer.internal.core.api.cad.support.conversion.RectangleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.codepages.RectangleF2;
import com.belvovio.viewer.internal.core.imaging.codepages.graphics.geometry6.GraphicsContext;
import com.belvovio.viewer.internal.geometry6.IntRectangle;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.geometry6.TransformedPaint;

public class OffsetMatrixEffect extends ProviderEffect {
    private RectangleF2 matrix = new RectangleF2();
    /**
     * offsetX and offsetY start at 0, so an effect with no offsets set draws unshifted.
     */
    private float offsetX;
    private float offsetY;

    public RectangleF2 getMatrix() {
        return matrix;
    }

    public void transformInto(RectangleF2 r) {
        r.copyTo(matrix);
    }

    public float getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(float value) {
        offsetX = value;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(float value) {
        offsetY = value;
    }

    @Override
    protected void renderWithStream(RasterImageBase stream, RasterBitmap dest,
            GraphicsContext graphics, TransformedPaint styling) {

        // The rectangle is converted to float and then rounded to whole numbers by
        // fromFloatRounded, so its fractional position is lost while the offsets keep their float
        // values.
        graphics.drawTextShape(styling,
                IntRectangle.fromFloatRounded(RectangleConverter
                        .toRectF(matrix)), this.getOffsetX(), this.getOffsetY());
    }
}
