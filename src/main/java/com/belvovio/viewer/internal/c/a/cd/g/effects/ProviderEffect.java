/*
 * Template for effects that draw with a TransformedPaint: renderRaster converts the FloatHolder
 * provider into a paint, passes it to the subclass's renderWithStream, and disposes it afterwards.
 * Because renderRaster is final, every subclass gets this create, draw and dispose sequence.
 */
package com.belvovio.viewer.internal.c.a.cd.g.effects;

import com.belvovio.viewer.internal.core.api.cad.support.conversion.ShapeConverter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.FloatHolder;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.core.imaging.codepages.graphics.geometry6.GraphicsContext;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.geometry6.TransformedPaint;

public abstract class ProviderEffect extends EffectBase {
    /**
     * Null until setProvider is called.
     */
    private FloatHolder provider;

    public FloatHolder getProvider() {
        return provider;
    }

    public void setProvider(FloatHolder value) {
        provider = value;
    }

    protected abstract void renderWithStream(RasterImageBase stream,
            RasterBitmap dest, GraphicsContext graphics, TransformedPaint styling);

    @Override
    protected final void renderRaster(RasterImageBase stream, RasterBitmap dest,
            GraphicsContext graphics) {
        // The conversion may yield null, which the finally block allows for, so subclasses can
        // receive a null paint; it is disposed when renderWithStream returns or throws.
        TransformedPaint styling = ShapeConverter.convert(this.getProvider());
        try {
            this.renderWithStream(stream, dest, graphics, styling);
        } finally {
            if (styling != null) {
                styling.dispose();
            }
        }
    }
}
