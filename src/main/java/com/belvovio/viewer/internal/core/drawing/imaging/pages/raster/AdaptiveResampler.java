package com.belvovio.viewer.internal.core.drawing.imaging.pages.raster;

import com.belvovio.viewer.internal.core.drawing.imaging.ContextPolicies;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.ResizeSettings;
import com.belvovio.viewer.internal.core.drawing.imaging.MultipageImage;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.Enumerables;
import com.belvovio.viewer.internal.c.a.i.internal.enumerable.Query;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.events.GraphicsState;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.AsyncAction;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.ForeignData.Functions.Func1;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.entries.ItemEntry;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.lists.ItemList;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.loading.Loadable;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.tables.DefaultPageTable;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.constants.BoxTypes;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;
import com.belvovio.viewer.internal.core.drawing.imaging.filters.options.FilterOptionsBase;
import com.belvovio.viewer.internal.boxes.Chunk;
import com.belvovio.viewer.internal.boxes.ContainerBox;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.boxes.ContentBox;
import com.belvovio.viewer.internal.boxes.DecoderBox;
import com.belvovio.viewer.internal.boxes.EntryTableChunk;
import com.belvovio.viewer.internal.boxes.TableBox;
import com.belvovio.viewer.internal.collections.dictionary.Collection3;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.util.BinaryReader;
import com.belvovio.viewer.internal.imaging.util.ParallelHelper;
import com.belvovio.viewer.internal.imaging.util.PageRawDataAdapter;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.models.LicenseGuard;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.sync.NamedWaitHandle;
import com.belvovio.viewer.internal.core.drawing.imaging.exceptions.image.ImagingException;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Iterator;

/**
 * Represents an adaptive resampling document.
 */
public final class AdaptiveResampler extends MultipageImage {
    private int identifier;
    private ContainerBox rootBox;
    private EntryTableChunk entryTable;
    private Loadable pageTable;
    private PageRasterImage[] pages;
    private PageRasterImage activePage;
    private PageRasterImage firstPage;
    private PageRasterImage lastPage;
    private PageRasterImage nextPage;
    private PageRasterImage previousPage;
    private BinaryReader reader;
    private Stream2 stream;
    private Thread backgroundThread;
    /**
     * The change source
     */
    public final GraphicsState<NamedWaitHandle> changeSource = new GraphicsState<NamedWaitHandle>();
    private final AsyncAction<NamedWaitHandle> changeNotifier = changeSource.createAction();

    /**
     * Initializes a new instance of the {@link AdaptiveResampler} class.
     *
     * @param fileName    The input stream to load the data from.
     */
    public AdaptiveResampler(InputStream fileName) {
        this(Stream2.fromJava(fileName));
    }

    AdaptiveResampler(Stream2 source) {
        this(source, null);
    }

    /**
     * Initializes a new instance of the {@link AdaptiveResampler}
     * class.
     *
     * @param fileName    The input stream to load the data from.
     * @param binding Specifies additional file binding configuration values.
     */
    public AdaptiveResampler(InputStream fileName, com.belvovio.viewer.internal.core.drawing.imaging.Binding binding) {
        this(Stream2.fromJava(fileName), binding);
    }

    /**
     * Initializes a new instance of the {@link AdaptiveResampler}
     * class.
     *
     * @param source      The adaptive resampling document.
     * @param binding     Specifies additional file binding configuration values.
     */
    public AdaptiveResampler(Stream2 source, com.belvovio.viewer.internal.core.drawing.imaging.Binding binding) {
        initialize(source, binding);
        // Registration happens only after loading succeeds; a failing load throws before the
        // source is registered.
        Image2.register(OPEN_PAREN, source);
    }

    /**
     * Gets the identifier of this document.
     *
     * @return {@link Integer}
     */
    public int getIdentifier() {
        trackMemberAccess(AdaptiveResampler.class, LicenseGuard.callerMethodName());
        return identifier;
    }

    private void setIdentifier(int value) {
        // A notification is sent only when the value actually changes.
        if (identifier != value) {
            identifier = value;
            notifyChanged("Identifier");
            trackMemberAccess(AdaptiveResampler.class, LicenseGuard.callerMethodName());
        }
    }

