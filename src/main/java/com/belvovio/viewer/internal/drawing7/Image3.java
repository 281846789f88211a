/*
 * Abstract base for raster images, plus the static entry points that probe, detect, load and
 * create them. Loading wraps the input in a StreamContainer2, asks LoaderRegistry for a loader and
 * attaches a memory scope, progress state and data container to the image the loader returns.
 * Creation follows the same pattern through ImageCreatorFactory. Export picks an exporter from
 * ExporterFactory and writes into a pooled SynchronizedStream, while syncLock and the
 * exclusive/non-exclusive operation events keep it apart from other operations on the same image.
 * Static load and create handlers are notified after each successful load or create, unless the
 * options suppress it.
 */
package com.belvovio.viewer.internal.drawing7;

import com.belvovio.viewer.internal.c.a.ps.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.ps.exceptions.ImageOperationException;
import com.belvovio.viewer.internal.c.a.ps.exceptions.ImageSaveException;
import com.belvovio.viewer.internal.c.a.ps.exceptions.ImageValidationException;
import com.belvovio.viewer.internal.c.a.ps.exceptions.OperationInterruptedException;
import com.belvovio.viewer.internal.c.a.ps.exceptions.UnsupportedFormatException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.archive.ArchiveException;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.Page2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.files.PathUtils2;
import com.belvovio.viewer.internal.c.a.ps.internal.wrappers.StreamSourceWrapper;
import com.belvovio.viewer.internal.c.a.ps.internal.writers.SourceWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.writers.SourceWriterAction;
import com.belvovio.viewer.internal.c.a.ps.internal.helpers.MarkerAnnotation;
import com.belvovio.viewer.internal.c.a.ps.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.CompositeImage;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.CreateEventHandler;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.LoadEventHandler;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.StreamPool;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.SynchronizedStream;
import com.belvovio.viewer.internal.core.imaging.ps.internal.packaging.StreamUtils;
import com.belvovio.viewer.internal.memory.allocation.LoadContext;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;
import com.belvovio.viewer.internal.c.a.ps.internal.memory.MemoryScopeFactory;
import com.belvovio.viewer.internal.progress.ProgressInfoSource;
import com.belvovio.viewer.internal.progress.ProgressSource;
import com.belvovio.viewer.internal.c.a.ps.internal.streams2.RandomAccessFileStream;
import com.belvovio.viewer.internal.c.a.ps.cancellation.CancellationSource;
import com.belvovio.viewer.internal.c.a.ps.progressmanagement.ProgressListener;
import com.belvovio.viewer.internal.c.a.ps.progressmanagement.ProgressState;
import com.belvovio.viewer.internal.c.a.ps.sources.SourceHandleProvider;
import com.belvovio.viewer.internal.c.a.ps.platform.HandlerFactory;
import com.belvovio.viewer.internal.c.a.ps.platform.io.ImageSource;
import com.belvovio.viewer.internal.c.a.ps.platform.io.ManagedFileStream;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Subclasses supply dimensions, bit depth, resizing, rotation and palette application. This class
 * wraps them with loading, progress, memory scope, locking and export logic.
 */
public abstract class Image3 extends SaveableStream implements ISurface, ProgressSource, ProgressInfoSource {

    /**
     * Parent image. When it is set, save() refuses to run and requiresPaletteAdjust also asks the
     * parent.
     */
    private Image3 container;
    /**
     * Replaced only through setPalette, which runs the changing and changed hooks around the swap.
     * Cleared on release.
     */
    private ColorPalette2 palette;
    private Object tag;

    /**
     * Cleared by openImage after a successful load and set by saveInPlace. It is only read through
     * isTemporary.
     */
    private boolean temporary = false;

    //Auto adjust palette
    private boolean autoAdjustPalette;

    /**
     * Gets and sets monitor, which determine cancellation of operation.
     * The property is initially null.
     */
    private CancellationSource interruptMonitor;

    /**
     * Holds the image's memory scope, with null standing for MemoryScope.root, so
     * getBufferSettings never returns null. getAndSet lets the previous scope be taken out exactly
     * once for disposal.
     */
    private final AtomicReference<MemoryScope> bufferSettings = new AtomicReference<MemoryScope>(null);

    /**
     * Progress state shared by create, open and export, and by reportPhase and advanceProgress.
     * Null means no progress handler was supplied and every raise or report is skipped.
     */
    private ProgressState progressInfo;
    /**
     * The image default background color.
     */
    private final Color2 defaultBackground = Color2.getKnownColor164();

    /**
     * Set only by openImage when the image had to be reloaded from a temporary copy. It keeps the
     * caller's original container so save() can copy data back and release can remove the copy.
     */
    protected StreamContainer2 sourceContainer;

    /**
     * Whether this image disposes its scope when the scope is replaced or the image is released.
     * setBufferSettings reads the old value before overwriting it.
     */
    private boolean ownsBufferSettings;

    protected Image3() {
    }

    protected Image3(final ColorPalette2 palette) {
        this.palette = palette;
    }

    public static boolean canLoad(final String filePath) {
        return canLoad(filePath, null);
    }

