/*
 * Base class holding a bitmap's size, its RasterBitmap frame and a GraphicsCanvas surface.
 * Subclasses set frame and surface, and dispose releases both.
 */
package com.belvovio.viewer.internal.raster2;

import com.belvovio.viewer.internal.components.imaging.core.graphics.geometry6.GraphicsCanvas;
import com.belvovio.viewer.internal.geometry6.IntDimension;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.components.imaging.core.graphics.reflection2.Disposable;

public class BitmapBase implements Disposable {
    private RasterBitmap frame;
    private GraphicsCanvas surface;
    private IntDimension size = new IntDimension();

    public final RasterBitmap getFrame() {
        return frame;
    }

    protected final void setFrame(RasterBitmap value) {
        frame = value;
    }

    public final GraphicsCanvas getSurface() {
        return surface;
    }

    protected final void setSurface(GraphicsCanvas value) {
        surface = value;
    }

    /**
     * Returns a copy, so callers cannot change the stored size; getWidth and getHeight read
     * through this copy.
     */
    public final IntDimension getSize() {
        return size.copy();
    }

    /**
     * Stores a copy rather than the argument, so later changes to the caller's object have no
     * effect.
     */
    private void setSize(IntDimension value) {
        size = value.copy();
    }

    public final int getWidth() {
        return getSize().getWidth();
    }

    public final int getHeight() {
        return getSize().getHeight();
    }

    public BitmapBase(IntDimension size) {
        setSize(size.copy());
    }

    /**
     * Both surface and frame must be set before this runs; the surface is released before the
     * frame it draws on.
     */
    @Override
    public final void dispose() {
        getSurface().dispose();
        getFrame().dispose();
    }
}
