package com.belvovio.viewer.internal.imaging.core;

import com.belvovio.viewer.internal.common.api.imaging.BitDepthDetector;
import com.belvovio.viewer.internal.common.api.imaging.Color;
import com.belvovio.viewer.internal.drawing3.ExportOptions;
import com.belvovio.viewer.internal.common.api.imaging.ImageBase;
import com.belvovio.viewer.internal.common.api.imaging.ObjectWithBounds;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.common.api.imaging.StreamFactory;
import com.belvovio.viewer.internal.common.api.imaging.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.common.api.imaging.exceptions.ImageSaveException;
import com.belvovio.viewer.internal.common.api.imaging.exceptions.ImagingException;
import com.belvovio.viewer.internal.common.api.imaging.exceptions.PixelArrayException;
import com.belvovio.viewer.internal.common.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.common.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.common.api.imaging.internal.cache.ImageCache;
import com.belvovio.viewer.internal.common.api.imaging.internal.descriptors.FormatDescriptor;
import com.belvovio.viewer.internal.common.api.imaging.internal.descriptors.LoaderDescriptor;
import com.belvovio.viewer.internal.common.api.imaging.internal.errors.ErrorFactory;
import com.belvovio.viewer.internal.c.a.i.internal.fonttable.FontCollection2;
import com.belvovio.viewer.internal.io5.FileUtil;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.StreamCache;
import com.belvovio.viewer.internal.common.api.imaging.internal.resampling.SyncStream;
import com.belvovio.viewer.internal.common.api.imaging.internal.resources2.ChannelPlanes;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.FileStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

/**
 * The basic class for representing raster images. 
 *
 */
public abstract class RasterImage2 extends ImageBase implements ObjectWithBounds {
    /**
     * Starts at the same value getDefaultFlags() returns; keep the two in step if either changes.
     */
    protected int flags = 17;
    protected LoadOptions2 loadOptions;
    protected String[] cacheKeys;
    // Parent container image for embedded images
    private RasterImage2 container;
    // Color space of current image
    private Palette colorSpace;
    // Tag object to store any user data
    private Object tag;

    /**
     * Initializes a new instance of the {@link RasterImage2} class.
     */
    protected RasterImage2() {
    }

    /**
     * Initializes a new instance of the {@link RasterImage2} class.
     * @param colorSpace The color space.
     */
    protected RasterImage2(Palette colorSpace) {
        // Stored as given, with no hooks called; only setColorSpace notifies subclasses.
        this.colorSpace = colorSpace;
    }

    /**
     * Gets the bounding rectangle for rendered image.
     *
     * @return The bounds.
     */
    @Override
    public final Rectangle2 getBounds() {
        // The bounds always start at the origin, so they equal the image size. getSize() checks
        // disposal again, which does no harm.
        verifyNotDisposed();
        return new Rectangle2(Point2.getEmpty(), getSize());
    }

    /**
     * Gets the container.
     * 
     * @return The container.
     */
    public final RasterImage2 getContainer() {
        return this.container;
    }

    /**
     * Gets the height of the image, in pixels.
     *
     * @return The height.
     */
    @Override
    public abstract int getHeight();

    /**
     * Gets the color space.
     * 
     * @return The color space.
     */
    public final Palette getColorSpace() {
        return this.colorSpace;
    }

    /**
     * Sets the color space.
     * 
     * @param colorSpace The color space.
     */
    public final void setColorSpace(Palette colorSpace) {
        // This compares references, not equals(), so passing an equal but separate palette still
        // fires both hooks. Assigning the same instance does nothing.
        if (this.colorSpace != colorSpace) {
            Palette originalColorSpace = this.colorSpace;
            // The changing hook runs while the field still holds the old value. The changed hook
            // runs after the assignment. If the changing hook throws, the color space stays as it
            // was.
            onColorSpaceChanging(originalColorSpace, colorSpace);
            this.colorSpace = colorSpace;
            onColorSpaceChanged(originalColorSpace, colorSpace);
        }
    }

    /**
     * Gets the size.
     * 
     * @return The size.
     */
    public final Size2 getSize() {
        verifyNotDisposed();
        return new Size2(getWidth(), getHeight());
    }