    /**
     * The whole probe runs under the SyncOperation lock. The opened file is disposed in the
     * finally block, so it is closed whether a loader is found or probing throws.
     */
    public static boolean canLoad(final String filePath, final ImageLoadOptions loadOptions) {
        synchronized (SyncOperation) {
            final ManagedFileStream file = PathUtils2.openFile(filePath, 3, 3, 3);
            try {
                return canLoadSourceWithOptions(file, loadOptions);
            } finally {
                file.dispose();
            }
        }
    }

    public static boolean canLoad(final InputStream stream) {
        return canLoadSource(ImageSource.fromJava(stream));
    }

    public static boolean canLoadSource(final ImageSource source) {
        return canLoadSourceWithOptions(source, null);
    }

    public static boolean canLoad(final InputStream stream, final ImageLoadOptions loadOptions) {
        return canLoadSourceWithOptions(ImageSource.fromJava(stream), loadOptions);
    }

    /**
     * Borrows a pooled synchronized wrapper for the source and asks the registry for a loader. It
     * answers true only when one is returned, and the wrapper goes back to the pool in every case.
     */
    public static boolean canLoadSourceWithOptions(final ImageSource source, final ImageLoadOptions loadOptions) {
        SynchronizedStream pool = null;

        try {
            pool = StreamPool.getInstance().tryGet(source);
            return LoaderRegistry.load(pool, loadOptions) != null;
        } finally {
            StreamPool.getInstance().releaseStream(pool);
        }
    }

    /**
     * Checks options, their source and both dimensions before any stream is touched. For example,
     * width 0 fails with ArgumentOutOfRangeException and nothing is opened.
     */
    public static Image3 create(final ImageOptionsBase imageOptions, final int width, final int height) {
        if (imageOptions == null) {
            throw new ArgumentNullException("imageOptions");
        }
        if (imageOptions.getSource() == null) {
            throw new ArgumentNullException("imageOptions", "Please specify source for the image creation.");
        }
        if (width <= 0) {
            throw new ArgumentOutOfRangeException("width", "Expected positive width value.");
        }
        if (height <= 0) {
            throw new ArgumentOutOfRangeException("height", "Expected positive height value.");
        }

        return createImage(imageOptions, width, height);
    }

    /**
     * Builds a composite over the given images without taking ownership, so the caller still
     * disposes them.
     */
    public static Image3 create(final Image3[] images) {
        return new CompositeImage(images, false);
    }

    /**
     * disposeImages is passed straight to the composite so it can own and dispose the parts.
     */
    public static Image3 create(final Image3[] images, final boolean disposeImages) {
        return new CompositeImage(images, disposeImages);
    }

    /**
     * Opens the file, obtains a pooled wrapper for it and runs detection under the wrapper's sync
     * root. Afterwards the wrapper is disposed only when its reference count has dropped to zero,
     * so a wrapper still in use elsewhere stays open.
     */
    public static long getFileFormat(final String filePath) {
        final ManagedFileStream file = PathUtils2.openFile(filePath, 3, 1, 1);
        final SynchronizedStream stream = StreamPool.getInstance().getOrCreate(file, false, true);

        synchronized (stream.getSyncRoot()) {
            try {
                return getFormatFromSource(stream);
            } finally {
                if (stream.getRefCount() <= 0) {
                    stream.dispose();
                }
            }
        }
    }

    public static long getFileFormat(final InputStream stream) {
        return getFormatFromSource(ImageSource.fromJava(stream));
    }

    /**
     * Returns 0 when no registered loader accepts the source. Otherwise it returns the supported
     * format reported by the first loader found.
     */
    public static long getFormatFromSource(final ImageSource source) {
        long format = 0;

        //Try find loader capable of loading this file
        final ButtonAppearance loader = LoaderRegistry.load(source, null);

        if (loader != null) {
            format = loader.getSupportedFormat();
        }

        return format;
    }

    /**
     * Clips the rectangle to the image area (0, 0, width, height). For example, (-10, -10, 50, 50)
     * on a 100x80 image becomes (0, 0, 40, 40). A rectangle lying fully outside leaves zero width
     * or height and raises ArgumentException.
     */
    public static Rectangle2 getFittingRectangle(final Rectangle2 rectangle, final int width, final int height) {
        final Rectangle2 fitted = Rectangle2.intersect(
                rectangle,
                new Rectangle2(new Point2(), new Size2(MathUtils.toFloat(width), MathUtils.toFloat(height))));

        if (fitted.getWidth() <= 0 || fitted.getHeight() <= 0) {
            throw new ArgumentException("The rectangle has no common processing area. Cannot proceed.");
        }

        return fitted;
    }

    /**
     * After clipping, the array must hold at least width*height of the clipped area. A 40x40
     * result needs 1600 entries; a longer array is accepted and a shorter one raises
     * ImageValidationException.
     */
    public static Rectangle2 getFittingRectangle(final Rectangle2 rectangle, final int[] pixels, final int width,
                                                 final int height) {
        if (pixels == null) {
            throw new ArgumentNullException("pixels");
        }

        final Rectangle2 fittingRectangle = getFittingRectangle(rectangle, width, height);

        if (pixels.length < fittingRectangle.getWidth() * fittingRectangle.getHeight()) {
            final String message = StringFormatter.format(
                    "The passed rectangle does not correspond to pixels array size. Expected: {0} pixels, passed: {1} pixels.",
                    new Object[]{fittingRectangle.getWidth() * fittingRectangle.getHeight(), pixels.length});
            throw new ImageValidationException(message);
        }

        return fittingRectangle;
    }

