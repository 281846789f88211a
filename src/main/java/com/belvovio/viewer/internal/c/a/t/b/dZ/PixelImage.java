/*
 * Collects pixels for an image and renders them through PixelBuffer: ARGB ints arrive through
 * apply(rect, pixels) and raw bytes through saveRawData. Those calls must come first, because
 * render and draw throw InvalidOperationException2 while their array is null. render wraps the
 * ARGB pixels as a raster source, chooses a sink by filter type and dispatches the rectangle,
 * handing the sink whatever context withOutputContext last set, or null if none. draw passes the
 * raw bytes straight through.
 */
package com.belvovio.viewer.internal.c.a.t.b.dZ;

import com.belvovio.viewer.internal.c.a.t.a.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.t.a.NotImplementedException2;
import com.belvovio.viewer.internal.c.a.t.b.A.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.C.IntRectangle;
import com.belvovio.viewer.internal.c.a.t.b.H.Stream2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ImageOperation;
import com.belvovio.viewer.internal.c.a.t.b.palettes.LongPixelSink;
import com.belvovio.viewer.internal.c.a.t.b.palettes.RenderDispatcher;
import com.belvovio.viewer.internal.c.a.t.b.palettes.RenderParameters;
import com.belvovio.viewer.internal.c.a.t.b.palettes.RasterImage3;
import com.belvovio.viewer.internal.c.a.t.b.palettes.StreamRenderTask;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ValidatingPixelSink;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.ByteRegionFilter;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.CompositeHandler;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.LongRegionFilter;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.PixelSource;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.RegionFilter;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class PixelImage extends ImageOperation implements CompositeHandler {
    /**
     * Null is allowed; PixelBuffer then passes ARGB values through unconverted.
     */
    private PixelSource colorModel;
    private RasterImage3 outputContext;
    private int[] argbPixels;
    private byte[] _rawData = null;

    public PixelImage(PixelSource colorModel) {
        this.apply(colorModel);
    }

    public final PixelSource getColorModel() {
        return this.colorModel;
    }

    @Override
    public final void apply(PixelSource colorModel) {
        this.colorModel = colorModel;
    }

    /**
     * Only saved raw data counts; stored ARGB pixels do not make this true.
     */
    @Override
    public final boolean isFinished() {
        return this._rawData != null;
    }

    @Override
    public boolean canExecute() {
        throw new NotImplementedException2();
    }

    @Override
    public final void draw(IntRectangle rect, RenderParameters parameters, ByteRegionFilter filter) {
        if (this._rawData == null) {
            throw new InvalidOperationException2("Method saveRawData must be called before this method to initialize pixels");
        } else {
            // A fresh PixelBuffer is built on each call, so nothing from a previous draw is kept.
            PixelBuffer pixels = new PixelBuffer(this._rawData, this.getColorModel());
            pixels.drawRaw(rect, parameters, filter);
        }
    }

    /**
     * Returns this so the call can be chained before render; the context is handed to whichever
     * sink render builds.
     */
    public final CompositeHandler withOutputContext(RasterImage3 context) {
        this.outputContext = context;
        return this;
    }

    @Override
    public final void render(IntRectangle rect, RegionFilter filter) {
        if (this.argbPixels == null) {
            throw new InvalidOperationException2("Method saveArgb32Pixels must be called before this method to initialize pixels");
        } else {
            // When a color model is set, rendering converts a copy of the stored argbPixels array,
            // so a second render starts again from the stored values.
            PixelBuffer pixels = new PixelBuffer(this.argbPixels, this.getColorModel());
            // A LongRegionFilter gets a LongPixelSink; any other filter is wrapped in a
            // ValidatingPixelSink. Both receive outputContext.
            LongRegionFilter longFilter = TypeHelper.coerce(filter, LongRegionFilter.class);
            RegionFilter sink;
            if (longFilter == null) {
                sink = new ValidatingPixelSink(this.outputContext, filter);
            } else {
                sink = new LongPixelSink(this.outputContext, longFilter);
            }

            try {
                StreamRenderTask dispatchTask = new StreamRenderTask(pixels.asRasterSource(), sink);
                RenderDispatcher.dispatch(rect.copy(), dispatchTask);
            } finally {
                // The sink is disposed in finally when it is a CloseableIterator, even if dispatch
                // throws.
                if (TypeHelper.isInstanceOf(sink, CloseableIterator.class)) {
                    ((CloseableIterator) sink).dispose();
                }

            }

        }
    }

    @Override
    public final void apply(IntRectangle rect, int[] pixels) {
        // The rectangle is ignored and the array is kept by reference, so later changes the caller
        // makes to it show up in later renders.
        this.argbPixels = pixels;
    }

    @Override
    public void execute() {
        throw new NotImplementedException2();
    }

    @Override
    protected void processCore(Stream2 source) {
        throw new NotImplementedException2();
    }

    public void saveRawData(byte[] data) {
        // Passing null returns the object to its unprepared state: isFinished becomes false and
        // draw throws again.
        this._rawData = data;
    }
}
