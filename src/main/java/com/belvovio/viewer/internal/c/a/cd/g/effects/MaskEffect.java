/*
 * Template for effects that draw with a pen: renderRaster converts the GraphicsPen target into a
 * Pen, passes it to the subclass's renderWithLayer, and disposes it when that call returns or
 * throws. Subclasses implement only renderWithLayer.
 */
package com.belvovio.viewer.internal.c.a.cd.g.effects;

import com.belvovio.viewer.internal.core.api.cad.support.conversion.FontConverter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.GraphicsPen;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.core.imaging.codepages.graphics.geometry6.GraphicsContext;
import com.belvovio.viewer.internal.geometry6.Pen;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;

public abstract class MaskEffect extends EffectBase {
    /**
     * Null until setTarget is called.
     */
    private GraphicsPen target;

    public GraphicsPen getTarget() {
        return target;
    }

    public void setTarget(GraphicsPen value) {
        target = value;
    }

    protected abstract void renderWithLayer(RasterImageBase stream,
            RasterBitmap dest, GraphicsContext graphics, Pen layer);

    @Override
    protected void renderRaster(RasterImageBase stream, RasterBitmap dest,
            GraphicsContext graphics) {

        // A new Pen is built on each render, so subclasses must not keep the layer after
        // renderWithLayer returns, because the finally block disposes it.
        Pen styling = FontConverter.convertFont(this.getTarget());
        try {
            this.renderWithLayer(stream, dest, graphics, styling);
        } finally {
            styling.dispose();
        }
    }
}
