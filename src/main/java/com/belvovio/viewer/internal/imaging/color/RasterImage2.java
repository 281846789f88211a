/*
 * Abstract raster image that reads and writes pixel rectangles through a rendering context kept by
 * a LayoutOwner. Read calls clip, intersect or validate the rectangle and then call the context's
 * drawInto or drawWith, with int pixels of premultiplied images passed through an
 * AlphaCorrectingHandler. When no context exists, getContext attaches a SourceWrapper that routes
 * reads back to process and renderTo, which answer each tile with a blank buffer. Writes go
 * through consume and writeInternal under operationLock to the PixelProcessor, whose default calls
 * the subclass's drawPixels. Disposal clears the context through ObserverRegistry before base
 * disposal.
 */
package com.belvovio.viewer.internal.imaging.color;

import com.belvovio.viewer.internal.render.callbacks.BlockTransformer;
import com.belvovio.viewer.internal.render.callbacks.ImageBlockWriter;
import com.belvovio.viewer.internal.render.callbacks.IntPathConsumer;
import com.belvovio.viewer.internal.render.callbacks.PathConsumer;
import com.belvovio.viewer.internal.render.callbacks.PathSegmentSink;
import com.belvovio.viewer.internal.render.callbacks.PathStarter;
import com.belvovio.viewer.internal.render.callbacks.ScanlineSink;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions.NotImplementedException2;
import com.belvovio.viewer.internal.exceptions.OutOfMemoryException2;
import com.belvovio.viewer.internal.exceptions.OverflowException2;
import com.belvovio.viewer.internal.drawing.ArgbColor;
import com.belvovio.viewer.internal.drawing.PointInt;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.imaging.core.lib.common.xmp.XmpHeader;
import com.belvovio.viewer.internal.imaging.core.lib.common.xmp.XmpMeta;
import com.belvovio.viewer.internal.xmp.XmpPacketWrapper;
import com.belvovio.viewer.internal.imaging.core.lib.common.xmp.XmpSchema;
import com.belvovio.viewer.internal.imaging.core.lib.common.xmp.XmpTrailer;
import com.belvovio.viewer.internal.c.a.a.c.xmp.XmpMetadata;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks;
import com.belvovio.viewer.internal.c.a.a.c.misc.Disposer;
import com.belvovio.viewer.internal.c.a.a.c.misc.Guid2;
import com.belvovio.viewer.internal.misc.StringExtensions;
import com.belvovio.viewer.internal.components.imaging.core.system.diagnostics.DebugLog;
import com.belvovio.viewer.internal.render.cache.ObserverRegistry;

public abstract class RasterImage2 extends ImageBase implements PathConsumer, IntPathConsumer {
    /**
     * Created in initialize; holds the context that attachSource and clearContext update.
     */
    private LayoutOwner host;
    private ImageBlockWriter writer;
    private BlockTransformer reader;
    private int channelCount;

    /**
     * Checked by updateMetadata, which does nothing while this is false.
     */
    private boolean cacheable = false;
    private boolean premultiplied = false;
    private boolean enabled = true;
    /**
     * Receives every write from writeInternal; set to a DefaultTransferer in initialize.
     */
    private PixelProcessor transferer;

    protected RasterImage2() {
        // Runs first so host exists before any getContext call.
        this.initialize();
    }