    /**
     * Gets the width of the image, in pixels.
     *
     * @return The width.
     */
    @Override
    public abstract int getWidth();

    /**
     * Gets a boolean value indicating if RasterImage should be preloaded or not.
     *
     * @return The preload required.
     */
    @Deprecated
    public boolean isPreloadRequired() {
        return false;
    }

    /**
     * Sets a boolean value indicating if RasterImage should be preloaded or not.
     *
     * @param value The required value.
     */
    @Deprecated
    public void setPreloadRequired(boolean value) {
    }

    /**
     * Gets the background color.
     *
     * @return The background color.
     */
    @Deprecated
    public Color getBackgroundColor() {
        return Color.getKnownColorId164();
    }

    /**
     * Sets the background color.
     *
     * @param value The background color.
     */
    @Deprecated
    public void setBackgroundColor(Color value) {
    }

    /**
     * Gets the flags set to the image.
     * 
     * @return The flags.
     */
    public final int getFlags() {
        return this.flags;
    }

    /**
     * Gets default flags.
     * 
     * @return Actual default flags.
     */
    public int getDefaultFlags() {
        return 17;
    }

    protected final String[] getCacheKeys() {
        return this.cacheKeys;
    }

    protected final void setCacheKeys(String[] cacheKeys) {
        this.cacheKeys = cacheKeys;
    }

    /**
     * Determines whether specific file can be loaded by the currently registered image loaders.
     *
     * @param fileName Name of the file to check.
     * @return A value indicating whether file can be loaded.
     */
    public static boolean canLoadFile(String fileName) {
        return canLoadFile(fileName, null);
    }

    /**
     * Determines whether specific file can be loaded by the currently registered image loaders.
     *
     * @param fileName    Name of the file to check.
     * @param loadOptions Currently used load options.
     * @return A value indicating whether file can be loaded.
     */
    public static boolean canLoadFile(String fileName, LoadOptions2 loadOptions) {
        // The file stream is disposed even if probing throws.
        FileStream2 fileStream = FileUtil.openRead(fileName);
        try {
            return canLoadStream(fileStream);
        } finally {
            fileStream.dispose();
        }
    }

    /**
     * Determines whether specific stream can be loaded by the currently registered image loaders.
     *
     * @param stream Stream which contains the image.
     * @return A value indicating whether file can be loaded.
     */
    public static boolean canLoadStream(Stream2 stream) {
        return canLoadStream(stream, null);
    }

    /**
     * Determines whether specific stream can be loaded by the currently registered image loaders.
     *
     * @param stream      Stream which contains the image.
     * @param loadOptions Currently used load options.
     * @return A value indicating whether file can be loaded.
     */
    public static boolean canLoadStream(Stream2 stream, LoadOptions2 loadOptions) {
        SyncStream syncStream = null;
        try {
            // Probing goes through the shared sync stream and holds its sync root, so probing
            // cannot interleave with other reads of the same stream. The finally block hands the
            // stream back to the cache.
            syncStream = StreamCache.getInstance().getSyncStream(stream);
            synchronized (syncStream.getSyncRoot()) {
                return PairOperands.probeStream(syncStream, loadOptions) != null;
            }
        } finally {
            StreamCache.getInstance().releaseSyncStream(syncStream);
        }
    }

    /**
     * Gets the number of bits per pixel in source file.
     *
     * @param fileName Name of the file to check.
     * @return Bit depth of source file.
     */
    public static long getBitsPerPixel(String fileName) {
        FileStream2 stream = FileUtil.openStream(fileName, 3, 1, 1);
        SyncStream syncStream = StreamCache.getInstance().getSyncStream(stream);
        try {
            return getBitsPerPixel(syncStream);
        } finally {
            // Disposes the sync stream only when no other user still holds it.
            if (syncStream.getUseCount() <= 0) {
                syncStream.dispose();
            }
        }
    }


    /**
     * Get names of all files, that could be used to correctly load image.
     */
    public String[] getFileNames() {
        return new String[0];
    }

