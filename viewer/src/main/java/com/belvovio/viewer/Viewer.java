package com.belvovio.viewer;

import com.belvovio.viewer.caching.Cache;
import com.belvovio.viewer.caching.CacheHelper;
import com.belvovio.viewer.caching.CacheKeys;
import com.belvovio.viewer.caching.InMemoryCache;
import com.belvovio.viewer.domain.conversion.CachingViewConverter;
import com.belvovio.viewer.domain.conversion.StreamingViewConverter;
import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.PdfDocumentHandler;
import com.belvovio.viewer.domain.documents.converters.DocumentFactory;
import com.belvovio.viewer.domain.documents.converters.PdfViewConverter;
import com.belvovio.viewer.domain.documents.converters.ViewConverter;
import com.belvovio.viewer.domain.documents.mail.PageTextExtractor;
import com.belvovio.viewer.domain.fileinfo.FileInfoProvider;
import com.belvovio.viewer.domain.filetype.DetectorFactory;
import com.belvovio.viewer.domain.filetype.StreamTypeDetector;
import com.belvovio.viewer.domain.resources.NullResourceStreamFactory;
import com.belvovio.viewer.exception.FileNotFoundException;
import com.belvovio.viewer.exception.BelvoVioException;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.exception.IncorrectPasswordException;
import com.belvovio.viewer.exception.PasswordRequiredException;
import com.belvovio.viewer.interfaces.FileReader;
import com.belvovio.viewer.interfaces.readers.FileReaders;
import com.belvovio.viewer.interfaces.readers.PathFileReader;
import com.belvovio.viewer.interfaces.readers.StreamFileReader;
import com.belvovio.viewer.internal.c.a.ms.System.GC;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.pdf.ConversionState;
import com.belvovio.viewer.licensing.FeatureFlags;
import com.belvovio.viewer.licensing.UsageReporter;
import com.belvovio.viewer.logging.ILogger;
import com.belvovio.viewer.logging.NullLogger;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.BaseViewOptions;
import com.belvovio.viewer.options.DefaultViewOptions;
import com.belvovio.viewer.options.HtmlViewOptions;
import com.belvovio.viewer.options.JpgViewOptions;
import com.belvovio.viewer.options.LoadOptions;
import com.belvovio.viewer.options.PdfViewOptions;
import com.belvovio.viewer.options.PngViewOptions;
import com.belvovio.viewer.options.ViewInfoOptions;
import com.belvovio.viewer.options.ViewOptions;
import com.belvovio.viewer.results.Attachment;
import com.belvovio.viewer.results.FileInfo;
import com.belvovio.viewer.results.ViewInfo;
import com.belvovio.viewer.utils.ArrayUtils;
import com.belvovio.viewer.utils.FileUtils;
import com.belvovio.viewer.utils.OptionsConverter;
import com.belvovio.viewer.utils.OutputStreamWrapper;
import com.belvovio.viewer.utils.ReusableByteStream;
import com.belvovio.viewer.utils.Result;
import com.belvovio.viewer.utils.StreamUtils;
import com.belvovio.viewer.utils.TempFile;
import com.belvovio.viewer.utils.ViewInfoMerger;
import com.belvovio.viewer.utils.IoUtils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents the document viewer to render Document to various formats.
 */
public class Viewer implements Closeable {
    private ILogger logger = NullLogger.INSTANCE;
    private List<Closeable> closeables;
    /**
     * Defaults to an empty reader, so close() can call close() on it without a null check.
     */
    private FileReader fileReader = FileReaders.EMPTY;
    private LoadOptions loadOptions;
    /**
     * The shared default instance is compared by identity to mean that no caching is configured.
     */
    private Cache cache = InMemoryCache.INSTANCE;
    /**
     * Temp copy of the source. For reader-based viewers it stays null until the first read.
     */
    private TempFile sourceStream;
    private FileType fileType;
    private Document2 document;
    private com.belvovio.viewer.domain.conversion.ViewConverter viewProcessor;
    private com.belvovio.viewer.domain.documents.converters.ViewConverter documentFactory;
    /**
     * Source size from the last document creation, pending until the next usage report consumes
     * it.
     */
    private int availableBytes;

    /**
     * Initialize new instance of {@linkplain Viewer} class.
     *
     * @param fileStream Input stream to use.
     */
    public Viewer(final InputStream fileStream) {
        this(fileStream, false);
    }

    /**
     * Initialize new instance of {@linkplain Viewer} class.
     *
     * @param fileStream Input stream to use.
     * @param leaveOpen  Whether the input stream is left open.
     */
    public Viewer(final InputStream fileStream, final boolean leaveOpen) {
        if (fileStream == null) {
            throw new IllegalArgumentException("stream");
        }

        this.sourceStream = TempFile.create(fileStream, !leaveOpen);
        // Load options are passed as a supplier, so they are resolved at conversion time, after
        // any later setLoadOptions call.
        this.documentFactory = new PdfViewConverter(this::resolveLoadOptions);
        this.viewProcessor = new StreamingViewConverter(this.logger, this.documentFactory, this::addUsage);
    }

