/*
 * Draws a layout built from ArrayStorage data with the brush's paint. A RectLayout is made for
 * each draw and disposed afterwards.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.drawing4;

import com.belvovio.viewer.internal.drawing7.ArrayStorage;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.core.imaging.ps.adapters.LayoutConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.GraphicsContext;
import com.belvovio.viewer.internal.core.imaging.ps.internal.graphics.RectLayout;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.TransformablePaint;

public class PatternEffect extends BrushEffect {
    private ArrayStorage pattern;

    public ArrayStorage getPattern() {
        return this.pattern;
    }

    public void setPattern(ArrayStorage value) {
        this.pattern = value;
    }

    @Override
    protected void drawEffect(RasterImage3 dest, Bitmap2 image, GraphicsContext context, TransformablePaint paint) {
        // Converts the stored pattern into a RectLayout anew on every draw.
        RectLayout layout = LayoutConverter.convert(pattern);

        try {
            context.drawLayout(paint, layout);
        } finally {
            // The layout is disposed in finally, so it is released even when drawLayout throws. A
            // null layout is skipped.
            if (layout != null) {
                layout.dispose();
            }
        }
    }
}