    /**
     * Gets the number of bits per pixel in source file.
     *
     * @param sourceStream Stream which contains the image.
     * @return Bit depth of source image.
     */
    public static long getBitsPerPixel(Stream2 sourceStream) {
        // 0 is the result when the bit depth cannot be determined.
        long result = 0;

        FormatDescriptor loader = null;
        OffsetStream seekableSlice = new OffsetStream(sourceStream);
        synchronized (seekableSlice.getSyncRoot()) {
            try {
                ObjectList<FormatDescriptor> loaders = new ObjectList<>();
                loaders.addRange(PairOperands.getLoaders());
                // Walks the loaders from the end, so the most recently registered format that
                // matches wins.
                for (int d = loaders.size() - 1; d >= 0; d--) {
                    FormatDescriptor descriptor = loaders.get_Item(d);
                    // Each isFormat probe reads from the slice, so the slice is rewound before
                    // every probe.
                    seekableSlice.seekBegin();
                    if (descriptor.isFormat(seekableSlice, null)) {
                        loader = descriptor;
                        break;
                    }
                }
            } finally {
                // Gives the sync stream back to the cache only when closing the slice does not
                // dispose the stream anyway. The slice is then rewound and closed.
                if (!seekableSlice.isStreamDisposedOnClose()) {
                    SyncStream[] syncStream = new SyncStream[] { null };
                    if (SyncStream.tryGetSyncStream(seekableSlice, syncStream)) {
                        StreamCache.getInstance().releaseSyncStream(syncStream[0]);
                    }
                }

                seekableSlice.seekBegin();
                seekableSlice.close();
            }
        }

        // The earlier slice is closed, so a fresh one over the same source is needed for the next
        // step.
        seekableSlice = new OffsetStream(sourceStream);
        // No registered format recognised the stream: fall back to the bit depth detected from the raw stream
        if (loader == null) {
            synchronized (seekableSlice.getSyncRoot()) {
                try {
                    seekableSlice.seekBegin();
                    // The detector reads sourceStream directly, not the slice. Values outside the
                    // accepted set become 0. For example, 24 gives 0 and 8 gives 8.
                    long bitDepth = toValidBitDepth(BitDepthDetector.detect(sourceStream));
                    // A depth that is not recognised ends the method with 0, without asking any
                    // loader.
                    if (bitDepth == 0) {
                        return result;
                    }
                    return bitDepth;
                } finally {
                    if (!seekableSlice.isStreamDisposedOnClose()) {
                        SyncStream[] syncStream = new SyncStream[] { null };
                        if (SyncStream.tryGetSyncStream(seekableSlice, syncStream)) {
                            StreamCache.getInstance().releaseSyncStream(syncStream[0]);
                        }
                    }

                    seekableSlice.seekBegin();
                    seekableSlice.close();
                }
            }
        }

        synchronized (seekableSlice.getSyncRoot()) {
            try {
                // The format matched above computes the depth from the source stream itself.
                result = loader.getBitsPerPixel(sourceStream);
            } finally {
                if (!seekableSlice.isStreamDisposedOnClose()) {
                    SyncStream[] syncStream = new SyncStream[] { null };
                    if (SyncStream.tryGetSyncStream(seekableSlice, syncStream)) {
                        StreamCache.getInstance().releaseSyncStream(syncStream[0]);
                    }
                }

                seekableSlice.seekBegin();
                seekableSlice.close();
            }
        }

        return result;
    }


    /**
     * Accepts only 2, 4, 8, 16, 32, 64 and 512. Any other value, including 1 and 24, maps to 0.
     * The switch works on the value after the cast to int.
     */
    private static long toValidBitDepth(long val) {
        switch ((int) val) {
        case 2:
        case 4:
        case 8:
        case 16:
        case 32:
        case 64:
        case 512:
            return (int) val;
        default:
            return 0;
        }
    }

