package com.belvovio.viewer.internal.c.a.t.b.palettes;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.FontInfo;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Memory;
import com.belvovio.viewer.internal.ext.lib.core.imaging.arrays.StringHelper;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.BlockDecoder;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.ByteRegionFilter;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.IntArrayApplier;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.Processor;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.RegionFilter;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.Renderer;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.Transformer2;
import com.belvovio.viewer.internal.compat.runtime.system.lib.diagnostics.DiagnosticLog;
import com.belvovio.viewer.internal.drawing10.ArgbColor;
import com.belvovio.viewer.internal.drawing10.IntPoint;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.dY.AttachmentRegistry;
import com.belvovio.viewer.internal.core.common.metadata.model.xmpbasic.XmpBasicSchema;
import com.belvovio.viewer.internal.c.a.t.b.xmp.XmpHeader;
import com.belvovio.viewer.internal.c.a.t.b.xmp.XmpMeta;
import com.belvovio.viewer.internal.ext.lib.core.imaging.xmp.XmpPacket;
import com.belvovio.viewer.internal.c.a.t.b.xmp.XmpSchema;
import com.belvovio.viewer.internal.ext.lib.core.imaging.xmp.XmpTrailer;
import com.belvovio.viewer.internal.ext.lib.core.system.ArgumentException2;
import com.belvovio.viewer.internal.ext.lib.core.system.ArgumentNullException3;
import com.belvovio.viewer.internal.ext.lib.core.system.BufferException;
import com.belvovio.viewer.internal.ext.lib.core.system.NotImplementedException2;
import com.belvovio.viewer.internal.ext.lib.core.system.OverflowException;

/**
 * Raster image whose pixels are served through a render source kept in pageHolder. Reads of a
 * dirty image pass through PremultipliedAlphaSink.
 */
public abstract class RasterImage3 extends RasterImage2 implements IntArrayApplier, Renderer {
    private RenderSession pageHolder;
    private BlockDecoder sourceInfo;
    private Transformer2 metadataSource;
    private int pageIndex;
    private boolean locked = false;
    private boolean dirty1 = false;
    private boolean ready = true;
    private PixelWriter pixelWriter;

    protected RasterImage3() {
        // Sets up pageHolder before any getter can be used.
        initialize();
    }

    ///  <value><c>true</c> if it is dirty; otherwise, <c>false</c>.</value>
    public boolean isDirty() {
        return this.dirty1;
    }

    ///  <value><c>true</c> if it is ready for rendering; otherwise, <c>false</c>.</value>
    public boolean isReady() {
        return this.ready;
    }

    public boolean isLocked() {
        return this.locked;
    }

    /// <summary>Rendering settings storage; not supported here, always throws.</summary>
    ///  <value>The render settings.</value>
    public XmpPacket getRenderSettings() {
        // This base version always throws. Subclasses may override it.
        throw new NotImplementedException2();
    }

    public void setRenderSettings(XmpPacket value) {
        throw new NotImplementedException2();
    }

    /** Gets block decoder. @return Block decoder.*/
    public final BlockDecoder getSourceInfo() {
        return this.sourceInfo;
    }

    /** Gets metadata source. @return Metadata source.*/
    public final Transformer2 getMetadataSource() {
        return this.metadataSource;
    }

    /** Gets page index. @return Page index. */
    public final int getPageIndex() {
        return this.pageIndex;
    }

    public ColorSpace2 getFormatOptions() {
        return ColorSpace2.defaultSpace();
    }

    ///  <value>
    ///  <c>true</c> if finished; otherwise, <c>false</c>.</value>
    @Override
    public final boolean isFinished() {
        this.checkNotDisposed();
        ImageRenderer renderer = this.getImageRenderer();
        // Finished state is delegated to the current renderer. Calling this may install the
        // default CacheDelegate source.
        return renderer.isStreamReadable();
    }

    ///  <value><c>true</c> if it has metadata; otherwise, <c>false</c>.</value>
    public boolean hasMetadata() {
        return false;
    }

    ///  <value><c>true</c> if it is placeholder; otherwise, <c>false</c>.</value>
    public boolean isPlaceholder() {
        return false;
    }

    ///  <value>The color of the pixel format.</value>
    public ArgbColor getPixelFormat() {
        return ArgbColor.EMPTY;
    }

    ///  <value>The source of raster image pixels.</value>
    protected final Renderer getRenderSource() {
        // May install a CacheDelegate as a side effect, through getImageRenderer.
        return this.getImageRenderer().getStream();
    }

    ///  <param name="value">The value.</param>
    protected final void setRawImage(Renderer value) {
        // A null source is rejected.
        if (value == null) {
            throw new ArgumentNullException3("value");
        }

        this.setSource(value);
    }