    /**
     * Gets the number of pages in this document.
     *
     * @return {@link Integer}
     */
    @Override
    public int getPageCount() {
        final PageRasterImage[] array = this.pages;
        return array.length;
    }

    /**
     * Gets the pages in this document.
     *
     * @return {@link Image2}
     */
    @Override
    public Image2[] getPages() {
        trackAccess(LicenseGuard.callerMethodName());
        return this.pages;
    }

    public PageRasterImage[] getPageList() {
        // Unlike getPages, this throws once the image has been disposed.
        this.verifyNotDisposed();
        this.trackAccess(LicenseGuard.callerMethodName());
        return this.pages;
    }

    private void setPages(PageRasterImage[] value) {
        // Pages are replaced, and a notification sent, only when a different array is assigned.
        if (getPages() != value) {
            this.pages = value;
            notifyChanged("Pages");
        }
    }

    /**
     * Gets the currently active page.
     *
     * @return {@link PageRasterImage}
     */
    @Override
    public Image2 getActiveImage() {
        // Unlike requireActivePage, this returns null when no page is active and does not check
        // for disposal.
        return activePage;
    }

    /**
     * Gets the currently active page; throws if no page is selected.
     *
     * @return {@link PageRasterImage}
     */
    public PageRasterImage requireActivePage() {
        this.verifyNotDisposed();
        if (this.activePage == null) {
            throw new ImagingException("There is no active page selected.");
        }
        this.trackMemberAccess(AdaptiveResampler.class, LicenseGuard.callerMethodName());
        return this.activePage;
    }

    /**
     * Sets the active page, which must belong to this multi-page image, and updates
     * the corresponding properties ({@link #requirePreviousPage()} and {@link #requireNextPage()}).
     *
     * @param value {@link PageRasterImage}
     */
    public void setActivePage(PageRasterImage value) {
        this.verifyNotDisposed();
        // A null value, or the page that is already active, changes nothing: no neighbor update,
        // no background thread and no notification.
        if (value == null || this.activePage == value) {
            return;
        }
        // Only a page owned by this image, or by no image, may become active.
        if (value.getContainer() == this || value.getContainer() == null) {
            this.activePage = value;
            // Neighbors must be set before the background thread starts, because that thread loads
            // the previous and next pages.
            this.updateNeighbors();
            this.startBackgroundUpdate();
            this.notifyChanged("ActivePage");
            this.trackMemberAccess(AdaptiveResampler.class, LicenseGuard.callerMethodName());
        } else {
            throw new ImagingException("The active page cannot be set as it belongs to another image.");
        }
    }

    /**
     * Gets the first page of this image.
     *
     * @return {@link PageRasterImage}
     */
    public PageRasterImage requireFirstPage() {
        this.verifyNotDisposed();
        if (this.firstPage == null) {
            throw new ImagingException("The first page can not be found");
        }
        this.trackMemberAccess(AdaptiveResampler.class, LicenseGuard.callerMethodName());
        return this.firstPage;
    }

    private void setFirstPage(PageRasterImage value) {
        if (this.firstPage != value) {
            this.firstPage = value;
            this.notifyChanged("FirstPage");
            this.trackMemberAccess(AdaptiveResampler.class, LicenseGuard.callerMethodName());
        }
    }

    /**
     * Gets the last page of this image.
     *
     * @return {@link PageRasterImage}
     */
    public PageRasterImage requireLastPage() {
        this.verifyNotDisposed();
        if (this.lastPage == null) {
            throw new ImagingException("The last page can not be found");
        }
        trackMemberAccess(AdaptiveResampler.class, LicenseGuard.callerMethodName());
        return this.lastPage;
    }

    private void setLastPage(PageRasterImage value) {
        if (this.lastPage != value) {
            this.lastPage = value;
            this.notifyChanged("LastPage");
            this.trackMemberAccess(AdaptiveResampler.class, LicenseGuard.callerMethodName());
        }
    }

