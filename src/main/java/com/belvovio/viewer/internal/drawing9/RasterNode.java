package com.belvovio.viewer.internal.drawing9;

import com.belvovio.viewer.internal.c.a.s.c.callbacks.PathRenderer;
import com.belvovio.viewer.internal.c.a.s.c.callbacks.PixelSource;
import com.belvovio.viewer.internal.ported.graphics.system.core.raster.RasterBuffer;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public abstract class RasterNode extends AbstractRasterImage {

    protected RasterNode() {
    }

    protected RasterNode(PixelSource pixelSource) {
        super(pixelSource);
    }

    /**
     * Tells whether the source of the current raster node is already a raster buffer.
     */
    @Override
    public final boolean preservesPosition() {
        return TypeUtil.isInstance(getSource(), RasterBuffer.class);
    }

    /**
     * Empty bounds and a null array make loadIntoArray only render and copy nothing.
     */
    @Override
    public final void rewind() {
        loadIntoArray(Rectangle2.getEmpty().copy(), null);
    }

    /**
     * Called with the width and height of the rendered buffer.
     */
    protected abstract void offset(int x, int y);

    protected void afterRender() {
    }

    /**
     * Renders the node into a raster buffer if needed and copies the given bounds into the array.
     * If the array is null, only the rendering is done.
     */
    @Override
    protected final void loadIntoArray(Rectangle2 bounds, int[] dest) {
        // A source that is already a raster buffer needs no rendering. Its pixels are only copied
        // when an array is given.
        if (!TypeUtil.isInstance(getSource(), RasterBuffer.class)) {
            RasterBuffer buffer = null;

            try {
                buffer = new RasterBuffer(getWidth(), getHeight());
                buffer.setFill(getFill());

                // When the request covers the whole node and an array is given, forwardPixelsTo is
                // skipped and storePixels is called with the array for the full bounds.
                if (Rectangle2.areEqual(bounds, getBounds()) && dest != null) {
                    buffer.storePixels(bounds.copy(), dest);
                } else {
                    // render the whole node into the buffer, then copy the requested bounds
                    TransformAdapter source = new TransformAdapter(buffer);
                    forwardPixelsTo(getBounds().copy(), source);
                    if (dest != null) {
                        buffer.storePixels(bounds.copy(), dest);
                    }
                }
            } catch (RuntimeException ex) {
                if (buffer != null) {
                    buffer.dispose();
                }
                throw ex;
            }

            finishRender(buffer);
        } else if (dest != null) {
            TypeUtil.cast(getSource(), RasterBuffer.class).storePixels(bounds.copy(), dest);
        }
    }

    @Override
    protected void fillChanged(PixelSource prev, PixelSource current) {
        // Keeps the buffer's fill in step with the node's fill.
        if (TypeUtil.isInstance(getSource(), RasterBuffer.class)) {
            TypeUtil.cast(getSource(), RasterBuffer.class).setFill(current);
        }

        super.fillChanged(prev, current);
    }

    /**
     * Sets the path renderer first, then passes the buffer's width and height to offset, then runs
     * the afterRender hook.
     */
    protected void finishRender(RasterBuffer buffer) {
        setPathRenderer((PathRenderer) buffer);
        if (buffer != null) {
            offset(buffer.getWidth(), buffer.getHeight());
        }
        afterRender();
    }
}
