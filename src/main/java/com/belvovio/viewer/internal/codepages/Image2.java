/*
 * Base class for loaded drawings. It provides static probing and loading, export, font lookup and
 * usage metering. The canLoad and getFileFormat probes ask the LoaderRegistry loaders about a
 * stream without keeping an image. Every load overload funnels into loadFromContainer, which picks
 * a handler, attaches the options and stream, applies font-folder settings to the global
 * FontManager and seeds timeBudget. Saving goes through exportInternal, which runs a format
 * exporter under a timeout and then charges usage through updateTimeBudget. Disposal restores
 * per-file font folders and drops caches, so a load should be paired with disposal.
 */
package com.belvovio.viewer.internal.codepages;

import com.belvovio.viewer.internal.codepages.annotation.AdaptiveResampler;
import com.belvovio.viewer.internal.codepages.errors.ImageFormatException;
import com.belvovio.viewer.internal.codepages.errors.ImageSaveException;
import com.belvovio.viewer.internal.codepages.errors.InvalidImageOperationException;
import com.belvovio.viewer.internal.codepages.errors.PixelArrayException;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.FileStream2;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.c.a.cd.g.streams.EngineOutputStream;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.StreamCache2;
import com.belvovio.viewer.internal.codepages.core.raster2.StreamKey2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CharHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.codepages.core.reflection2.DisposableBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.CadLoadOptions;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.LengthUnit;
import com.belvovio.viewer.internal.c.a.cd.g.streams2.StreamUtils;
import com.belvovio.viewer.internal.c.a.cd.g.streams2.StreamWriter2;
import com.belvovio.viewer.internal.shaded.imaging.cd.support.licensing.UsageMeter;
import com.belvovio.viewer.internal.c.a.cd.g.threading.TimedRunner;
import com.belvovio.viewer.internal.c.a.cd.g.threading.Task;
import com.belvovio.viewer.internal.delegates.EnumUtil;
import com.belvovio.viewer.internal.font.truetype.FontCollection2;
import com.belvovio.viewer.internal.font.truetype.FontFace;
import com.belvovio.viewer.internal.font.truetype.FontManager;
import com.belvovio.viewer.internal.io2.FileOperations;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.cad.format.support.CadLoader;
import com.belvovio.viewer.internal.cad.format.support.EntityHandler;
import com.belvovio.viewer.internal.cad.format.support.ExporterFactory;
import com.belvovio.viewer.internal.cad.format.support.FormatHandler;
import com.belvovio.viewer.internal.codepages.core.formats.LoaderRegistry;
import com.belvovio.viewer.internal.cad.format.support.ServiceLocator;
import com.belvovio.viewer.internal.cad.format.support.SharedStream;
import com.belvovio.viewer.internal.codepages.core.services.AnnotationServiceFactory;
import com.belvovio.viewer.internal.rendering.export.ExportErrorFactory;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.InvalidCastException2;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

public abstract class Image2 extends PairOperands implements Bounds {
    private AdaptiveResampler annotationService;
    protected FontCollection2 localFontCache;
    /**
     * Set through setContainer; while non-null, the parameterless save refuses to run.
     */
    private Image2 container;
    private Palette palette;
    private Object tag;
    /**
     * Seeded from UsageMeter.meterSize of the source stream at load and drawn down by
     * updateTimeBudget on each save or export; guarded by this object's monitor.
     */
    private double timeBudget;
    protected LengthUnit unitType = LengthUnit.Inch;
    /**
     * Options given at load time, or null; releaseManagedResources reads them to decide whether to
     * free contents and restore font folders.
     */
    protected CacheAwareAllocator loadOptions;
    /**
     * FontManager folders captured by processOptionsAfterLoad before it changed them, so disposal
     * can put them back.
     */
    protected String[] previousFontFolders;

    protected Image2() {

    }

    protected Image2(Palette paletteX) {

        palette = paletteX;
    }


    @Override
    public Rectangle2 getBounds() {
        // Fails on a disposed image before reading the size; the bounds always start at the empty
        // point.
        verifyNotDisposed();
        return new Rectangle2(Point2.getEmpty().copy(), getSize().copy());
    }

    public Image2 getContainer() {
        return container;
    }


    public abstract int getHeight();


    public Palette getPalette() {
        return palette;
    }