    /**
     * Gets the next page of this image.
     *
     * @return {@link PageRasterImage}
     */
    public PageRasterImage requireNextPage() {
        this.verifyNotDisposed();
        if (this.nextPage == null) {
            throw new ImagingException("The next page can not be found");
        }
        trackMemberAccess(AdaptiveResampler.class, LicenseGuard.callerMethodName());
        return this.nextPage;
    }

    private void setNextPage(PageRasterImage value) {
        if (this.nextPage != value) {
            this.nextPage = value;
            this.notifyChanged("NextPage");
            this.trackMemberAccess(AdaptiveResampler.class, LicenseGuard.callerMethodName());
        }
    }

    /**
     * Gets the previous page of this image.
     *
     * @return {@link PageRasterImage}
     */
    public PageRasterImage requirePreviousPage() {
        this.verifyNotDisposed();
        if (this.previousPage == null) {
            throw new ImagingException("The previous page can not be found");
        }
        this.trackMemberAccess(AdaptiveResampler.class, LicenseGuard.callerMethodName());
        return this.previousPage;
    }

    private void setPreviousPage(PageRasterImage value) {
        if (this.previousPage != value) {
            this.previousPage = value;
            this.notifyChanged("PreviousPage");
            this.trackMemberAccess(AdaptiveResampler.class, LicenseGuard.callerMethodName());
        }
    }

    /**
     * Gets the root {@link Chunk} instance.
     *
     * @return {@link ContainerBox}
     */
    public ContainerBox getRootBox() {
        return this.rootBox;
    }

    /**
     * Gets the master document {@link EntryTableChunk} table chunk, or null if there is none.
     *
     * @return {@link EntryTableChunk}
     */
    public EntryTableChunk getEntryTable() {
        // The search result is cached. When the root has no entry table child, the field stays
        // null and the children are searched again on every call.
        if (this.entryTable == null) {
            this.entryTable = (EntryTableChunk) ParallelHelper.firstOrDefault(Array2.asEnumerable(this.rootBox.getChildren()), BoxTypes.ENTRY_TABLE.intValue(),
                    new Func1<Chunk, Boolean>() {
                        @Override
                        public Boolean invoke(Chunk chunk) {
                            return chunk.getType() == BoxTypes.ENTRY_TABLE.intValue();
                        }
                    });
        }
        return this.entryTable;
    }

    /**
     * Gets the master document page table
     *
     * @return {@link Loadable}
     */
    public Loadable getPageTable() {
        // A table already set, from a binding or as a DefaultPageTable, is returned as is. The
        // root children are searched only while the field is null.
        if (this.pageTable == null) {
            this.pageTable = (TableBox) ParallelHelper.firstOrDefault(Array2.asEnumerable(this.rootBox.getChildren()), BoxTypes.TABLE_BOX.intValue(),
                    new Func1<Chunk, Boolean>() {
                        @Override
                        public Boolean invoke(Chunk chunk) {
                            return chunk.getType() == BoxTypes.TABLE_BOX.intValue();
                        }
                    });
        }
        return this.pageTable;
    }

    private void setPageTable(Loadable value) {
        if (this.pageTable != value) {
            this.pageTable = value;
        }
    }

    /**
     * Gets the stream.
     *
     * @return {@link Stream2}
     */
    public Stream2 getStream() {
        return stream;
    }

    /**
     * Gets the file format of this image.
     *
     * @return {@link Long}
     */
    @Override
    public long getFileFormat() {
        return 1024L;
    }

    /**
     * Gets a value indicating whether the present image has any transparent pixels.
     */
    @Override
    public boolean hasAlpha() {
        return super.hasAlpha();
    }

    /**
     * Opens an existing adaptively resampled image from the stream.
     *
     * @param fileName The input stream to load the data from.
     * @return {@link AdaptiveResampler}
     */
    public static AdaptiveResampler open(InputStream fileName) {
        return AdaptiveResampler.open(Stream2.fromJava(fileName));
    }

