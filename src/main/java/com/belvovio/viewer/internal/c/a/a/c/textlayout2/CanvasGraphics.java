/*
 * Draws onto a raster image: each context the base class needs is created over the same canvas,
 * whose dimensions are reported as the surface size.
 */
package com.belvovio.viewer.internal.c.a.a.c.textlayout2;

import com.belvovio.viewer.internal.components.imaging.core.system.diagnostics.DebugLog;
import com.belvovio.viewer.internal.core.shared.lib.common.drawing.GraphicsContext;
import com.belvovio.viewer.internal.drawing.RasterImage2;
import com.belvovio.viewer.internal.drawing.Size2;

public class CanvasGraphics extends BaseGraphics {
    private final RasterImage2 canvas;

    public CanvasGraphics(RasterImage2 canvas, StrokeStyle strokeStyle) {
        super(strokeStyle);
        DebugLog.check(canvas != null);
        this.canvas = canvas;
    }

    @Override
    protected GraphicsContext createContext() {
        return GraphicsContext.create(this.canvas);
    }

    @Override
    public Size2 getSize() {
        // Reads the width and height from the canvas on each call.
        return new Size2(this.canvas.getWidth(), this.canvas.getHeight());
    }
}