    /**
     * Intersects specified rectangle with the bounds of image.
     * 
     * @param rectangle The rectangle to intersect.
     * @param imageWidth Width of the image.
     * @param imageHeight Height of the image.
     * @return Result of intersection.
     */
    protected static Rectangle2 intersectRectangle(Rectangle2 rectangle, int imageWidth, int imageHeight) {
        // The absolute value is used, so a negative width or height still gives positive bounds.
        // For example, rectangle (-10, -10, 50, 50) on a 100x80 image gives (0, 0, 40, 40).
        Rectangle2 intersection = Rectangle2.intersect(rectangle, new Rectangle2(new Point2(), new Size2(MathHelper.Abs(imageWidth), MathHelper.Abs(imageHeight))));
        // A rectangle that only touches the image edge has zero width or height and is rejected
        // like one that lies fully outside.
        if ((intersection.getWidth() <= 0) || (intersection.getHeight() <= 0)) {
            throw new ArgumentException("The rectangle has no common processing area. Cannot proceed.");
        }

        return intersection;
    }

    /**
     * Checks the rectangle against image dimensions and the size of pixel buffer.
     * 
     * @param rectangle The rectangle.
     * @param pixels The pixel buffer.
     * @param imageWidth Width of the image.
     * @param imageHeight Height of the image.
     * @return Result of intersection.
     */
    protected static Rectangle2 checkPixelBuffer(Rectangle2 rectangle, int[] pixels, int imageWidth, int imageHeight) {
        if (pixels == null) {
            throw new ArgumentNullException("pixels");
        }

        Rectangle2 intersection = intersectRectangle(rectangle, imageWidth, imageHeight);

        // A larger buffer is accepted; only a shorter one fails. For example, a 40x40 intersection
        // needs at least 1600 ints.
        if (pixels.length < (intersection.getWidth() * intersection.getHeight())) {
            String message = StringHelper.format("The passed rectangle does not correspond to pixels array size. Expected: {0} pixels, passed: {1} pixels.", new Object[] { Integer.valueOf(intersection.getWidth() * intersection.getHeight()), Integer.valueOf(pixels.length) });
            throw new PixelArrayException(message);
        }

        return intersection;
    }

    /**
     * Loads {@link RasterImage2} from specified file.
     *
     * @param fileName    Name of file to load image with.
     * @param loadOptions The load options to use.
     * @return <see cref="RasterImage2"/> instance, created from specified storage.
     */
    public static RasterImage2 load(String fileName, LoadOptions2 loadOptions) {
        OffsetStream stream = StreamFactory.openFile(fileName, true);
        return loadImage(stream, loadOptions);
    }

    /**
     * Loads {@link RasterImage2} from specified file.
     *
     * @param fileName Name of file to load image with.
     * @return <see cref="RasterImage2"/> instance, created from specified storage.
     */
    public static RasterImage2 load(String fileName) {
        OffsetStream stream = StreamFactory.openFile(fileName, true);
        return loadImage(stream, null);
    }

    /**
     * Loads {@link RasterImage2} from specified image stream.
     *
     * @param imageStream Image stream to load image from.
     * @param loadOptions The load options to use.
     * @return <see cref="RasterImage2"/> instance, created from specified stream.
     * and with specified image load options.
     */
    public static RasterImage2 load(Stream2 imageStream, LoadOptions2 loadOptions) {
        OffsetStream sourceStream = OffsetStream.createSlice(imageStream, 0, false);
        return loadImage(sourceStream, loadOptions);
    }

    /**
     * Loads {@link RasterImage2} from specified image stream.
     *
     * @param imageStream Image stream to load image from.
     * @return <see cref="RasterImage2"/> instance, created from specified stream.
     */
    public static RasterImage2 load(Stream2 imageStream) {
        return load(imageStream, null);
    }


    /**
     * Determines whether current image can be saved to specified output format using specified options.
     * 
     * @param saveOptions Options of saving.
     * @return <b>true</b> if image can be saved; otherwise, <b>false</b>.
     */
    public final boolean canSaveAs(ExportOptions saveOptions) {
        // The null check comes before the disposal check, so null options are reported even on a
        // disposed image. saveToFile checks in the opposite order.
        if (saveOptions == null) {
            throw new ArgumentNullException("options");
        }

        verifyNotDisposed();

        // True only if some registered exporter accepts this image with these options. The most
        // recently registered exporter is asked first.
        return (ExporterRegistry.findExporter(this, saveOptions) != null);
    }