    /**
     * Opens an existing adaptively resampled image from the stream.
     *
     * @param source The input stream to load the data from.
     * @return {@link AdaptiveResampler}
     */
    public static AdaptiveResampler open(Stream2 source) {
        return new AdaptiveResampler(source, null);
    }

    /**
     * Opens an existing adaptively resampled image from the stream with the specified binding.
     *
     * @param fileName The InputStream to open from.
     * @param binding The instance of binding or null.
     * @return {@link AdaptiveResampler}
     */
    public static AdaptiveResampler open(InputStream fileName, com.belvovio.viewer.internal.core.drawing.imaging.Binding binding) {
        return AdaptiveResampler.open(Stream2.fromJava(fileName), binding);
    }

    /**
     * Opens an existing adaptively resampled image from the stream with the specified binding.
     *
     * @param source The stream to open from.
     * @param binding The instance of binding or null.
     * @return {@link AdaptiveResampler}
     */
    public static AdaptiveResampler open(Stream2 source, com.belvovio.viewer.internal.core.drawing.imaging.Binding binding) {
        return new AdaptiveResampler(source, binding);
    }

    @Override
    protected void updateDimensions(int newWidth, int newHeight) {
    }

    /**
     * Determines whether valid adaptively resampled header is present in the specified stream.
     *
     * @param stream      The stream to check.
     * @param errorIfInvalid Value indicating whether to throw appropriate exception if image header is invalid.
     * @return True if the stream contains valid adaptively resampled image.
     */
    public static boolean isValidHeader(OffsetStream stream, boolean errorIfInvalid) {
        final byte[] buffer = new byte[4];
        final Stream2 baseStream = stream.getBaseStream();
        final Object syncRoot = stream.getSyncRoot();
        // The base stream is seeked to position 0 and read while holding the stream's sync root,
        // so no other reader can move the position between the seek and the read. The position is
        // left just after the four header bytes.
        synchronized (syncRoot) {
            baseStream.setPosition(0);
            baseStream.read(buffer, 0, 4);
        }
        // Each byte is masked to 0..255 before it is compared with 'A', 'T', '&', 'T'. A stream
        // shorter than four bytes leaves zeros in the buffer and fails the check.
        final boolean isValid = (buffer[0] & 0xFF) == 'A'
                && (buffer[1] & 0xFF) == 'T'
                && (buffer[2] & 0xFF) == '&'
                && (buffer[3] & 0xFF) == 'T';
        // An invalid header throws only when errorIfInvalid is true; otherwise the caller just
        // gets false.
        if (!isValid && errorIfInvalid) {
            throw new com.belvovio.viewer.internal.core.drawing.imaging.internal.Exceptions.Exception("File header is invalid");
        }
        return isValid;
    }

    /**
     * Search for specific type of child in {@link ContainerBox} with specified id.
     *
     * @param componentId The type of the chunk to search for.
     * @param id The name of the entry.
     * @return Returns requested chunk instance or null.
     */
    public <TItem extends Chunk> TItem findChild(Class<TItem> componentId, String id) {
        final EntryTableChunk table = this.getEntryTable();
        // Without an entry table there is nothing to match names against, so null is returned.
        if (table == null) {
            return null;
        }

        // The entry is held in a one-element array so the anonymous predicate below can read it.
        final ItemEntry[] entry = new ItemEntry[]{
                ParallelHelper.firstOrDefault(Array2.asEnumerable(table.getItems()),
                        new Func1<ItemEntry, Boolean>() {
                            @Override
                            public Boolean invoke(ItemEntry i) {
                                return StringHelper.areEqual(i.getName(), id);
                            }
                        })
        };

        if (entry[0] == null) {
            return null;
        }

        final Chunk[] children = this.rootBox.findChildren(componentId);
        Chunk child = null;
        if (children.length > 0) {
            child = ParallelHelper.firstOrDefault(
                    Query.from(Chunk.class,
                            Array2.asEnumerable(children))
                            .where(new Func1<TItem, Boolean>() {
                                @Override
                                public Boolean invoke(TItem i) {
                                    // A chunk matches when its offset is exactly 8 greater than
                                    // the offset of the entry with the requested name.
                                    return i.getOffset() - 8 == entry[0].getOffset();
                                }
                            })
                            .toArray(Chunk.class), BoxTypes.ENTRY_TABLE);
        }
        return (TItem) child;
    }

