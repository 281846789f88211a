/*
 * Draws a GraphicsPath with the brush's paint. The path is converted to a native path for each
 * draw, and that native path is released afterwards.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.drawing4;

import com.belvovio.viewer.internal.drawing7.GraphicsPath;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.core.imaging.ps.internal.converters.PathConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.GraphicsContext;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.TransformablePaint;
import com.belvovio.viewer.internal.core.imaging.ps.internal.interop.NativePath;

public class ImageSourceEffect extends BrushEffect {
    private GraphicsPath source;

    public GraphicsPath getSource() {
        return this.source;
    }

    public void setSource(GraphicsPath value) {
        this.source = value;
    }

    @Override
    protected void drawEffect(RasterImage3 dest, Bitmap2 image, GraphicsContext context, TransformablePaint paint) {
        // A new native path is made on every call from the stored GraphicsPath.
        NativePath ndPath = PathConverter.convertPath(source);
        try {
            context.drawPath(paint, ndPath);
        } finally {
            // The native path is released in finally even if drawing throws, and the null check
            // covers a conversion that returned null.
            if (ndPath != null) {
                ndPath.dispose();
            }
        }
    }
}
