/*
 * Serves stored image pixels to rendering sinks through a color model and an optional transform.
 * consume stores an ARGB int array that accept renders in tiles, and setRawData stores bytes that
 * process forwards unchanged. Each call builds a fresh PixelTransformer with the transform current
 * at that moment, so visit takes effect on the next render. Calling accept or process before its
 * buffer is set throws InvalidOperationException2.
 */
package com.belvovio.viewer.internal.c.a.a.c.raster;

import com.belvovio.viewer.internal.render.callbacks.LongScanlineSink;
import com.belvovio.viewer.internal.render.callbacks.PathCallbacks;
import com.belvovio.viewer.internal.render.callbacks.PathSegmentSink;
import com.belvovio.viewer.internal.render.callbacks.PathShape;
import com.belvovio.viewer.internal.render.callbacks.ScanlineSink;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.imaging.color.AbstractStreamProcessor;
import com.belvovio.viewer.internal.imaging.core.rendering.graphics.color.ColorModel;
import com.belvovio.viewer.internal.imaging.color.IntRegionProcessor;
import com.belvovio.viewer.internal.imaging.color.LongRegionProcessor;
import com.belvovio.viewer.internal.imaging.color.RenderContext2;
import com.belvovio.viewer.internal.imaging.color.SinkAdapter;
import com.belvovio.viewer.internal.imaging.color.TileProcessor;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.exceptions.NotImplementedException2;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.c.a.a.c.misc.Task;

public class RasterImage2 extends AbstractStreamProcessor implements PathCallbacks {
    @Override
    public boolean isSafeToRelease() {
        throw new NotImplementedException2();
    }

    @Override
    protected void onStreamAttached(Stream2 stream) {
        throw new NotImplementedException2();
    }

    @Override
    public void prepareCache() {
        throw new NotImplementedException2();
    }

    private ColorModel colorModel;
    private int[] argbPixels;
    private byte[] rawData = null;

    private PathShape transform;

    public final PathShape getTransform() {
        return this.transform;
    }

    public final void visit(PathShape value) {
        // Replaces the transform used by later accept and process calls; with null, accept passes
        // pixels through without remapping.
        this.transform = value;
    }

    public final boolean isEmpty() {
        return rawData != null;
    }

    public RasterImage2(PathShape callbackTarget) {
        visit(callbackTarget);
    }

    public final void process(Rectangle2 sourceRect, RenderContext2 context, PathSegmentSink segmentSinkAdapter) {
        if (rawData == null) {
            throw new InvalidOperationException2("Method saveRawData must be called before this method to initialize pixels");
        }

        PixelTransformer pixTransformer = new PixelTransformer(rawData, this.getTransform());
        pixTransformer.renderRaw(sourceRect, context, segmentSinkAdapter);
    }

    public final PathCallbacks setColorModel(ColorModel model) {
        this.colorModel = model;
        // Returns this so the call can be chained.
        return this;
    }

    public final void accept(Rectangle2 sourceRect, ScanlineSink scanlineSink) {
        if (argbPixels == null) {
            throw new InvalidOperationException2("Method saveArgb32Pixels must be called before this method to initialize pixels");
        }

        PixelTransformer pixTransformer = new PixelTransformer(argbPixels, this.getTransform());
        // asType yields null when the sink is not a LongScanlineSink; the long region processor is
        // used only when it is one, and otherwise the int processor wraps the sink.
        LongScanlineSink longScanlineSink = CharFactory.asType(scanlineSink, LongScanlineSink.class);

        ScanlineSink regionSink = longScanlineSink == null
                ? new IntRegionProcessor(this.colorModel, scanlineSink)
                : new LongRegionProcessor(this.colorModel, longScanlineSink);

        try {
            // The transformer's source feeds the region sink through a SinkAdapter, and
            // TileProcessor walks the bounds of the requested rectangle.
            SinkAdapter sink = new SinkAdapter(pixTransformer.toSource(), regionSink);
            TileProcessor.process(sourceRect.getBounds(), sink);
        } finally {
            // This sits in finally, so a region sink that is also a Task gets run2 called even
            // when tiling throws.
            if (CharFactory.isType(regionSink, Task.class)) {
                ((Task)regionSink).run2();
            }
        }
    }

    /**
     * bounds is ignored. The array is kept by reference, so later changes by the caller show up in
     * the next accept.
     */
    public final void consume(Rectangle2 bounds, int[] argbPixels) {
        this.argbPixels = argbPixels;
    }

    public void setRawData(byte[] rawData) {
        this.rawData = rawData;
    }
}
