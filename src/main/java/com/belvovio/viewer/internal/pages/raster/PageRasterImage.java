/*
 * Presents one page of a container-backed document as a cached raster image. Its size, pixel
 * streams, frame data and properties are read lazily from the child chunks of a resource
 * collection, and each lookup is cached in a field. The bitmap getters each build a Handle once
 * under a shared lock, either from a decoded stream or through PageRasterizer, and record it in a
 * disposables list. resetCaches and releaseManagedResources dispose that list and null the cached
 * fields, so later getters rebuild from the chunks. Page-number and thumbnail changes are raised
 * through changeEvents, and a static registry lets listeners hear about registered pages.
 */
package com.belvovio.viewer.internal.pages.raster;

import com.belvovio.viewer.internal.drawing3.CachedRasterImage;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Functions;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.frames.ImageFrame;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.decoding.Decoder;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.items.ItemEntry;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.constants.BoxTypes;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.properties.PropertyBlock;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.events.ChangeDispatcher;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.events.ListenerRegistry;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.records.ArrayRecord;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.AsyncAction;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.codec.Content2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.pixels.PixelBuffer;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.pixels.PixelRectangle;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.pixels.PixelSurface;
import com.belvovio.viewer.internal.imaging.internal.pixels.RgbBitmap;
import com.belvovio.viewer.internal.imaging.util.PageRasterizer;
import com.belvovio.viewer.internal.imaging.util.PageRegionSource;
import com.belvovio.viewer.internal.imaging.util.ParallelHelper;
import com.belvovio.viewer.internal.imaging.util.SolidFillPixelSource;
import com.belvovio.viewer.internal.boxes.Chunk;
import com.belvovio.viewer.internal.boxes.ContainerBox;
import com.belvovio.viewer.internal.boxes.DataBox;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.boxes.DataSource;
import com.belvovio.viewer.internal.boxes.DecoderBox;
import com.belvovio.viewer.internal.boxes.HeaderBox;
import com.belvovio.viewer.internal.boxes.ItemChunk;
import com.belvovio.viewer.internal.boxes.PropertyChunk;
import com.belvovio.viewer.internal.boxes.StreamChunk;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.models.LicenseGuard;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ArgbColors;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.sync.NamedWaitHandle;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PageRasterImage extends CachedRasterImage {
    /**
     * Shared by every instance; notifyRegistered walks the listeners held here.
     */
    public static final ListenerRegistry<PageRasterListener> activeImages = new ListenerRegistry<PageRasterListener>();
    /**
     * Guards bitmap creation and the chunk loop in initAlternateData, so two threads do not build
     * the same cached handle twice.
     */
    private final Object lock;
    /**
     * Every Handle built by the getters is appended here. setThumbnail also parks the replaced
     * thumbnail here instead of disposing it at once. resetCaches and releaseManagedResources
     * dispose the whole list and then clear it.
     */
    private final List<Disposable> disposables;
    /**
     * Read only by getBitsPerPixel, as the scale of its full-page render.
     */
    private final int renderScale;
    /**
     * True once initAlternateData has consumed the item chunks; resetCaches sets it back to false
     * so they are read again.
     */
    private boolean initialized;
    private DecoderBox dataSource;
    /**
     * Held weakly, so the page does not keep its owner alive; getMemoryManager returns null once
     * the owner has been collected.
     */
    private final WeakReference<Context> owner;
    private DataSource[] dataSources;
    private final ContainerBox resourceCollection;
    private HeaderBox dimensions;
    private final ItemEntry pageContext;
    private ImageFrame imageFrame;
    private Content2 frameData;
    private Decoder rasterData;
    private Decoder alternateData;
    private PropertyBlock linkInfo;
    private RgbBitmap pixelData;
    private Handle fullPage;
    private Handle thumbnail;
    /**
     * Starts at 0, so constructing page 0 raises no PageNumber change, while any other page does.
     */
    private int pageNumber;
    private Handle fullSizeBitmap;
    private Handle reducedBitmap;
    private Handle frameBitmap;
    private Handle previewBitmap;
    public final ChangeDispatcher<NamedWaitHandle> changeEvents;
    /**
     * Obtained once from changeEvents and used for every change notification this instance raises.
     */
    private final AsyncAction<NamedWaitHandle> changeSignal;

    /**
     * Fixes renderScale at 1. changeEvents and changeSignal are created before createRotateFlipOp,
     * because that call may raise a change through changeSignal.
     */
    PageRasterImage(final int page, final Context owner, final ItemEntry pageContext, final DecoderBox dataSource, final DataSource[] dataSources, final ContainerBox resourceCollection) {
        this.lock = new Object();
        this.disposables = new ArrayList<>();
        this.initialized = false;
        this.frameData = null;
        this.changeEvents = new ChangeDispatcher<NamedWaitHandle>();
        this.changeSignal = this.changeEvents.getHandler();
        this.createRotateFlipOp(page);
        this.owner = new WeakReference<Context>(owner);
        this.pageContext = pageContext;
        this.setDataSource(dataSource);
        this.setDataSources(dataSources);
        this.resourceCollection = resourceCollection;
        this.setDataLoader(new PageRegionSource(this, 1));
        this.renderScale = 1;
        // The owner must also be an Image2, or this cast throws ClassCastException.
        this.setParentImage((Image2) owner);
    }

    /**
     * Same setup as the other constructor, but stores the caller's renderScale for
     * getBitsPerPixel.
     */
    PageRasterImage(final int page, final Context owner, final ItemEntry pageContext, final DecoderBox dataSource, final DataSource[] dataSources, final ContainerBox resourceCollection, final int renderScale) {
        this.lock = new Object();
        this.disposables = new ArrayList<>();
        this.initialized = false;
        this.frameData = null;
        this.changeEvents = new ChangeDispatcher<NamedWaitHandle>();
        this.changeSignal = this.changeEvents.getHandler();
        this.createRotateFlipOp(page);
        this.owner = new WeakReference<Context>(owner);
        this.pageContext = pageContext;
        this.setDataSource(dataSource);
        this.setDataSources(dataSources);
        this.resourceCollection = resourceCollection;
        this.setDataLoader(new PageRegionSource(this, 1));
        this.renderScale = renderScale;
        this.setParentImage((Image2) owner);
    }

    /**
     * Calls onImageRegistered on each listener, in the order getListeners returns them.
     */
    public static void notifyRegistered(final PageRasterImage pageRasterImage) {
        for (final PageRasterListener pageRasterListener : PageRasterImage.activeImages.getListeners()) {
            pageRasterListener.onImageRegistered(pageRasterImage);
        }
    }

    @Override
    public void setMemoryManager(final MemoryManager memoryManager, final boolean b) {
        // Memory always comes from the owner Context (see getMemoryManager), so assigning a
        // manager here is rejected.
        throw new NotSupportedException();
    }

    @Override
    public int getBitsPerPixel() {
        checkTypeCall(PageRasterImage.class, LicenseGuard.callerMethodName());
        // Depth is measured by rendering the whole page bounds at renderScale into a fresh surface
        // and reading its pixel size. For example, 4 bytes per pixel gives 32 bits. Each call pays
        // for a full render.
        return this.renderRegionInto(new PixelRectangle(0, 0, this.getWidth(), this.getHeight()), this.renderScale, null).getBytesPerPixel() * 8;
    }

    public Context getOwner() {
        checkTypeCall(PageRasterImage.class, LicenseGuard.callerMethodName());
        return this.owner.get();
    }

    @Override
    public int getWidth() {
        final HeaderBox getDimensions = this.getDimensions();
        // Width is the header chunk's version value, or 0 when the collection has no HeaderBox.
        return (getDimensions != null) ? getDimensions.getVersion() : 0;
    }

    @Override
    public int getHeight() {
        final HeaderBox getDimensions = this.getDimensions();
        // Height is the header chunk's flags value, or 0 when there is no header.
        return (getDimensions != null) ? getDimensions.getFlags() : 0;
    }

    public ItemEntry getPageContext() {
        return this.pageContext;
    }

    /**
     * Built on first use by createFullPage and tracked for disposal. clearFullPage only drops this
     * reference, so the old handle is still disposed later with the list.
     */
    public Handle getFullPage() {
        if (this.fullPage == null) {
            this.fullPage = this.createFullPage();
            this.disposables.add(this.fullPage);
        }
        checkTypeCall(PageRasterImage.class, LicenseGuard.callerMethodName());
        return this.fullPage;
    }

    public Handle getThumbnail() {
        // Taken from the data source's handle on first use while that source still exists. After
        // resetCaches has disposed the source, this returns null until setThumbnail supplies a new
        // one.
        if (this.thumbnail == null && this.dataSource != null) {
            this.thumbnail = this.dataSource.getHandle();
        }
        checkTypeCall(PageRasterImage.class, LicenseGuard.callerMethodName());
        return this.thumbnail;
    }

    public void setThumbnail(final Handle thumbnail) {
        // Acts only on a real change. The replaced handle goes to disposables, and ThumbnailImage
        // is raised even when the new value is null.
        if (this.thumbnail != thumbnail) {
            if (this.thumbnail != null) {
                this.disposables.add(this.thumbnail);
            }
            this.thumbnail = thumbnail;
            this.changeSignal.execute(this, new NamedWaitHandle("ThumbnailImage"));
            checkTypeCall(PageRasterImage.class, LicenseGuard.callerMethodName());
        }
    }

    public int getPageNumber() {
        checkTypeCall(PageRasterImage.class, LicenseGuard.callerMethodName());
        return this.pageNumber;
    }

    private void createRotateFlipOp(final int pageNumber) {
        // Stores the number and raises a PageNumber change only when it differs from the current
        // value.
        if (this.pageNumber != pageNumber) {
            this.pageNumber = pageNumber;
            this.changeSignal.execute(this, new NamedWaitHandle("PageNumber"));
            checkTypeCall(PageRasterImage.class, LicenseGuard.callerMethodName());
        }
    }

    public boolean isRasterized() {
        checkTypeCall(PageRasterImage.class, LicenseGuard.callerMethodName());
        // Either PageRasterizer check is enough. The result picks the render path in
        // renderRegionInto.
        return PageRasterizer.hasSmallTileLayout(this) || PageRasterizer.hasPageImageData(this);
    }

    public ImageFrame getImageFrame() {
        if (this.imageFrame == null) {
            // Caches the first ImageFrame child. When none exists the field stays null, so the
            // search repeats on every call.
            this.imageFrame = (ImageFrame)ParallelHelper.firstOrDefault(Array2.asEnumerable(this.resourceCollection.getChildren()), BoxTypes.IMAGE_FRAME_TYPE.intValue(), new Functions.Func1<Chunk, Boolean>() {
                @Override
                public Boolean invoke(final Chunk chunk) {
                    return chunk instanceof ImageFrame;
                }
            });
        }
        return this.imageFrame;
    }

    public Content2 getFrameData() {
        if (this.frameData == null) {
            // Caches the content of the first DataBox child. When there is none it stays null and
            // the search runs again next time.
            final DataBox dataBox = (DataBox)ParallelHelper.findFirst(Array2.asEnumerable(this.resourceCollection.getChildren()), BoxTypes.DATA_TYPE, new Functions.Func1<Chunk, Boolean>() {
                @Override
                public Boolean invoke(final Chunk chunk) {
                    return TypeHelper.isInstance(chunk, DataBox.class);
                }
            });
            if (dataBox != null) {
                this.frameData = dataBox.getContent();
            }
        }
        return this.frameData;
    }

    public Decoder getRasterData() {
        if (this.rasterData == null) {
            // Takes the decoder from the first StreamChunk child. A missing chunk leaves null and
            // the search repeats on the next call.
            final StreamChunk streamChunk = (StreamChunk)ParallelHelper.findFirst(Array2.asEnumerable(this.resourceCollection.getChildren()), BoxTypes.STREAM_TYPE, new Functions.Func1<Chunk, Boolean>() {
                @Override
                public Boolean invoke(final Chunk chunk) {
                    return chunk instanceof StreamChunk;
                }
            });
            if (streamChunk != null) {
                this.rasterData = streamChunk.getItem();
            }
        }
        return this.rasterData;
    }

    public Decoder getAlternateData() {
        if (this.alternateData == null) {
            this.initAlternateData();
        }
        return this.alternateData;
    }

    public PropertyBlock getLinkInfo() {
        if (this.linkInfo == null) {
            // The loop never breaks, so with several PropertyChunks the last one's value is the
            // one kept.
            for (final Chunk chunk : this.resourceCollection.getChildren()) {
                if (TypeHelper.isInstance(chunk, PropertyChunk.class)) {
                    this.linkInfo = ((PropertyChunk)chunk).getValue();
                }
            }
        }
        return this.linkInfo;
    }

    public RgbBitmap getPixelData() {
        if (this.pixelData == null) {
            // Needs a StreamChunk child, since the bitmap is read from the decoder that
            // getRasterData returns.
            this.pixelData = this.getRasterData().getBitmap();
        }
        return this.pixelData;
    }

    private void setDataSource(final DecoderBox dataSource) {
        if (this.dataSource != dataSource) {
            this.dataSource = dataSource;
        }
    }

    public DataSource[] getDataSources() {
        return this.dataSources;
    }

    private void setDataSources(final DataSource[] dataSources) {
        if (this.getDataSources() != dataSources) {
            this.dataSources = dataSources;
        }
    }

    public HeaderBox getDimensions() {
        if (this.dimensions == null) {
            // Caches the first HeaderBox child. setDimensions can replace the cache directly.
            this.dimensions = (HeaderBox)ParallelHelper.firstOrDefault(Array2.asEnumerable(this.resourceCollection.getChildren()), BoxTypes.HEADER_TYPE.intValue(), new Functions.Func1<Chunk, Boolean>() {
                @Override
                public Boolean invoke(final Chunk chunk) {
                    return TypeHelper.isInstance(chunk, HeaderBox.class);
                }
            });
        }
        return this.dimensions;
    }

    public void setDimensions(final HeaderBox dimensions) {
        this.dimensions = dimensions;
    }

    @Override
    public MemoryManager getMemoryManager() {
        // Returns null once the weakly held owner has been garbage collected.
        final Context context = this.owner.get();
        return (context == null) ? null : context.getMemoryManager();
    }

    public String describe(final Rectangle2 rectangle2) {
        checkCall(LicenseGuard.callerMethodName());
        // Text for the given rectangle comes from PageRasterizer working on this page.
        return PageRasterizer.extractPageText(rectangle2, this);
    }

    public Handle getBitmap() {
        return this.getBitmapScaled(1);
    }

    /**
     * Built once under the lock and cached in reducedBitmap; later calls return that handle
     * whatever n is. Without a raster stream, the size is the header size divided by n, using
     * integer division. For example, 1000x800 with n = 2 gives 500x400. With a stream, n is not
     * used.
     */
    public Handle getBitmapScaled(final int n) {
        synchronized (this.lock) {
            if (this.reducedBitmap == null) {
                final Decoder getRasterData = this.getRasterData();
                final HeaderBox getDimensions = this.getDimensions();
                this.reducedBitmap = ((getRasterData == null) ? PageRasterizer.createScaledImage(this, ArgbColors.forReduced(), getDimensions.getVersion() / n, getDimensions.getFlags() / n) : getRasterData.getBitmap().toHandle());
                this.disposables.add(this.reducedBitmap);
            }
            final Handle reducedBitmap = this.reducedBitmap;
            checkCall(LicenseGuard.callerMethodName());
            return reducedBitmap;
        }
    }

    public Handle getFrameBitmap() {
        return this.getFrameBitmapScaled(1);
    }

    /**
     * Also cached after the first call. When there is no frame data, a blank handle of header size
     * / n is filled by SolidFillPixelSource with 0. For example, 801x600 with n = 2 gives 400x300.
     * Otherwise the frame content is decoded at scale n with 4 as the second argument.
     */
    public Handle getFrameBitmapScaled(final int n) {
        synchronized (this.lock) {
            if (this.frameBitmap == null) {
                final Content2 frameData = this.getFrameData();
                if (frameData == null) {
                    final HeaderBox getDimensions = this.getDimensions();
                    this.frameBitmap = new Handle(getDimensions.getVersion() / n, getDimensions.getFlags() / n, new SolidFillPixelSource(this, 0));
                }
                else {
                    this.frameBitmap = frameData.decodeScaled(n, 4).toHandle();
                }
                this.disposables.add(this.frameBitmap);
                checkCall(LicenseGuard.callerMethodName());
            }
            return this.frameBitmap;
        }
    }

    /**
     * Prefers the decoder assembled from item chunks by getAlternateData. Without one,
     * PageRasterizer draws the page at full header size with the full-size palette.
     */
    public Handle getFitBitmap() {
        synchronized (this.lock) {
            if (this.fullSizeBitmap == null) {
                final Decoder getAlternateData = this.getAlternateData();
                if (getAlternateData == null) {
                    final HeaderBox getDimensions = this.getDimensions();
                    this.fullSizeBitmap = PageRasterizer.createScaledImage(this, ArgbColors.forFullSize(), getDimensions.getVersion(), getDimensions.getFlags());
                }
                else {
                    this.fullSizeBitmap = getAlternateData.getBitmap().toHandle();
                }
                this.disposables.add(this.fullSizeBitmap);
            }
            checkCall(LicenseGuard.callerMethodName());
            return this.fullSizeBitmap;
        }
    }

    public Handle getPreviewBitmap() {
        synchronized (this.lock) {
            if (this.previewBitmap == null) {
                // Renders a fresh full page each time the preview is missing, instead of reusing
                // the cached fullPage handle.
                final Handle fullPage = this.createFullPage();
                // scale so that the preview is 128 pixels wide
                final double n = 128.0 / fullPage.getWidth();
                // The height keeps the aspect ratio. For example, a 1024x768 page gives n = 0.125
                // and a 128x96 preview. resizeBitmap works on the fresh handle in place and
                // returns it.
                this.previewBitmap = resizeBitmap(fullPage, TypeHelper.toInt(fullPage.getWidth() * n), TypeHelper.toInt(fullPage.getHeight() * n));
                this.disposables.add(this.previewBitmap);
            }
            checkCall(LicenseGuard.callerMethodName());
            return this.previewBitmap;
        }
    }

    /**
     * Drops only the cached reference; the handle remains in disposables.
     */
    public void clearFullPage() {
        this.fullPage = null;
    }

    /**
     * Clears every lazy cache so the getters rebuild from the chunks. It also clears values stored
     * in the chunks themselves, so a later lookup cannot hand back stale data.
     */
    public final void resetCaches() {
        this.clearFullPage();
        this.pixelData = null;
        // The PropertyChunk values are nulled as well as the field, so getLinkInfo does not
        // recover the old block.
        if (this.linkInfo != null) {
            this.linkInfo = null;
            for (final Chunk chunk : this.resourceCollection.getChildren()) {
                if (TypeHelper.isInstance(chunk, PropertyChunk.class)) {
                    ((PropertyChunk)chunk).setValue((PropertyBlock)null);
                }
            }
        }
        this.alternateData = null;
        this.initialized = false;
        // The StreamChunk's decoder is cleared too, not just this field, so the next getRasterData
        // does not return the old decoder.
        if (this.rasterData != null) {
            this.rasterData = null;
            final StreamChunk streamChunk = (StreamChunk)ParallelHelper.findFirst(Array2.asEnumerable(this.resourceCollection.getChildren()), BoxTypes.STREAM_TYPE, new Functions.Func1<Chunk, Boolean>() {
                @Override
                public Boolean invoke(final Chunk chunk) {
                    return TypeHelper.isInstance(chunk, StreamChunk.class);
                }
            });
            if (streamChunk != null) {
                streamChunk.setItem((Decoder)null);
            }
        }
        // Likewise clears the DataBox content behind the cached frame data.
        if (this.frameData != null) {
            this.frameData = null;
            final DataBox dataBox = (DataBox)ParallelHelper.findFirst(Array2.asEnumerable(this.resourceCollection.getChildren()), BoxTypes.DATA_TYPE, new Functions.Func1<Chunk, Boolean>() {
                @Override
                public Boolean invoke(final Chunk chunk) {
                    return TypeHelper.isInstance(chunk, DataBox.class);
                }
            });
            if (dataBox != null) {
                dataBox.setContent((Content2)null);
            }
        }
        // Must run before the disposal loop, so the current thumbnail is moved into disposables
        // and disposed with the rest. It also raises a ThumbnailImage change.
        this.setThumbnail((Handle)null);
        // Disposes each tracked handle. The finally block disposes the iterator only when it is
        // itself Disposable.
        final Iterator<Disposable> iterator = this.disposables.iterator();
        try {
            while (iterator.hasNext()) {
                iterator.next().dispose();
            }
        }
        finally {
            if (TypeHelper.isOfType(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
        // Clearing after disposal keeps a later reset or release from disposing the same handles
        // again.
        this.disposables.clear();
        this.reducedBitmap = null;
        this.frameBitmap = null;
        this.fullSizeBitmap = null;
        this.previewBitmap = null;
        // After this, getThumbnail can no longer fall back to the data source's handle.
        if (this.dataSource != null) {
            this.dataSource.dispose();
            this.dataSource = null;
        }
    }

    private Handle createFullPage() {
        // Renders the whole bounds at scale 1 and returns a new handle on every call.
        return PageRasterizer.createRegionImage(this.getBounds(), this, 1);
    }

    /**
     * Uses 1 for both firstIndex and n, and passes no ArrayRecord.
     */
    public PixelBuffer renderRegion(final PixelRectangle pixelRectangle) {
        return this.renderRegionScaled(pixelRectangle, 1, 1, (ArrayRecord)null);
    }

    public PixelBuffer renderRegionScaled(final PixelRectangle pixelRectangle, final int firstIndex, final int n, final ArrayRecord arrayRecord) {
        // An empty rectangle yields an empty buffer without touching the chunks.
        if (pixelRectangle.isEmpty()) {
            return new PixelBuffer();
        }
        final HeaderBox getDimensions = this.getDimensions();
        if (getDimensions != null) {
            final int getVersion = getDimensions.getVersion();
            final int getFlags = getDimensions.getFlags();
            final Content2 frameData = this.getFrameData();
            // Decodes only when the header size is non-zero and exactly matches the frame
            // content's size. For example, header 800x600 with content 800x600 decodes, while
            // content 400x300 falls through to null.
            if (getVersion != 0 && getFlags != 0 && frameData != null && frameData.getImageWidth() == getVersion && frameData.getImageHeight() == getFlags) {
                return frameData.decodeRegion(pixelRectangle, firstIndex, n, 0, arrayRecord);
            }
        }
        return null;
    }

    public PixelSurface renderRegionInto(final PixelRectangle region, final int scale, final PixelSurface pixelSurface) {
        if (!this.isRasterized()) {
            // Pages that are not rasterized are served from frame data, and scale and pixelSurface
            // are not used.
            return this.renderRegion(region);
        }
        // Passes alpha 0.0 and the target surface viewed as an RgbBitmap.
        return PageRasterizer.renderRasterRegion(region, scale, 0.0, TypeHelper.safeCast(pixelSurface, RgbBitmap.class), this);
    }

    public RgbBitmap renderRegionAtScale(final PixelRectangle region, final int scale, final double alpha, final RgbBitmap rgbBitmap) {
        // Unlike renderRegionInto, this always takes the rasterizer path and passes the caller's
        // alpha through.
        return PageRasterizer.renderPageRegion(region, scale, alpha, rgbBitmap, this);
    }

    private static Handle resizeBitmap(final Handle handle, final int n, final int n2) {
        // A handle already at the target size is returned as is. Otherwise the same handle is
        // resized in place and returned.
        if (handle.getWidth() == n && handle.getHeight() == n2) {
            return handle;
        }
        handle.resizeHeightProportionally(n, 6);
        handle.resizeHeightProportionally(n2, 6);
        return handle;
    }

    @Override
    protected void releaseManagedResources() {
        final Iterator<Disposable> iterator = this.disposables.iterator();
        try {
            while (iterator.hasNext()) {
                iterator.next().dispose();
            }
        }
        finally {
            if (TypeHelper.isOfType(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
        this.disposables.clear();
        if (this.dataSource != null) {
            this.dataSource.dispose();
            this.dataSource = null;
        }
        // The thumbnail is dropped without being disposed here and without raising a change.
        this.thumbnail = null;
        this.fullPage = null;
        this.reducedBitmap = null;
        this.fullSizeBitmap = null;
        this.frameBitmap = null;
        this.previewBitmap = null;
        super.releaseManagedResources();
    }

    @Override
    protected void updateDimensions(final int version, final int flags) {
        // Writes straight into the header chunk, so a HeaderBox child must exist.
        final HeaderBox getDimensions = this.getDimensions();
        getDimensions.setVersion(version);
        getDimensions.setFlags(flags);
    }

    @Override
    protected void saveData(final OutputStream outputStream) {
        // Saving is not implemented for either output type.
        throw new NotImplementedException();
    }

    @Override
    protected void saveData(final Stream2 stream2) {
        throw new NotImplementedException();
    }

    // the first chunk supplies the decoder, the remaining chunks are read into it
    private void initAlternateData() {
        // Returns at once after a successful read. A collection with no item chunks never sets the
        // flag, so every getAlternateData call repeats the search.
        if (this.initialized) {
            return;
        }
        final ItemChunk[] array = (ItemChunk[])this.resourceCollection.findChildren(ItemChunk.class);
        if (array == null || array.length == 0) {
            return;
        }
        Decoder decoder = null;
        synchronized (this.lock) {
            // For example, with three item chunks the first provides the decoder and the second
            // and third are read into it.
            for (int i = 0, length = array.length; i < length; ++i) {
                final ItemChunk itemChunk = array[i];
                if (decoder == null) {
                    decoder = itemChunk.getItem();
                }
                else if (!this.initialized) {
                    itemChunk.readInto(decoder);
                }
            }
            // Set under the lock once all chunks have been read.
            this.initialized = true;
        }
        this.alternateData = decoder;
    }


}