    /**
     * Rotates the image.
     *
     * @param angle The floating point value of the degree of rotation in clockwise direction.
     * @param expand Expand the destination image to fit rotated source image.
     * @param backgroundColor The background color.
     */
    @Override
    public void rotate(float angle, boolean expand, Color2 backgroundColor
    ) {
        super.rotate(angle, expand, backgroundColor.copy());
    }

    /**
     * Resizes the image to the given width and height.
     *
     * @param newWidth     New image's width.
     * @param newHeight    New image's height.
     * @param resizeType   resize operation to apply on image pixels
     */
    @Override
    public void resize(int newWidth, int newHeight
            , int resizeType) {
        super.resize(newWidth, newHeight, resizeType);
    }

    /**
     * Resizes the {@link Image2} instance to the width provided and adjusts height proportionally.
     *
     * @param newWidth             New image's width.
     * @param interpolationType    Interpolation type.
     */
    @Override
    public void resizeWidthProportionally(int newWidth
            , int interpolationType) {
        super.resizeWidthProportionally(newWidth, interpolationType);
    }

    /**
     * Resizes the {@link Image2} instance to the height provided and adjusts width proportionally.
     *
     * @param newHeight            New image's height
     * @param interpolationType    Interpolation type at resizing.
     */
    @Override
    public void resizeHeightProportionally(int newHeight
            , int interpolationType) {
        super.resizeHeightProportionally(newHeight, interpolationType);
    }

    /**
     * Facilitates flipping and rotating of the image to perform a lossless rotate (i.e. no pixels are recalculated)
     *
     * @param rotateFlipType The flip/rotation behaviour to manipulate the image.
     */
    @Override
    public void rotateFlip(int rotateFlipType
    ) {
        super.rotateFlip(rotateFlipType);
    }

    /**
     * Dithers image using specified algorithm.
     *
     * @param colorCount   Number of colors in result image.
     * @param ditherType   Dithering algorithm type.
     * @param diffusionType Color diffusion type.
     */
    @Override
    public void dither(int colorCount
            , int ditherType, ContextPolicies diffusionType
    ) {
        super.dither(colorCount, ditherType, diffusionType);
    }

    /**
     * Crops image by removing the outer unwanted parts.
     *
     * @param area         A rectangle representing the zone in pixels to remove from the source image.
     */
    @Override
    public void crop(Rectangle2 area) {
        super.crop(area.copy());
    }

    /**
     * Crops image by removing the outer unwanted parts.
     *
     * @param x            The x-coordinate of the upper-left corner in pixels.
     * @param y            The y-coordinate of the upper-left corner in pixels.
     * @param rectWidth     The image rect width (in pixels).
     * @param rectHeight    The image rect height (in pixels).
     */
    @Override
    public void crop(int x, int y
            , int rectWidth, int rectHeight) {
        super.crop(x, y, rectWidth, rectHeight);
    }

    /**
     * Binarizes the image using a fixed threshold.
     *
     * @param threshold The pixel intensity threshold value
     */
    @Override
    public void binarizeFixed(byte threshold
    ) {
        super.binarizeFixed(threshold);
    }

    /**
     * Binarize a source image using Otsu thresholding method.
     */
    @Override
    public void binarizeOtsu() {
        super.binarizeOtsu();
    }

    /**
     * Binarize a source image using Bradley adaptive thresholding method.
     *
     * @param threshold The percent of pixel intensity changes.
     * @param window A window size for summed area table building.
     */
    @Override
    public void binarizeBradley(double threshold
            , int window) {
        super.binarizeBradley(threshold, window);
    }

    /**
     * Converts to grayscale.
     */
    @Override
    public void grayscale() {
        super.grayscale();
    }

    /**
     * Adjusts the gamma of the image.
     *
     * @param gamma A value specifying the gamma correction to apply to the image.
     */
    @Override
    public void adjustGamma(float gamma
    ) {
        super.adjustGamma(gamma);
    }

