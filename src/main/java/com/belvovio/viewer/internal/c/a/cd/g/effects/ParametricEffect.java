/*
 * Draws a text polyline through the weights points with the paint ProviderEffect builds from its
 * provider, passing count and alpha along as further arguments. All three values are plain fields
 * with setters and are read on every render.
 */
package com.belvovio.viewer.internal.c.a.cd.g.effects;

import com.belvovio.viewer.internal.core.api.cad.support.conversion.PointConverter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.codepages.PointF2;
import com.belvovio.viewer.internal.core.imaging.codepages.graphics.geometry6.GraphicsContext;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.geometry6.TransformedPaint;

public class ParametricEffect extends ProviderEffect {
    /**
     * count is stored apart from the weights array, and nothing in this class keeps it equal to
     * the array length.
     */
    private int count;
    /**
     * Null until setWeights is called; it is converted without a check.
     */
    private PointF2[] weights;
    private float alpha;

    public int getCount() {
        return count;
    }

    public void setCount(int value) {
        count = value;
    }

    public PointF2[] getWeights() {
        return weights;
    }

    public void setWeights(PointF2[] value) {
        weights = value;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float value) {
        alpha = value;
    }

    @Override
    protected void renderWithStream(RasterImageBase stream, RasterBitmap dest,
            GraphicsContext graphics, TransformedPaint styling) {

        // The values go to drawTextPolyline in the order weights, count, alpha.
        graphics.drawTextPolyline(styling,
                PointConverter.convertPoints(this.getWeights()), this.getCount(),
                this.getAlpha());
    }
}