    /**
     * Path loads wrap the path with FileStream2.createTemp and go straight to openImage. Stream
     * and file loads instead pass through loadFromSource.
     */
    public static Image3 load(final String filePath, final ImageLoadOptions loadOptions) {
        return openImage(FileStream2.createTemp(filePath, true), loadOptions);
    }

    public static Image3 load(final String filePath) {
        return openImage(FileStream2.createTemp(filePath, true), null);
    }

    public static Image3 load(final RandomAccessFile file, final ImageLoadOptions loadOptions) {
        return loadFromSource(new RandomAccessFileStream(file), loadOptions);
    }

    public static Image3 load(final RandomAccessFile file) {
        return loadFromSource(new RandomAccessFileStream(file), null);
    }

    public static Image3 load(final InputStream stream, final ImageLoadOptions loadOptions) {
        return loadFromSource(ImageSource.fromJava(stream), loadOptions);
    }

    /**
     * Wraps the source at offset 0. Every source-based overload ends here or in loadFromSourceAt.
     */
    public static Image3 loadFromSource(final ImageSource source, final ImageLoadOptions loadOptions) {
        return openImage(new StreamContainer2(source, 0, false), loadOptions);
    }

    public static Image3 load(final InputStream stream) {
        return loadFromSourceDefault(ImageSource.fromJava(stream));
    }

    public static Image3 loadFromSourceDefault(final ImageSource source) {
        return loadFromSource(source, null);
    }

    /**
     * The offset lets the image data start partway into the source. The container is passed to
     * openImage exactly as built.
     */
    public static Image3 loadFromSourceAt(final ImageSource source, final long offset, final ImageLoadOptions loadOptions) {
        return openImage(new StreamContainer2(source, offset, false), loadOptions);
    }

    public static Image3 loadFromSourceAtOffset(final ImageSource source, final long offset) {
        return loadFromSourceAt(source, offset, null);
    }

    public static Image3 loadFromSourceAtStart(final ImageSource source) {
        return loadFromSourceAt(source, 0, null);
    }

    /**
     * Scales the width by newHeight/height and adds 0.5 before roundToInt. For example, 300x200
     * with newHeight 100 gives 100/200*300 = 150, so 150.5 is what gets rounded. Height must be
     * non-zero for a finite ratio.
     */
    public static int getProportionalWidth(final int width, final int height, final int newHeight) {
        return TypeHelper.roundToInt((double) newHeight / height * width + 0.5);
    }

    /**
     * Mirror of getProportionalWidth. For example, 400x300 with newWidth 200 gives 200/400*300 =
     * 150, and 150.5 is passed to roundToInt.
     */
    public static int getProportionalHeight(final int width, final int height, final int newWidth) {
        return TypeHelper.roundToInt((double) newWidth / width * height + 0.5);
    }

    public abstract Page2 createPage(final ImageOptionsBase options, final int width, final Rectangle2 rectangle2);


    /**
     * Converts the stream to an ImageSource and then behaves exactly like notifyLoaded.
     */
    protected static void doAfterLoad(final long[] maximum, final InputStream stream) {
        notifyLoaded(maximum, ImageSource.fromJava(stream));
    }

    /**
     * Does nothing when no load handler is set. The one-element array lets the handler change the
     * value in place; callers fill it from savedPosition and write it back afterwards.
     */
    protected static void notifyLoaded(final long[] maximum, final ImageSource source) {
        if (loadEventHandler != null) {
            loadEventHandler.onLoaded(maximum, source);
        }
    }

    /**
     * Same round-trip as notifyLoaded, with the pixel count (width times height as a long) as the
     * size argument.
     */
    protected static void doAfterCreate(final long[] maximum, final long imageSize) {
        if (createEventHandler != null) {
            createEventHandler.onCreated(maximum, imageSize);
        }
    }

    /**
     * Null-safe, so callers can raise phases whether or not a progress handler was supplied.
     */
    private static void raiseProgress(final ProgressState progress, final ProgressListener listener) {
        if (progress != null) {
            progress.raise(listener);
        }
    }

