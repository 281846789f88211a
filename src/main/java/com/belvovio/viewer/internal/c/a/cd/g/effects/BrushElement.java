/*
 * Draws a stored path as a mask-effect element. The render step converts the path field into a
 * vector path, strokes that path with the pen it is given, and then disposes of the converted
 * path.
 */
package com.belvovio.viewer.internal.c.a.cd.g.effects;

import com.belvovio.viewer.internal.core.api.cad.support.conversion.ShapeConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.VectorPath;
import com.belvovio.viewer.internal.core.imaging.codepages.graphics.geometry6.GraphicsContext;
import com.belvovio.viewer.internal.geometry6.Pen;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;

/**
 * Represents BrushElement.
 */
public class BrushElement extends MaskEffect
{
    /**
     * This is the path to draw. It stays null until setFill is called, and the render step passes
     * it straight to the converter.
     */
    private GraphicsPath fill;
    /**
     * Gets fill.
     *
     * @return The fill.
     */
    public GraphicsPath getFill()
    {
        return fill;
    }

    /**
     * Sets fill.
     *
     * @param value The fill.
     */
    public void setFill(GraphicsPath value)
    {
        fill = value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void renderWithLayer(RasterImageBase rasterImage, RasterBitmap bitmap, GraphicsContext graphics, Pen pen)
    {
        // The converted path is owned by this method. The finally block releases it whether or not
        // the drawing call throws.
        VectorPath path = ShapeConverter2.convertPage(fill);
        try
        {
            graphics.drawShape(pen, path);
        }
        finally
        {
            // Disposal is skipped when the conversion returned null.
            if (path != null)
                path.dispose();
        }
    }
}