    /**
     * Initialize new instance of {@linkplain Viewer} class.
     *
     * @param fileStream  Input stream to use.
     * @param loadOptions Optional document load options.
     */
    public Viewer(final InputStream fileStream, final LoadOptions loadOptions) {
        this(fileStream, loadOptions, false);
    }

    /**
     * Initialize new instance of {@linkplain Viewer} class.
     *
     * @param fileStream  Input stream to use.
     * @param loadOptions Optional document load options.
     * @param leaveOpen   Whether the input stream is left open.
     */
    public Viewer(final InputStream fileStream, final LoadOptions loadOptions, final boolean leaveOpen) {
        if (fileStream == null) {
            throw new IllegalArgumentException("stream");
        }
        if (loadOptions == null) {
            throw new IllegalArgumentException("loadOptions");
        }
        this.sourceStream = TempFile.create(fileStream, !leaveOpen);

        // Detection runs eagerly in the constructor and reads the source, so sourceStream must be
        // assigned first. It throws BelvoVioViewerException when the type cannot be detected.
        if (loadOptions.getFileType() == FileType.UNKNOWN) {
            this.setLoadOptions(this.copyOptionsWithFileType(loadOptions, this.getFileType()));
        } else {
            this.setLoadOptions(loadOptions);
        }

        this.documentFactory = new PdfViewConverter(this::resolveLoadOptions);
        this.viewProcessor = new StreamingViewConverter(this.logger, this.documentFactory, this::addUsage);
    }

    /**
     * Initialize new instance of {@linkplain Viewer} class.
     *
     * @param fileStream Input stream to use.
     * @param settings   Viewer settings.
     */
    public Viewer(final InputStream fileStream, final ViewerSettings settings) {
        this(fileStream, settings, false);
    }

    /**
     * Initialize a new instance of {@linkplain Viewer} class.
     *
     * @param fileStream Input stream to use.
     * @param settings   Viewer settings.
     * @param leaveOpen  Whether the input stream is left open.
     */
    public Viewer(final InputStream fileStream, final ViewerSettings settings, final boolean leaveOpen) {
        if (fileStream == null) {
            throw new IllegalArgumentException("fileStream");
        }
        if (settings == null) {
            throw new IllegalArgumentException("settings");
        }

        this.sourceStream = TempFile.create(fileStream, !leaveOpen);
        this.cache = settings.getCache();
        // Logger must be set before the processors are built, because StreamingViewConverter
        // receives this.logger at construction.
        this.logger = settings.getLogger();
        this.documentFactory = new PdfViewConverter(this::resolveLoadOptions);
        // With settings, rendering goes through the caching layer; the constructors without
        // settings use the streaming converter directly.
        this.viewProcessor = new CachingViewConverter(new StreamingViewConverter(this.logger, this.documentFactory, this::addUsage),
                this.cache, this.logger);
    }

    /**
     * Initialize new instance of {@linkplain Viewer} class.
     *
     * @param fileStream  Input stream to use.
     * @param loadOptions Load options.
     * @param settings    Viewer settings.
     */
    public Viewer(final InputStream fileStream, final LoadOptions loadOptions, final ViewerSettings settings) {
        this(fileStream, loadOptions, settings, false);
    }

    /**
     * Initialize a new instance of {@linkplain Viewer} class.
     *
     * @param fileStream  Input stream to use.
     * @param loadOptions Load options.
     * @param settings    Viewer settings.
     * @param leaveOpen   Whether the input stream is left open.
     */
    public Viewer(final InputStream fileStream, final LoadOptions loadOptions, final ViewerSettings settings, final boolean leaveOpen) {
        if (fileStream == null) {
            throw new IllegalArgumentException("fileStream");
        }
        if (loadOptions == null) {
            throw new IllegalArgumentException("loadOptions");
        }
        if (settings == null) {
            throw new IllegalArgumentException("settings");
        }

        this.sourceStream = TempFile.create(fileStream, !leaveOpen);
        this.cache = settings.getCache();
        // Assigned before file type detection below, so detection logs to the settings logger.
        this.logger = settings.getLogger();

        if (loadOptions.getFileType() == FileType.UNKNOWN) {
            this.setLoadOptions(this.copyOptionsWithFileType(loadOptions, this.getFileType()));
        } else {
            this.setLoadOptions(loadOptions);
        }

        this.documentFactory = new PdfViewConverter(this::resolveLoadOptions);
        this.viewProcessor = new CachingViewConverter(new StreamingViewConverter(this.logger, this.documentFactory, this::addUsage),
                this.cache, this.logger);
    }

    /**
     * Initialize new instance of {@linkplain Viewer} class.
     *
     * @param url URL to use.
     */
    public Viewer(final URL url) {
        if (url == null) {
            throw new IllegalArgumentException("url");
        }
        // Use default timeouts if connection not established 5 seconds
        // and document not downloaded 30 seconds.
        this.loadFromUrl(url, 5000, 30000);
    }

