/*
 * Strokes a path built from the held GraphicsPath with the paint ProviderEffect builds from its
 * provider. The converted VectorPath exists only for one render.
 */
package com.belvovio.viewer.internal.c.a.cd.g.effects;

import com.belvovio.viewer.internal.core.api.cad.support.conversion.ShapeConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.VectorPath;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.core.imaging.codepages.graphics.geometry6.GraphicsContext;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.geometry6.TransformedPaint;

public class PatternEffect extends ProviderEffect {
    /**
     * Null until setSource is called.
     */
    private GraphicsPath source;

    public GraphicsPath getSource() {
        return source;
    }

    public void setSource(GraphicsPath value) {
        source = value;
    }

    @Override
    protected void renderWithStream(RasterImageBase stream, RasterBitmap dest,
            GraphicsContext graphics, TransformedPaint styling) {

        // A new VectorPath is built on every render; the finally block disposes it even if drawing
        // throws, and the null check skips disposal when the conversion produced no path.
        VectorPath path = ShapeConverter2.convertPage(this.getSource());
        try {
            graphics.drawTextStroke(styling, path);
        } finally {
            if (path != null) {
                path.dispose();
            }
        }
    }
}
