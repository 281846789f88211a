/*
 * Pixel stage that, for every block, first calls the TextRenderer looked up for this stage with
 * the block and the palette, then passes the same block on to the wrapped LongPixelProcessor. The
 * constructor registers the stage with TextRenderer against the image, and release undoes that
 * registration.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.drawing3.ConnectionFilter;
import com.belvovio.viewer.internal.drawing3.LongPixelProcessor;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.licensing.TextRenderer;

public class CachedInterlaceStage implements ConnectionFilter, LongPixelProcessor {
    private final Rectangle2 bounds = new Rectangle2();

    private LongPixelProcessor delegate;

    private Palette config;

    public final Size2 getSize() {
        return new Size2(this.bounds.getWidth(), this.bounds.getHeight());
    }

    @Override
    public final Rectangle2 getBounds() {
        // Bounds are reported from origin 0,0 with only the stored width and height; the stored
        // offset is dropped.
        return new Rectangle2(0, 0, this.bounds.getWidth(), this.bounds.getHeight());
    }

    @Override
    public final int getWidth() {
        return this.bounds.getWidth();
    }

    @Override
    public final int getHeight() {
        return this.bounds.getHeight();
    }

    public CachedInterlaceStage(RasterImage3 image, Rectangle2 imageBounds, LongPixelProcessor delegate, Palette config) {
        imageBounds.copyTo(this.bounds);
        this.config = config;

        attach(image, delegate);
    }

    @Override
    public final void process(Rectangle2 r, int[] data, Point2 topLeft, Point2 bottomRight) {
        // The same data array goes first to the renderer and then to the delegate, so anything the
        // renderer writes into it is seen by the delegate. The rectangle and points are copied for
        // each call.
        TextRenderer.lookup(this).renderIntArray(this, r.copy(), data, this.config, null);
        this.delegate.process(r.copy(), data, topLeft.copy(), bottomRight.copy());
    }

    @Override
    public final void process64(Rectangle2 r, long[] data, Point2 topLeft, Point2 bottomRight) {
        TextRenderer.lookup(this).renderLongArray(this, r.copy(), data, this.config, null);
        this.delegate.process64(r.copy(), data, topLeft.copy(), bottomRight.copy());
    }

    public final void release() {
        TextRenderer.release(this);
    }

    private void attach(RasterImage3 image, LongPixelProcessor delegate) {
        // Registration with the image happens before the delegate is set, so the stage is known to
        // TextRenderer before any block can arrive.
        TextRenderer.attach(this, image);
        this.delegate = delegate;
    }
}