    /**
     * Initialize new instance of {@linkplain Viewer} class.
     *
     * @param url         URL to use.
     * @param loadOptions Load options.
     */
    public Viewer(final URL url, final LoadOptions loadOptions) {
        if (url == null) {
            throw new IllegalArgumentException("url");
        }
        if (loadOptions == null) {
            throw new IllegalArgumentException("loadOptions");
        }

        // Timeouts come from the load options here; the URL constructors without load options use
        // 5000 and 30000 ms.
        this.loadFromUrl(url, loadOptions.getUrlConnectTimeout(), loadOptions.getUrlReadTimeout());
        this.setLoadOptions(loadOptions);
    }

    /**
     * Initialize new instance of {@linkplain Viewer} class.
     *
     * @param url      URL to use.
     * @param settings Viewer settings.
     */
    public Viewer(final URL url, final ViewerSettings settings) {
        if (url == null) {
            throw new IllegalArgumentException("url");
        }
        if (settings == null) {
            throw new IllegalArgumentException("viewerSettings");
        }

        this.loadFromUrl(url, 5000, 30000);
        this.cache = settings.getCache();
        this.logger = settings.getLogger();
        this.viewProcessor = new CachingViewConverter(new StreamingViewConverter(this.logger, this.documentFactory, this::addUsage),
                this.cache, this.logger);
    }

    /**
     * Initialize new instance of {@linkplain Viewer} class.
     *
     * @param url         URL to use.
     * @param loadOptions Load options.
     * @param settings    Viewer settings.
     */
    public Viewer(final URL url, final LoadOptions loadOptions, final ViewerSettings settings) {
        if (url == null) {
            throw new IllegalArgumentException("url");
        }
        if (loadOptions == null) {
            throw new IllegalArgumentException("loadOptions");
        }
        if (settings == null) {
            throw new IllegalArgumentException("viewerSettings");
        }

        this.loadFromUrl(url, loadOptions.getUrlConnectTimeout(), loadOptions.getUrlReadTimeout());
        this.setLoadOptions(loadOptions);
        this.cache = settings.getCache();
        this.logger = settings.getLogger();
        this.viewProcessor = new CachingViewConverter(new StreamingViewConverter(this.logger, this.documentFactory, this::addUsage),
                this.cache, this.logger);
    }

    /**
     * Initialize new instance of {@linkplain Viewer} class.
     *
     * @param fileReader File reader to use.
     * @param settings   Viewer settings.
     */
    public Viewer(final FileReader fileReader, final ViewerSettings settings) {
        if (fileReader == null) {
            throw new IllegalArgumentException("fileReader");
        }
        if (settings == null) {
            throw new IllegalArgumentException("settings");
        }

        this.fileReader = fileReader;
        this.cache = settings.getCache();
        this.logger = settings.getLogger();
        this.documentFactory = new PdfViewConverter(this::resolveLoadOptions);
        this.viewProcessor = new CachingViewConverter(new StreamingViewConverter(this.logger, this.documentFactory, this::addUsage),
                this.cache, this.logger);
    }

    /**
     * Initialize new instance of {@linkplain Viewer} class.
     *
     * @param fileReader  File reader to use.
     * @param loadOptions Load options.
     * @param settings    Viewer settings.
     */
    public Viewer(final FileReader fileReader, final LoadOptions loadOptions, final ViewerSettings settings) {
        if (fileReader == null) {
            throw new IllegalArgumentException("fileReader");
        }
        if (loadOptions == null) {
            throw new IllegalArgumentException("loadOptions");
        }
        if (settings == null) {
            throw new IllegalArgumentException("settings");
        }

        this.fileReader = fileReader;
        this.setLoadOptions(loadOptions);
        this.cache = settings.getCache();
        this.logger = settings.getLogger();
        this.documentFactory = new PdfViewConverter(this::resolveLoadOptions);
        this.viewProcessor = new CachingViewConverter(new StreamingViewConverter(this.logger, this.documentFactory, this::addUsage),
                this.cache, this.logger);
    }

    /**
     * Initialize a new instance of {@linkplain Viewer} class.
     *
     * @param filePath The input file path.
     * @throws FileNotFoundException
     */
    public Viewer(final String filePath) throws FileNotFoundException {
        this(Paths.get(filePath));
    }

    /**
     * Initialize a new instance of {@linkplain Viewer} class.
     *
     * @param filePath The input file path.
     * @throws FileNotFoundException
     */
    public Viewer(final Path filePath) throws FileNotFoundException {
        if (filePath == null) {
            throw new IllegalArgumentException(
                    String.format("Not null and not empty string is expected for param %s.", "filePath"));
        }
        // Checked up front so a missing or unreadable file surfaces as FileNotFoundException
        // instead of an IOException from opening it.
        if (Files.notExists(filePath) || !Files.isReadable(filePath)) {
            ViewerLogger.warning("4e0090d9a096");
            throw new FileNotFoundException(filePath);
        }

        try (InputStream stream = Files.newInputStream(filePath.toFile().toPath())) {
            // Type is taken from the path's extension; file content is not read here.
            final FileType fileType = FileUtils.getFileType(filePath);
            this.loadFromStream(stream, new LoadOptions(fileType));
        } catch (final IOException ex) {
            ViewerLogger.error(ex, "298027fcfe46 - {}", ex.getMessage());
            throw new FileNotFoundException(ex);
        }
    }