    /**
     * Adjusts the gamma of the image.
     *
     * @param red   Red gamma correction value
     * @param green Green gamma correction value
     * @param blue  Blue gamma correction value
     */
    @Override
    public void adjustGamma(float red
            , float green, float blue) {
        super.adjustGamma(red, green, blue);
    }

    /**
     * Adjusts the image brightness.
     *
     * @param offset The offset value for pixels. Positive value increases the image brightness.
     */
    @Override
    public void adjustBrightness(int offset
    ) {
        super.adjustBrightness(offset);
    }

    /**
     * Adjusts the image contrast.
     *
     * @param contrast Image contrast adjustment.
     */
    @Override
    public void adjustContrast(float contrast
    ) {
        super.adjustContrast(contrast);
    }

    /**
     * Performs selected filter on the cropped area of the {@link Image2} instance.
     *
     * @param rectangle A rectangle representing the zone in pixels to be processed.
     * @param options           The filter options, which can be used for customizing the algorithm to generate the filter.
     */
    @Override
    public void filter(Rectangle2 rectangle, FilterOptionsBase options
    ) {
        super.filter(rectangle.copy(), options);
    }

    /**
     * Resizes the {@link Image2} instance to the given width and height.
     *
     * @param newWidth              New image's width
     * @param newHeight             New image's height
     * @param resizeSettings        {@link ResizeSettings} instance.
     */
    @Override
    public void resize(int newWidth
            , int newHeight, ResizeSettings resizeSettings) {
        super.resize(newWidth, newHeight, resizeSettings);
    }

    /**
     * Caches data of the image, forcing its load into memory.
     */
    @Override
    public void cacheData() {
        super.cacheData();
    }

    /**
     * Saves data to the specified stream in the associated format.
     *
     * @param stream Stream where to save data.
     */
    @Override
    protected void saveData(Stream2 stream) {
        throw new NotImplementedException();
    }

    /**
     * Processes data with argb32 pixel format inside specified area.
     *
     * @param area   A rectangle representing the zone in pixels to be processed.
     * @param rawData      Packed pixel data to process, 32 bits per pixel in order of pixel components 'a', 'r', 'g', 'b'.
     */
    @Override
    protected void processArgb32(Rectangle2 area, int[] rawData
    ) {
        throw new NotImplementedException();
    }

    /**
     * Determines whether specified resize mode is supported.
     *
     * @param resizeType Image resize type to check.
     * @return {@link Boolean}
     */
    @Override
    protected boolean isSupportedMode(int resizeType) {
        return true;
    }

    @Override
    protected void releaseManagedResources() {
        this.verifyNotDisposed();
        try {
            if (backgroundThread != null) {
                // Ensure background thread stops processing
                try {
                    // Only a thread in the RUNNABLE state is interrupted, but join waits for it
                    // whatever its state. Only the thread started last is stopped here.
                    if (backgroundThread.getState() == Thread.State.RUNNABLE) {
                        backgroundThread.interrupt();
                    }
                    backgroundThread.join();
                } catch (InterruptedException e) {
                    // No need to handle this
                }
            }
            // Pages are closed and every page reference is cleared, so the require methods throw
            // "can not be found" afterwards.
            for (PageRasterImage page : this.pages) {
                page.close();
            }
            this.pages = null;
            this.firstPage = null;
            this.lastPage = null;
            this.nextPage = null;
            this.previousPage = null;
            this.activePage = null;
        } finally {
            // The base release runs in finally, so it happens even if joining the thread or
            // closing a page throws.
            super.releaseManagedResources();
        }
    }