    /**
     * Creates a new image under a lock resolved from the options' source handle. When the options
     * expose no handle, a freshly made Object is passed as the fallback lock.
     */
    private static Image3 createImage(final ImageOptionsBase imageOptions, final int width, final int height) {
        final SourceHandleProvider provider = TypeHelper.castTo(imageOptions.getSource(), SourceHandleProvider.class);
        final ImageSource source = provider != null ? provider.getSourceHandle() : null;

        synchronized (SynchronizedStream.resolveSyncRoot(source, source != null ? source : new Object())) {
            ProgressState progress = null;

            // Progress state exists only when the options carry a handler. Otherwise every raise
            // in this method is skipped and the image's progressInfo stays null.
            if (imageOptions.getProgressEventHandler() != null) {
                progress = ProgressState.create(4);
                progress.setHandler(imageOptions.getProgressEventHandler());
            }

            raiseProgress(progress, ProgressListener.Initialization);

            // Obtained before the try so the outer finally can close it if any later step fails.
            final StreamContainer2 streamContainer = imageOptions.getSource().toStreamContainer();

            // Cleared only just before the image is returned. Until then the inner finally closes
            // the half-built image and the outer finally closes the container.
            boolean errorHappen = true;

            try {
                final AsyncResult creator = ImageCreatorFactory.createImage(imageOptions);

                if (creator == null) {
                    throw new UnsupportedFormatException(
                            "Cannot create a new image. The image file format may be not supported at the moment.");
                }

                raiseProgress(progress, ProgressListener.PreProcessing);

                final Image3 image = creator.create(streamContainer, imageOptions, width, height);

                try {
                    //Set information about progress - from specified handler
                    image.progressInfo = progress;

                    raiseProgress(progress, ProgressListener.Processing);

                    image.setDataStreamContainer(streamContainer);
                    //Set memory scope
                    image.setBufferSettings(MemoryScopeFactory.createScope(imageOptions), true);

                    raiseProgress(progress, ProgressListener.Finalization);

                    // Notification can be turned off per call. Otherwise any change the handler
                    // makes to the value is stored back in savedPosition.
                    if (!imageOptions.getIgnoreAfterCreate_internalized()) {
                        final long[] maximum = {image.savedPosition};
                        doAfterCreate(maximum, (long) image.getWidth() * image.getHeight());
                        image.savedPosition = maximum[0];
                    }

                    errorHappen = false;

                    return image;
                } finally {
                    if (errorHappen) {
                        image.close();
                    }
                }
            } catch (RuntimeException ex) {
                throw new ImageOperationException("Image creation failed.", ex);
            } catch (Error ex) {
                throw new ImageOperationException("Image creation failed.", ex);
            } finally {
                if (errorHappen) {
                    streamContainer.close();
                }
            }
        }
    }

    /**
     * Finds a loader for the container and loads the image. It then attaches the container, memory
     * scope and progress state, and notifies load handlers.
     */
    private static Image3 openImage(final StreamContainer2 streamContainer, final ImageLoadOptions loadOptions) {

        boolean errorHappen = true;

        try {
            // Loading holds the container's own sync root, so other users of the same container
            // wait until the image is set up.
            synchronized (streamContainer.getSyncRoot()) {
                ProgressState progress = null;

                if (loadOptions != null && loadOptions.getProgressEventHandler() != null) {
                    progress = ProgressState.create(4);
                    progress.setHandler(loadOptions.getProgressEventHandler());
                }

                raiseProgress(progress, ProgressListener.Initialization);

                //Try find loader capable of loading this file
                ConnectionState loader = LoaderRegistry.createLoaderInstance(streamContainer.getInnerStream(),
                        loadOptions, false);

                // When no loader matches, the inner stream is copied to a temporary file and the
                // load is retried on the copy. The returned image keeps the original container as
                // sourceContainer, so save() copies changes back and release deletes the copy.
                if (loader == null) {
                    //No loader matched: retry with a temporary copy of the source
                    final ImageSource source = StreamUtils.copyToTempFile(streamContainer.getInnerStream());

                    if (source != null) {
                        final Image3 reopened = openImage(new StreamContainer2(source), loadOptions);
                        reopened.sourceContainer = streamContainer;

                        errorHappen = false;
                        return reopened;
                    }

                    // Reached only when no loader matched and the temporary copy could not be
                    // made.
                    throw new UnsupportedFormatException(
                            "Cannot open an image. The image file format may be not supported at the moment.");
                }

                raiseProgress(progress, ProgressListener.PreProcessing);

                // The scope is made before loading and handed to loaders that implement
                // LoadContext, so the loader's own allocations fall under it. The same scope is
                // then attached to the image as owned.
                final MemoryScope memoryScope = MemoryScopeFactory.createScope(loadOptions);

                if (TypeHelper.isInstanceOf(loader, LoadContext.class)) {
                    ((LoadContext) loader).setMemoryScope(memoryScope);
                }

                raiseProgress(progress, ProgressListener.Processing);

                final Image3 image = loader.load(streamContainer, loadOptions);

                // If the loader gave the image a different data container, that one is disposed
                // (unless already disposed) and replaced with the caller's container. The image
                // then reads from the container whose lock is held here.
                if (image.getDataStreamContainer() != streamContainer) {
                    final StreamContainer2 dataStreamContainer = image.getDataStreamContainer();
                    if (dataStreamContainer != null && !dataStreamContainer.getDisposed()) {
                        dataStreamContainer.dispose();
                    }
                    image.setDataStreamContainer(streamContainer);
                }


                image.setBufferSettings(memoryScope, true);
                image.progressInfo = progress;

                raiseProgress(progress, ProgressListener.Finalization);

                // With null options, or options whose flag is false, load handlers are notified
                // and any change they make is kept in savedPosition.
                if (loadOptions == null || !loadOptions.getFlag()) {
                    final long[] maximum = {image.savedPosition};
                    notifyLoaded(maximum, streamContainer.getInnerStream());
                    image.savedPosition = maximum[0];
                }

                image.temporary = false;
                errorHappen = false;

                return image;
            }
        } catch (RuntimeException ex) {
            StreamPool.getInstance();
            StreamPool.releaseContainer(streamContainer);
            throw new UnsupportedFormatException("Image loading failed.", ex);
        }
    }

