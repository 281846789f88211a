/*
 * Serves as the base for raster images that send pixel reads and writes to a drawer held in a weak
 * context holder. When no drawer is bound, a default source paints the source colour or
 * transparent pixels. Reads check the rectangle size and forward it to the drawer with an int or
 * byte sink. Writes go through a renderer chosen at construction and again by setTag, and both
 * renderers end in the abstract renderPixels. Releasing the image evicts its cache entries,
 * unregisters its hooks and unbinds the drawer.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.core.api.imaging.Color2;
import com.belvovio.viewer.internal.core.api.imaging.ConditionalOperand;
import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.Resolution2;
import com.belvovio.viewer.internal.codepages.Size2;
import com.belvovio.viewer.internal.core.api.imaging.errors.ArrayTooLargeException;
import com.belvovio.viewer.internal.core.api.imaging.errors.DataLengthException;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.ElementSizes;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.c.a.cd.g.diagnostics.Logger2;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.exceptions2.OutOfMemoryException2;
import com.belvovio.viewer.internal.exceptions2.OverflowException2;
import com.belvovio.viewer.internal.core.api.imaging.runtime.hooks.RenderHooks;
import com.belvovio.viewer.internal.core.api.imaging.runtime.indexed.RenderResult;
import com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DateTimeNow;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.api.imaging.runtime.reflection2.UniqueId;
import com.belvovio.viewer.internal.c.a.cd.g.rendering.ImageLayerFactory;
import com.belvovio.viewer.internal.shaded.imaging.cd.support.licensing.TokenUtil;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.xmp.core.XmpHeader;
import com.belvovio.viewer.internal.xmp.core.XmpMeta;
import com.belvovio.viewer.internal.xmp.core.XmpMetadata;
import com.belvovio.viewer.internal.xmp.core.XmpSchema;
import com.belvovio.viewer.internal.xmp.core.XmpTrailer;
import com.belvovio.viewer.internal.xmp.core.schema.basic.XmpBasicSchema;

/**
 * Frame-buffer abstraction describing rectangular pixel access within a raster image.
 */
public abstract class RasterImageBase extends RasterImage2 implements RegionWriter, ManagedImage {
    protected XmpMetadata metadata;
    /**
     * Holds the bound drawer; getDrawer binds a DefaultRenderSource into it on first use, and
     * clearRenderer unbinds it on release.
     */
    private WeakContextHolder processingHost;
    private ByteTransform colorModel;
    private BlockCopier palette;
    private int bitsPerPixel;
    private boolean metadataUpdateEnabled = false;
    private boolean fastPathEnabled = false;
    private boolean visible = true;
    /**
     * Writer used by renderToPixels, set in initialize and replaced by setTag in modes 1 and 2; a
     * ColorManagedRender instance is registered with RenderHooks, so it has to be unregistered
     * before it is replaced or released.
     */
    private RasterWriter renderer;
    /**
     * Written by setHorizontalResolution and setVerticalResolution; the resolution getters return
     * the constant 96 instead of these fields.
     */
    private double horizontalResolution = 96.0;
    private double verticalResolution = 96.0;
    private boolean dirty = false;
    private final Color2 defaultColor = Color2.transparent();

    protected RasterImageBase() {
        // Both constructors run initialize, so the holder and the renderer exist before any other
        // call.
        initialize();
    }

    protected RasterImageBase(ConditionalOperand source) {
        super(source);
        initialize();
    }

    public boolean isFastPathEnabled() {
        return fastPathEnabled;
    }

    /**
     * Gets a value indicating whether this image is visible.
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * Sets a value indicating whether this image is visible.
     */
    public void setVisible(boolean value) {
        visible = value;
    }

    public boolean isMetadataUpdateEnabled() {
        return metadataUpdateEnabled;
    }

    public XmpMetadata getMetadata() {
        return null;
    }

    public void setMetadata(XmpMetadata value) {
    }

    public ByteTransform getColorModel() {
        return colorModel;
    }