    /**
     * Initialize a new instance of {@linkplain Viewer} class.
     *
     * @param filePath    The input file path.
     * @param loadOptions Load options.
     * @throws FileNotFoundException
     */
    public Viewer(final String filePath, final LoadOptions loadOptions) throws FileNotFoundException {
        this(Paths.get(filePath), loadOptions);
    }

    /**
     * Initialize a new instance of {@linkplain Viewer} class.
     *
     * @param filePath    The input file path.
     * @param loadOptions Load options.
     * @throws FileNotFoundException
     */
    public Viewer(final Path filePath, final LoadOptions loadOptions) throws FileNotFoundException {
        if (filePath == null) {
            throw new IllegalArgumentException(
                    String.format("Not null and not empty string is expected for param %s.", "filePath"));
        }
        if (loadOptions == null) {
            throw new IllegalArgumentException("loadOptions");
        }
        if (Files.notExists(filePath) || !Files.isReadable(filePath)) {
            ViewerLogger.warning("fc43523c6c32");
            throw new FileNotFoundException(filePath);
        }

        try (InputStream stream = Files.newInputStream(filePath.toFile().toPath())) {
            if (loadOptions.getFileType() == FileType.UNKNOWN) {
                // This sets the type on the caller's LoadOptions object itself, unlike the copy
                // made when detecting from content.
                loadOptions.setFileType(FileType.fromExtension(
                        com.belvovio.viewer.internal.c.a.ms.System.IO.Path.getExtension(filePath.toString())));
            }
            this.loadFromStream(stream, loadOptions);
        } catch (final IOException ex) {
            ViewerLogger.error(ex, "0d54a6e66d38 - {}", ex.getMessage());
            throw new FileNotFoundException(ex);
        }
    }

    /**
     * Initialize a new instance of {@linkplain Viewer} class.
     *
     * @param filePath The input file path.
     * @param settings Viewer settings.
     */
    public Viewer(final String filePath, final ViewerSettings settings) {
        this(filePath == null ? null : Paths.get(filePath), settings);
        this.logger = settings.getLogger();
    }

    /**
     * Initialize a new instance of {@linkplain Viewer} class.
     *
     * @param filePath The input file path.
     * @param settings Viewer settings.
     */
    public Viewer(final Path filePath, final ViewerSettings settings) {
        // A null path becomes a null reader, so the FileReader constructor rejects it with
        // IllegalArgumentException("fileReader"). Nothing is read at construction; the file is
        // copied on first access.
        this(filePath == null ? null : new PathFileReader(filePath),
                filePath == null ? new LoadOptions() : new LoadOptions(Viewer.detectFileType(filePath, settings)), settings);
    }

    /**
     * Initialize a new instance of {@linkplain Viewer} class.
     *
     * @param filePath    The input file path.
     * @param loadOptions Load options.
     * @param settings    Viewer settings.
     */
    public Viewer(final String filePath, final LoadOptions loadOptions, final ViewerSettings settings) {
        this(Paths.get(filePath), loadOptions, settings);
        this.logger = settings.getLogger();
    }

    /**
     * Initialize a new instance of {@linkplain Viewer} class.
     *
     * @param filePath    The input file path.
     * @param loadOptions Load options.
     * @param settings    Viewer settings.
     */
    public Viewer(final Path filePath, final LoadOptions loadOptions, final ViewerSettings settings) {
        this(new PathFileReader(filePath), loadOptions, settings);
    }

    /**
     * Uses only the file name's extension. If this yields FileType.UNKNOWN, resolveLoadOptions
     * falls back to content detection on first use.
     */
    private static FileType detectFileType(final Path filePath, final ViewerSettings settings) {
        settings.getLogger().trace("Detecting file type by extension.");
        return FileUtils.getFileType(filePath.getFileName());
    }

    /**
     * Clears temporary files.
     */
    @Deprecated
    public static void clearTempFiles() {
        ConversionState.clearAllTempFiles();
    }

