/*
 * Draws the held Region as an image with the paint ProviderEffect builds from its provider. The
 * converted DefaultGraphics exists only for one render.
 */
package com.belvovio.viewer.internal.c.a.cd.g.effects;

import com.belvovio.viewer.internal.core.api.cad.support.conversion.PathConverter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Region;
import com.belvovio.viewer.internal.geometry6.DefaultGraphics;
import com.belvovio.viewer.internal.core.imaging.codepages.graphics.geometry6.GraphicsContext;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.geometry6.TransformedPaint;

public class ShapeEffect extends ProviderEffect {
    /**
     * Null until setShape is called.
     */
    private Region shape;

    public Region getShape() {
        return shape;
    }

    public void setShape(Region value) {
        shape = value;
    }

    @Override
    protected void renderWithStream(RasterImageBase stream, RasterBitmap dest,
            GraphicsContext graphics, TransformedPaint styling) {

        // A new DefaultGraphics is built on every render; it is disposed in the finally block even
        // if drawing throws, and the null check skips disposal when the conversion produced
        // nothing.
        DefaultGraphics result = PathConverter.convertPath(this.getShape());
        try {
            graphics.drawTextImage(styling, result);
        } finally {
            if (result != null) {
                result.dispose();
            }
        }
    }
}