    public BlockCopier getPalette() {
        return palette;
    }

    public int getBitsPerPixel() {
        return bitsPerPixel;
    }

    /**
     * Returns settings for raw data for this raster image.
     *
     * @return Return object that contain settings for raw data.
     */
    @Override
    public RawDataSettings2 getSettings() {
        // Starts from the drawer's page info, binding the default source first if nothing is
        // bound, then overwrites compression, data offset and filter with this image's colour
        // model, bits per pixel and palette.
        RawDataSettings2 settings = getDrawer().getPageInfo();
        settings.setCompression(colorModel);
        settings.setDataOffset(bitsPerPixel);
        settings.setFilter(palette);
        return settings;
    }

    @Override
    public boolean isCached2() {
        // Follows the colour space's alpha flag, so subclasses that override getColorSpace change
        // it; getCachedSource and ColorManagedRender use it to decide whether the source is passed
        // on.
        return this.getColorSpace().getAlphaFlag();
    }

    public final ConditionalOperand getCachedSource() {
        // Yields null whenever the image does not count as cached, even if a source exists.
        return isCached2() ? getSource() : null;
    }

    public ColorSpace2 getColorSpace() {
        return ColorSpace2.getBgrIndexed1Bpp();
    }

    @Override
    public boolean isDirty() {
        // Reports the drawer's alpha flag after the disposal check; getDrawer binds the default
        // source when nothing is bound yet.
        verifyNotDisposed();
        return getDrawer().hasAlpha();
    }

    /**
     * Gets the horizontal resolution, in dpi (dots per inch); always 96.
     */
    public double getHorizontalResolution() {
        return 96.0;
    }

    public void setHorizontalResolution(double horizontalResolution) {
        this.horizontalResolution = horizontalResolution;
    }

    /**
     * Gets the vertical resolution, in dpi (dots per inch); always 96.
     */
    public double getVerticalResolution() {
        return 96.0;
    }

    public void setVerticalResolution(double verticalResolution) {
        this.verticalResolution = verticalResolution;
    }

    public boolean supportsStreaming() {
        return false;
    }

    public boolean isSeekable() {
        return false;
    }

    /**
     * Currently always returns Color2.Transparent.
     */
    public Color2 getBackground() {
        return Color2.transparent();
    }

    protected ManagedImage getSourceImage() {
        return getDrawer().getPageSource();
    }

    protected void attachRenderer(ManagedImage image) {
        // A null image is rejected before anything is bound, so the current drawer stays in place.
        if (image == null) {
            throw new ArgumentNullException2("value");
        }

        bindRenderer(image);
    }

    /**
     * Sets the tag and switches between the direct and the tracked raster writer by the tag's mode.
     */
    @Override
    public void setTag(Object tag) {
        // A ContextOptions wrapper is unwrapped, so the inner tag is the one stored and read for
        // the mode.
        if (TypeHelper.isInstance(tag, ContextOptions.class)) {
            tag = ((ContextOptions) tag).getTag();
        }
        super.setTag(tag);
        // The mode stays 0 for a null tag, and any mode other than 1 or 2 keeps the current
        // renderer.
        int mode = 0;
        if (tag != null) {
            mode = TokenUtil.readTokenInt(tag);
        }
        if (mode == 2) {
            // The old writer is unregistered first, so a replaced ColorManagedRender does not stay
            // in the hook registry.
            RenderHooks.unregister(renderer);
            renderer = new DirectRender();
        } else if (mode == 1) {
            RenderHooks.unregister(renderer);
            renderer = new ColorManagedRender();
            // Only the hooked writer is registered, because ColorManagedRender looks up its hooks
            // by its own instance.
            RenderHooks.register(renderer, this);
        }
    }


    /**
     * Gets the source, or null if there is none.
     */
    public ConditionalOperand getSourceOrNull() {
        return getSource() != null ? getSource() : null;
    }

