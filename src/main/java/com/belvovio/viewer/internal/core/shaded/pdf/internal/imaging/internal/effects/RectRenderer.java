/*
 * Draws a rectangle outline with the pen given to renderTo.
 */
package com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers.GeometryConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Renderer;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.api.RectangleF2;

public class RectRenderer extends TransformEffect {
    /**
     * setRectangle writes into this instance through CloneTo, and getRectangle returns it
     * directly.
     */
    private RectangleF2 rectangle = new RectangleF2();

    public RectangleF2 getRectangle() {
        return rectangle;
    }

    public void setRectangle(RectangleF2 value) {
        value.CloneTo(this.rectangle);
    }

    @Override
    protected void renderTo(RasterImage2 image, Bitmap2 bitmap, Renderer renderer, Pen pen) {
        // Rectangle2.round turns the float rectangle into an integer Rectangle2, which is then
        // converted back to floats. Fractional coordinates are therefore snapped to whole numbers
        // before drawing.
        renderer.drawRectangle(pen, GeometryConverter.toFloatRect(Rectangle2.round(rectangle)));
    }
}