    public abstract int getBitsPerPixel();

    @Override
    public Rectangle2 getBounds() {
        verifyNotDisposed();
        return new Rectangle2(Point2.getEmpty(), getSize());
    }

    public Image3 getContainer() {
        return container;
    }

    @Override
    public abstract int getHeight();

    public ColorPalette2 getPalette() {
        return palette;
    }

    /**
     * Nothing happens when the same reference is assigned again. The local copy keeps the old
     * palette so both hooks receive the old and new values.
     */
    public void setPalette(final ColorPalette2 value) {
        if (palette != value) {
            final ColorPalette2 palette = this.palette;

            onPaletteChanging(palette, value);

            this.palette = value;

            onPaletteChanged(palette, value);
        }
    }

    public boolean isUsePalette() {
        return false;
    }

    public Size2 getSize() {
        verifyNotDisposed();
        return new Size2(getWidth(), getHeight());
    }

    @Override
    public abstract int getWidth();

    public CancellationSource getInterruptMonitor() {
        return interruptMonitor;
    }

    public void setInterruptMonitor(final CancellationSource value) {
        interruptMonitor = value;
    }

    /**
     * Reads the limit of the current scope, which is MemoryScope.root when none is attached.
     */
    public final int getBufferSizeHint() {
        return getBufferSettings().getMemoryLimit();
    }

    /**
     * Changes are ignored while the image uses the shared root scope, so one image cannot alter
     * the limit of all others.
     */
    public final void setBufferSizeHint(final int value) {
        final MemoryScope settings = getBufferSettings();

        if (!ObjectUtil.referenceEquals(settings, MemoryScope.root)) {
            settings.setMemoryLimit(value);
        }
    }

    public boolean isAutoAdjustPalette() {
        return autoAdjustPalette;
    }

    public void setAutoAdjustPalette(final boolean value) {
        autoAdjustPalette = value;
    }

    public boolean hasBackgroundColor() {
        return false;
    }

    public long getFileFormat() {
        return 0;
    }

    public Color2 getBackgroundColor() {
        return Color2.getKnownColor164();
    }

    public void setBackgroundColor(final boolean value) {
    }

    public void setBackgroundColor(final Color2 value) {
        value.assignTo(defaultBackground);
    }

    public boolean isTemporary() {
        return temporary;
    }

    public void saveInPlace(final boolean temporary) {
        this.temporary = temporary;
    }

    /**
     * The root scope stands in for null, so callers can use the result without a null check.
     */
    public MemoryScope getBufferSettings() {
        final MemoryScope settings = bufferSettings.get();
        return settings != null ? settings : MemoryScope.root;
    }

    @Override
    public boolean isDirectWriteSupported() {
        return getBufferSettings().isLimited();
    }

    @Override
    @MarkerAnnotation
    public final PixelOperation getProgressEventHandler() {
        // Returns null when no progress state exists. Otherwise it returns the handler the state
        // was given at create, open or export.
        if (progressInfo == null) {
            return null;
        }
        return progressInfo.getHandler();
    }

    @Override
    @MarkerAnnotation
    public final ProgressState getProgressEventHandlerInfo() {
        return progressInfo;
    }

    /**
     * Determines if this image can be saved to the specified image format.
     *
     * @param options The options object to try saving this image to.
     * @return True if saving this image to the specified image format is supported, False if not.
     */
    public boolean canSave(final ImageOptionsBase options) {

        // Only checks that an exporter exists for these options; nothing is written. Null options
        // and a disposed image are rejected first.
        if (options == null) {
            throw new ArgumentNullException("options");
        }
        verifyNotDisposed();

        return ExporterFactory.findExporter(this, options) != null;
    }

    /**
     * Runs inside syncLock between enterOperation(true) and leaveOperation(true). It delegates
     * with the fixed interpolation code 7, and the finally block pairs the leave with the enter
     * even when the resize throws.
     */
    public void resize(final int newWidth, final int newHeight) {
        synchronized (syncLock) {
            try {
                enterOperation(true);

                resize(newWidth, newHeight, 7);
            } finally {
                leaveOperation(true);
            }
        }
    }

    public abstract void resize(final int width, final int height, final int interpolationType);

    public abstract void resize(final int newWidth, final int newHeight, final PngEncoderSettings settings);

    public ImageOptionsBase getDefaultOptions(final Object[] args) {
        return null;
    }

    public ImageOptionsBase getOriginalOptions() {
        return null;
    }