    ///  <returns>The image Renderer.</returns>
    public ImageRenderer getImageRenderer() {
        // If no renderer is attached yet, a CacheDelegate is installed lazily. It routes rendering
        // back to loadPixels and readRaw.
        if (this.pageHolder.getRenderer() == null) {
            this.setSource(new CacheDelegate(this));
        }
        return this.pageHolder.getRenderer();
    }

    ///  <param name="localRect">The server bounds.</param>
    ///  <param name="pixelsWriter">The pixels writer.</param>
    public final void loadPixels(IntRectangle localRect, RegionFilter pixelsWriter) {
        // Each dispatched region gets a background-filled buffer, which is passed to pixelsWriter.
        Processor renderTask = new PixelReadCallback(this, pixelsWriter);
        RenderDispatcher.dispatch(localRect.copy(), renderTask);
    }

    ///  <param name="localRect">The server bounds.</param>
    ///  <param name="rawDataWriter">The raw data writer.</param>
    ///  <param name="rawDataSettings">The raw data settings.</param>
    public final void readRaw(IntRectangle localRect, ByteRegionFilter rawDataWriter, PathOperation rawDataSettings) {
        Processor renderTask = new RawReadCallback(this, rawDataWriter, rawDataSettings);
        RenderDispatcher.dispatch(localRect.copy(), renderTask);
    }

