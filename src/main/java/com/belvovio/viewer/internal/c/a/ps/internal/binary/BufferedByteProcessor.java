/*
 * Wraps a raw byte loader so that each block of bytes is first drawn through the VirtualRenderer
 * entry for this surface and then forwarded unchanged to the wrapped loader. The constructor
 * registers the surface with VirtualRenderer for the given image, and release() unregisters it, so
 * the two calls bracket the surface's use. Size and bounds come from a private copy of the canvas
 * rectangle taken at construction.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.drawing7.ConversionOptions;
import com.belvovio.viewer.internal.drawing7.ISurface;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.Point;
import com.belvovio.viewer.internal.drawing7.RasterImage;
import com.belvovio.viewer.internal.drawing7.RawDataLoader;
import com.belvovio.viewer.internal.drawing7.Rectangle;
import com.belvovio.viewer.internal.drawing7.Size;
import com.belvovio.viewer.internal.c.a.ps.internal.rendering2.VirtualRenderer;

public class BufferedByteProcessor implements ISurface, RawDataLoader {
    /**
     * Private copy of the canvas; only its width and height are read, so the surface always
     * reports an origin of (0, 0).
     */
    private final Rectangle bounds = new Rectangle();
    private final ConversionOptions options;
    private RawDataLoader inner;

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
        // A new rectangle is built on each call, so callers cannot change the stored bounds
        // through it.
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

    public BufferedByteProcessor(RasterImage image, Rectangle canvas, RawDataLoader inner, ConversionOptions options) {
        // Copies the caller's rectangle instead of keeping it, so later changes to canvas do not
        // resize this surface.
        canvas.copyTo(this.bounds);
        this.options = options;
        // Registration runs inside the constructor, before process can be called, because process
        // looks this surface up in VirtualRenderer.
        init(image, inner);
    }

    @Override
    public void process(Rectangle rectangle, byte[] bytes, Point areaPosition, Point areaSize) {
        // Drawing happens before forwarding; if drawing throws, the wrapped loader never receives
        // the block.
        VirtualRenderer.lookup(this).drawBytes(this, rectangle, bytes, options, null);
        inner.process(rectangle, bytes, areaPosition, areaSize);
    }

    @Override
    public void process(Rectangle areaToProcess, byte[] bytes, Point offset, Point area, ImageLoadOptions options) {
        // The load options argument is ignored; drawing uses the ConversionOptions given at
        // construction.
        process(areaToProcess, bytes, offset, area);
    }

    /**
     * Undoes the registration made in the constructor.
     */
    public void release() {
        VirtualRenderer.unregister(this);
    }

    private void init(RasterImage image, RawDataLoader inner) {
        VirtualRenderer.register(this, image);
        this.inner = inner;
    }
}