    public void setPalette(Palette value) {
        // Compared by reference, so the hooks run only for a different instance. onPaletteChanging
        // runs before the field changes, so getPalette still returns the old palette inside it.
        if (palette != value) {
            Palette oldPalette = palette;
            onPaletteChanging(oldPalette, value);
            palette = value;
            onPaletteChanged(oldPalette, value);
        }
    }


    public Size2 getSize() {
        verifyNotDisposed();
        return new Size2(getWidth(), getHeight());
    }


    public abstract int getWidth();


    public boolean isTransparent() {
        return false;
    }


    /**
     * The background-color members give fixed answers: no background, the default Annotation2, and
     * setters that store nothing.
     */
    @Deprecated
    public boolean hasBackgroundColor() {
        return false;
    }


    @Deprecated
    public void setBackgroundColor(boolean value) {
    }


    @Deprecated
    public Annotation2 getBackgroundColor() {
        return Annotation2.getDefault();
    }


    @Deprecated
    public void setBackgroundColor(Annotation2 value) {
    }


    public LengthUnit getUnitType() {
        return unitType;
    }


    /**
     * Always Inch, whatever unitType holds.
     */
    public LengthUnit getUnitlessDefaultUnitType() {
        return LengthUnit.Inch;
    }


    protected final String[] getPreviousFontFolders() {
        return previousFontFolders;
    }


    protected final void setPreviousFontFolders(String[] value) {
        previousFontFolders = value;
    }


    public AdaptiveResampler getAnnotationService() {
        // Resolved from the ServiceLocator on the first call and reused afterwards.
        if (annotationService == null) {
            AnnotationServiceFactory annotationServiceFactory = (AnnotationServiceFactory) ServiceLocator.getInstance().resolve(TypeHelper.typeOf(AnnotationServiceFactory.class));
            annotationService = annotationServiceFactory.createAdapter(this);
        }

        return annotationService;
    }

    public static boolean canLoad(String fileName) {
        return canLoad(fileName, (CacheAwareAllocator) null);
    }