    @Override
    public final void save() {
        this.saveStandalone();
    }

    /**
     * Saves an image that has no container; an image with a container
     * has to be saved through the container.
     */
    public final void saveStandalone() {
        // An image embedded in a container has to be saved through the container; saving it alone
        // is refused.
        if (this.container != null) {
            throw new ImagingException("The result of this method is unpredictable since the current image has Container defined. Use the parent Container's Save() method instead.");
        }

        super.save();
    }

    /**
     * Saves the image to specified file, according to specified options.
     * 
     * @param fileName File to store the image in.
     * @param saveOptions Options of saving.
     */
    public void saveAs(String fileName, ExportOptions saveOptions) {
        saveToFile(fileName, saveOptions);
    }

    /**
     * Saves the image to specified file, according to specified options.
     * 
     * @param fileName File to store the image in.
     * @param saveOptions Options of saving.
     */
    public void saveToFile(String fileName, ExportOptions saveOptions) {
        verifyNotDisposed();

        if (saveOptions == null) {
            throw new ArgumentNullException("options");
        }

        // Any RuntimeException from creating, writing or flushing the file is rethrown as
        // ImageSaveException. The file stream is always disposed first. Null options fail before
        // this block, so they are not wrapped.
        try {
            FileStream2 fileStream = FileUtil.create(fileName);
            try {
                saveAs2(fileStream, saveOptions);
                fileStream.flush();
            } finally {
                fileStream.dispose();
            }
        } catch (RuntimeException exception) {
            throw new ImageSaveException("Image saving failed.", exception);
        }
    }

    /**
     * Saves the image to the specified stream.
     *
     * @param stream      Stream to serialize Raster Image data into.
     * @param saveOptions Options of saving.
     */
    public final void saveAs(Stream2 stream, ExportOptions saveOptions) {
        // There is no null or disposal check here; whatever saveAs2 does is what happens.
        saveAs2(stream, saveOptions);
    }


    /**
     * Saves the image to the specified stream.
     *
     * @param stream      Stream to serialize Raster Image data into.
     * @param saveOptions Options of saving.
     */
    public void saveAs2(Stream2 stream, ExportOptions saveOptions) {
    }

  
    /**
     * Stores any custom object.
     *
     * @param value User object to store in <see cref="RasterImage2"/> image.
     */
    public final void setTag(Object value) {
        this.tag = value;
    }

    /**
     * Gets custom object stored in <see cref="RasterImage2"/> image.
     *
     * @return The stored object.
     */
    public final Object getTag() {
        return this.tag;
    }

    /**
     * Sets the container.
     * 
     * @param value The value.
     */
    public final void setContainer(RasterImage2 value) {
        this.container = value;
    }

    /**
     * Intersects the specified rectangle with the image bounds.
     * 
     * @param rectangle The rectangle to intersect with the image bounds.
     * @return The result of intersection.
     */
    protected final Rectangle2 intersectWithBounds(Rectangle2 rectangle) {
        return intersectRectangle(rectangle, getWidth(), getHeight());
    }

    /**
     * Intersects the specified rectangle with the image bounds, checking it against pixel buffer.
     * 
     * @param rectangle The rectangle to intersect with the image bounds and the pixel buffer.
     * @param pixels The pixel buffer.
     * @return The result of intersection.
     */
    protected final Rectangle2 intersectWithBounds(Rectangle2 rectangle, int[] pixels) {
        return checkPixelBuffer(rectangle, pixels, getWidth(), getHeight());
    }

    /**
     * Occurs right after the <see cref="RasterImage2.ColorSpace"/> has changed.
     * 
     * @param originalValue The original <see cref="RasterImage2.ColorSpace"/> value.
     * @param newValue The new <see cref="RasterImage2.ColorSpace"/> value.
     */
    protected void onColorSpaceChanged(Palette originalValue, Palette newValue) {
    }

    /**
     * Occurs just before the <see cref="RasterImage2.ColorSpace"/> is about to be changed.
     * 
     * @param originalValue The original <see cref="RasterImage2.ColorSpace"/> value.
     * @param newValue The new <see cref="RasterImage2.ColorSpace"/> value.
     */
    protected void onColorSpaceChanging(Palette originalValue, Palette newValue) {
    }

