package com.belvovio.viewer.internal.ico;

import com.belvovio.viewer.internal.external.imaging.drawing3.BitWriter;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.external.imaging.drawing3.OneArgOperation;
import com.belvovio.viewer.internal.external.imaging.drawing3.PagedImage;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.external.imaging.drawing3.errors.OperationInterruptedException;
import com.belvovio.viewer.internal.bitmap.header.BmpImage;
import com.belvovio.viewer.internal.imaging.png2.PngImage2;
import com.belvovio.viewer.internal.external.imaging.drawing3.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.external.imaging.drawing3.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.external.imaging.drawing3.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.ico.IcoHeader;
import com.belvovio.viewer.internal.c.a.i.internal.ico.IconDirEntry;
import com.belvovio.viewer.internal.c.a.i.internal.fq.PageImageConverter;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.paging.PageRawSource;
import com.belvovio.viewer.internal.models.LicenseGuard;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Filter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ForEachAction;
import com.belvovio.viewer.internal.external.imaging.drawing3.options.IcoOptions;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.external.imaging.drawing3.threading.CancellationToken;
import com.belvovio.viewer.internal.external.imaging.drawing3.threading.CancellationTokens;

import java.io.OutputStream;
import java.util.Iterator;

/**
 * Represents ICO file.
 */
public class IcoImage extends PagedImage implements BitWriter {
    /**
     * Stays empty until loadPages fills it from frames; every page stored here is owned by this
     * image.
     */
    private final ObjectList<OneArgOperation> pages = new ObjectList<OneArgOperation>();
    /**
     * Set only by the frames constructor and cleared by loadPages once pages are built, so
     * getFrames returns null after the first load.
     */
    private IconDirEntry[] frames;

    /**
     * Creates a new {@link IcoImage} instance with a default empty frame.
     *
     * @param width   The width of the first frame.
     * @param height  The height of the first frame.
     * @param options The {@link IcoOptions} to apply for
     *                image creation.
     */
    public IcoImage(int width, int height, IcoOptions options) {
        // Chains to the private constructor first so the raw source exists before any validation
        // can throw.
        this();
        if (width <= 0 || height <= 0)
            throw new ArgumentException("width and height must be > 0.");

        if (options == null)
            throw new ArgumentNullException("options");

        OneArgOperation page;
        // A format value of 2 builds a BMP frame; any other value builds a PNG frame. The bit
        // count is masked to its low 16 bits.
        if (options.getFormat() == 2)
            page = new BmpImage(width, height, options.getBitCount() & 65535, options.getPalette());
        else
           page = new PngImage2(width, height, options.getBitDepth());

        page.setOwner(this);
        pages.addItem(page);
    }

    /**
     * Creates a new {@link IcoImage} instance from the specified {@link OneArgOperation}.
     *
     * @param page    The {@link OneArgOperation} to use for image creation.
     * @param options The {@link IcoOptions} to apply for image creation.
     */
    public IcoImage(OneArgOperation page, IcoOptions options) {
        this();
        addPageWithOptions(page, options);
    }

    /**
     * Creates a new {@link IcoImage} instance from the specified {@link IconDirEntry} array.
     *
     * @param frames The {@link IconDirEntry} array.
     */
    IcoImage(IconDirEntry[] frames) {
        this();
        this.frames = frames;
    }

    /**
     * Creates a new {@link IcoImage} instance from the specified {@link OneArgOperation} array.
     *
     * @param images The {@link OneArgOperation} array.
     */
    IcoImage(final OneArgOperation[] images) {
        this();
        if (images == null)
            throw new ArgumentNullException("images");

        pages.addRange(Array2.wrap(images));
        pages.forEach(new ForEachAction<OneArgOperation>() {
            @Override
            public void accept(OneArgOperation y) {
                y.setOwner(IcoImage.this);
            }
        });
    }

    public static IcoImage ofPages(OneArgOperation[] pages) {
        return new IcoImage(pages);
    }