    private void load(BinaryReader reader) {
        // The header is checked before any parsing and throws on a mismatch. The root box must
        // exist before pages are built from its children.
        isValidHeader(new OffsetStream(reader.getStream()), true);
        this.createRootBox(reader);
        this.buildPages();
        // A default page table is created only when neither the binding nor the root box children
        // supplied one.
        if (this.getPageTable() == null) {
            this.setPageTable(new DefaultPageTable(this));
        }

        // Designate the first page as "active" by default
        final PageRasterImage[] pageArray = this.getPageList();
        Collection3<PageRasterImage> pageCollection = Array2.asEnumerable(pageArray);
        // Setting the active page also sets its neighbors and starts the background preload.
        this.setActivePage(Query.from(PageRasterImage.class, pageCollection).first());
        // When the page array is empty, this fallback calls requireActivePage, which throws unless
        // a page is active.
        this.setLastPage(pageArray.length > 0 ? Query.from(PageRasterImage.class, pageCollection).last() : this.requireActivePage());
        this.setFirstPage(pageArray.length > 0 ? Query.from(PageRasterImage.class, pageCollection).head() : this.requireActivePage());
    }

    private void buildPages() {
        ItemList<ItemEntry> pageHeaders = null;
        ItemList<DecoderBox> decoders = new ItemList<DecoderBox>(Array2.asEnumerable(this.rootBox.findChildren(DecoderBox.class)));
        ContentBox[] contents = (ContentBox[]) this.rootBox.findChildren(ContentBox.class);
        final ObjectList<PageRasterImage> pageList = new ObjectList<PageRasterImage>();
        int pageNumber = 1;

        // Get the document type
        final Chunk[] children = this.rootBox.getChildren();
        // A root whose first child is named "DJVU" yields a single page. The first container child
        // is given the whole list of root children, decoders and content boxes are looked up again
        // after that change, and the loop stops after one page.
        if (children.length > 0 && "DJVU".equals(children[0].getName())) {
            for (final Chunk child : children) {
                if (TypeHelper.isInstance(child, ContainerBox.class)) {
                    final ContainerBox container = (ContainerBox) child;
                    container.setChildren(children);
                    decoders = new ItemList<DecoderBox>(Array2.asEnumerable(this.rootBox.findChildren(DecoderBox.class)));
                    contents = (ContentBox[]) this.rootBox.findChildren(ContentBox.class);
                    final DecoderBox decoder = Enumerables.count(decoders) > 0 ? decoders.takeFirst() : null;
                    pageList.addItem(new PageRasterImage(pageNumber++, this, null, decoder, contents, container));
                    break;
                }
            }
        } else {
            // Otherwise the page headers are the entry table items marked as pages, kept in table
            // order.
            pageHeaders = new ItemList<ItemEntry>(Query.from(ItemEntry.class,
                    Array2.asEnumerable(this.getEntryTable().getItems()))
                    .where(new Func1<ItemEntry, Boolean>() {
                        @Override
                        public Boolean invoke(ItemEntry i) {
                            return i.isPage();
                        }
                    }));
        }
        // Each container holding a page-type chunk becomes a page, numbered from 1 in child order.
        // It takes the next page header and the next decoder in turn; when either list runs out,
        // null is passed instead.
        for (Chunk child : children) {
            if (TypeHelper.isInstance(child, ContainerBox.class)) {
                final ContainerBox container = (ContainerBox) child;
                if (Query.from(Chunk.class, Array2.asEnumerable(container.getChildren()))
                        .any(
                                new Func1<Chunk, Boolean>() {
                                    @Override
                                    public Boolean invoke(Chunk i) {
                                        return i.getType() == BoxTypes.PAGE.intValue();
                                    }
                                })) {
                    // After the "DJVU" branch pageHeaders is still null, so a container there that
                    // holds a page-type chunk ends in this exception.
                    if (pageHeaders == null) {
                        throw new ImagingException("Null page headers");
                    }
                    final ItemEntry entry = pageHeaders.size() > 0 ? pageHeaders.takeFirst() : null;
                    final DecoderBox decoder = decoders.size() > 0 ? decoders.takeFirst() : null;
                    pageList.addItem(new PageRasterImage(pageNumber++, this, entry, decoder, contents, container));
                }
            }
        }
        this.setPages(pageList.toArray(new PageRasterImage[0]));
    }

    private void createRootBox(BinaryReader reader) {
        this.rootBox = new ContainerBox(reader, null, this);
    }