    /**
     * Provides a mechanism for updating source field when the source is present.
     *
     * @param source New source object.
     * @return If it updated.
     */
    public boolean updateSourceIfPresent(ConditionalOperand source) {
        // The new value, even null, is set only when a source already exists; the result tells the
        // caller whether that was the case.
        boolean present = getSource() != null;
        if (present) {
            setSource(source);
        }
        return present;
    }

    private ImageDrawer getDrawer() {
        // Binds a DefaultRenderSource on first use, so reads work on an image that was never given
        // a render target.
        if (this.processingHost.getDrawer() == null) {
            bindRenderer(new DefaultRenderSource(this));
        }
        return this.processingHost.getDrawer();
    }

    private void bindRenderer(ManagedImage image) {
        RendererRegistry.setRenderer(this.processingHost, image);
    }

    @Override
    public void saveToStream(OutputSink outputSink, ImageOptionsBase optionsBase, Rectangle2 rectangle) {
        // The disposal check runs before the options are examined or changed.
        verifyNotDisposed();
        if (optionsBase == null) {
            throw new ArgumentNullException2("optionsBase");
        }

        // Page settings are filled in only when the caller left them unset; with both getters
        // returning 96, this yields a 96 by 96 Resolution2.
        if (optionsBase.getPageSettings() == null) {

            double horizontal = getHorizontalResolution();
            double vertical = getVerticalResolution();
            if (horizontal > 0 && vertical > 0) {
                optionsBase.setPageSettings(new Resolution2(horizontal, vertical));
            }
        }

        super.saveToStream(outputSink, optionsBase, rectangle);
    }

    public void paintTo(Rectangle2 rectangle, PixelSink sink) {
        // IntPixelSource fills each requested rectangle through createDefaultPixels, so the
        // default drawer returns a uniform colour.
        PaintUtils.paint(rectangle, new IntPixelSource(this, sink), this);
    }

    public void paintTo(Rectangle2 rectangle, BytePixelSink sink, RawDataSettings2 settings) {
        // RawDataSource fills each requested rectangle with the zeroed bytes from createRawBytes.
        PaintUtils.paint(rectangle, new RawDataSource(this, sink, settings), this);
    }

    /**
     * Creates the pixel array based on specified rectangle and color of the pixels.
     *
     * @param rectangle Specifies the boundaries of the area
     * @return Default pixel array
     */
    public int[] createDefaultPixels(Rectangle2 rectangle) {
        // Use source color as a basis if we have source.
        int defColor = Color2.transparent().toArgb();
        // The source's colour at index 0 replaces transparent when a source exists.
        if (getSource() != null) {
            defColor = getSource().getArgb32Color(0);
        }

        // Fill the output pixel array with the specified color.
        int[] pixels;
        try {
            // Width times height is multiplied in long before the int cast, e.g. 100 by 50 gives
            // 5000 elements; an OverflowException2 here is rethrown as OutOfMemoryException2.
            pixels = new int[(int) ((long) rectangle.getWidth() * rectangle.getHeight())];
        } catch (OverflowException2 ex) {
            throw new OutOfMemoryException2();
        }

        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = defColor;
        }