    /**
     * Loads the document from given URL.
     *
     * @param url            The url.
     * @param connectTimeout The connect timeout.
     * @param readTimeout    The read timeout.
     */
    protected void loadFromUrl(final URL url, final int connectTimeout, final int readTimeout) {
        try {
            URLConnection connection = url.openConnection();
            // URLConnection timeouts are in milliseconds; zero means no timeout, and a negative
            // value throws, which is wrapped below.
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);

            // Create the viewer to render the document.
            try (InputStream stream = connection.getInputStream()) {
                // The whole download is copied before the connection stream is closed at the end
                // of this try, so later reads never touch the network.
                this.sourceStream = TempFile.copyOf(stream);
                this.documentFactory = new PdfViewConverter(this::resolveLoadOptions);
                this.viewProcessor = new StreamingViewConverter(this.logger, this.documentFactory, this::addUsage);
            }
        } catch (Exception ex) {
            // Any failure, whether connecting, reading or copying, surfaces as a
            // BelvoVioViewerException with the cause attached.
            throw new BelvoVioViewerException("Error while loading document from URL", ex);
        }
    }

    /**
     * Creates the document from given file stream.
     *
     * @param stream      The file stream.
     * @param loadOptions Optional document load options.
     */
    private void loadFromStream(final InputStream stream, final LoadOptions loadOptions) {
        if (stream == null) {
            throw new IllegalArgumentException("fileReader");
        }
        if (loadOptions == null) {
            throw new IllegalArgumentException("loadOptions");
        }

        this.fileReader = new StreamFileReader(stream);
        this.setLoadOptions(loadOptions);
        this.documentFactory = new PdfViewConverter(this::resolveLoadOptions);
        this.viewProcessor = new StreamingViewConverter(this.logger, this.documentFactory, this::addUsage);
    }

    /**
     * The reader's content is copied into a temp file on first use only. Each later call opens a
     * new stream over that copy, so every caller reads from the start and must close what it gets.
     */
    private InputStream openInputStream() {
        if (this.sourceStream == null) {
            try (InputStream stream = this.fileReader.read()) {
                if (stream == null) {
                    // This exception is thrown inside the try, so the catch below logs it and
                    // wraps it again in a BelvoVioViewerException.
                    throw new BelvoVioViewerException("Method FileReader#read() must not return null!");
                }
                this.sourceStream = TempFile.copyOf(stream);
            } catch (final Exception ex) {
                ViewerLogger.error(ex, "672746bb62a6 - {}", ex.getMessage());
                throw new BelvoVioViewerException(ex);
            }
        }
        return this.sourceStream.openInputStream();
    }

    /**
     * Runs lazily, through the supplier given to the converter, whenever options are needed.
     * Refinements replace the loadOptions object with a copy instead of mutating the caller's
     * instance.
     */
    private LoadOptions resolveLoadOptions() {
        if (this.getLoadOptions() == null) {
            this.setLoadOptions(new LoadOptions(FileType.UNKNOWN));
        } else if (this.getLoadOptions().getFileType() == FileType.AI) {
            // An AI file may actually be a PDF
            try (InputStream stream = this.openInputStream()) {
                if (StreamTypeDetector.isPdf(stream, this.logger)) {
                    this.logger.trace("File type detected as: " + FileType.PDF + ".");
                    this.setLoadOptions(this.copyOptionsWithFileType(this.getLoadOptions(), FileType.PDF));
                }
            } catch (IOException ex) {
                ViewerLogger.error(ex, "2369b6bc13d2");
                throw new BelvoVioViewerException(ex);
            }
        } else if (this.getLoadOptions().getFileType() == FileType.XML) {
            // An XML file may actually be an Excel 2003 XML spreadsheet
            try (InputStream stream = this.openInputStream()) {
                if (StreamTypeDetector.isExcel2003Xml(stream, this.logger)) {
                    this.logger.trace("File type detected as: " + FileType.EXCEL_2003_XML + ".");
                    this.setLoadOptions(this.copyOptionsWithFileType(this.getLoadOptions(), FileType.EXCEL_2003_XML));
                }
            } catch (IOException ex) {
                ViewerLogger.error(ex, "59b60a53d9f0");
                throw new BelvoVioViewerException(ex);
            }
        }

        // Also reached right after the null branch above, because new options start as UNKNOWN.
        // getFileType throws if content detection fails too.
        if (this.getLoadOptions().getFileType() == FileType.UNKNOWN) {
            final FileType fileType = this.getFileType();
            this.setLoadOptions(this.copyOptionsWithFileType(this.getLoadOptions(), fileType));
        }

        return this.getLoadOptions();
    }

    /**
     * Only file type, password, resource loading timeout, charset and detect-charset are carried
     * over. Any other LoadOptions property, such as the URL timeouts, takes its default in the
     * copy.
     */
    private LoadOptions copyOptionsWithFileType(LoadOptions loadOptions, FileType fileType) {
        LoadOptions newLoadOptions = new LoadOptions();
        newLoadOptions.setFileType(fileType);
        newLoadOptions.setPassword(loadOptions.getPassword());
        newLoadOptions.setResourceLoadingTimeout(loadOptions.getResourceLoadingTimeout());
        newLoadOptions.setCharset(loadOptions.getCharset());
        newLoadOptions.setDetectCharset(loadOptions.isDetectCharset());
        return newLoadOptions;
    }

    /**
     * Detection result is memoized in fileType. The detector receives suppliers, so it opens its
     * own streams and sees the load options current at call time.
     */
    private FileType getFileType() {
        if (this.fileType == null) {
            this.fileType = DetectorFactory.createDetector(this.logger)
                    .detect(this::openInputStream, this::getLoadOptions);

            if (FileType.isSameType(this.fileType, FileType.UNKNOWN)) {
                throw new BelvoVioViewerException("Failed to detect file type. It is recommended to use LoadOptions with specifying input file type.");
            }
        }

        return this.fileType;
    }

    /**
     * Returns document object.
     */
    private Document2 getDocument() {
        // Created on demand with default view options when no rendering options are available,
        // e.g. for attachments.
        if (this.document == null) {
            this.document = this.createDocument(this.resolveLoadOptions(), DefaultViewOptions.create());
        }

        return this.document;
    }

    /**
     * Returns document object.
     */
    private Document2 prepareDocument(final BaseViewOptions options) {
        // One document instance is kept per viewer; later calls apply new options to it rather
        // than reloading the source.
        if (this.document == null) {
            this.document = this.createDocument(this.resolveLoadOptions(), options);
        } else {
            this.document.applyOptions(options);
        }

        return this.document;
    }

    /**
     * Creates the document object.
     */
    private Document2 createDocument(final LoadOptions loadOptions, final BaseViewOptions options) {
        // The source is opened twice: first only to measure available(), then closed, then again
        // for loading. load2 must get a stream positioned at the start.
        final Document2 doc = DocumentFactory.createConverter(loadOptions.getFileType(), this.logger);
        final InputStream sourceStream = this.openInputStream();
        final int sizeAvailable;
        try {
            sizeAvailable = this.countAvailable(sourceStream);
        } finally {
            IoUtils.closeQuietly(sourceStream);
        }
        final InputStream stream = this.openInputStream();
        // This second stream is not closed here; it is handed to load2 together with the resolved
        // options.
        doc.load2("undefined" + loadOptions.getFileType().getExtension(), stream, loadOptions, options);
        // Set only after load2 returns, so a failed load leaves no size pending for usage reports.
        this.setAvailableBytes(sizeAvailable);
        return doc;
    }

    /**
     * Gets view info.
     *
     * @param options the options.
     * @return the view info.
     */
    public final ViewInfo getViewInfo(final ViewInfoOptions options)
            throws IllegalArgumentException, PasswordRequiredException, IncorrectPasswordException {
        if (options == null) {
            throw new IllegalArgumentException("options");
        }

        // Identity check: the shared default instance means no cache was configured, and results
        // are computed every time without storing them.
        if (this.cache == InMemoryCache.INSTANCE) {
            return this.loadViewInfo(options);
        }

        // The key carries the options that change the result, e.g. text extraction.
        final String cacheKey = CacheKeys.getViewInfoKey(options);
        ViewInfo viewInfo = this.cache.get(cacheKey, ViewInfo.class);
        if (viewInfo == null) {
            viewInfo = this.loadViewInfo(options);
            this.cache.set(cacheKey, viewInfo);
        }
        if (viewInfo == null) {
            viewInfo = this.loadViewInfo(options);
            CacheHelper.trySet(this.cache, cacheKey, viewInfo);
        }

        return viewInfo;
    }

    private ViewInfo loadViewInfo(ViewInfoOptions options) {
        final Document2 doc = this.prepareDocument(options);
        ViewInfo viewInfo = doc.getViewInfo();
        if (options.isExtractText()) {
            // Text is extracted from every page, starting at page 1.
            int[] pageNumbers = ArrayUtils.createRange(1, doc.getPageCount());
            ViewOptions viewOptions = OptionsConverter.toViewOptions(options);
            // The converted document is closed when the try ends, after its text has been read.
            try (PdfDocumentHandler result = this.documentFactory.convert(doc, viewOptions, pageNumbers, this.logger)) {
                viewInfo = ViewInfoMerger.merge(
                        viewInfo,
                        new PageTextExtractor(result.getActiveDocument(), FeatureFlags.isLicensed())
                                .buildPages(result.getPageCount()));
            }
        }
        // Reports the pending source size once, if metered.
        this.flushUsageAfterPrepare();
        return viewInfo;
    }

    /**
     * Gets attachments collection.
     *
     * @return the attachments.
     */
    public final List<Attachment> getAttachments() throws PasswordRequiredException, IncorrectPasswordException {
        if (this.cache == InMemoryCache.INSTANCE) {
            return this.loadAttachments();
        }

        final String cacheKey = CacheKeys.getAttachmentsKey();
        // Fetched with the raw List type, so element types are not checked. Only the first element
        // is inspected below.
        List<Attachment> attachments = this.cache.get(cacheKey, List.class);
        if (attachments == null) {
            attachments = this.loadAttachments();
            this.cache.set(cacheKey, attachments);
        } else if (!attachments.isEmpty() && attachments.get(0) == null) {
            throw new IllegalStateException("775e438b7db4");
        }

        return attachments;
    }

    private List<Attachment> loadAttachments() {
        List<Attachment> attachments = this.getDocument().getAttachments();
        this.flushUsageAfterAttachments();
        return attachments;
    }

    /**
     * Saves the specified file attachment.
     *
     * @param attachment  The attachment.
     * @param destination The stream.
     */
    public void saveAttachment(final Attachment attachment, final OutputStream destination) {
        if (attachment == null) {
            throw new IllegalArgumentException("attachment");
        }
        if (destination == null) {
            throw new IllegalArgumentException("destination");
        }

        if (this.cache == InMemoryCache.INSTANCE) {
            this.renderAttachment(attachment.getId(), destination);
            return;
        }

        final String cacheKey = CacheKeys.getAttachmentKey(attachment.getId());
        InputStream cacheStream = this.cache.get(cacheKey, InputStream.class);
        if (cacheStream == null) {
            // The attachment is rendered once into a reusable buffer. One stream from it feeds the
            // cache and a second one feeds the caller.
            try (ReusableByteStream newStream = new ReusableByteStream()) {
                this.renderAttachment(attachment.getId(), newStream);
                try (InputStream cacheCopySourceStream = newStream.openAutoReleasingStream()) {
                    this.cache.set(cacheKey, cacheCopySourceStream);
                } catch (IOException ex) {
                    // A failed cache write is only logged; the caller still receives the rendered
                    // bytes.
                    ViewerLogger.warning(ex, "64d7db133ddd");
                }
                cacheStream = newStream.openAutoReleasingStream();
            }
        }

        StreamUtils.copy(cacheStream, destination);
        FileUtils.closeQuietly(cacheStream);
    }

    /**
     * Saves the attachment with the specified id.
     *
     * @param attachmentId The attachment id.
     * @param destination  The stream.
     */
    @Deprecated
    public final void saveAttachment(String attachmentId, OutputStream destination) {
        if (StringExtensions.isNullOrEmpty(attachmentId)) {
            throw new IllegalArgumentException(
                    String.format("Not null and not empty string is expected for param %s.", "attachmentId"));
        }
        if (destination == null) {
            throw new IllegalArgumentException("destination");
        }

        if (this.cache == InMemoryCache.INSTANCE) {
            this.renderAttachment(attachmentId, destination);
            return;
        }

        final String cacheKey = CacheKeys.getAttachmentKey(attachmentId);
        InputStream cacheStream = this.cache.get(cacheKey, InputStream.class);
        // The finally block closes the cached or freshly opened stream even when copying to the
        // destination throws.
        try {
            if (cacheStream == null) {
                try (ReusableByteStream newStream = new ReusableByteStream()) {
                    this.renderAttachment(attachmentId, newStream);

                    try (InputStream cacheCopySourceStream = newStream.openAutoReleasingStream()) {
                        this.cache.set(cacheKey, cacheCopySourceStream);
                    } catch (IOException ex) {
                        ViewerLogger.warning(ex, "6947050ef088");
                    }
                    cacheStream = newStream.openAutoReleasingStream();
                }
            }
            StreamUtils.copy(cacheStream, destination);
        } finally {
            FileUtils.closeQuietly(cacheStream);
        }
    }

    private void renderAttachment(String resourceId, OutputStream stream) {
        final Document2 doc = this.getDocument();

        final OutputStreamWrapper usageStream;
        final Result result;
        // When metered, the output is wrapped so the bytes written can be counted and reported
        // together with any pending source size.
        if (FeatureFlags.isMetered()) {
            usageStream = new OutputStreamWrapper(stream);
            result = doc.saveResource(resourceId, usageStream);
        } else {
            usageStream = null;
            result = doc.saveResource(resourceId, stream);
        }

        // Failure is raised before usage is reported, so a failed save adds no usage.
        if (result.isFailure()) {
            throw new BelvoVioViewerException(result.getMessage());
        }
        if (usageStream != null) {
            this.addExtraUsage(usageStream.getBytesWritten());
        }
    }

    // MARK: View overloads

    /**
     * Render document pages to specified image format or HTML.
     *
     * @param options The options.
     */
    public final void view(final ViewOptions options) {
        try {
            // Logged before the null check; instanceof is false for null, so nothing is logged and
            // the check below still throws.
            this.logRenderFormat(options);

            if (options == null) {
                throw new IllegalArgumentException("options");
            }

            // The document is passed as a method reference, so it is created or updated only when
            // the processor needs it.
            this.viewProcessor.convert(this::prepareDocument, options);
        } catch (BelvoVioException ex) {
            throw ex;
        } catch (Exception ex) {
            this.logger.error(ex, "bb470e94d07b - Error occurred while view");
            throw ex;
        }
    }

    /**
     * Render specified document pages to specified image format or HTML.
     *
     * @param options     The options.
     * @param pageNumbers The page numbers to render.
     */
    public final void view(final ViewOptions options, final int... pageNumbers) {
        try {
            this.logRenderFormat(options);

            if (options == null) {
                throw new IllegalArgumentException("options");
            }
            if (pageNumbers == null) {
                throw new IllegalArgumentException("pageNumbers");
            }
            if (pageNumbers.length == 0) {
                throw new IllegalArgumentException(
                        String.format("Not empty array of page numbers is expected for param %s.", "pageNumbers"));
            }

            // Only null and empty arrays are rejected here; the values of the page numbers are not
            // checked in this method.
            this.viewProcessor.convertPages(this::prepareDocument, options, pageNumbers);
        } catch (Exception ex) {
            this.logger.error(ex, "881aca436489 - Error occurred while view");
            throw ex;
        }
    }

    private void logRenderFormat(ViewOptions options) {
        if (options instanceof PngViewOptions) {
            this.logger.trace("Rendering into PNG.");
        } else if (options instanceof JpgViewOptions) {
            this.logger.trace("Rendering into JPEG.");
        } else if (options instanceof PdfViewOptions) {
            this.logger.trace("Rendering into PDF.");
        } else if (options instanceof HtmlViewOptions) {
            // A NullResourceStreamFactory means resources are embedded into the HTML output.
            if (((HtmlViewOptions) options).getResourceStreamFactory() instanceof NullResourceStreamFactory) {
                this.logger.trace("Rendering into HTML with embedded resources.");
            } else {
                this.logger.trace("Rendering into HTML with external resources.");
            }
        }
    }

    // MARK: getFileInfo

    /**
     * Gets file type and size.
     *
     * @return the file info.
     */
    public FileInfo getFileInfo() {
        if (this.cache == InMemoryCache.INSTANCE) {
            return this.loadFileInfo();
        }

        final String cacheKey = CacheKeys.getFileInfoKey();
        FileInfo fileInfo = this.cache.get(cacheKey, FileInfo.class);
        if (fileInfo == null) {
            fileInfo = this.loadFileInfo();
            this.cache.set(cacheKey, fileInfo);
        }

        return fileInfo;
    }

    private FileInfo loadFileInfo() {
        LoadOptions loadOptions = this.resolveLoadOptions();
        final FileInfo fileInfo = FileInfoProvider
                .forFileType(loadOptions.getFileType())
                .getFileInfo(this::openInputStream, IoUtils::closeQuietly);
        this.flushUsageAfterFileInfo();
        return fileInfo;
    }

    // utils

    private long consumeAvailableBytes() {
        // Reads and resets in one step, so the source size is reported once per created document.
        // Example: with 1000 bytes pending, addUsage(500) reports 1500; a later addUsage(200)
        // reports only 200.
        long temp = this.availableBytes;
        this.availableBytes = 0;
        return temp;
    }

    private void setAvailableBytes(int value) {
        this.availableBytes = value;
    }

    private void addUsage(final long usage) {
        if (FeatureFlags.isMetered()) {
            // The pending size is consumed only when metered. When not metered, availableBytes
            // keeps its value and nothing is reported.
            UsageReporter.reportConsumption(this.consumeAvailableBytes() + usage);
        }
    }

    private void flushUsageAfterPrepare() {
        if (FeatureFlags.isMetered()) {
            UsageReporter.reportConsumption(this.consumeAvailableBytes());
        }
    }

    private void flushUsageAfterFileInfo() {
        if (FeatureFlags.isMetered()) {
            UsageReporter.reportConsumption(this.consumeAvailableBytes());
        }
    }

    private void flushUsageAfterAttachments() {
        if (FeatureFlags.isMetered()) {
            UsageReporter.reportConsumption(this.consumeAvailableBytes());
        }
    }

    private void addExtraUsage(long usage) {
        if (FeatureFlags.isMetered()) {
            UsageReporter.reportConsumption(this.consumeAvailableBytes() + usage);
        }
    }

    /**
     * Everything added here is closed quietly, in insertion order, by close().
     */
    private void trackCloseable(Closeable closeable) {
        if (this.closeables == null) {
            this.closeables = new ArrayList<>();
        }
        this.closeables.add(closeable);
    }

    /**
     * available() is an estimate; an IOException yields 0, so no source size is recorded.
     */
    private int countAvailable(final InputStream stream) {
        try {
            return stream.available();
        } catch (IOException ignored) {
        }
        return 0;
    }

    // Closeable

    /**
     * Closes and releases any system resources associated with the current instance.
     */
    @Override
    public final void close() {
        this.logger.trace("Releasing resources");

        // The temp copy is released first, then the document and tracked closeables, then the
        // reader.
        if (this.sourceStream != null) {
            this.sourceStream.close();
        }
        if (this.document != null) {
            this.document.close();
            this.document = null;
        }
        if (this.closeables != null) {
            for (Closeable closeable : this.closeables) {
                FileUtils.closeQuietly(closeable);
            }
            this.closeables.clear();
            this.closeables = null;
        }
        // Never null here: the field defaults to FileReaders.EMPTY and the reader constructors
        // reject null.
        this.fileReader.close();
        // After close the processors are cleared, so the view methods cannot be used on this
        // instance.
        this.viewProcessor = null;
        this.documentFactory = null;
        GC.suppressFinalize(this);
    }

    /**
     * Gets Load options.
     *
     * @return the load options.
     */
    public LoadOptions getLoadOptions() {
        // Never returns null; missing options are replaced by UNKNOWN options, which
        // resolveLoadOptions later detects from content.
        if (this.loadOptions == null) {
            this.loadOptions = new LoadOptions(FileType.UNKNOWN);
        }
        return this.loadOptions;
    }

    /**
     * Sets Load options.
     *
     * @param value the load options.
     */
    public void setLoadOptions(LoadOptions value) {
        // Accepts null, which the getter later replaces. Changing options after the document has
        // been created does not reload it.
        this.loadOptions = value;
    }
}