    /**
     * Every page except the active one drops its full page data first. Then a new thread preloads
     * the frame data of the previous and next pages. Each call starts another thread, and the
     * field keeps only the latest one.
     */
    private void startBackgroundUpdate() {
        final Iterator iterator = Query.from(PageRasterImage.class, Array2.asEnumerable(this.getPageList()))
                .where(new Func1<PageRasterImage, Boolean>() {
                    @Override
                    public Boolean invoke(PageRasterImage i) {
                        return i != requireActivePage();
                    }
                }).iterator();
        try {
            while (iterator.hasNext()) {
                ((PageRasterImage) iterator.next()).clearFullPage();
            }
        } finally {
            // The iterator is disposed only when it implements Disposable. This happens in
            // finally, so it runs even if clearing a page throws.
            if (TypeHelper.isOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        backgroundThread = new Thread(new BackgroundUpdater(this));
        // Minimum priority and daemon status keep the preload from competing with foreground work
        // or keeping the JVM alive.
        backgroundThread.setPriority(Thread.MIN_PRIORITY);
        backgroundThread.setDaemon(true);
        backgroundThread.start();
    }

    private void updateNeighbors() {
        final Image2[] allPages = getPages();
        if (allPages == null) {
            return;
        }

        // If the active page is not in the array, the previous and next pages keep their old
        // values.
        for (int index = 0; index < allPages.length; index++) {
            if (pages[index] != requireActivePage()) {
                continue;
            }

            // Indices are clamped at both ends, so the first page is its own previous page and the
            // last page is its own next page. With three pages, active index 0 gives previous 0
            // and next 1, and active index 2 gives previous 1 and next 2. With a single page, both
            // neighbors are that page.
            final int previous = MathHelper.Max(index - 1, 0);
            final int next = MathHelper.Min(index + 1, allPages.length - 1);
            this.setPreviousPage(pages[previous]);
            this.setNextPage(pages[next]);

            break;
        }
    }

    private void notifyChanged(String propertyName) {
        // The notifier is read into a local and checked for null before it is used.
        final AsyncAction<NamedWaitHandle> localNotifier = this.changeNotifier;
        if (localNotifier != null) {
            localNotifier.execute(this, new NamedWaitHandle(propertyName));
        }
    }

    private void initialize(Stream2 source, com.belvovio.viewer.internal.core.drawing.imaging.Binding binding) {
        // An empty stream is rejected before a reader is created or anything is parsed.
        if (source.getLength() == 0) {
            throw new ImagingException("Stream is empty");
        }
        // The identifier already defaults to 0, so this call raises no notification.
        this.setIdentifier(0);
        this.reader = new BinaryReader(source);
        this.stream = source;
        // The binding is applied before loading, so its page table takes precedence over one found
        // in the document. This call also installs the raw data loader.
        applyBinding(binding);
        this.load(this.reader);
    }

    private void applyBinding(com.belvovio.viewer.internal.core.drawing.imaging.Binding binding) {
        if (binding != null) {
            this.setPageTable(binding.getLoadable());
        }
        this.setDataLoader(new PageRawDataAdapter(this));
    }

    private final static class BackgroundUpdater implements Runnable {
        /**
         * The weak reference keeps the running thread from holding the resampler reachable. Once
         * the resampler is collected or disposed, the thread returns without doing anything.
         */
        private final WeakReference<AdaptiveResampler> resamplerRef;

        /**
         * Initializes a new instance of the BackgroundUpdater class.
         */
        public BackgroundUpdater(final AdaptiveResampler resampler) {
            this.resamplerRef = new WeakReference<AdaptiveResampler>(resampler);
        }

        @Override
        public void run() {
            try {
                final AdaptiveResampler resampler = resamplerRef.get();
                if (resampler == null || resampler.getDisposed()) {
                    return;
                }

                resampler.requirePreviousPage().getFrameData();
                resampler.requireNextPage().getFrameData();
            } catch (Throwable ex) {
                Debug2.writeLine("Error updating the background image!");
                Debug2.writeException(ex);
            }
        }
    }
}