    /**
     * The recursion flag comes from doUseRecursion, which is false in this class, and the same
     * value is passed to both enter and leave. The actual resize uses interpolation code 1.
     */
    public void resizeWidthProportionally(final int newWidth) {
        synchronized (syncLock) {
            final boolean doUseRecursion = doUseRecursion(1);

            try {
                enterOperation(doUseRecursion);

                resizeWidthProportionally(newWidth, 1);
            } finally {
                leaveOperation(doUseRecursion);
            }
        }
    }

    /**
     * Same guarding as resizeWidthProportionally, asking doUseRecursion with operation 2 instead
     * of 1.
     */
    public void resizeHeightProportionally(final int newHeight) {
        synchronized (syncLock) {
            final boolean doUseRecursion = doUseRecursion(2);

            try {
                enterOperation(doUseRecursion);

                resizeHeightProportionally(newHeight, 1);
            } finally {
                leaveOperation(doUseRecursion);
            }
        }
    }

    /**
     * The new height is derived from the current aspect ratio. For example, 400x300 with newWidth
     * 200 asks for a 200x150 resize, since 150.5 goes to roundToInt. No lock is taken here.
     */
    public void resizeWidthProportionally(final int newWidth, final int interpolationType) {
        resize(newWidth, getProportionalHeight(getWidth(), getHeight(), newWidth), interpolationType);
    }

    public void resizeHeightProportionally(final int newHeight, final int interpolationType) {
        resize(getProportionalWidth(getWidth(), getHeight(), newHeight), newHeight, interpolationType);
    }

    /**
     * Unlike the interpolation overloads, the settings overloads always pass true to
     * enterOperation and leaveOperation.
     */
    public void resizeWidthProportionally(final int newWidth, final PngEncoderSettings settings) {
        synchronized (syncLock) {
            try {
                enterOperation(true);

                resize(newWidth, getProportionalHeight(getWidth(), getHeight(), newWidth), settings);
            } finally {
                leaveOperation(true);
            }
        }
    }

    public void resizeHeightProportionally(final int newHeight, final PngEncoderSettings settings) {
        synchronized (syncLock) {
            try {
                enterOperation(true);

                resize(getProportionalWidth(getWidth(), getHeight(), newHeight), newHeight, settings);
            } finally {
                leaveOperation(true);
            }
        }
    }

    public abstract void rotateFlip(final int rotation);

    /**
     * Refused while a container is set. After the base save, an image that was reloaded from a
     * temporary copy rewinds both streams and copies its data into the caller's original
     * container, so the original receives the changes.
     */
    @Override
    public final void save() {
        if (container != null) {
            throw new ImageException2(
                    "The result of this method is unpredictable since the current image has Container defined. Use the parent Container's Save() method instead.");
        }

        super.save();

        if (sourceContainer != null) {
            sourceContainer.setPosition(0);

            final ImageSource source = getDataStreamContainer().getInnerStream();
            source.setPosition(0);
            StreamUtils.copyStream(source, sourceContainer.getInnerStream());
        }
    }

    public void save(final String filePath, final ImageOptionsBase options) {
        save(filePath, options, Rectangle2.getEmpty());
    }

    /**
     * Checks disposal, then null options. The file is flushed and always disposed. Interruptions
     * and ImageSaveException are caught ahead of the RuntimeException catch so they pass through
     * unchanged, Errors become UnsupportedFormatException, and other runtime failures become
     * ImageSaveException.
     */
    public void save(final String filePath, final ImageOptionsBase options, final Rectangle2 boundsRectangle) {
        verifyNotDisposed();

        if (options == null) {
            throw new ArgumentNullException("options");
        }

        try {
            final ManagedFileStream file = PathUtils2.openForWrite(filePath);
            try {
                exportTo(file, options, boundsRectangle);
                file.flush();
            } finally {
                file.dispose();
            }
        } catch (OperationInterruptedException ex) {
            throw ex;
        } catch (Error ex) {
            throw new UnsupportedFormatException("Image saving failed.", ex);
        } catch (ImageSaveException ex) {
            throw ex;
        } catch (RuntimeException ex) {
            throw new ImageSaveException("Image saving failed.", ex);
        }
    }

    /**
     * Wraps the file in a stream adapter that is disposed afterwards. Options are checked by
     * exportTo, not here.
     */
    public void save(final RandomAccessFile file, final ImageOptionsBase options) {
        ImageSource source = new RandomAccessFileStream(file);

        try {
            exportTo(source, options, Rectangle2.getEmpty());
        } finally {
            source.dispose();
        }
    }

    public void save(final RandomAccessFile file, final ImageOptionsBase optionsBase, final Rectangle2 boundsRectangle) {
        ImageSource source = new RandomAccessFileStream(file);

        try {
            exportTo(source, optionsBase, boundsRectangle);
        } finally {
            source.dispose();
        }
    }

    /**
     * A StreamSourceWrapper is written through its underlying source directly. Any other stream
     * goes through SourceWriter, which calls back with an ImageSource target for exportTo.
     */
    public void save(final OutputStream stream, final ImageOptionsBase optionsBase) {
        if (stream instanceof StreamSourceWrapper) {
            exportTo(((StreamSourceWrapper) stream).getSource(), optionsBase, Rectangle2.getEmpty());
        } else {
            SourceWriter.write(new SourceWriterAction(stream) {
                @Override
                public void write(final ImageSource target) {
                    exportTo(target, optionsBase, Rectangle2.getEmpty());
                }
            });
        }
    }

