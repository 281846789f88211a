/*
 * Draws a stored GraphicsPath with the pen given to renderTo, after PathRasterizer converts it to
 * a RenderPath.
 */
package com.belvovio.viewer.internal.core.shaded.pdf.internal.imaging.internal.effects;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers.PathRasterizer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry.RenderPath;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Renderer;
import com.belvovio.viewer.internal.c.a.pd.internal.api.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;

public class ImageRenderer extends TransformEffect {
    /**
     * Stored and returned by reference; setImage keeps the caller's object.
     */
    private GraphicsPath image;

    public GraphicsPath getImage() {
        return image;
    }

    public void setImage(GraphicsPath image) {
        this.image = image;
    }

    @Override
    protected void renderTo(RasterImage2 rasterImage, Bitmap2 bitmap, Renderer renderer, Pen pen) {
        // The RenderPath is owned here and disposed in the finally block even if drawPath throws.
        // The null check keeps dispose from running on a null result.
        RenderPath path = PathRasterizer.renderPath(image);
        try {
            renderer.drawPath(pen, path);
        }
        finally {
            if (path != null) {
                path.dispose();
            }
        }
    }
}
