/*
 * Hands a pixel buffer to rendering sinks, either as ARGB ints with an optional color remap or as
 * raw bytes passed on unchanged. Each instance holds one kind: the int constructor serves render
 * and the source from toSource, and the byte constructor serves renderRaw. toSource wraps the
 * instance in a PathConsumer whose accept and process forward to render and renderRaw.
 */
package com.belvovio.viewer.internal.c.a.a.c.raster;

import com.belvovio.viewer.internal.render.callbacks.PathConsumer;
import com.belvovio.viewer.internal.render.callbacks.PathSegmentSink;
import com.belvovio.viewer.internal.render.callbacks.PathShape;
import com.belvovio.viewer.internal.render.callbacks.ScanlineSink;
import com.belvovio.viewer.internal.imaging.color.PaletteLookup;
import com.belvovio.viewer.internal.imaging.color.RenderContext2;
import com.belvovio.viewer.internal.drawing.PointInt;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.exceptions.NotImplementedException2;

public class PixelTransformer {
    private final int[] pixels;
    private final byte[] rawData;
    private final PathShape transform;

    public PixelTransformer(int[] pixels, PathShape value) {
        this.pixels = pixels;
        this.transform = value;
        this.rawData = null;
    }

    public PixelTransformer(byte[] pixels, PathShape value) {
        this.pixels = null;
        this.transform = value;
        this.rawData = pixels;
    }

    public final PathConsumer toSource() {
        return new TransformedSource(this);
    }

    public final void render(Rectangle2 r, ScanlineSink sink) {
        renderPixels(r, sink);
    }

    public final void renderRaw(Rectangle2 r, RenderContext2 context, PathSegmentSink sink) {
        // The raw bytes go out with a zero offset and the rectangle's size, and the render context
        // is not used.
        sink.accept(r, rawData, new PointInt(0, 0), new PointInt(r.getWidth(), r.getHeight()));
    }

    /**
     * Remaps the array in place, so renderPixels hands it a copy and the source pixels keep their
     * colors.
     */
    private static void applyTransform(final int[] pixels, PathShape transform) {
        PaletteLookup pl = new PaletteLookup(transform);
        for (int i = 0; i < pixels.length; i++) {
            final int color = pixels[i];
            pixels[i] = transform.getEnd(pl.lookup(color));
        }
    }

    private void renderPixels(Rectangle2 r, ScanlineSink sink) {
        int[] pixels = this.pixels;
        int w = r.getWidth(), h = r.getHeight();
        // Without a transform the caller's array reaches the sink as is; with one, only the clone
        // is remapped.
        if (this.transform != null) {
            pixels = pixels.clone();
            applyTransform(pixels, this.transform);
        }

        // The sink receives the rectangle's bounds, the whole pixel array, the rectangle's
        // location as the start point, and its width and height as the size.
        sink.render(r.getBounds(), pixels, r.getLocation().toPoint(), new PointInt(w, h));
    }

    private static class TransformedSource implements PathConsumer {
        private final PixelTransformer owner;

        public TransformedSource(PixelTransformer owner) {
            this.owner = owner;
        }

        public final boolean isEmpty() {
            throw new NotImplementedException2();
        }

        public final void accept(Rectangle2 sourceRect, ScanlineSink scanlineSink) {
            this.owner.render(sourceRect.getBounds(), scanlineSink);
        }

        public final void process(Rectangle2 sourceRect, RenderContext2 context, PathSegmentSink segmentSinkAdapter) {
            this.owner.renderRaw(sourceRect, context, segmentSinkAdapter);
        }
    }
}
