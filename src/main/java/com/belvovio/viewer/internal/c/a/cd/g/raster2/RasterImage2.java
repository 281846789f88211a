/*
 * Base type for raster images held in a stream container: static factories create a new image or
 * load one from data by asking registries for a creator or loader, and if the raw bytes are not
 * recognised they retry once on an unpacked copy. A loaded or created image then gets its stream
 * container, a memory manager held as its color state, and an optional progress state whose stages
 * are reported while it is built. Saving resolves a writer from ImageLoaderRegistry, writes a
 * possibly prepared image through a shared stream under that stream's sync root, and tracks
 * running exports with a counter and a reset event. Two static handler slots, filled by the
 * initializers of their delegate lists, receive allocation records. Releasing the image disposes
 * the color state only when it is owned, releases or disposes the stream, and unregisters any font
 * collection.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.Size2;
import com.belvovio.viewer.internal.core.engine.imaging.StreamBackedObject;
import com.belvovio.viewer.internal.core.engine.imaging.StreamContainer;
import com.belvovio.viewer.internal.core.engine.imaging.errors.DataLengthException;
import com.belvovio.viewer.internal.core.engine.imaging.errors.ImageCreateException;
import com.belvovio.viewer.internal.core.engine.imaging.errors.ImageFormatException;
import com.belvovio.viewer.internal.core.engine.imaging.errors.ImageSaveException;
import com.belvovio.viewer.internal.core.engine.imaging.errors.InvalidImageArgumentException;
import com.belvovio.viewer.internal.core.engine.imaging.errors.OperationInterruptedException;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.ContextFactory;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.CurrentValueAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.core.engine.imaging.impl.compression.StreamHelper;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.io2.FileOperations;
import com.belvovio.viewer.internal.font.truetype.FontCacheManager;
import com.belvovio.viewer.internal.font.truetype.FontCollection2;
import com.belvovio.viewer.internal.c.a.cd.support.fontproviders.FontProvider;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.FontRegistry;
import com.belvovio.viewer.internal.c.a.cd.g.streams2.StreamUtils;
import com.belvovio.viewer.internal.core.engine.imaging.impl.output.StreamWriterCallback;
import com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2;
import com.belvovio.viewer.internal.c.a.cd.g.progress.HandlerProvider;
import com.belvovio.viewer.internal.c.a.cd.g.progress.ProgressState;
import com.belvovio.viewer.internal.c.a.cd.g.progress.ProgressStateHolder;
import com.belvovio.viewer.internal.cad.format.support.SharedStream;
import com.belvovio.viewer.internal.c.a.cd.g.streams.EngineOutputStream;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.h.ProviderStreamSource;
import com.belvovio.viewer.internal.delegates.DelegateList;
import com.belvovio.viewer.internal.io.file.FileStream2;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicReference;

public abstract class RasterImage2 extends StreamBackedObject implements Range, HandlerProvider, ProgressStateHolder {
    /**
     * Assigned by the instance initializer of streamHandlerDescriptor while this class is
     * initialised; recordAllocation skips the call whenever it is still null.
     */
    static SlotReader streamHandler;

    public static final DelegateList<SlotReader> streamHandlerDescriptor = new DelegateList<SlotReader>() {
        {
            // This block is the anonymous list's instance initializer, so the static slot is
            // filled as soon as the descriptor field is built, wrapping the list itself.
            streamHandler = new ForwardingSink(this);
        }
    };

    /**
     * Filled in the same way by lengthHandlerDescriptor's initializer; recordAllocationSize does
     * nothing while it is null.
     */
    static LongArrayFilter lengthHandler;
    public static final DelegateList<LongArrayFilter> lengthHandlerDescriptor = new DelegateList<LongArrayFilter>() {
        {
            lengthHandler = new ForwardingListener(this);
        }
    };

    /**
     * Starts as a weak reference to null, so getParent returns null until setContainer runs, and a
     * child never keeps its parent reachable.
     */
    private WeakReference<RasterImage2> parentContainer = new WeakReference<>(null);
    private Palette source;
    private Object tag;
    private boolean initialized = false;
    private boolean detached;
    /**
     * Holds null in place of MemoryManager.root; getColorState turns null back into root, and
     * setColorState stores null whenever it is handed root.
     */
    private AtomicReference<MemoryManager> state = new AtomicReference<>(null);
    /**
     * Set by createInternal and loadInternal, and replaced or extended by saveToStream; null means
     * no progress is reported and getHandler returns null.
     */
    private ProgressState progress;
    /**
     * Font collection built from the load options' attachments and registered with
     * FontCacheManager; releaseManagedResources unregisters it.
     */
    private FontCollection2 resources;
    private boolean flushing = false;
    private final Color2 settings = Color2.getDefault();
    /**
     * Set only when the image was loaded from an unpacked copy, pointing at the original
     * container; save copies the data back into it, and release frees it.
     */
    protected StreamContainer streamContainer;
    FontRegistry extraData;
    /**
     * Holds the last nodispose argument of setColorState; while true, replacing the color state or
     * releasing the image disposes the current manager.
     */
    private boolean ownsState;

    protected RasterImage2() {
        super();
    }

    protected RasterImage2(Palette source) {
        super();
        this.source = source;
    }

    /**
     * Checks every argument before creation: null options, an options object with no image source,
     * or a width or height of 0 or less each throw before createInternal runs.
     */
    public static RasterImage2 create(ImageOptionsBase imageOptions, int width, int height) {
        if (imageOptions == null) {
            throw new ArgumentNullException2("imageOptions");
        }

        if (imageOptions.getImage() == null) {
            throw new ArgumentNullException2("imageOptions", "Please specify source for the image creation.");
        }

        if (width <= 0) {
            throw new ArgumentOutOfRangeException2("width", "Expected positive width value.");
        }

        if (height <= 0) {
            throw new ArgumentOutOfRangeException2("height", "Expected positive height value.");
        }

        return createInternal(imageOptions, width, height);
    }

    /**
     * The sink is wrapped in a cached SharedStream, and the length is worked out while its sync
     * root is held; the wrapper is released even when detection fails.
     */
    public static long getStreamLength(OutputSink dataStream) {
        SharedStream shared = StreamCache2.getInstance().createDefaultResource(dataStream);
        long num;
        synchronized (shared.getSyncRoot()) {
            try {
                num = computeLength(shared, false);
            }
            finally {
                shared.release();
            }
        }
        return num;
    }

    /**
     * Returns the data length reported by the matching descriptor, or 0 when no format is found.
     * The flag b marks the nested call, so an unpacked stream is tried at most once and never
     * unpacked again.
     */
    private static long computeLength(OutputSink dataStream, boolean b) {
        long num = 0L;
        long position = dataStream.getPosition();
        CreatorProvider descriptor = LoaderRegistry.findDescriptor(dataStream, null);
        if (descriptor != null) {
            num = descriptor.getDataLength();
        }
        else if (!b) {
            // Unknown format: retry once on the unpacked stream, if there is one.
            dataStream.setPosition(position);
            try {
                OutputSink unpacked = StreamHelper.tryUnpack(dataStream);
                if (unpacked != null) {
                    OutputSink stream = unpacked;
                    try {
                        num = computeLength(stream, true);
                    }
                    finally {
                        if (stream != null) {
                            // The unpacked stream exists only for this measurement and is disposed
                            // right after the nested call.
                            stream.dispose();
                        }
                    }
                }
            }
            catch (RuntimeException ex) {}
            finally {
                // Runs on success and failure alike, so callers always get the stream back at the
                // position it had on entry.
                dataStream.setPosition(position);
            }
        }
        return num;
    }

    /**
     * Clips bounds to an image area anchored at the origin. Negative sizes count by their absolute
     * value, so width -100 and height 50 give a 100 by 50 area. An intersection with no positive
     * width and height throws instead of returning an empty rectangle.
     */
    public static Rectangle2 intersect(Rectangle2 bounds, int width, int height) {
        bounds = Rectangle2.intersect(bounds, new Rectangle2(new Point2(), new Size2(MathOps.abs(width), MathOps.abs(height))));
        if (bounds.getWidth() > 0 && bounds.getHeight() > 0) {
            return bounds;
        }
        throw new ArgumentException2("The rectangle has no common processing area. Cannot proceed.");
    }

    public static Rectangle2 clipPixels(Rectangle2 bounds, int[] pixels, int width, int height) {
        if (pixels == null) {
            throw new ArgumentNullException2("pixels");
        }

        bounds = intersect(bounds, width, height);
        // The array must cover at least the clipped area and may be longer: a clip of 10 by 20
        // needs 200 or more ints, so passing 150 throws.
        if (pixels.length < bounds.getWidth() * bounds.getHeight()) {
            throw new InvalidImageArgumentException(Strings.format("The passed rectangle does not correspond to pixels array size. Expected: {0} pixels, passed: {1} pixels.", new Object[] { bounds.getWidth() * bounds.getHeight(), pixels.length }));
        }
        return bounds;
    }


    public static RasterImage2 loadFromStream(InputStream stream, ContextOptions options) {
        OutputSink dataStream = OutputSink.fromInputStream(stream);
        return loadFromSource(dataStream, options);
    }


    public static RasterImage2 loadFromSource(OutputSink dataStream, ContextOptions options) {
        // The container starts at offset 0 of the sink, so the whole stream is treated as image
        // data.
        StreamContainer streamContainer = StreamContainer.create(dataStream, 0L, false);
        return loadInternal(streamContainer, options);
    }


    public static RasterImage2 openStream(InputStream stream) {
        OutputSink dataStream = OutputSink.fromInputStream(stream);
        return open(dataStream);
    }

    public static RasterImage2 open(OutputSink dataStream) {
        return loadFromSource(dataStream, null);
    }


    /**
     * Same as loadFromSource but starts at the given offset, and on a runtime failure it also
     * disposes the container it created before rethrowing.
     */
    public static RasterImage2 loadAt(OutputSink dataStream, long offset, ContextOptions options) {
        StreamContainer streamContainer = StreamContainer.create(dataStream, offset, false);
        try {
            return loadInternal(streamContainer, options);
        }
        catch (RuntimeException ex) {
            streamContainer.dispose();
            throw ex;
        }
    }


    public static RasterImage2 openFromStart(OutputSink dataStream) {
        return loadAt(dataStream, 0L, null);
    }

    public abstract PageSize2 createLoader(ImageOptionsBase imageOptions, int width, Rectangle2 rect);

    /**
     * channel is a one-element in/out array: callers put allocationHandle in slot 0, and
     * afterwards copy slot 0 back, because the handler may change it.
     */
    protected static void recordAllocation(long[] channel, OutputSink dataStream) {
        if (streamHandler != null) {
            streamHandler.readBlocks(channel, dataStream);
        }
    }

    protected static void recordAllocationSize(long[] channel, long value) {
        if (lengthHandler != null) {
            lengthHandler.fill(channel, value);
        }
    }

    /**
     * Null-safe, so creation and loading can report stages whether or not the caller supplied a
     * progress handler.
     */
    private static void reportProgress(ProgressState progress, int value) {
        if (progress != null) {
            progress.update(value);
        }
    }

    /**
     * Locks on the monitor returned by SharedStream.syncRootOf for the provider's stream, with a
     * new Object as the fallback when the image source has no provider. Runtime exceptions and
     * Errors are both wrapped in ImageCreateException.
     */
    private static RasterImage2 createInternal(ImageOptionsBase imageOptions, int width, int height) {
        ProviderStreamSource provider = TypeHelper.tryCast(imageOptions.getImage(), ProviderStreamSource.class);
        OutputSink dataStream = (provider != null) ? provider.getProvider() : null;

        synchronized (SharedStream.syncRootOf(dataStream, (dataStream != null) ? dataStream : new Object())) {

            ProgressState progress = null;

            if (imageOptions.getProcessor() != null) {
                // Progress is set up only when the options carry a processor; the stages below
                // then report the fixed values 2 through 5 in order.
                progress = ProgressState.create(4);
                progress.setHandler(imageOptions.getProcessor());
            }

            reportProgress(progress, 2);

            StreamContainer dataStreamContainer = imageOptions.getImage().getOutline();
            boolean flag = true;
            try {
                ImageFactory creator = ImageExporterRegistry.createExporter(imageOptions);
                if (creator == null) {
                    throw new ImageFormatException("Cannot create a new image. The image file format may be not supported at the moment.");
                }
                else {
                    reportProgress(progress, 3);
                    RasterImage2 raster1 = creator.createImage(dataStreamContainer, imageOptions, width, height);
                    try {
                        raster1.progress = progress;
                        reportProgress(progress, 4);
                        raster1.setDataStreamContainer(dataStreamContainer);
                        raster1.setColorState(ContextFactory.createFromSettings(imageOptions), true);
                        reportProgress(progress, 5);
                        // The allocation size is recorded only when the options are not enabled.
                        // The product is computed in long, so 50000 by 50000 gives 2500000000, a
                        // value that would overflow int.
                        if (!imageOptions.isEnabled()) {
                            long[] channel = { raster1.allocationHandle };
                            recordAllocationSize(channel, (long)raster1.getMin() * raster1.getMax());
                            raster1.allocationHandle = channel[0];
                        }
                        // flag is cleared only after every setup step has succeeded; until then
                        // both finally blocks close the new raster and the data stream container.
                        flag = false;
                        return raster1;
                    }
                    finally {
                        if (flag) {
                            raster1.close();
                        }
                    }
                }
            }
            catch (RuntimeException ex) {
                throw new ImageCreateException("Image creation failed.", ex);
            }
            catch (Error error) {
                throw new ImageCreateException("Image creation failed.", error);
            }
            finally {
                if (flag) {
                    dataStreamContainer.close();
                }
            }
        }
    }

    /**
     * flag stays true until an image is returned, so the finally block frees the container, the
     * font collection and the memory manager on every failure path.
     */
    private static RasterImage2 loadInternal(StreamContainer streamContainer, ContextOptions loadOptions) {
        boolean flag = true;
        MemoryManager self = null;
        FontCollection2 collection = null;

        try {
            // Zero-length data is rejected before any lock is taken or any loader is asked.
            if (streamContainer.getLength() == 0L) {
                throw new ImageFormatException("Cannot open an image. The image size can not be 0!");
            }

            synchronized (streamContainer.getSyncRoot()) {

                ProgressState progress = null;

                if (loadOptions != null && loadOptions.getHandler() != null) {
                    progress = ProgressState.create(4);
                    progress.setHandler(loadOptions.getHandler());
                }

                reportProgress(progress, 2);

                Creator creator = LoaderRegistry.createLoader(streamContainer.getStream(), loadOptions, false);
                if (creator == null) {
                    // No loader for the raw data: try again on the unpacked stream.
                    OutputSink unpacked = StreamHelper.tryUnpack(streamContainer.getStream());

                    if (unpacked != null) {
                        if (streamContainer.getLength() == 0L) {
                            unpacked.dispose();
                            throw new ImageFormatException("Cannot open an image. The image size can not be 0!");
                        }
                        StreamContainer newContainer = new StreamContainer(unpacked.toInputStream());

                        try {
                            RasterImage2 tmp = loadInternal(newContainer, loadOptions);
                            tmp.streamContainer = streamContainer;
                            flag = false;
                            return tmp;
                        }
                        catch (RuntimeException ex) {
                            // Only the new container is disposed here; the outer container is
                            // freed by this call's own finally block, because flag is still true.
                            newContainer.dispose();
                            throw ex;
                        }
                    }
                    else {
                        throw new ImageFormatException("Cannot open an image. The image file format may be not supported at the moment.");
                    }
                }
                reportProgress(progress, 3);
                // A memory manager is built from the options and handed to the creator before
                // creation, but only if the creator accepts one.
                self = ContextFactory.createFromOptions(loadOptions);
                if (TypeHelper.isInstance(creator, CurrentValueAccessor.class)) {
                    ((CurrentValueAccessor) creator).setCurrent(self);
                }

                collection = null;

                // Each attached font provider is added to a new collection, and that collection's
                // sources are registered with the global font cache. On failure the collection is
                // unregistered in the finally block; otherwise the image keeps it and unregisters
                // it on release.
                if (loadOptions != null && loadOptions.getAttachments() != null) {
                    collection = new FontCollection2();
                    FontCacheManager current = FontCacheManager.getInstance();

                    for (FontProvider provider : loadOptions.getAttachments()) {
                        current.register(collection.addSource(provider.toFunction()));
                    }
                }
                reportProgress(progress, 4);

                RasterImage2 loadedImage = creator.create(streamContainer, loadOptions);
                // If the creator attached a different container, that one is disposed unless it is
                // already disposed, and it is replaced, so the image always refers to the
                // container this method was given.
                if (loadedImage.getDataStreamContainer() != streamContainer) {
                    StreamContainer outline = loadedImage.getDataStreamContainer();
                    if (outline != null && !outline.getDisposed()) {
                        outline.dispose();
                    }
                    loadedImage.setDataStreamContainer(streamContainer);
                }
                // true makes the image own the manager, so a later setColorState or release
                // disposes it.
                loadedImage.setColorState(self, true);
                loadedImage.progress = progress;
                reportProgress(progress, 5);
                if (collection != null) {
                    loadedImage.resources = collection;
                }

                // Allocation is recorded unless the options say loading is paused; a null options
                // object counts as not paused.
                if (loadOptions == null || !loadOptions.isPaused()) {
                    long[] channel = { loadedImage.allocationHandle };
                    recordAllocation(channel, streamContainer.getStream());
                    loadedImage.allocationHandle = channel[0];
                }

                loadedImage.initialized = false;
                flag = false;

                return loadedImage;
            }
        }
        catch (OperationInterruptedException interrupted) {
            throw interrupted;
        }
        catch (InvalidImageArgumentException fmtEx) {
            throw fmtEx;
        }
        catch (Error error) {
            throw new ImageFormatException("Image loading failed.", error);
        }
        catch (RuntimeException ex) {
            ex.printStackTrace();
            throw new ImageFormatException("Image loading failed.", ex);
        }
        finally {
            // Cleanup runs only on failure: the container goes through StreamCache2, the font
            // registration is undone, and the memory manager is closed.
            if (flag) {
                StreamCache2.disposeStream(streamContainer);
                if (collection != null) {
                    FontCacheManager.getInstance().unregister(collection);
                }
                if (self != null) {
                    self.close();
                }
            }
        }
    }


    public abstract int getBitsPerComponent();

    @Override
    public Rectangle2 getBounds() {
        verifyNotDisposed();
        // The bounds always start at the empty point, with the size from getSize7, so they
        // describe the image's own pixel area.
        return new Rectangle2(Point2.getEmpty(), getSize7());
    }

    public RasterImage2 getParent() {
        return parentContainer.get();
    }

    @Override
    public abstract int getMax();

    public Palette getSource() {
        return source;
    }

    public void setSource(Palette value) {
        if (source != value) {
            Palette cip = source;
            onSourceChanging(cip, value);
            source = value;
            onSourceChanged(cip, value);
        }
    }

    public boolean isCached2() {
        return false;
    }

    public Size2 getSize7() {
        verifyNotDisposed();
        return new Size2(getMin(), getMax());
    }


    @Override
    public abstract int getMin();

    /**
     * Reads the memory limit of the current color state, which is the root manager when none is
     * set.
     */
    public final int getBitDepth() {
        return getColorState().getMemoryLimit();
    }

    public boolean isTransparent() {
        return false;
    }

    public long getOffset() {
        return 0L;
    }

    public Color2 getSettings2() {
        return settings;
    }

    public void setInitialized(boolean value) {
        initialized = value;
    }


    /**
     * Created lazily on first access and disposed in releaseManagedResources.
     */
    public final FontRegistry getExtraData() {
        if (extraData == null) {
            extraData = new FontRegistry();
        }
        return extraData;
    }


    public MemoryManager getColorState() {
        MemoryManager current = state.get();
        return (current != null) ? current : MemoryManager.root;
    }

    @Override
    public boolean hasColorState() {
        // True only when the effective manager reports that it is limited, including the root
        // fallback.
        return getColorState().isLimited();
    }

    @Override
    public final ImageProcessor getHandler() {
        if (progress == null) {
            return null;
        }
        else {
            return progress.getCurrentHandler();
        }
    }


    @Override
    public final ProgressState getState() {
        return progress;
    }

    public void resize(int value, int size) {
        // Runs under the OPEN_PAREN monitor; endOperation(true) is in a finally block, so it
        // always pairs with beginOperation(true), even when resizeInternal throws.
        synchronized (OPEN_PAREN) {
            try {
                beginOperation(true);
                resizeInternal(value, size, 7);
            }
            finally {
                endOperation(true);
            }
        }
    }

    public abstract void resizeInternal(int width, int height, int resizeType);


    public ImageOptionsBase createOptions(Object[] constructorParameters) {
        return null;
    }


    public abstract void processWith(int command);

    @Override
    public final void save() {
        // An image held in a container cannot save itself; saving must go through the parent.
        if (parentContainer.get() != null) {
            throw new DataLengthException("The result of this method is unpredictable since the current image has Container defined. Use the parent Container's Save() method instead.");
        }

        super.save();
        // For an image loaded from an unpacked copy, after the base save the whole data stream is
        // copied back into the original container. Both streams are rewound first, so the copy
        // starts at the beginning of each.
        if (streamContainer != null) {
            streamContainer.setPosition(0L);
            OutputSink stream2 = getDataStreamContainer().getStream();
            stream2.setPosition(0L);
            StreamHelper.copyStream(stream2, streamContainer.getStream());
        }
    }

    @Override
    public void save(String filePath) {
        if (filePath == null) {
            throw new ArgumentNullException2("filePath");
        }

        // A path whose extension is not the native format is exported through saveAs when the
        // registry finds options for it; otherwise, including when no options are found, the base
        // save writes the native data.
        if (!isNativeFormat(filePath)) {
            ImageOptionsBase imageOptions = ImageOptionsRegistry.findOptions(filePath, this);
            if (imageOptions != null) {
                saveAs(filePath, imageOptions);
                return;
            }
        }
        super.save(filePath);
    }


    public void saveAs(String pathToFile, ImageOptionsBase saveOptions) {
        // Passes an empty rectangle, which passes saveToStream's size check because that check
        // applies only to non-empty rectangles.
        saveToPath(pathToFile, saveOptions, Rectangle2.getEmpty());
    }


    public void saveToPath(String pathToFile, ImageOptionsBase saveOptions, Rectangle2 processingRectangle) {
        verifyNotDisposed();

        if (saveOptions == null) {
            throw new ArgumentNullException2("options");
        }

        // The extension is checked against the options before the file is opened, so a mismatch
        // fails without creating the file.
        ImageOptionsRegistry.validateExtension(pathToFile, saveOptions);
        try {
            FileStream2 stream = FileOperations.openFileStream(pathToFile);
            try {
                saveToStream(stream, saveOptions, processingRectangle);
                stream.flush();
            }
            finally {
                // The file stream is disposed whether writing succeeds or not; a flush happens
                // only after a successful save.
                stream.dispose();
            }
        }
        catch (OperationInterruptedException interruptedException) {
            throw interruptedException;
        }
        catch (Error ex) {
            throw new ImageFormatException("Image saving failed.", ex);
        }
        catch (ImageSaveException ex) {
            throw ex;
        }
        catch (RuntimeException ex) {
            throw new ImageSaveException("Image saving failed.", ex);
        }
    }


    public void saveTo(OutputStream stream, ImageOptionsBase saveOptions) {
        // An EngineOutputStream exposes its sink, so the image is written to it directly; any
        // other stream is adapted through StreamUtils.save and a callback that receives an
        // OutputSink.
        if (stream instanceof EngineOutputStream) {
            OutputSink outputStream = ((EngineOutputStream)stream).getSink();
            saveToStream(outputStream, saveOptions, Rectangle2.getEmpty());
        }
        else {
            StreamUtils.save(new StreamWriterCallback(stream) {
                @Override
                public void writeDocument(OutputSink stream) {
                    RasterImage2.this.saveToStream(stream, saveOptions, Rectangle2.getEmpty());
                }
            });
        }
    }

    public void saveToStream(OutputSink outputStream, ImageOptionsBase optionsBase, Rectangle2 boundsRectangle) {
        verifyNotDisposed();

        if (optionsBase == null) {
            throw new ArgumentNullException2("optionsBase");
        }

        // An empty rectangle is allowed; a non-empty one must have positive sides, so a 10 by 0
        // rectangle is rejected.
        if (!boundsRectangle.isEmpty() && (boundsRectangle.getWidth() <= 0 || boundsRectangle.getHeight() <= 0)) {
            throw new ArgumentOutOfRangeException2("boundsRectangle", "Rectangle should have positive width and height");
        }

        boolean flag = false;

        try {
            synchronized (OPEN_PAREN) {
                // exporting follows whether the output is this image's own stream, and the finally
                // block clears it only when it was set here.
                flag = isOwnStream(outputStream);
                exporting = flag;
                // Waits on CLOSE_PAREN while holding OPEN_PAREN, before any progress or counter
                // state is changed.
                CLOSE_PAREN.waitOne();

                // A processor in the options replaces the image's progress state. Otherwise an
                // existing state gets four more steps, and its handler is copied into the options
                // so the writer reports to it.
                if (optionsBase.getProcessor() != null) {
                    progress = ProgressState.create(4);
                    progress.setHandler(optionsBase.getProcessor());
                }
                else if (progress != null) {
                    progress.setTotal(progress.getTotal() + 4);
                    optionsBase.setProcessor(progress.getCurrentHandler());
                }

                synchronized (counterLock) {
                    // The UTF16BE_ENCODING counter tracks running exports, and resetEvent is set
                    // only while none are running. With two overlapping saves the counter goes 1,
                    // 2, 1, 0, and the event is set again only at 0.
                    if (UTF16BE_ENCODING.incrementAndGet() > 0) {
                        resetEvent.reset();
                    }
                }
            }

            reportProgress(progress, 2);

            StreamWriter2 loader = ImageLoaderRegistry.createLoader(this, optionsBase);

            // With no writer for the options, the call fails with the unsupported-format message;
            // the catch below wraps that in ImageSaveException.
            if (loader == null) {
                String message = getUnsupportedFormatMessage(optionsBase);
                throw new ArgumentException2(message, "optionsBase");
            }

            // The rectangle is copied so that changes made by prepareSave cannot reach
            // boundsRectangle, which is passed to the writer unchanged.
            DisposableImageHandle disposableImageHandle =
                    createSaveContext(optionsBase, boundsRectangle.copy(), loader);

            RasterImage2 image = disposableImageHandle.getImage();

            SharedStream shared = null;

            try {
                reportProgress(progress, 3);
                shared = StreamCache2.getInstance().createDefaultResource(outputStream);

                synchronized (shared.getSyncRoot()) {
                    // The shared stream is rewound before writing. onSaving is called on the
                    // prepared image and onSaved on this image, both under the shared stream's
                    // sync root.
                    shared.setPosition(0L);
                    image.onSaving(shared);

                    reportProgress(progress, 4);
                    loader.write(image, shared.toOutputStream(), optionsBase, boundsRectangle);

                    reportProgress(progress, 5);
                    onSaved(shared);
                }
            }
            finally {
                // The prepared image's handle and the shared stream resource are released even
                // when writing fails.
                disposableImageHandle.dispose();
                StreamCache2.getInstance().disposeResource(shared);
            }
        }
        catch (OperationInterruptedException ex) {
            throw ex;
        }
        catch (RuntimeException ex) {
            throw new ImageSaveException("Image export failed.", ex);
        }
        finally {
            // Decremented under the same lock as the increment, so the check against zero and the
            // setting of the event cannot interleave with another export's reset.
            synchronized (counterLock) {
                if (flag) {
                    exporting = false;
                }

                if (UTF16BE_ENCODING.decrementAndGet() <= 0) {
                    resetEvent.set();
                }
            }
        }
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object value) {
        tag = value;
    }

    /**
     * The new parent is held weakly, and onContainerChanged runs after every assignment, including
     * an assignment of null.
     */
    public void setContainer(RasterImage2 value) {
        parentContainer = new WeakKey<>(value);
        onContainerChanged();
    }


    public void onContainerChanged() {
    }

    /**
     * When the image owns the current manager, it is disposed on replacement unless the same
     * manager is passed again. For example, replacing owned A with B disposes A, while passing A
     * again keeps it. Root is stored as null, and ownership then follows nodispose.
     */
    public void setColorState(MemoryManager value, boolean nodispose) {
        if (ownsState) {
            MemoryManager previous = state.getAndSet(DelegateUtils.areEqual(value, MemoryManager.root) ? null : value);
            if (previous != null && !DelegateUtils.areEqual(previous, value)) {
                previous.dispose();
            }
        }
        else {
            state.set(DelegateUtils.areEqual(value, MemoryManager.root) ? null : value);
        }
        ownsState = nodispose;
    }

    protected boolean canProcess(int command) {
        return false;
    }

    protected String getUnsupportedFormatMessage(ImageOptionsBase optionsBase) {
        // Joins the options type's name with a fixed sentence.
        return Strings.concat(new String[] { DelegateUtils.getTypeInfo(optionsBase).getName(), ". Cannot save to the specified format as it is not supported at the moment" });
    }


    public RasterImage2 getRasterImage() {
        return this;
    }

    public boolean hasDependents() {
        RasterImage2 parent = getParent();
        // True if this image or any ancestor up the parent chain is detached; the recursion stops
        // at the first image without a parent.
        return detached || ((parent != null) && parent.hasDependents());
    }

    protected Rectangle2 getTransformedBounds(Rectangle2 boundsRectangle) {
        // Clips to this image's size and throws when the rectangle does not overlap it.
        return intersect(boundsRectangle, getMin(), getMax());
    }


    /**
     * By default the image saves itself; createSaveContext wraps whatever is returned so that
     * saveToStream can dispose it after writing.
     */
    protected RasterImage2 prepareSave(ImageOptionsBase exportOptions, Rectangle2 transformingRectangle, StreamWriter2 loader) {
        return this;
    }

    DisposableImageHandle createSaveContext(ImageOptionsBase exportOptions, Rectangle2 transformingRectangle, StreamWriter2 loader) {
        return DisposableImageHandle.wrap(prepareSave(exportOptions, transformingRectangle.copy(), loader));
    }

    protected void onSourceChanging(Palette src, Palette cip2) {
    }

    protected void onSourceChanged(Palette cip, Palette src) {
    }

    @Override
    protected void releaseManagedResources() {
        source = null;

        // The state is cleared atomically first, and the previous manager is disposed only if the
        // image owned it.
        MemoryManager previous = state.getAndSet(null);
        if (previous != null && ownsState) {
            previous.dispose();
        }

        if (streamContainer != null) {
            try {
                // A SharedStream is reference-counted, so it and the container are disposed only
                // when this release drops the count to 0 or below; any other stream and its
                // container are disposed directly.
                SharedStream shared = TypeHelper.tryCast(streamContainer.getStream(), SharedStream.class);
                if (shared != null) {
                    shared.release();
                    if (shared.getRefCount() <= 0) {
                        shared.dispose();
                        streamContainer.dispose();
                    }
                }
                else {
                    streamContainer.getStream().dispose();
                    streamContainer.dispose();
                }

                OutputSink dataStream = getDataStreamContainer().getStream();
                if (dataStream instanceof SharedStream) {
                    // The file name of the shared stream's base FileStream2 is read before
                    // disposal, so the file can be deleted once the stream and its container are
                    // closed.
                    String name = ((FileStream2) ((SharedStream) dataStream).getBaseStream()).getName();
                    dataStream.dispose();
                    getDataStreamContainer().dispose();
                    FileOperations.deleteFile(name);
                }
            }
            catch (Throwable ignored) {
            }
        }

        if (extraData != null) {
            extraData.dispose();
        }

        if (resources != null) {
            FontCacheManager.getInstance().unregister(resources);
        }
        // The base class is released last, after everything this image holds.
        super.releaseManagedResources();
    }

}
