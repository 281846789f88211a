/*
 * Draws a text polyline through the held points with the paint ProviderEffect builds from its
 * provider, passing the held index as the last argument.
 */
package com.belvovio.viewer.internal.c.a.cd.g.effects;

import com.belvovio.viewer.internal.core.api.cad.support.conversion.PointConverter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.codepages.PointF2;
import com.belvovio.viewer.internal.core.imaging.codepages.graphics.geometry6.GraphicsContext;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.geometry6.TransformedPaint;

public class IndexedPointEffect extends ProviderEffect {
    /**
     * Null until setPoints is called; it is handed to convertPoints without a check here.
     */
    private PointF2[] points;
    private int index;

    public PointF2[] getPoints() {
        return points;
    }

    public void setPoints(PointF2[] value) {
        points = value;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int value) {
        index = value;
    }

    @Override
    protected void renderWithStream(RasterImageBase stream, RasterBitmap dest,
            GraphicsContext graphics, TransformedPaint styling) {
        // The points are converted on each render, so replacing the array between renders takes
        // effect.
        graphics.drawTextPolylineWidth(styling,
                PointConverter.convertPoints(this.getPoints()), this.getIndex());
    }
}