    public void save(final OutputStream stream, final ImageOptionsBase optionsBase, final Rectangle2 boundsRectangle) {
        if (stream instanceof StreamSourceWrapper) {
            exportTo(((StreamSourceWrapper) stream).getSource(), optionsBase, boundsRectangle);
        } else {
            SourceWriter.write(new SourceWriterAction(stream) {
                @Override
                public void write(final ImageSource target) {
                    exportTo(target, optionsBase, boundsRectangle);
                }
            });
        }
    }

    /**
     * Writes the image through an exporter chosen for the options. Progress, the operation
     * counters and the recursion flag are kept consistent on every exit path.
     */
    public void exportTo(final ImageSource source, final ImageOptionsBase imageOptions,
                         final Rectangle2 boundsRectangle) {
        verifyNotDisposed();

        if (imageOptions == null) {
            throw new ArgumentNullException("optionsBase");
        }

        // Null or empty bounds mean the whole image. A non-empty rectangle must have positive
        // width and height.
        if (boundsRectangle != null && !boundsRectangle.isEmpty() &&
            (boundsRectangle.getWidth() <= 0 || boundsRectangle.getHeight() <= 0)) {
            throw new ArgumentOutOfRangeException("boundsRectangle", "Rectangle should have positive width and height");
        }

        boolean recursive = false;

        try {
            synchronized (syncLock) {
                // Detects an export into the stream the image itself reads from. The recursion
                // flag is set here and cleared in the finally block only when this call set it.
                recursive = isSameSourceStream_internalized(source);

                isRecursiveCall = recursive;

                // Blocks until no mutually exclusive operation is running on this image.
                MutuallyExclusiveOperationIsNotRunningEvent_internalized.waitOne();

                // A handler on the options gets a fresh progress state. Otherwise an existing
                // state has its counter raised by 4 and its handler copied onto the options, so
                // the exporter reports to the same listener.
                if (imageOptions != null && imageOptions.getProgressEventHandler() != null) {
                    progressInfo = ProgressState.create(4);
                    progressInfo.setHandler(imageOptions.getProgressEventHandler());
                } else if (progressInfo != null) {
                    progressInfo.setCounter(progressInfo.getCounter() + 4);
                    if (imageOptions != null) {
                        imageOptions.setProgressEventHandler(progressInfo.getHandler());
                    }
                }

                synchronized (SyncNonExclusiveOperation_internalized) {
                    // Counts this export as a running non-exclusive operation and resets the event
                    // that exclusive operations wait on. The finally block decrements the count
                    // and sets the event again when it reaches zero.
                    if (NonExclusiveRunningOperationsCount_internalized.incrementAndGet() > 0) {
                        NonMutuallyExclusiveOperationIsNotRunningEvent_internalized.reset();
                    }
                }
            }

            raiseProgress(progressInfo, ProgressListener.Initialization);

            final MaskSpec exporter = ExporterFactory.createExporter(this, imageOptions);
            if (exporter == null) {
                final String canNotSaveMessage = getCanNotSaveMessage(imageOptions);
                throw new ArgumentException(canNotSaveMessage, "optionsBase");
            }

            // The base version exports this image itself. Subclasses can hand a different image to
            // the exporter.
            final Image3 image2Export = getImage2Export(imageOptions, boundsRectangle);

            SynchronizedStream output = null;

            try {
                raiseProgress(progressInfo, ProgressListener.PreProcessing);

                // The pooled stream is rewound to 0 and used under its own lock for caching,
                // exporting and recording the output. It is released in the finally block even
                // when export fails.
                output = StreamPool.getInstance().tryGet(source);

                synchronized (output.getSyncRoot()) {
                    output.setPosition(0);

                    image2Export.tryCacheImage(output);

                    raiseProgress(progressInfo, ProgressListener.Processing);

                    exporter.export(image2Export, output.toOutputStream(), imageOptions, boundsRectangle);

                    raiseProgress(progressInfo, ProgressListener.Finalization);

                    saveToStream(output);
                }
            } finally {
                StreamPool.getInstance().releaseStream(output);
            }
        } catch (OperationInterruptedException ex) {
            throw ex;
        } catch (RuntimeException ex) {
            throw new ImageSaveException("Image export failed.", ex);
        } finally {
            synchronized (SyncNonExclusiveOperation_internalized) {
                if (recursive) {
                    isRecursiveCall = false;
                }

                if (NonExclusiveRunningOperationsCount_internalized.decrementAndGet() <= 0) {
                    NonMutuallyExclusiveOperationIsNotRunningEvent_internalized.set();
                }
            }
        }
    }

    public abstract void setPalette(final ColorPalette2 palette, final boolean usePalette);

    public Object getTag() {
        return tag;
    }

    public void setTag(final Object tag) {
        this.tag = tag;
    }

    /**
     * The hook runs after the field is set, so overrides see the new parent.
     */
    public void setContainer(final Image3 container) {
        this.container = container;
        onContainerSet();
    }