        return pixels;
    }

    public byte[] createRawBytes(Rectangle2 rectangle, RawDataSettings2 rawDataSettings) {
        if (rawDataSettings == null) {
            throw new ArgumentNullException2("rawDataSettings");
        }

        long stride;
        // A rectangle spanning column 0 to getMin uses the settings' line size. Otherwise the
        // stride is the byte span of the covered columns: left 3, right 10 at 4 bpp gives xStart
        // 12/8 = 1, xEnd (40+7)/8 = 5, stride 4.
        if (rectangle.getLeft() == 0 && rectangle.getRight() == getMin()) {
            stride = rawDataSettings.getLineSize();
        } else {
            // Byte span of the row part covered by the rectangle
            int bpp = rawDataSettings.getPixelFormat().getTotalBits();
            int xStart = rectangle.getLeft() * bpp / 8;
            int xEnd = (rectangle.getRight() * bpp + 7) / 8;
            stride = xEnd - xStart;
        }

        // Continuing that example, a height of 2 gives 8 bytes, which Java zero-fills.
        long length = stride * rectangle.getHeight();
        try {
            return new byte[(int) length];
        } catch (OverflowException2 ex) {
            throw new OutOfMemoryException2();
        }
    }

    /**
     * Gets the Argb32 format pixel color at specified xy coordinate in pixels.
     */
    public int getPixelArgb(int x, int y) {
        verifyNotDisposed();

        // A 1x1 rectangle is rendered through the drawer into an IntPixelProcessor, so a single
        // pixel takes the same route as a region read.
        Rectangle2 rect = new Rectangle2(x, y, 1, 1);
        IntPixelProcessor handles = new IntPixelProcessor(rect);
        renderToSink(rect, handles);

        int[] pixels = handles.getPixels();
        // An empty or null result raises DataLengthException rather than returning a default
        // colour.
        if (pixels == null || pixels.length == 0) {
            throw new DataLengthException("Cannot get pixel in evaluation mode. Please set license first.");
        }

        int argb32Color = pixels[0];
        return argb32Color;
    }

    public Color2 getColorAt(int x, int y) {
        return Color2.fromArgb(getPixelArgb(x, y));
    }

    @Override
    public void setPixelSink(Rectangle2 rectangle, PixelSink sink) {
        verifyNotDisposed();
        // When the fast path is on, the sink is wrapped in AlphaDemultiplyFilter before rendering.
        renderToSink(rectangle, isFastPathEnabled() ? new AlphaDemultiplyFilter(sink) : sink);
    }

    public int[] readPixels(Rectangle2 rectangle) {
        verifyNotDisposed();
        // The size is checked before createIntProcessor allocates, so too large a rectangle fails
        // with ArrayTooLargeException.
        checkSize(rectangle);
        IntPixelProcessor handles = createIntProcessor(rectangle);
        renderToSink(rectangle, isFastPathEnabled() ? new AlphaDemultiplyFilter(handles) : handles);
        return handles.getPixels();
    }

    @Override
    public void drawPage(Rectangle2 rectangle, RawDataSettings2 rawDataSettings, BytePixelSink handles) {
        verifyNotDisposed();
        // Zero or negative sizes are rejected before the size check and the drawer call.
        if (rectangle.getWidth() <= 0 || rectangle.getHeight() <= 0) {
            throw new ArgumentException2("The rectangle is empty or width and height is negative. Cannot proceed.");
        }
        checkSize(rectangle);
        getDrawer().drawPage(rectangle, rawDataSettings, handles);
    }

    public void drawClipped(Rectangle2 sourceRectangle, Rectangle2 clip, RawDataSettings2 rawDataSettings, BytePixelSink handles) {
        verifyNotDisposed();
        // Only the overlap of the source rectangle and the clip is drawn, but checkSize below is
        // applied to the unclipped source rectangle.
        Rectangle2 rectangle = Rectangle2.intersect(sourceRectangle, clip);
        if (rectangle.getWidth() <= 0 || rectangle.getHeight() <= 0) {
            throw new ArgumentException2("The rectangle has no common processing area. Cannot proceed.");
        }
        checkSize(sourceRectangle);
        getDrawer().drawPage(rectangle, rawDataSettings, handles);
    }

    @Override
    public void writeRegion(Rectangle2 rectangle, int[] pixels) {
        // Writes pass through renderToPixels, which holds the shared lock and uses the current
        // renderer.
        renderToPixels(rectangle, pixels);
    }

    public void setResolution(double horizontal, double vertical) {
    }

    @Override
    public void resizeInternal(int width, int height, int flag) {
        throw new NotImplementedException2();
    }

    public void setPixelMode(int pixelMode) {
        throw new NotImplementedException2();
    }

    public void setOpacity(float opacity) {
        throw new NotImplementedException2();
    }

    @Override
    public PageSize2 createLoader(ImageOptionsBase imageOptions, int page, Rectangle2 rectangle) {

        RasterImageBase rasterImage;
        // When the options are flagged and this image is a RegionInfo, the layer is built from the
        // region's image instead of this one.
        if (imageOptions.isFlagged() && TypeHelper.isInstance(this, RegionInfo.class)) {
            rasterImage = ((RegionInfo) this).getImage4();
        } else {
            rasterImage = this;
        }

        // The rectangle size is turned into a float size for the page layer.
        PageSize2 layer = ImageLayerFactory.createPageLayer(rasterImage, imageOptions.getTrackInfo(), page, Size2.toSizeF(rectangle.getSize()));
        // A temporary image obtained from the region is closed here
        if (rasterImage != this) {
            // Only that temporary region image is closed here, and only after the layer has been
            // created; this image stays open.
            rasterImage.close();
        }
        return layer;
    }

    public void setRenderTarget(ManagedImage source) {
        // A Converter target is first asked to convert this image, and the converted result is
        // what gets bound.
        if (TypeHelper.isInstance(source, Converter.class)) {
            source = TypeHelper.cast(source, Converter.class).convert(this);
        }
        bindRenderer(source);
    }

    @Override
    protected boolean canProcess(int flag) {
        // Flag 3 is always accepted; every other flag is left to the parent class.
        if (flag == 3) {
            return true;
        }
        return super.canProcess(flag);
    }

    /**
     * Sets the modify date in the basic XMP schema, creating the metadata and the schema when absent.
     */
    protected void updateMetadata() {
        // Does nothing unless metadataUpdateEnabled is set; the field starts as false.
        if (!metadataUpdateEnabled)
            return;
        try {
            XmpMetadata metadata = getMetadata();
            // With no metadata present, a new block is built from a header with a fresh unique id,
            // a trailer and an empty meta.
            if (metadata == null) {
                XmpHeader header = new XmpHeader(UniqueId.newId().toString());
                XmpTrailer trailer = new XmpTrailer(true);
                XmpMeta meta = new XmpMeta();
                metadata = new XmpMetadata(header, trailer, meta);
            }
            // Try to find basic schema
            XmpBasicSchema xmpBasicSchema = null;
            // The loop stops at the first schema the cast yields as non-null, so an existing basic
            // schema is reused rather than duplicated.
            for (XmpSchema schema : metadata.getSchemas()) {
                xmpBasicSchema = TypeHelper.cast(schema, XmpBasicSchema.class);
                if (xmpBasicSchema != null) {
                    break;
                }
            }

            if (xmpBasicSchema == null) {
                // Create new basic schema and add it to metadata
                xmpBasicSchema = new XmpBasicSchema();
                metadata.addSchema(xmpBasicSchema);
            }

            // Set modify date
            xmpBasicSchema.setModifyDate(DateTimeNow.now());
            // The metadata, whether new or existing, is passed back through setMetadata after the
            // date is set.
            this.setMetadata(metadata);
        } catch (RuntimeException e) {
            // Runtime failures are logged as warnings, so a metadata problem never aborts the
            // operation that called this.
            Logger2.logWarning(Strings.concat(new String[]{"Exception on RasterImage.UpdateMetadata: ", e.toString()}));
        }
    }

    /**
     * Final step of every writeRegion call, made by both writers while the shared lock in
     * renderToPixels is held.
     */
    protected abstract void renderPixels(Rectangle2 rectangle, int[] pixels);

    @Override
    protected void releaseManagedResources() {
        // Cache entries and hooks are removed before the drawer is unbound and the parent releases
        // its own resources.
        RenderCache.evictFor(this);
        RenderHooks.unregister(renderer);
        releaseRendering();
    }

    public IntPixelProcessor createIntProcessor(Rectangle2 rectangle) {
        // The rectangle is copied, so later changes to the caller's rectangle do not alter the
        // processor's bounds.
        return new IntPixelProcessor(rectangle.copy());
    }

    private void initialize() {
        // The holder is created before the renderer is chosen, because later drawer lookups need
        // it.
        processingHost = new WeakContextHolder(this);
        visible = true;
        // Watermark2.needsWatermark decides whether the hooked writer is used and registered, or
        // whether pixels are written directly.
        if (Watermark2.needsWatermark(this)) {
            renderer = new ColorManagedRender();
            RenderHooks.register(renderer, this);
        } else {
            renderer = new DirectRender();
        }
    }

    private void releaseRendering() {
        // The drawer is unbound only when one is bound, while the parent release always runs.
        if (processingHost.getDrawer() != null) {
            clearRenderer();
        }
        super.releaseManagedResources();
    }

    private void checkSize(Rectangle2 rectangle) {
        // The product is taken in long, so 50000 by 50000 gives 2.5 billion, which exceeds
        // Integer.MAX_VALUE and throws instead of wrapping.
        long size = (long) rectangle.getWidth() * rectangle.getHeight();
        if (size > Integer.MAX_VALUE) {
            throw new ArrayTooLargeException("Too large rectangle! So large array does not support by Java!");
        }
    }

    private void clearRenderer() {
        // Binding null removes the drawer, so the next getDrawer call would bind a new default
        // source.
        RendererRegistry.setRenderer(processingHost, null);
    }

    private void renderToSink(Rectangle2 rectangle, PixelSink sink) {
        verifyNotDisposed();
        // The rectangle is mapped through getTransformedBounds, so the drawer receives the
        // transformed area and not the caller's coordinates.
        Rectangle2 transformedBounds = getTransformedBounds(rectangle);
        getDrawer().drawPage(transformedBounds, sink);
    }

    private void renderToPixels(Rectangle2 rectangle, int[] pixels) {

        // Writes are serialised on the shared lock, and the canProcess(5) result is pushed before
        // the write and popped in finally, so the flag is restored even when the write throws.
        synchronized (OPEN_PAREN) {
            boolean completed = canProcess(5);

            try {
                pushFlag(completed);
                verifyNotDisposed();
                // The image is marked initialized before the renderer writes the pixels.
                setInitialized(true);

                renderer.writeRaster(this, rectangle, pixels);
            } finally {
                popFlag(completed);
            }
        }
    }

    /**
     * Fallback source that lets the owner paint default pixels.
     */
    private static class DefaultRenderSource implements ManagedImage {
        private final RasterImageBase owner;

        public DefaultRenderSource(RasterImageBase owner) {
            this.owner = owner;
        }

        @Override
        public boolean isDirty() {
            // Always reports dirty, whatever the owner's state.
            return true;
        }

        @Override
        public RawDataSettings2 getSettings() {
            // Default rows are 32 bpp BGR at 4 bytes per pixel, so a getMin of 100 gives a line
            // size of 400.
            RawDataSettings2 settings = new RawDataSettings2();
            settings.setPixelFormat(ColorSpace2.getBgr32Bpp());
            settings.setLineSize(owner.getMin() * 4);
            return settings;
        }

        @Override
        public final void setPixelSink(Rectangle2 area, PixelSink sink) {
            // Sends the area back to the owner, so reads through the default drawer end in
            // createDefaultPixels.
            owner.paintTo(area, sink);
        }

        @Override
        public void drawPage(Rectangle2 area, RawDataSettings2 settings, BytePixelSink sink) {
            // Sends the area back to the owner, so byte reads through the default drawer end in
            // createRawBytes.
            owner.paintTo(area, sink, settings);
        }
    }

    /**
     * Source that delivers empty raw byte rows to a byte sink.
     */
    private static class RawDataSource implements ImageSource {
        private final RasterImageBase owner;
        private final BytePixelSink sink;
        private final RawDataSettings2 settings;

        RawDataSource(RasterImageBase owner, BytePixelSink sink, RawDataSettings2 settings) {
            this.owner = owner;
            this.sink = sink;
            this.settings = settings;
        }

        @Override
        public final MemoryManager getCurrent() {
            // The owner's colour state is exposed read-only; setCurrent rejects replacement.
            return owner.getColorState();
        }

        @Override
        public final void setCurrent(MemoryManager info) {
            throw new NotSupportedException2();
        }

        @Override
        public void flush(Rectangle2 rect) {
            // The zeroed bytes for the rectangle are written with its location as the start point
            // and its right-bottom corner as the end point.
            byte[] stride = owner.createRawBytes(rect, settings);
            sink.writePixels(rect, stride, rect.getLocation(), new Point2(rect.getRight(), rect.getBottom()));
        }

        @Override
        public final long sizeOf(Rectangle2 rect) {
            // The total size is the per-row stride from offsetOf times the height.
            return offsetOf(rect) * rect.getHeight();
        }

        @Override
        public final long offsetOf(Rectangle2 rect) {
            // Uses the same stride rule as createRawBytes, so the reported size matches the buffer
            // that flush allocates.
            long stride;
            if (rect.getLeft() == 0 && rect.getRight() == owner.getMin()) {
                stride = settings.getLineSize();
            } else {
                // Byte span of the row part covered by the rectangle
                int bpp = settings.getPixelFormat().getTotalBits();
                int xStart = rect.getLeft() * bpp / 8;
                int xEnd = (rect.getRight() * bpp + 7) / 8;
                stride = xEnd - xStart;
            }
            return stride;
        }

        @Override
        public final long getMaxSize() {
            // The element size comes from ElementSizes for Byte with a count of 4.
            return ElementSizes.sizeOf(Byte.class, 4);
        }
    }

    /**
     * Source that delivers default ARGB pixels to a pixel sink.
     */
    private static class IntPixelSource implements ImageSource {
        private final RasterImageBase owner;
        private final PixelSink sink;

        IntPixelSource(RasterImageBase owner, PixelSink sink) {
            this.owner = owner;
            this.sink = sink;
        }

        @Override
        public final MemoryManager getCurrent() {
            return owner.getColorState();
        }

        @Override
        public final void setCurrent(MemoryManager info) {
            throw new NotSupportedException2();
        }

        @Override
        public void flush(Rectangle2 rect) {
            // Default ARGB pixels for the rectangle are written from its location to its
            // right-bottom corner.
            int[] points = owner.createDefaultPixels(rect);
            sink.writePixels(rect, points, rect.getLocation(), new Point2(rect.getRight(), rect.getBottom()));
        }

        @Override
        public final long sizeOf(Rectangle2 rect) {
            // The total size is the row size times the height.
            return offsetOf(rect) * rect.getHeight();
        }

        @Override
        public final long offsetOf(Rectangle2 rect) {
            // The row size is the element size from getMaxSize times the width.
            return getMaxSize() * rect.getWidth();
        }

        @Override
        public final long getMaxSize() {
            return ElementSizes.sizeOf(Integer.class, 1);
        }
    }

    /**
     * Writer that passes the pixels through the render cache and the registered hooks before rendering.
     */
    private static class ColorManagedRender extends RasterWriter {
        @Override
        public void writeRaster(RasterImageBase obj, Rectangle2 rect, int[] data) {
            // The cache key XORs the image's hash with the cache lock's hash; the cached result
            // then goes to the hooks together with the cached source, which is null when the image
            // is not cached.
            RenderResult result = RenderCache.renderCached(
                    obj, rect, data, obj.hashCode() ^ RenderCache.cacheLock.hashCode());
            // Depends on this writer having been registered in initialize or setTag, since the
            // hooks are looked up by this instance.
            RenderHooks.lookup(this).renderInts(obj, rect, data, obj.getCachedSource(), result);

            obj.renderPixels(rect, data);
        }
    }

    /**
     * Writer that renders the pixels directly.
     */
    private static class DirectRender extends RasterWriter {
        @Override
        public void writeRaster(RasterImageBase obj, Rectangle2 rect, int[] data) {
            // No cache or hooks are used; the pixels go straight to the image's renderPixels.
            obj.renderPixels(rect, data);
        }

    }
}
