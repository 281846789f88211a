/*
 * Pairs a target bitmap with the graphics wrapper that draws on it; PageRenderer draws through the
 * graphics and hands the bitmap to the scene rasterizer. The setters are private, so both stay
 * fixed after construction.
 */
package com.belvovio.viewer.internal.raster2;

import com.belvovio.viewer.internal.common.api.engine.system.drawing.GraphicsWrapper;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;

public class RenderContext2
{
    private RasterBitmap surface;

    public final RasterBitmap getSurface()
    {
        return surface;
    }

    private void setSurface(RasterBitmap value)
    {
        surface = value;
    }

    private GraphicsWrapper graphics;

    public final GraphicsWrapper getGraphics()
    {
        return graphics;
    }

    private void setGraphics(GraphicsWrapper value)
    {
        graphics = value;
    }


    public RenderContext2(RasterBitmap surface, GraphicsWrapper graphics)
    {
        this.setSurface(surface);
        this.setGraphics(graphics);
    }
}
