/*
 * Holds four points and draws one Bezier curve through them, using the pen that MaskEffect builds
 * from its target for each render and disposes afterwards. The getters return the held PointF2
 * instances themselves, so mutating a returned point changes what the next render draws. Each
 * transform*Into method calls copyTo on its argument with the held point as target.
 */
package com.belvovio.viewer.internal.c.a.cd.g.effects;

import com.belvovio.viewer.internal.core.api.cad.support.conversion.PointConverter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.codepages.PointF2;
import com.belvovio.viewer.internal.core.imaging.codepages.graphics.geometry6.GraphicsContext;
import com.belvovio.viewer.internal.geometry6.Pen;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;

public class ChannelEffect extends MaskEffect {
    /**
     * Each point starts as a default PointF2 and is never replaced, only written into, so the
     * getters never return null.
     */
    private PointF2 red = new PointF2();
    private PointF2 green = new PointF2();
    private PointF2 blue = new PointF2();
    private PointF2 alpha = new PointF2();

    public PointF2 getRed() {
        return red;
    }

    public void transformRedInto(PointF2 p) {
        p.copyTo(red);
    }

    public PointF2 getGreen() {
        return green;
    }

    public void transformGreenInto(PointF2 p) {
        p.copyTo(green);
    }

    public PointF2 getBlue() {
        return blue;
    }

    public void transformBlueInto(PointF2 p) {
        p.copyTo(blue);
    }

    public PointF2 getAlpha() {
        return alpha;
    }

    public void transformAlphaInto(PointF2 p) {
        p.copyTo(alpha);
    }

    @Override
    protected void renderWithLayer(RasterImageBase stream, RasterBitmap dest,
            GraphicsContext graphics, Pen layer) {

        // The points go to drawBezier in the order red, blue, alpha, green, not in field order, so
        // red and green hold the end positions of the argument list and blue and alpha the inner
        // ones; changing this order changes the curve.
        graphics.drawBezier(layer, PointConverter.convertPoint(this.getRed()),
                PointConverter.convertPoint(this.getBlue()),
                PointConverter.convertPoint(this.getAlpha()),
                PointConverter.convertPoint(this.getGreen()));
    }
}