    /**
     * Releases all managed resources.
     */
    @Override
    protected void releaseManagedResources() {
        // The container and color space are dropped before the base class releases its resources.
        this.container = null;
        this.colorSpace = null;

        super.releaseManagedResources();

        // Caches are released when no load options were given or when they allow caching.
        // ImageCache.clear() is a static call, not tied to this image.
        if ((this.loadOptions == null) || this.loadOptions.isCacheable()) {
            this.releaseCaches();
            ImageCache.clear();
        }

        // This restores the font folders that applyLoadOptions saved in cacheKeys. It applies only
        // when file names were supplied and the load flags are 0 or 2.
        if ((this.loadOptions != null) && (this.loadOptions.getFileNames() != null) && (this.loadOptions.getFileNames().length > 0) && ((this.loadOptions.getLoadFlags() == 0) || (this.loadOptions.getLoadFlags() == 2))) {

            FontCollection2.getInstance().reload();
            FontCollection2.getInstance().setFontFolders(this.cacheKeys, true);
        }
    }

    /**
     * Releases caches grabbed during image load.
     */
    protected void releaseCaches() {
    }

    /**
     * Null options change nothing. Null file names reload the font collection, while an empty
     * array leaves it alone. Non-empty file names replace the font folders with those names. With
     * load flags 0 or 1 the existing folders are appended after the names; with any other flags
     * the collection is reloaded first.
     */
    protected static void applyLoadOptions(RasterImage2 image, LoadOptions2 loadOptions) {
        if (loadOptions != null) {
            if (loadOptions.getFileNames() != null) {
                if (loadOptions.getFileNames().length > 0) {
                    // The current folders are saved before they are replaced, so releasing the
                    // image can put them back.
                    image.cacheKeys = FontCollection2.getInstance().getFontFolders();

                    ObjectList<String> list = new ObjectList<String>();
                    list.addRange(loadOptions.getFileNames());

                    if ((loadOptions.getLoadFlags() == 1) || (loadOptions.getLoadFlags() == 0)) {
                        list.addRange(FontCollection2.getInstance().getFontFolders());
                    } else {
                        FontCollection2.getInstance().reload();
                    }

                    FontCollection2.getInstance().setFontFolders(list.toArray(new String[0]), true);
                }
            } else {
                FontCollection2.getInstance().reload();
            }
        }
    }

    /**
     * Holding the stream's sync root keeps detection and loading from interleaving with other work
     * on the same stream.
     */
    private static RasterImage2 loadImage(OffsetStream sourceStream, LoadOptions2 loadOptions) {
        try {
            synchronized (sourceStream.getSyncRoot()) {
                LoaderDescriptor loader = PairOperands.findLoader(OffsetStream.to_Stream(sourceStream), loadOptions);
                if (loader == null) {
                    ChannelPlanes error = PairOperands.getLoadError(TypeHelper.isInstanceOf(sourceStream, StreamFactory.class));
                    // A recorded load error takes precedence over the generic unsupported-format
                    // message.
                    if (error.isError()) {
                        throw new ErrorFactory().create((Integer) error.getErrorCode());
                    }

                    throw new ImageFormatException("Cannot open an image. The image file format may be not supported at the moment.");
                }

                RasterImage2 image = loader.load(sourceStream, loadOptions);
                // The options are kept on the image because releaseManagedResources reads them to
                // decide on caches and font folders.
                image.loadOptions = loadOptions;
                // The source stream is stored as the tag, replacing any tag set during load.
                image.setTag(sourceStream);
                applyLoadOptions(image, loadOptions);

                return image;
            }
        } catch (RuntimeException exception) {
            // On failure the stream goes back to the cache. The error is rethrown as
            // ImageFormatException with the original message and cause.
            StreamCache.releaseStream(sourceStream);
            throw new ImageFormatException(StringHelper.format("Image loading failed: {0}", new Object[] { exception.getMessage() }), exception);
        }
    }
}