    public void onContainerSet() {
    }

    /**
     * Advances the phase before reporting, so the first report carries the value one higher than
     * the stored phase. Without progress state it does nothing.
     */
    public final void reportPhase(final ProgressListener phase) {
        if (progressInfo != null) {
            progressInfo.setPhase(progressInfo.getPhase() + 1);
            progressInfo.report(phase, progressInfo.getPhase());
        }
    }

    /**
     * Adds to the counter of the current progress state, if there is one.
     */
    public final void advanceProgress(final int count) {
        if (progressInfo != null) {
            progressInfo.setCounter(progressInfo.getCounter() + count);
        }
    }

    /**
     * Root is stored as null. If the image owned its previous scope, that scope is disposed unless
     * it is the same object being set again. A scope the image did not own is replaced without
     * disposal. For example, with owned scope A, setting B disposes A, but setting A again
     * disposes nothing. The ownership flag is updated last, so the decision uses the old
     * ownership.
     */
    public void setBufferSettings(final MemoryScope bufferSettings, final boolean ownsBufferSettings) {
        if (this.ownsBufferSettings) {
            final MemoryScope andSet = this.bufferSettings.getAndSet(
                    ObjectUtil.referenceEquals(bufferSettings, MemoryScope.root) ? null : bufferSettings);

            if (andSet != null && !ObjectUtil.referenceEquals(andSet, bufferSettings)) {
                andSet.dispose();
            }
        } else {
            this.bufferSettings.set(
                    ObjectUtil.referenceEquals(bufferSettings, MemoryScope.root) ? null : bufferSettings);
        }

        this.ownsBufferSettings = ownsBufferSettings;
    }

    /**
     * Base images never request recursion, so the proportional resizes pass false to enter and
     * leave.
     */
    protected boolean doUseRecursion(final int operation) {
        return false;
    }

    protected String getCanNotSaveMessage(final ImageOptionsBase optionsBase) {
        return "Cannot save to the specified format as it is not supported at the moment";
    }

    public Image3 getRootImage() {
        return this;
    }

    /**
     * Walks up the container chain: true if this image or any ancestor has auto-adjust turned on.
     */
    public boolean requiresPaletteAdjust() {
        return autoAdjustPalette || container != null && container.requiresPaletteAdjust();
    }

    protected Rectangle2 getFitRectangle(final Rectangle2 rectangle) {
        return getFittingRectangle(rectangle, getWidth(), getHeight());
    }

    /**
     * Hook for exporting a different image than this one. The bounds rectangle is available to
     * overrides.
     */
    protected Image3 getImage2Export(final ImageOptionsBase optionsBase, final Rectangle2 boundsRectangle) {
        return this;
    }

    protected Rectangle2 getFitRectangle(final Rectangle2 rectangle, final int[] pixels) {
        return getFittingRectangle(rectangle, pixels, getWidth(), getHeight());
    }

    protected void onPaletteChanged(final ColorPalette2 oldPalette, final ColorPalette2 newPalette) {
    }

    protected void onPaletteChanging(final ColorPalette2 oldPalette, final ColorPalette2 newPalette) {
    }

    /**
     * Drops references and disposes the scope only when owned. For images reloaded from a
     * temporary copy, it disposes the original container and the copy's streams and deletes the
     * copy by its file name. Any throwable there is swallowed so the base release still runs.
     */
    @Override
    protected void releaseManagedResources() {
        container = null;
        palette = null;

        final MemoryScope andSet = bufferSettings.getAndSet(null);

        if (andSet != null && ownsBufferSettings) {
            andSet.dispose();
        }

        if (sourceContainer != null) {
            try {
                sourceContainer.getInnerStream().dispose();
                sourceContainer.dispose();
                final ImageSource source = getDataStreamContainer().getInnerStream();
                if (source instanceof SynchronizedStream) {
                    final String name = ((ManagedFileStream) ((SynchronizedStream) source).getInnerStream()).getName();
                    source.dispose();
                    getDataStreamContainer().dispose();
                    PathUtils2.deleteFile(name);
                }
            } catch (final Throwable ignored) {

            }
        }

        super.releaseManagedResources();
    }

    /**
     * Assigned during class initialisation by the instance initializer of loadEventHandlerFactory,
     * which wraps the factory in a multicast handler.
     */
    static LoadEventHandler loadEventHandler;
    public static final HandlerFactory<LoadEventHandler> loadEventHandlerFactory = new HandlerFactory<LoadEventHandler>() {
        {
            loadEventHandler = new MulticastEventHandler(this);
        }
    };

    /**
     * Assigned the same way by createEventHandlerFactory's initializer, which wraps it in a
     * multicast handler.
     */
    static CreateEventHandler createEventHandler;
    public static final HandlerFactory<CreateEventHandler> createEventHandlerFactory = new HandlerFactory<CreateEventHandler>() {
        {
            createEventHandler = new MulticastLongPairHandler(this);
        }
    };

    static {
        // Runs once at class initialisation, after both handler fields have been assigned by the
        // factory initializers above.
        new ArchiveException().run();
    }
}