    ///  <param name="localRect">The image rectangle.</param>
    public final int[] createPixelBuffer(IntRectangle localRect) {
        // The background is ArbgColor.EMPTY unless a color model exists, in which case its entry
        // at offset 0 is used.
        int backColor = ArgbColor.EMPTY.getArgb();
        if (this.getColorModel() != null) {
            backColor = this.getColorModel().getOffset(0);
        }

        // The product is formed in long. For example, 50000 x 50000 = 2,500,000,000, which exceeds
        // the int range.
        long pixelCount = ((long) (localRect.getWidth()) * localRect.getHeight());
        try {
            int[] pixels = new int[(int) pixelCount];

            // Every pixel starts as the background color, so pixels the sink never writes show the
            // background.
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = backColor;
            }

            return pixels;
        }
        catch (OverflowException ex) {
            throw new BufferException();
        }
    }

    ///  <param name="localRect">The image rectangle.</param>
    ///  <param name="rawDataSettings">The raw data settings.</param>
    public final byte[] createRawBuffer(IntRectangle localRect, PathOperation rawDataSettings) {
        if (rawDataSettings == null) {
            throw new ArgumentNullException3("rawDataSettings");
        }
        // Calculate the total size of the raw data buffer to pre-allocate
        // This size should be calculated as (width * height * bytesPerPixel), where:
        // - width and height are taken from the imageRectangle
        // - bytesPerPixel is derived from the image's pixel depth (bit depth) divided by 8
        long maxRawDataSize;

        int left = localRect.getLeft();
        int right = localRect.getRight();

        // If the left edge is 0 and the right edge is the image width, no need to apply additional logic
        if (left == 0 && right == this.getWidth()) {
            // Full-width rows use the settings' row size as given.
            maxRawDataSize = rawDataSettings.getRowSize();
        } else {
            int bitsPerPixel = rawDataSettings.getFormat().getBitsPerPixel();

            // Calculate the position of the left pixel and the right pixel in terms of bits
            long positionOfLeftInBits = bitsPerPixel * left;
            long positionOfRightInBits = bitsPerPixel * right;

            // Convert the pixel positions from bits to bytes, and calculate the size of the rectangle in bytes
            long rectangleSizeInBytes = (positionOfRightInBits + 7) / 8 - positionOfLeftInBits / 8;

            // Set the maximum raw data size to the calculated rectangle size in bytes
            maxRawDataSize = rectangleSizeInBytes;
        }

        // The rawDataSize now correctly represents the size of the rectangle in bytes
        long rawDataSize = maxRawDataSize * localRect.getHeight();
        try {
            byte[] rawBuffer = new byte[(int) rawDataSize];
            return rawBuffer;
        }
        catch (OverflowException ex) {
            throw new BufferException();
        }
    }

    ///  <param name="area">The area.</param>
    ///  <param name="pixelsSink">The pixels Sink.</param>
    @Override
    public final void render(IntRectangle area, RegionFilter pixelsSink) {
        this.checkNotDisposed();
        // A dirty image's pixels have their color channels divided by alpha before reaching the sink.
        RegionFilter filter = this.isDirty() ? new PremultipliedAlphaSink(pixelsSink) : pixelsSink;
        this.renderTo(area.copy(), filter);
    }

    ///  <param name="area">The area.</param>
    public final int[] readPixels(IntRectangle area) {
        this.checkNotDisposed();
        IntPixelCopier pixelCopier = new IntPixelCopier(area.copy());
        // Same dirty-image wrapping as render, around the copier whose array is returned.
        RegionFilter sink = this.isDirty() ? new PremultipliedAlphaSink(pixelCopier) : pixelCopier;
        this.renderTo(area.copy(), sink);
        return pixelCopier.getPixels();
    }

    ///  <param name="area">The area.</param>
    public final long[] readLongPixels(IntRectangle area) {
        this.checkNotDisposed();
        LongPixelCopier pixelsScanner = new LongPixelCopier(area.copy());
        // Unlike readPixels, no alpha wrapping is applied to long pixels.
        this.renderTo(area.copy(), pixelsScanner);
        return pixelsScanner.getLongPixels();
    }

    ///  <param name="area">The area to be read.</param>
    public final ArgbColor[] readColorValues(IntRectangle area) {
        int[] pixels = readPixels(area.copy());
        return BlendSpec.toColorArray(pixels);
    }

    ///  <param name="renderParams">The render parameters.</param>
    ///  <param name="rawDataSettings">The raw data settings.</param>
    ///  <param name="rawDataSink">The raw data sink.</param>
    @Override
    public final void renderWithParameters(IntRectangle renderParams, PathOperation rawDataSettings, ByteRegionFilter rawDataSink) {
        this.checkNotDisposed();
        // Zero or negative width or height is rejected before any rendering.
        if (renderParams.getWidth() <= 0 || renderParams.getHeight() <= 0)
            throw new ArgumentException2("The rectangle is empty or width and height is negative. Cannot proceed.");

        ImageRenderer renderer = this.getImageRenderer();
        renderer.renderWithParameters(renderParams.copy(), rawDataSettings, rawDataSink);
    }

    ///  <param name="areaToRender">The area to render.</param>
    ///  <param name="imageBounds">The image bounds.</param>
    ///  <param name="rawDataSettings">The raw data settings.</param>
    ///  <param name="rawDataSink">The raw data sink.</param>
    public final void renderArea(IntRectangle areaToRender, IntRectangle imageBounds, PathOperation rawDataSettings, ByteRegionFilter rawDataSink) {
        this.checkNotDisposed();
        IntRectangle commonArea = IntRectangle.intersect(areaToRender.copy(), imageBounds.copy());
        // The caller's areaToRender is overwritten with its intersection with imageBounds.
        commonArea.copyTo(areaToRender);
        // The check runs after clipping, so a rectangle outside the bounds fails here.
        if (areaToRender.getWidth() <= 0 || areaToRender.getHeight() <= 0)
            throw new ArgumentException2("The rectangle has no common processing area. Cannot proceed.");

        ImageRenderer renderer = this.getImageRenderer();
        renderer.renderWithParameters(areaToRender.copy(), rawDataSettings, rawDataSink);
    }

    ///  <param name="area">The area.</param>
    ///  <param name="colors">The colors.</param>
    @Override
    public final void apply(IntRectangle area, int[] colors) {
        this.writeRegion(area.copy(), colors);
    }

    public final void setImage(Renderer value) {
        setSource(value);
    }

    @Override
    protected boolean hasFeature(int feature) {
        // Feature 3 is always reported as supported. Other features are decided by the base class.
        if (feature == 3) {
            return true;
        }

        return super.hasFeature(feature);
    }

    ///  Updates XMP metadata.
    protected void updateMetadata() {
        // Metadata is touched only while the image is locked.
        if (!this.isLocked()) {
            return;
        }

        try {
            // Any RuntimeException in this block, including from the settings accessors, is logged
            // and swallowed rather than propagated.
            XmpPacket packets = this.getRenderSettings();
            if (packets == null) {
                packets = new XmpPacket(
                        new XmpHeader(FontInfo.createId().toString()),
                        new XmpTrailer(true),
                        new XmpMeta());
            }

            XmpBasicSchema basicSchema = null;

            // The first basic schema found is used. One is created and added only when none
            // exists.
            for (XmpSchema schema : packets.getSchemas()) {
                basicSchema = TypeHelper.coerce(schema, XmpBasicSchema.class);
                if (basicSchema != null) {
                    break;
                }
            }

            if (basicSchema == null) {
                basicSchema = new XmpBasicSchema();
                packets.addSchema(basicSchema);
            }

            basicSchema.setModifyDate(DateValue.now().normalized());
            this.setRenderSettings(packets);
        } catch (RuntimeException ex) {
            // Write an error to the log and continue execution
            DiagnosticLog.error(StringHelper.concatStrings(new String[]{"Exception on RasterImage.UpdateMetadata: ", ex.toString()}));
        }
    }

    protected abstract void applyPixels(IntRectangle area, int[] pixels);

    @Override
    protected void onDispose() {
        // Detaches the render source, then runs the base dispose.
        this.disposeCache();
    }

    private void initialize() {
        this.pageHolder = new RenderSession(this);
        this.ready = true;
        this.pixelWriter = new RasterImage3.DefaultPixelWriter();
    }

    ///  <value>The source.</value>
    public void setSource(Renderer value) {
        // Attaching null detaches the current renderer, which clearCache relies on.
        AttachmentRegistry.attach(pageHolder, value);
    }

    private void disposeCache() {
        if (this.pageHolder.getRenderer() != null)
            this.clearCache();

        super.onDispose();
    }

    private void clearCache() {
        AttachmentRegistry.attach(pageHolder, null);
    }

    private void renderTo(IntRectangle area, RegionFilter pixelsSink) {
        this.checkNotDisposed();
        // The clipped bounds replace area, so the renderer only sees the part inside the image.
        IntRectangle frameBounds = this.clipToImage(area.copy());
        frameBounds.copyTo(area);

        ImageRenderer renderer = this.getImageRenderer();
        renderer.renderUsingStream(area.copy(), pixelsSink);
    }

    private void writeRegion(IntRectangle area, int[] pixels) {
        synchronized (this.lockObject) {
            // Whether the operation counts as modifying depends on feature 5.
            boolean modify = this.hasFeature(5);

            try {
                this.enterOperation(modify);
                this.checkNotDisposed();
                // Dirty is set before writing, so a failed write still leaves the image dirty.
                this.setDirty(true);
                this.pixelWriter.writePixels(this, area.copy(), pixels);
            }
            finally {
                this.exitOperation(modify);
            }
        }
    }

    private static class RawReadCallback implements Processor {
        private final ByteRegionFilter byteFilter;
        private final RasterImage3 owner;
        private final PathOperation settings;

        public RawReadCallback(RasterImage3 owner, ByteRegionFilter rawDataSink, PathOperation rawDataSettings) {
            this.owner = owner;
            this.byteFilter = rawDataSink;
            this.settings = rawDataSettings;
        }

        @Override
        public final void process(IntRectangle area) {
            byte[] buffer = this.owner.createRawBuffer(area.copy(), this.settings);
            // Start is the area's location and end its right-bottom corner, the only combination
            // ValidatingPixelSink accepts.
            this.byteFilter.filterBytes(area.copy(), buffer, area.getLocation().copy(), new IntPoint(area.getRight(), area.getBottom()));
        }
    }

    private static class PixelReadCallback implements Processor {
        private final RegionFilter filter;
        private final RasterImage3 owner;

        public PixelReadCallback(RasterImage3 owner, RegionFilter pixelsScanner) {
            this.owner = owner;
            this.filter = pixelsScanner;
        }

        @Override
        public final void process(IntRectangle area) {
            int[] pixels = this.owner.createPixelBuffer(area.copy());
            this.filter.filter(area.copy(), pixels, area.getLocation().copy(), new IntPoint(area.getRight(), area.getBottom()));
            // An optional garbage collection runs after each region when the global switch is on.
            if (GlobalState.isEnabled()) {
                Memory.collectGarbage();
            }
        }
    }

    /**
     * Default source installed when none is attached. It always reports finished and serves
     * regions from the owner's freshly allocated buffers.
     */
    private static class CacheDelegate implements Renderer {
        private final RasterImage3 owner;

        public CacheDelegate(RasterImage3 owner) {
            this.owner = owner;
        }

        @Override
        public final boolean isFinished() {
            return true;
        }

        ///  <param name="area">The area.</param>
        ///  <param name="pixelsSink">The pixels.</param>
        @Override
        public final void render(IntRectangle area, RegionFilter pixelsSink) {
            this.owner.loadPixels(area.copy(), pixelsSink);
        }

        ///  <param name="area">The area.</param>
        ///  <param name="rawDataSettings">The raw data settings.</param>
        ///  <param name="rawDataSink">The raw data.</param>
        @Override
        public final void renderWithParameters(IntRectangle area, PathOperation rawDataSettings, ByteRegionFilter rawDataSink) {
            this.owner.readRaw(area.copy(), rawDataSink, rawDataSettings);
        }
    }

    private static class DefaultPixelWriter extends PixelWriter {
        @Override
        public void writePixels(RasterImage3 owner, IntRectangle area, int[] pixels) {
            // Default writer forwards to the image's own applyPixels.
            owner.applyPixels(area.copy(), pixels);
        }
    }
}