    public static IcoImage ofFrames(IconDirEntry[] frames) {
        return new IcoImage(frames);
    }

    /**
     * Initializes a new instance of the {@link IcoImage} class.
     */
    private IcoImage() {
        // Every constructor chains here, so the page-backed raw source is always set.
        super.setSource(new PageRawSource(this));
    }

    /**
     * Gets the file format.
     *
     * @return file format.
     */
    @Override
    public long getFileFormat() {
        return 256;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getPageCount() {
        checkLicense(LicenseGuard.callerMethodName());
        int pageCount = pages.size();
        // Returns the count directly when pages are already present; otherwise loading pages also
        // clears frames.
        if (pageCount > 0)
            return pageCount;

        return loadPages().length;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public OneArgOperation[] getPages() {
        checkLicense(LicenseGuard.callerMethodName());
        return loadPages();
    }

    @Override
    public OneArgOperation getFirstPage() {
        checkLicense(LicenseGuard.callerMethodName());
        OneArgOperation[] pages = getPages();
        // Null when the image has no pages.
        return pages.length > 0 ? pages[0] : null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasAlpha() {
        checkLicense(LicenseGuard.callerMethodName());
        return Array2.any(getPages(), new Filter<OneArgOperation>() {
            @Override
            public boolean test(OneArgOperation y) {
                // A page counts as having alpha if it is 32 bits per pixel, reports alpha itself,
                // or is a BMP page with cache data.
                return y.getBitsPerPixel() == 32 ||
                        TypeHelper.as(y, RasterImage3.class).hasAlpha() ||
                        TypeHelper.isInstance(y, BmpImage.class) && TypeHelper.as(y, BmpImage.class).getCacheData() != null;
            }
        });
    }

    /**
     * Gets the {@link IconDirEntry} metadata of ICO file frames.
     *
     * @return ICO file frames metadata.
     */
    public final IconDirEntry[] getFrames() {
        return frames;
    }

    /**
     * Returns a value indicating whether the image is valid.
     *
     * @return {@code true} if the image is valid; otherwise, {@code false}.
     */
    @Override
    public boolean isValid() {
        return Array2.any(getPages(), new Filter<OneArgOperation>() {
            @Override
            public boolean test(OneArgOperation y) {
                return y.isValid();
            }
        });
    }

    /**
     * Intentionally does nothing.
     */
    @Override
    protected void updateDimensions(int width, int height) {
    }

    /**
     * Adds the specified image with default options.
     *
     * @param image The {@link RasterImage3} image.
     */
    public final void addImage(RasterImage3 image) {
        addPageWithOptions(image, new IcoOptions());
    }

    /**
     * Adds the specified {@link OneArgOperation} page with default options.
     *
     * @param y The {@link OneArgOperation}.
     */
    public final void addPage(OneArgOperation y) {
        addPageWithOptions(y, new IcoOptions());
    }

    /**
     * Adds the specified ICO format page represented by {@link OneArgOperation} object with the specified options.
     *
     * @param y       The {@link OneArgOperation}.
     * @param options The {@link IcoOptions} to apply.
     */
    public final void addPageWithOptions(OneArgOperation y, IcoOptions options) {
        super.verifyNotDisposed();
        if (y == null || options == null)
            throw new ArgumentNullException(y == null ? "page" : "icoOptions");

        synchronized (syncRoot) {
            // Pending frames must be turned into pages before adding. Once the list is non-empty,
            // loadPages no longer reads frames, and they would be lost.
            loadPages();
            // The converted page, not the argument, is the one stored and owned.
            y = PageImageConverter.convertImage(y, options);
            y.setOwner(this);
            pages.addItem(y);
        }

        checkLicense(LicenseGuard.callerMethodName());
    }

    /**
     * Removes the specified page from the image.
     *
     * @param index Zero-based index of page to look for.
     */
    public final void removePage(int index) {
        super.verifyNotDisposed();
        // getPageCount may load pages from frames, so the index is checked against the loaded list
        // that get_Item uses below.
        if (index < 0 || index >= getPageCount()) {
            throw new ArgumentOutOfRangeException("index", "Page index is out of range. " +
                    "Note that ICO image must contain at least single entry.");
        }

        // The page is disposed before it leaves the list, so callers must not reuse it.
        pages.get_Item(index).dispose();
        pages.removeAt(index);
        checkLicense(LicenseGuard.callerMethodName());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void saveData(Stream2 stream) {
        super.verifyNotDisposed();
        writeEntries(stream, PageImageConverter.buildPageEntries(this));
    }

    /**
     * Recognize ICO format coming from specified stream.
     */
    public static boolean isIcoFormat(OffsetStream stream) {
        IcoHeader header = IcoHeader.readHeader(stream);
        IconDirEntry entry = IconDirEntry.readEntry(stream);
        // Reads the header and the first directory entry and advances the stream. The first
        // entry's reserved byte must be zero.
        return IcoHeader.isValid(header) && (entry.getReserved() & 255) == 0;
    }

    /**
     * @param stream Output stream.
     * @param entries Page entries contained.
     */
    protected static void saveTo(OutputStream stream, Dictionary2<IconDirEntry, MemoryStream2> entries)
    {
        writeEntries(Stream2.fromJava(stream), entries);
    }

    public static void writeEntries(Stream2 stream, Dictionary2<IconDirEntry, MemoryStream2> entries)
    {
        CancellationToken cancelToken = CancellationTokens.getCurrent();
        // Checks for cancellation before anything is written.
        if (TypeHelper.isInstance(cancelToken, CancellationToken.class) && cancelToken.isInterrupted())
        {
            throw new OperationInterruptedException("The operation has been interrupted.");
        }
        if (entries.size() == 0)
        {
            throw new ArgumentException("ICO image must contain at least a single image entry.", "entries");
        }
        // Writes from the start of the stream and overwrites existing content.
        stream.setPosition(0L);

        IcoHeader header = new IcoHeader(entries.size());
        // Layout: 6-byte header, then one 16-byte entry per key, then each data blob in value
        // order. For example, with 2 entries the first blob starts at 6 + 32 = 38.
        stream.write(header.getData(), 0, 6);

        // Runs before the directory entries are serialized, so anything it changes in the keys is
        // what gets written.
        PageImageConverter.prepareEntries(entries);

        //write metadata
        Iterator keys = entries.getKeys().iterator();
        try
        {
            // Directory entry i must describe blob i, so keys and values have to iterate in the
            // same order.
            while (keys.hasNext())
            {
                IconDirEntry entry = (IconDirEntry) keys.next();
                stream.write(entry.getData(), 0, 16);
            }
        }
        finally
        {
            if (TypeHelper.is(keys, Disposable.class)) {
                ((Disposable) keys).dispose();
            }
        }

        //write data
        java.util.Iterator itValues = entries.getValues().iterator();
        while (itValues.hasNext())
        {
            MemoryStream2 data = (MemoryStream2) itValues.next();
            try {
                data.writeTo(stream);
            } finally {
                // Each data stream is disposed after it is written, even if writing fails. The
                // dictionary's streams cannot be reused after this call.
                if (data != null) data.dispose();
            }
        }
    }

    /**
     * Loads the page images.
     */
    private OneArgOperation[] loadPages() {
        OneArgOperation[] result;
        synchronized (syncRoot) {
            final ObjectList<OneArgOperation> list = pages;
            // Pages are loaded only once, when the list is empty and frame metadata is present.
            if (list.size() == 0 && getFrames() != null) {
                list.addRange(PageImageConverter.loadPageImages(this));
                list.forEach(new ForEachAction<OneArgOperation>() {
                    @Override
                    public void accept(OneArgOperation y) {
                        y.setOwner(IcoImage.this);
                    }
                });

                frames = null;
            }
            // Returns a snapshot array, so later adds and removes do not change it.
            result = list.toArray(new OneArgOperation[0]);
        }
        return result;
    }

}
