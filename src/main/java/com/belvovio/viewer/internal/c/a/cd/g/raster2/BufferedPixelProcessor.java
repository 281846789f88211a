/*
 * Acts as one link of a pixel-sink chain. Each block written to it goes first, with the stored
 * palette, to whatever ProcessorRegistry.lookup returns for this object, and is then forwarded to
 * the next sink with the same arguments. The constructor registers the object against the source
 * image, and release unregisters it again; ClippedPixelProcessor calls release when its own
 * resources are released.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.core.api.imaging.Palette;
import com.belvovio.viewer.internal.core.api.imaging.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.core.api.imaging.engine.processing.ProcessorRegistry;

public class BufferedPixelProcessor implements Range, PixelSink {
    private final Rectangle2 size;
    private PixelSink next;
    private Palette colorModel;

    @Override
    public Rectangle2 getBounds() {
        // Only the size of the constructor's rectangle is kept, so the returned bounds always
        // start at 0,0.
        return new Rectangle2(0, 0, this.size.getWidth(), this.size.getHeight());
    }

    @Override
    public int getMin() {
        return this.size.getWidth();
    }

    @Override
    public int getMax() {
        return this.size.getHeight();
    }

    public BufferedPixelProcessor(RasterImageBase source, Rectangle2 rect, PixelSink next, Palette colorModel) {
        this.size = new Rectangle2();
        rect.copyTo(this.size);
        this.colorModel = colorModel;
        this.attach(source, next);
    }

    @Override
    public void writePixels(Rectangle2 rect, int[] pixels, Point2 start, Point2 end) {
        ProcessorRegistry.lookup(this).renderInts(this, rect, pixels, colorModel, null);
        next.writePixels(rect, pixels, start, end);
    }

    public void release() {
        ProcessorRegistry.unregister(this);
    }

    private void attach(RasterImageBase source, PixelSink next) {
        ProcessorRegistry.register(this, source);
        this.next = next;
    }
}