    // The settings are not used when checking a file by name.
    public static boolean canLoad(String filename, CacheAwareAllocator settings) {
        // The reader is disposed in finally even when the probe throws.
        FileStream2 stream = FileOperations.openFileReader(filename);
        try {
            return canLoad_internalized(stream);
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    public static boolean canLoad(InputStream inputStream) {
        return canLoad_internalized(OutputSink.fromStream(inputStream));
    }

    static boolean canLoad_internalized(OutputSink output) {
        return canLoad_internalized(output, (CacheAwareAllocator) null);
    }

    public static boolean canLoad(InputStream inputStream, CacheAwareAllocator settings) {
        return canLoad_internalized(OutputSink.fromStream(inputStream), settings);
    }

    static boolean canLoad_internalized(OutputSink output, CacheAwareAllocator settings) {
        SharedStream sharedStream = null;
        try {
            // The shared resource's sync root is held for the whole loader search, and the
            // resource is handed back to the cache in finally whether or not a loader matched.
            sharedStream = StreamCache2.getInstance().createDefaultResource(output);
            synchronized (sharedStream.getSyncRoot()) {
                CadLoader cadLoader = LoaderRegistry.findLoader(sharedStream, settings);
                return cadLoader != null;
            }
        } finally {
            StreamCache2.getInstance().disposeResource(sharedStream);
        }
    }

    public static FileFormat getFileFormat(String fileName) {
        // The stream is disposed here only when no other user holds a reference, judged by
        // getRefCount.
        FileStream2 fileStream = FileOperations.openFileWithFlags(fileName, 3, 1, 1);
        SharedStream stream = StreamCache2.getInstance().createDefaultResource(fileStream);
        try {
            return getFileFormat_internalized(stream);
        } finally {
            if (stream.getRefCount() <= 0) {
                stream.dispose();
            }
        }
    }

    public String[] getStrings() {
        return new String[0];
    }

    public static FileFormat getFileFormat(InputStream inputStream) {
        return getFileFormat_internalized(OutputSink.fromStream(inputStream));
    }

    /**
     * Runs in two phases. First each registered loader is probed until one accepts the stream.
     * Then either that loader's detectFormat answers, or, with no loader, getFileFormatFromId is
     * given the value of RasterImage2.getStreamLength. Each phase opens its own container over the
     * same sink and releases it afterwards.
     */
    static FileFormat getFileFormat_internalized(OutputSink output) {
        FileFormat format = FileFormat.Undefined;
        CadLoader loader = null;
        DataStreamContainer stream = new DataStreamContainer(output);
        synchronized (stream.getSyncRoot()) {
            try {
                ItemList loaders = new ItemList();
                loaders.addRange(ArrayUtils2.toList(LoaderRegistry.getLoaders()));

                Iterator iterator = loaders.iterator();

                loaderSearch:
                {
                    try {
                        while (iterator.hasNext()) {
                            CadLoader loader1 = (CadLoader) iterator.next();
                            // Rewinds before each probe, because an earlier loader's canLoad may
                            // have moved the position.
                            stream.seekBegin();
                            if (!loader1.canLoad(stream, null)) {
                                continue;
                            }
                            loader = loader1;
                            // Leaves the labeled block with the first accepting loader; later
                            // loaders are not asked.
                            break loaderSearch;
                        }
                    } finally {
                        // The iterator is disposed only if it is a DisposableBase.
                        if (TypeHelper.isInstance(iterator, DisposableBase.class)) {
                            ((DisposableBase) iterator).dispose();
                        }
                    }
                }
            } finally {
                // The cached shared stream is released only when the container does not dispose
                // the stream on close. The container is then rewound and disposed, so the next
                // phase starts from the beginning.
                if (!stream.isStreamDisposedOnClose()) {
                    SharedStream sharedStream01 = null;
                    SharedStream[] refsharedStream01 = new SharedStream[]{sharedStream01};
                    boolean found = SharedStream.findSharedStream(stream, refsharedStream01);
                    sharedStream01 = refsharedStream01[0];
                    if (found) {
                        StreamCache2.getInstance().disposeResource(sharedStream01);
                    }
                }

                stream.seekBegin();
                stream.dispose();
            }
        }

        // No loader accepted the stream, so the format is derived from an identifier instead.
        if (loader == null) {
            stream = new DataStreamContainer(output);
            synchronized (stream.getSyncRoot()) {
                try {
                    stream.seekBegin();
                    long streamId = RasterImage2.getStreamLength(output);
                    format = getFileFormatFromId(streamId);
                    if (format == FileFormat.Undefined) {
                        return format;
                    }

                    return format;
                } finally {
                    if (!stream.isStreamDisposedOnClose()) {
                        SharedStream sharedStream01 = null;
                        SharedStream[] refsharedStream01 = new SharedStream[]{sharedStream01};
                        boolean found = SharedStream.findSharedStream(stream, refsharedStream01);
                        sharedStream01 = refsharedStream01[0];
                        if (found) {
                            StreamCache2.getInstance().disposeResource(sharedStream01);
                        }
                    }

                    stream.seekBegin();
                    stream.dispose();
                }
            }
        } else {
            stream = new DataStreamContainer(output);
            synchronized (stream) {
                try {
                    // Detection reads the original sink, not the container.
                    format = loader.detectFormat(output);
                } finally {
                    if (!stream.isStreamDisposedOnClose()) {
                        SharedStream sharedStream01 = null;
                        SharedStream[] refsharedStream01 = new SharedStream[]{sharedStream01};
                        boolean found = SharedStream.findSharedStream(stream, refsharedStream01);
                        sharedStream01 = refsharedStream01[0];
                        if (found) {
                            StreamCache2.getInstance().disposeResource(sharedStream01);
                        }
                    }

                    stream.seekBegin();
                    stream.dispose();
                }

                return format;
            }
        }
    }

    public static FileFormat getFileFormatFromId(long size) {
        // The number is mapped to a StreamKey2 name, and that name is then looked up as a
        // FileFormat. A name FileFormat lacks makes valueOf throw IllegalArgumentException, which
        // falls through to getLegacyFileFormat. So does an Undefined result for a non-zero value;
        // zero returns Undefined.
        String id = EnumUtil.toString(StreamKey2.class, size);
        FileFormat format = FileFormat.Undefined;
        try {
            format = FileFormat.valueOf(id);
            if (format == FileFormat.Undefined && size != 0L) {
                return getLegacyFileFormat(size);
            } else {
                return format;
            }
        } catch (IllegalArgumentException e) {
            return getLegacyFileFormat(size);
        }
    }

    private static FileFormat getLegacyFileFormat(long size) {
        // Only this single value has a legacy mapping; every other value throws
        // InvalidCastException2.
        if (size == 33554432L) {
            return FileFormat.DXFCadR11;
        } else {
            throw new InvalidCastException2(Strings.format("no match from {0} to FileFormat", new Object[]{EnumUtil.toString(FileFormat.class, size)}));
        }
    }

    protected static Rectangle2 getFittingRectangle(Rectangle2 rect, int width, int height) {
        // The target is the image area at the origin with the absolute width and height. For
        // example, rect (5,5,20,20) on a 10x10 image intersects to (5,5,5,5). A rect lying fully
        // outside leaves no positive area and throws.
        Rectangle2 target_rect = new Rectangle2(new Point2(), new Size2(MathOps.abs(width), MathOps.abs(height)));
        Rectangle2 drawing_area = Rectangle2.intersect(rect.copy(), target_rect).copy();
        if (drawing_area.getWidth() > 0 && drawing_area.getHeight() > 0) {
            return drawing_area;
        } else {
            throw new ArgumentException2("The rectangle has no common processing area. Cannot proceed.");
        }
    }

    protected static Rectangle2 getFittingRectangle(Rectangle2 rectangle, int[] pixels, int width, int height) {
        if (pixels == null) {
            throw new ArgumentNullException2("pixels");
        } else {
            Rectangle2 rect = getFittingRectangle(rectangle.copy(), width, height).copy();
            // The array may be larger than the fitted area but not smaller. A fitted 5x5 area
            // needs at least 25 entries, else PixelArrayException reports both counts.
            if (pixels.length < rect.getWidth() * rect.getHeight()) {
                String msg = Strings.format("The passed rectangle does not correspond to pixels array size. Expected: {0} pixels, passed: {1} pixels.", new Object[]{TypeHelper.box(rect.getWidth() * rect.getHeight()), TypeHelper.box(pixels.length)});
                throw new PixelArrayException(msg);
            } else {
                return rect;
            }
        }
    }

    public static Image2 load(String pathToImage, CacheAwareAllocator loadOptions) {
        FileStreamContainer stream = FileStreamContainer.create(pathToImage, true);
        return loadFromContainer(stream, loadOptions);
    }

    public static Image2 load(String pathToImage) {
        FileStreamContainer stream = FileStreamContainer.create(pathToImage, true);
        // Unlike load(InputStream), this passes fresh options rather than null. With null options,
        // disposal always releases contents and processOptionsAfterLoad leaves the FontManager
        // alone.
        return loadFromContainer(stream, new CacheAwareAllocator());
    }

    public static Image2 load(InputStream inputStream, CacheAwareAllocator loadOptions) {
        return loadInternal(OutputSink.fromStream(inputStream), loadOptions);
    }

    public static Image2 loadInternal(OutputSink output, CacheAwareAllocator loadOptions) {
        DataStreamContainer stream = new DataStreamContainer(output, 0L, false);
        return loadFromContainer(stream, loadOptions);
    }

    public static Image2 load(InputStream inputStream) {
        return loadFromStream(OutputSink.fromStream(inputStream));
    }

    public static Image2 loadFromStream(OutputSink output) {
        return loadInternal(output, (CacheAwareAllocator) null);
    }

    public boolean canSave(ExportOptions options) {
        if (options == null) {
            throw new ArgumentNullException2("options");
        } else {
            verifyNotDisposed();
            // Only checks that an exporter exists for this image and options; nothing is written.
            Object exporter = ExporterFactory.findExporter(this, options);
            return exporter != null;
        }
    }

    @Override
    public final void save() {
        saveInternal_internalized();
    }

    void saveInternal_internalized() {
        // A child image inside a container must be saved through its parent.
        if (container != null) {
            throw new InvalidImageOperationException("The result of this method is unpredictable since the current image has Container defined. Use the parent Container's Save() method instead.");
        } else {
            super.save();
            if (getDataStreamContainer() != null) {
                // Charges usage against the stream the image was loaded from.
                updateTimeBudget(getDataStreamContainer().getStream());
            }

        }
    }

    public void save(String pathToImage, ExportOptions options) {
        saveInternal_internalized(pathToImage, options);
    }

    void saveInternal_internalized(String pathToImage, ExportOptions options) {
        verifyNotDisposed();
        if (options == null) {
            throw new ArgumentNullException2("options");
        } else {
            try {
                // The file stream is flushed before disposal. Any RuntimeException, including an
                // export failure, is rewrapped as ImageSaveException.
                FileStream2 fileStream = FileOperations.openFileStream(pathToImage);

                try {
                    exportInternal(fileStream, options);
                    fileStream.flush();
                } finally {
                    if (fileStream != null) {
                        fileStream.dispose();
                    }

                }

            } catch (RuntimeException ex) {
                throw new ImageSaveException("Image saving failed.", ex);
            }
        }
    }

    public void save(OutputStream outputStream, ExportOptions options) {
        // An EngineOutputStream exposes its sink directly. Any other OutputStream is adapted
        // through StreamUtils.save, whose writeDocument callback receives the sink to export into.
        if (outputStream instanceof EngineOutputStream) {
            exportTo(((EngineOutputStream) outputStream).getSink(), options);
        } else {
            StreamUtils.save(new StreamWriter2(outputStream) {
                @Override
                public void writeDocument(OutputSink output) {
                    Image2.this.exportTo(output, options);
                }
            });
        }

    }

    public void exportTo(OutputSink stream, ExportOptions options) {
        exportInternal(stream, options);
        updateTimeBudget(stream);
    }

    protected void exportInternal(OutputSink stream, ExportOptions optionsBase) {
        verifyNotDisposed();
        if (optionsBase == null) {
            throw new ArgumentNullException2("optionsBase");
        } else {
            // Missing save options are filled with CadLoadOptions before prepare runs, and that
            // mutates the caller's options object.
            if (optionsBase.getSaveOptions() == null) {
                optionsBase.setSaveOptions(new CadLoadOptions());
            }

            Throwable ex;
            // A successful export returns from inside the block. Every Throwable, including the
            // unsupported-format ArgumentException2 and a timeout from TimedRunner, leaves it with
            // ex set and is rewrapped as ImageSaveException.
            exportFailed:
            {
                try {
                    optionsBase.prepare();
                    final FormatHandler exporter = ExporterFactory.createExporter(this, optionsBase);
                    if (exporter == null) {
                        throw new ArgumentException2(Strings.format("Cannot save {0} to the {1} format as it is not supported at the moment.", new Object[]{DelegateUtils.getTypeInfo(this), optionsBase.getFormat().toString()}), "optionsBase");
                    }

                    // A one-element array lets the anonymous Task read the shared stream that is
                    // created after the Task's enclosing variables are fixed.
                    SharedStream[] sharedStreams = new SharedStream[]{null};

                    try {
                        sharedStreams[0] = StreamCache2.getInstance().createDefaultResource(stream);
                        // The exporter runs with the options' timeout; a cancellation token is
                        // passed only when a cancellation source is present.
                        TimedRunner.runWithTimeout(new Task() {
                            @Override
                            public void execute() {
                                exporter.process(Image2.this, sharedStreams[0], optionsBase, Rectangle2.getEmpty().copy());
                            }
                        }, optionsBase.getTimeout(), optionsBase.getCancellation() != null ? optionsBase.getCancellation().getToken() : null);
                        updateTimeBudget(stream);
                    } finally {
                        // The shared stream goes back to the cache whether the export succeeded,
                        // failed or timed out.
                        StreamCache2.getInstance().disposeResource(sharedStreams[0]);
                    }

                    return;
                } catch (Throwable caught) {
                    ex = caught;
                    break exportFailed;
                }
            }

            ex.printStackTrace();
            throw new ImageSaveException(Strings.format("Image export failed. {0}", new Object[]{ex.getMessage()}), ex);
        }
    }

    void setContainer(Image2 image) {
        container = image;
    }

    public FontFace findFontMetrics(String fontFamilyName, String symbol, int style, String fontname) {
        // The family is tried first. Only if it is missing or cannot render every char of
        // fontname, and symbol is non-empty, is symbol tried as a family name. With an empty
        // symbol, the first lookup's result is returned even if unsupported or null. Without a
        // local font cache, the result is null.
        if (localFontCache != null) {
            FontFace typeface = localFontCache.lookupFont(fontFamilyName, style, false, true);
            if (!isFontSupported(typeface, fontname) && !Strings.isNullOrEmpty(symbol)) {
                typeface = localFontCache.lookupFont(symbol, style, false, true);
                if (!isFontSupported(typeface, fontname)) {
                    return null;
                }
            }

            return typeface;
        } else {
            return null;
        }
    }

    public final FontFace findFontForChar(char c, int style, String fontname) {
        return findFontForText(CharHelper.charToString(c), style, fontname);
    }

    public void setTag(Object value) {
        tag = value;
    }

    public Object getTag() {
        return tag;
    }

    protected Rectangle2 getFitRectangle(Rectangle2 rect) {
        return getFittingRectangle(rect.copy(), getWidth(), getHeight());
    }

    protected Rectangle2 getFitRectangle(Rectangle2 rect, int[] pixels) {
        return getFittingRectangle(rect.copy(), pixels, getWidth(), getHeight());
    }


    protected void onPaletteChanged(Palette oldPalette, Palette newPalette) {
    }


    protected void onPaletteChanging(Palette oldPalette, Palette newPalette) {
    }


    @Override
    protected void releaseManagedResources() {
        // References are cleared before the base release runs.
        container = null;
        palette = null;
        super.releaseManagedResources();
        // Contents are freed when there are no load options or the options ask for it; the GC,
        // finalization and yield calls follow only in that case.
        if (loadOptions == null || loadOptions.shouldReleaseContents()) {
            releaseContents();

            System.gc();
            System.runFinalization();
            Thread.yield();
        }

        // Only the single-file folder modes are undone: the FontManager is reloaded and given back
        // the folders captured at load. Other modes leave the added folders in place after
        // disposal.
        if (loadOptions != null && loadOptions.getFontFolders() != null && loadOptions.getFontFolders().length > 0 && (loadOptions.getFontFolderMode() == FontFolderMode.AddFolderForSingleFile || loadOptions.getFontFolderMode() == FontFolderMode.ReplaceFolderForSingleFile)) {
            FontManager.getInstance().reload();
            FontManager.getInstance().setFontFolders(previousFontFolders, true);
        }

        if (localFontCache != null) {
            localFontCache.clearCache();
            localFontCache = null;
        }

    }

    protected void releaseContents() {
    }

    /**
     * Null options change nothing. Options with a null folder array reload the FontManager, while
     * an empty array returns before any change. Otherwise the current folders are saved on result
     * first, so disposal can restore them. The load folders then come first in the new list. The
     * Add modes append the existing folders after them, and the other modes reload first,
     * replacing the existing folders.
     */
    protected static void processOptionsAfterLoad(Image2 result, CacheAwareAllocator loadOptions) {
        if (loadOptions != null) {
            if (loadOptions.getFontFolders() != null) {
                if (loadOptions.getFontFolders().length <= 0) {
                    return;
                }

                result.setPreviousFontFolders(FontManager.getInstance().getFontFolders());
                ItemList fontFolderList = new ItemList();
                fontFolderList.addRange(ArrayUtils2.toList(loadOptions.getFontFolders()));
                if (loadOptions.getFontFolderMode() != FontFolderMode.AddFolderForAll && loadOptions.getFontFolderMode() != FontFolderMode.AddFolderForSingleFile) {
                    FontManager.getInstance().reload();
                } else {
                    fontFolderList.addRange(ArrayUtils2.toList(FontManager.getInstance().getFontFolders()));
                }

                FontManager.getInstance().setFontFolders((String[]) fontFolderList.toArray(new String[0]), true);
            } else {
                FontManager.getInstance().reload();
            }

        }
    }

    private static Image2 loadFromContainer(DataStreamContainer container, CacheAwareAllocator loadOptions) {
        try {
            Image2 result = null;
            synchronized (container.getSyncRoot()) {
                // The handler is chosen under the container's sync root, so concurrent probes of
                // the same container do not interleave.
                EntityHandler handler = LoaderRegistry.findHandler(DataStreamContainer.toStream(container), loadOptions);
                if (handler == null) {
                    // The invalid-version lookup depends on whether the source is a file
                    // container, and a known version gives a more specific error than the generic
                    // format message.
                    Integer invalidVersion = LoaderRegistry.getInvalidVersion(TypeHelper.isInstance(container, FileStreamContainer.class));
                    if (invalidVersion != null) {
                        throw (new ExportErrorFactory()).newInvalidVersionException(invalidVersion);
                    }

                    throw new ImageFormatException("Can not open a drawing. The drawing might be broken or file format may be not supported at the moment.");
                }

                result = handler.apply(container, loadOptions);
                // loadOptions and the container are attached before the font-folder step, and
                // timeBudget is seeded last from the loaded stream.
                result.loadOptions = loadOptions;
                result.setDataStreamContainer(container);
                processOptionsAfterLoad(result, loadOptions);
                synchronized (result) {
                    result.timeBudget = UsageMeter.getInstance().meterSize(DataStreamContainer.toStream(container));
                }
            }

            return result;
        } catch (RuntimeException ex) {
            StreamCache2 cache = (StreamCache2) StreamCache2.getInstance();
            StreamCache2.disposeStream(container);
            throw new ImageFormatException(Strings.format("Drawing loading failed: {0}", new Object[]{ex.getMessage()}), ex);
        }
    }

    /**
     * A stream larger than the remaining budget zeroes it and meters only the excess. With a
     * budget of 10 and a 12 MB stream, the budget becomes 0 and 2 is metered. With a 4 MB stream,
     * the budget drops to 6 and nothing extra is metered. One unit is recorded through meterBytes
     * on every call.
     */
    private void updateTimeBudget(OutputSink stream) {
        double bytesSize = UsageMeter.toMegabytes(stream);
        double exceededSize = bytesSize - timeBudget;
        if (exceededSize > (double) 0) {
            synchronized (this) {
                timeBudget = 0.0;
            }

            UsageMeter.getInstance().meterMegabytes(exceededSize);
        } else {
            synchronized (this) {
                double[] budget = new double[]{timeBudget};
                consumeTimeBudget(budget, -bytesSize);
                timeBudget = budget[0];
            }
        }

        UsageMeter.getInstance().meterBytes(1L);
    }

    // Adds value to syncRoot[0] by retrying compare-and-set until it succeeds; returns the new value.
    private static double consumeTimeBudget(double[] syncRoot, double value) {
        // Starting from zero, the first attempt fails unless the stored value is zero. With budget
        // 5 and value -2, the first pass tries 0 to -2, fails and reads 5. The second pass sets 3,
        // matches, and returns 3.
        double currentValue = 0.0D;
        double oldValue;
        double newValue;
        do {
            oldValue = currentValue;
            newValue = oldValue + value;
            currentValue = compareAndSetBudget(syncRoot, newValue, oldValue);
        } while (!(MathOps.abs(currentValue - oldValue) < 1.0E-9D));

        return newValue;
    }

    public static boolean isFontSupported(FontFace typeface, String text) {
        // A null typeface never qualifies; null or empty text is accepted by any non-null
        // typeface.
        if (typeface == null) {
            return false;
        } else if (Strings.isNullOrEmpty(text)) {
            return true;
        } else {
            for (int i = 0; i < text.length(); ++i) {
                char c = text.charAt(i);
                // A char counts as unsupported when its glyph equals the font's missing glyph, and
                // one such char rejects the font.
                if (typeface.getHorizontalMetrics().getGlyph(c).equals(typeface.getHorizontalMetrics().getMissingGlyph())) {
                    return false;
                }
            }

            return true;
        }
    }

    private FontFace findFontForText(String symbol, int style, String text) {
        if (localFontCache != null) {
            // A fallback font is fetched for each char in turn, but it is accepted only if it
            // covers the whole symbol string. The first font that does is returned; otherwise the
            // result is null.
            for (int i = 0; i < symbol.length(); ++i) {
                char c = symbol.charAt(i);
                FontFace typeface = localFontCache.getFallbackFont(c, style, text);
                if (isFontSupported(typeface, symbol)) {
                    return typeface;
                }
            }
        }

        return null;
    }

    // Sets budget[0] to newValue when it equals comparandValue; returns the previous value.
    private static double compareAndSetBudget(double[] budget, double newValue, double comparandValue) {
        double oldMemUsage = budget[0];
        if (budget[0] == comparandValue) {
            budget[0] = newValue;
        }

        return oldMemUsage;
    }
}
