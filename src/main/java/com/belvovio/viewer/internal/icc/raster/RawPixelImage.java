/*
 * Holds image pixels that callers store directly instead of decoding them from a stream, and
 * serves them to sinks as an ImageLoadOperation. ARGB ints arrive through applyPalette and bytes
 * through setRawData. processWith and process each throw ImageFormatException until their own
 * buffer has been set. processWith wraps the ints in a PixelSource, wraps the output with the
 * profile set by setProfile, and runs the pair through TileProcessor. Reading from a stream,
 * seeking and exclusive operations are not supported and throw.
 */
package com.belvovio.viewer.internal.icc.raster;

import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.ext.vendor.imaging.core.pixels.ChunkProcessor;
import com.belvovio.viewer.internal.ext.vendor.imaging.core.pixels.CombinedCallbacks;
import com.belvovio.viewer.internal.ext.vendor.imaging.core.pixels.ImageSource;
import com.belvovio.viewer.internal.ext.vendor.imaging.core.pixels.IntRowSink;
import com.belvovio.viewer.internal.ext.vendor.imaging.core.pixels.LongRowSink;
import com.belvovio.viewer.internal.ext.vendor.imaging.core.pixels.PixelSink;
import com.belvovio.viewer.internal.imaging.raster3.ClippedPixelWriter;
import com.belvovio.viewer.internal.imaging.raster3.ImageLoadOperation;
import com.belvovio.viewer.internal.imaging.raster3.PixelProcessorDecorator;
import com.belvovio.viewer.internal.imaging.raster3.RasterImage3;
import com.belvovio.viewer.internal.imaging.raster3.RasterSettings;
import com.belvovio.viewer.internal.imaging.raster3.RenderActionAdapter;
import com.belvovio.viewer.internal.imaging.raster3.TileProcessor;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.ext.vendor.imaging.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.ext.vendor.imaging.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.arrays2.Disposable;

public class RawPixelImage extends ImageLoadOperation implements CombinedCallbacks {
    /**
     * Set only by applyPalette and required by processWith.
     */
    private int[] argbPixels;

    /**
     * Passed to the sink wrapper in processWith; it stays null unless setProfile is called first.
     */
    private RasterImage3 profile;
    private ImageSource transform;
    private byte[] rawData = null;

    public RawPixelImage(ImageSource transform) {
        setTransform(transform);
    }

    public final ImageSource getTransform() {
        return transform;
    }

    @Override
    public final void setTransform(ImageSource value) {
        transform = value;
    }

    @Override
    public final boolean isReady() {
        // Only the raw bytes are checked, so this can be true while argbPixels is still null and
        // processWith would throw.
        return rawData != null;
    }

    @Override
    public boolean isSeekable() {
        throw new NotSupportedException2();
    }

    @Override
    public final void process(IntRect bounds, RasterSettings targetBitmapInfo, PixelSink output) {
        if (rawData == null) {
            throw new ImageFormatException("Method saveRawData must be called before this method to initialize pixels");
        }

        // A new PixelSource is built on each call; its byte path passes rawData to output without
        // applying the transform.
        PixelSource source = new PixelSource(rawData, getTransform());
        source.writeRawPixels(bounds, targetBitmapInfo, output);
    }

    public final CombinedCallbacks setProfile(RasterImage3 profile) {
        this.profile = profile;
        return this;
    }

    @Override
    public final void processWith(IntRect bounds, IntRowSink output) {
        if (argbPixels == null) {
            throw new ImageFormatException("Method saveArgb32Pixels must be called before this method to initialize pixels");
        }

        PixelSource source = new PixelSource(argbPixels, getTransform());
        IntRowSink sink;
        // The null check below treats a failed cast as a plain IntRowSink, which gets the
        // ClippedPixelWriter; a LongRowSink gets the PixelProcessorDecorator instead.
        LongRowSink longRowSink = TypeUtil.cast(output, LongRowSink.class);
        if (longRowSink == null) {
            sink = new ClippedPixelWriter(profile, output);
        } else {
            sink = new PixelProcessorDecorator(profile, longRowSink);
        }

        try {
            ChunkProcessor sourceProcessor = source.createSource();
            // The action pairs the PixelSource's ChunkProcessor with the chosen sink, and
            // TileProcessor runs it over the captured rectangle.
            RenderActionAdapter action = new RenderActionAdapter(sourceProcessor, sink);
            IntRect captured = bounds.copy();
            TileProcessor.process(captured, action);
        } finally {
            // Runs even when tiling throws, so a wrapper that implements Disposable is released on
            // failure too; other wrappers are left as they are.
            if (TypeUtil.isInstance(sink, Disposable.class)) {
                ((Disposable) sink).dispose();
            }
        }
    }

    @Override
    public final void applyPalette(IntRect rect, int[] data) {
        // The rect is ignored and the array is held by reference, so changes the caller makes
        // later appear in the next processWith.
        argbPixels = data;
    }

    @Override
    public void runExclusiveOperation() {
        throw new NotSupportedException2();
    }

    @Override
    protected void readPixels(AsyncStream stream) {
        throw new NotSupportedException2();
    }

    public void setRawData(byte[] rawData) {
        // Held by reference; any non-null value makes isReady true and lets process run.
        this.rawData = rawData;
    }
}
