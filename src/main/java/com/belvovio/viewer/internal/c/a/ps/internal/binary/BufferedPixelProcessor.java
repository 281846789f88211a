/*
 * Wraps an ARGB pixel processor so that each int pixel block is first drawn through the
 * VirtualRenderer entry for this surface, using the palette from construction, and then passed
 * unchanged to the wrapped processor. The constructor registers the surface for the image and
 * release() unregisters it. Size and bounds come from a private copy of the canvas.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.drawing7.ColorPalette;
import com.belvovio.viewer.internal.drawing7.ISurface;
import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Point;
import com.belvovio.viewer.internal.drawing7.RasterImage;
import com.belvovio.viewer.internal.drawing7.Rectangle;
import com.belvovio.viewer.internal.drawing7.Size;
import com.belvovio.viewer.internal.c.a.ps.internal.rendering2.VirtualRenderer;

public class BufferedPixelProcessor implements ISurface, PixelProcessor {
    /**
     * Only width and height of this copy are read; reported bounds always start at (0, 0).
     */
    private final Rectangle bounds = new Rectangle();
    private PixelProcessor inner;
    private ColorPalette context;

    /**
     * Get size of ISurface.
     */
    public Size getSize() {
        return new Size(bounds.getWidth(), bounds.getHeight());
    }

    /**
     * Get bounds of ISurface.
     */
    @Override
    public Rectangle getBounds() {
        return new Rectangle(0, 0, bounds.getWidth(), bounds.getHeight());
    }

    /**
     * Get width of ISurface.
     */
    @Override
    public int getWidth() {
        return bounds.getWidth();
    }

    /**
     * Get height of ISurface.
     */
    @Override
    public int getHeight() {
        return bounds.getHeight();
    }

    public BufferedPixelProcessor(RasterImage image, Rectangle canvas, PixelProcessor inner, ColorPalette palette) {
        // Copying keeps later changes to the caller's canvas from affecting this surface.
        canvas.copyTo(this.bounds);
        this.context = palette;
        init(image, inner);
    }

    @Override
    public void process(Rectangle pixelsRectangle, int[] pixels, Point areaPosition, Point areaSize) {
        // Drawing comes first; if it throws, the wrapped processor is not called for this block.
        VirtualRenderer.lookup(this).drawInts(this, pixelsRectangle, pixels, context, null);
        inner.process(pixelsRectangle, pixels, areaPosition, areaSize);
    }

    /**
     * Pairs with the registration in init; call it once the surface is done.
     */
    public void release() {
        VirtualRenderer.unregister(this);
    }

    private void init(RasterImage image, PixelProcessor inner) {
        // Registers before storing inner, and both happen during construction, before any process
        // call.
        VirtualRenderer.register(this, image);
        this.inner = inner;
    }
}
