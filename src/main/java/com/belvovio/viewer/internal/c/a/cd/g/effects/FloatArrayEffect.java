/*
 * Draws the inherited points as an open polyline whose width is the inherited threshold, replacing
 * the closed polygon that ThresholdArrayEffect draws with the same two fields.
 */
package com.belvovio.viewer.internal.c.a.cd.g.effects;

import com.belvovio.viewer.internal.core.api.cad.support.conversion.PointConverter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.core.imaging.codepages.graphics.geometry6.GraphicsContext;
import com.belvovio.viewer.internal.geometry6.Pen;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;

public class FloatArrayEffect extends ThresholdArrayEffect {
    @Override
    protected void renderWithLayer(RasterImageBase stream, RasterBitmap dest,
            GraphicsContext graphics, Pen layer) {

        // The trailing 0 is passed to drawPolylineWithWidth as a fixed value.
        graphics.drawPolylineWithWidth(layer,
                PointConverter.convertPoints(this.getPoints()),
                this.getThreshold(), 0);
    }
}