    public boolean isPremultiplied() {
        return premultiplied;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Gets the flag of image data caching. Default value is false.
     */
    public boolean isCacheable() {
        return cacheable;
    }

    public XmpPacketWrapper createHandle() {
        // Both handle methods throw by default, and updateMetadata calls them whenever the image
        // is cacheable.
        throw new NotImplementedException2();
    }

    public void setHandle(XmpPacketWrapper value) {
        throw new NotImplementedException2();
    }

    public final ImageBlockWriter getWriter() {
        return writer;
    }

    public final BlockTransformer getReader() {
        return reader;
    }

    public final int getChannelCount() {
        return channelCount;
    }

    public PixelFormat2 createOptions() {
        // Default format is indexed RGB at one bit per pixel.
        return PixelFormat2.getRgbIndexed1Bpp();
    }

    public final boolean isEmpty() {
        this.checkNotDisposed();

        // Goes through getContext, so it may attach a SourceWrapper as a side effect.
        return this.getContext().isSourceReady();
    }

    public boolean isPaged() {
        return false;
    }

    public boolean isTiled() {
        return false;
    }

    public ArgbColor getBackground() {
        return ArgbColor.EMPTY;
    }

    /**
     * Gets or sets source for rendering.
     */
    protected final PathConsumer getDrawable() {
        return this.getContext().getSource();
    }

    protected final void setSource(PathConsumer value) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        }
        this.attachSource(value);
    }

    public RenderingBase getContext() {
        // host's context is read again after attaching rather than returning the new wrapper
        // directly.
        if (host.getContext() == null) {
            this.attachSource(new SourceWrapper(this));
        }

        return host.getContext();
    }

    public final void attach(PathConsumer source) {
        this.attachSource(source);
    }

    public final void process(Rectangle2 rect, ScanlineSink target) {
        // PixelWriter.begin answers each rectangle TileProcessor hands it with a blank int buffer.
        PixelWriter processor = new PixelWriter(this, target);
        TileProcessor.process(rect.toBounds(), processor);
    }

    public final void renderTo(Rectangle2 rect, PathSegmentSink target, RenderContext2 rawDataProvider) {
        RegionRenderer processor = new RegionRenderer(this, target, rawDataProvider);
        TileProcessor.process(rect.toBounds(), processor);
    }

    protected abstract void drawPixels(Rectangle2 region, int[] pixelData);

    public final int[] createPixelBuffer(Rectangle2 rect) {
        // Fill color is palette entry 0 when a color space exists, otherwise ArgbColor.EMPTY.
        int color = ArgbColor.EMPTY.getArgb();
        if (this.getColorSpace() != null) {
            color = this.getColorSpace().getArgbAt(0);
        }

        int[] result;
        try {
            // The size is computed as long before the cast; a 3 by 2 rectangle yields 6 ints, each
            // set to the fill color.
            result = new int[(int) ((long) rect.getWidth() * rect.getHeight())];
            for (int i = 0; i < result.length; i++) {
                result[i] = color;
            }
        } catch (OverflowException2 e) {
            throw new OutOfMemoryException2();
        }

        return result;
    }

    public final byte[] createRawBuffer(Rectangle2 rect, RenderContext2 rawDataSettings) {
        if (rawDataSettings == null) {
            throw new ArgumentNullException2("rawDataSettings");
        }

        long size;
        int left = rect.getLeft();
        int right = rect.getRight();
        // Rows spanning the full image width take their byte count from getOffset; narrower rows
        // are sized from bit positions.
        if (left == 0 && right == this.getWidth()) {
            size = rawDataSettings.getOffset();
        } else {
            int bitsPerPixel = rawDataSettings.getHandler().getBitsPerPixel();
            // Bytes from the row start to the first and past the last pixel; with 4 bits per
            // pixel, left 3 and right 10, start is 12/8 = 1, end is (40+7)/8 = 5, giving 4 bytes
            // per row.
            int startRowPos = bitsPerPixel * left / 8;
            long endRowPos = (right * bitsPerPixel + 7) / 8;
            size = endRowPos - startRowPos;
        }
        // Row size times row count gives the whole buffer.
        size = size * rect.getHeight();

        try {
            return new byte[(int) size];
        } catch (OverflowException2 e) {
            throw new OutOfMemoryException2();
        }
    }

    public final void accept(Rectangle2 rect, ScanlineSink target) {
        this.checkNotDisposed();

        // Premultiplied data is passed through the alpha correcting wrapper before it reaches the
        // caller's sink.
        ScanlineSink corrector = this.isPremultiplied() ? new AlphaCorrectingHandler(target) : target;
        this.renderInternal(rect.toBounds(), corrector);
    }


    /**
     * Reads values of pixels.
     */
    public final int[] readPixels(Rectangle2 rect) {
        this.checkNotDisposed();

        int[] buffer;
        // The collector is indexed by the requested rectangle while renderInternal clips what is
        // drawn to the image, and getPixels returns null if no block reached the collector.
        PixelCollector collector = new PixelCollector(rect.toBounds());
        ScanlineSink sink = isPremultiplied() ? new AlphaCorrectingHandler(collector) : collector;

        renderInternal(rect.toBounds(), sink);
        buffer = collector.getPixels();

        return buffer;
    }

    /**
     * Reads values of pixels.
     */
    public final long[] readLongPixels(Rectangle2 rect) {
        this.checkNotDisposed();

        PixelBuffer handler = new PixelBuffer(rect.toBounds());
        this.renderInternal(rect.toBounds(), handler);

        return handler.getPixels();
    }

    /**
     * Reads values of pixels.
     */
    public final ArgbColor[] readColors(Rectangle2 rect) {
        // Each int pixel from readPixels becomes one ArgbColor in the same order.
        return FormatOptionsUtil.toOptions(this.readPixels(rect.toBounds()));
    }

    public final void process(Rectangle2 rect, RenderContext2 rawDataProvider, PathSegmentSink target) {
        this.checkNotDisposed();

        // An empty or negative rectangle throws instead of drawing nothing.
        if (rect.getWidth() > 0 && rect.getHeight() > 0) {
            this.getContext().drawWith(rect.toBounds(), rawDataProvider, target);
        } else {
            throw new ArgumentException2("The rectangle is empty or width and height is negative. Cannot proceed.");
        }
    }

    public final void renderIntersection(Rectangle2 first, Rectangle2 second, RenderContext2 rawDataProvider, PathSegmentSink handler) {
        this.checkNotDisposed();

        // The intersection is copied into first, so the caller's rectangle changes; disjoint
        // rectangles then throw.
        Rectangle2.intersect(first.toBounds(), second.toBounds()).copyTo(first);
        if (first.getWidth() > 0 && first.getHeight() > 0) {
            this.getContext().drawWith(first.toBounds(), rawDataProvider, handler);
        } else {
            throw new ArgumentException2("The rectangle has no common processing area. Cannot proceed.");
        }
    }

    public final void consume(Rectangle2 rect, int[] data) {
        // The sole public write path; locking and disposal checks are in writeInternal.
        this.writeInternal(rect.toBounds(), data);
    }

    /**
     * Default raw-data tile handler: hands each tile a blank byte buffer with the tile's location
     * and its right-bottom corner as the two points.
     */
    private static class RegionRenderer implements PathStarter {
        private final PathSegmentSink target;
        private final RasterImage2 owner;
        private final RenderContext2 settings;

        public RegionRenderer(RasterImage2 owner, PathSegmentSink target, RenderContext2 settings) {
            this.owner = owner;
            this.target = target;
            this.settings = settings;
        }

        public final void begin(Rectangle2 rect) {
            byte[] buffer = this.owner.createRawBuffer(rect.toBounds(), this.settings);
            this.target.accept(rect.toBounds(), buffer, rect.getLocation().copyPoint(), new PointInt(rect.getRight(), rect.getBottom()));
        }
    }

    /**
     * Default pixel tile handler; after each tile it runs Disposer.collect when GlobalSettings is
     * enabled.
     */
    private static class PixelWriter implements PathStarter {
        private final ScanlineSink handler;
        private final RasterImage2 owner;

        public PixelWriter(RasterImage2 owner, ScanlineSink target) {
            this.owner = owner;
            this.handler = target;
        }

        public final void begin(Rectangle2 rect) {
            int[] buffer = this.owner.createPixelBuffer(rect.toBounds());
            this.handler.render(rect.toBounds(), buffer, rect.getLocation().copyPoint(), new PointInt(rect.getRight(), rect.getBottom()));

            if (GlobalSettings.isEnabled()) {
                Disposer.collect();
            }
        }
    }

    /**
     * Source used when none is attached: always reports isEmpty true and routes reads back to the
     * owner's tiling methods, so they come out as blank buffers.
     */
    private static class SourceWrapper implements PathConsumer {
        private final RasterImage2 owner;

        public SourceWrapper(RasterImage2 owner) {
            this.owner = owner;
        }

        public final boolean isEmpty() {
            return true;
        }

        public final void accept(Rectangle2 rect, ScanlineSink target) {
            this.owner.process(rect.toBounds(), target);
        }

        public final void process(Rectangle2 rect, RenderContext2 rawDataProvider, PathSegmentSink target) {
            this.owner.renderTo(rect.toBounds(), target, rawDataProvider);
        }
    }

    /**
     * Sends written pixels straight to the subclass's drawPixels.
     */
    private static class DefaultTransferer extends PixelProcessor {
        @Override
        public void process(RasterImage2 image, Rectangle2 boundingBox, int[] pixels) {
            image.drawPixels(boundingBox.toBounds(), pixels);
        }
    }

    @Override
    protected boolean canRender(int capability) {
        // Capability 3 is always granted here; all others are left to the base class, including
        // the 5 that writeInternal asks for.
        if (capability == 3) {
            return true;
        }

        return super.canRender(capability);
    }

    protected void updateMetadata() {
        // Only cacheable images touch metadata.
        if (this.isCacheable()) {
            try {
                XmpPacketWrapper handle = this.createHandle();
                // Without an existing packet, a new one is built with a fresh GUID header, a
                // trailer and empty metadata.
                if (handle == null) {
                    XmpHeader header1 = new XmpHeader(Guid2.newGuid().toString());
                    XmpTrailer trailer = new XmpTrailer(true);
                    XmpMeta metadata = new XmpMeta();
                    handle = new XmpPacketWrapper(header1, trailer, metadata);
                }
                XmpMetadata xmp = null;
                XmpSchema schemas[] = handle.getSchemas();
                // The first schema castable to XmpMetadata is used; if none is found, a new one is
                // added to the packet.
                for (XmpSchema schema : schemas) {
                    xmp = CharFactory.tryCast(schema, XmpMetadata.class);
                    if (xmp != null) {
                        break;
                    }
                }

                if (xmp == null) {
                    xmp = new XmpMetadata();
                    handle.addSchema(xmp);
                }
                // Stamps the current time as the modify date before storing the packet back.
                xmp.setModifyDate(DateTimeTicks.now().toDateTimeTicks());

                this.setHandle(handle);
            } catch (RuntimeException ex) {
                DebugLog.logTrace(StringExtensions.concat(new String[]{"Exception on RasterImage.UpdateMetadata: ",
                        ex.toString()}));
            }
        }
    }

    @Override
    protected void onDispose() {
        // Base disposal runs inside disposeContext after the context is cleared.
        this.disposeContext();
    }

    private void initialize() {
        this.host = new LayoutOwner(this);
        this.enabled = true;
        this.transferer = new DefaultTransferer();
    }

    public void attachSource(PathConsumer source) {
        // The registry is keyed by host, which holds the context this image reads.
        ObserverRegistry.update(this.host, source);
    }

    private void disposeContext() {
        // Clearing is skipped when no context was ever attached, but base disposal always runs.
        if (this.host.getContext() != null) {
            this.clearContext();
        }

        super.onDispose();
    }

    private void clearContext() {
        ObserverRegistry.update(this.host, null);
    }

    private void renderInternal(Rectangle2 rect, ScanlineSink target) {
        this.checkNotDisposed();

        // The rectangle is clipped to the image and written back into rect before drawing.
        this.clipToBounds(rect.toBounds()).copyTo(rect);
        this.getContext().drawInto(rect.toBounds(), target);
    }

    private void writeInternal(Rectangle2 rect, int[] data) {
        // Order is lock, acquire, disposal check, mark processed, transfer; release runs in
        // finally even when the transfer throws.
        synchronized (this.operationLock) {
            boolean pushedLock = this.canRender(5);
            try {
                this.acquire(pushedLock);
                this.checkNotDisposed();

                this.setProcessed(true);
                this.transferer.process(this, rect.toBounds(), data);
            } finally {
                this.release(pushedLock);
            }
        }
    }
}
