/*
 * Turns a byte stream into a workbook. load makes the stream seekable and reports its size.
 * detectFormat then picks a canonical format code from the first eight bytes, from content
 * sniffing, from the load options, or from the path's extension or a detected text separator. load
 * dispatches on that code to a format-specific reader. Compound documents and sub-formats end up
 * in loadOpenDocument, which may detect the format again from the package entries. Each reader
 * path calls beginLoad first, which replaces the workbook settings and sets the load mode, so
 * settings have to be changed after it. The fields hold the state of one load and are shared by
 * all these methods.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.archive.ZipArchive;
import com.belvovio.viewer.internal.util.PathUtils2;
import com.belvovio.viewer.internal.util.StreamUtils;
import com.belvovio.viewer.internal.cells.engine.shapes.runtime.system.ByteConverter2;
import com.belvovio.viewer.internal.cells.engine.shapes.runtime.system.StringUtils;
import com.belvovio.viewer.internal.cells.engine.shapes.runtime.system.io.BinaryReader;
import com.belvovio.viewer.internal.cells.engine.shapes.runtime.system.io.ByteStream;
import com.belvovio.viewer.internal.cells.engine.shapes.runtime.system.io.OutputStream2;
import com.belvovio.viewer.internal.cells.engine.shapes.runtime.system.io.PathSeparators;
import com.belvovio.viewer.internal.cells.engine.shapes.runtime.system.io.TextStream;

/// <summary>
/// Defines methods solely for loading a workbook into memory.
/// </summary>
class FileLoader {
    /// <summary>
    /// Holds the path of the file to load.
    /// </summary>
    /// <remarks>
    /// The value is <see langword="null"/> if the path is not known.
    /// </remarks>
    private String path;
    /// <summary>
    /// Holds the stream to load from.
    /// </summary>
    private OutputStream2 stream;
    /**
     * Canonical format code chosen by detectFormat; 255 means no format was recognised, and it
     * reaches the default branch of load's main switch, which throws.
     */
    private int formatCode;
    /**
     * Target of every reader; loadSubFormat swaps in a temporary workbook and restores this one
     * before importing the saved package.
     */
    private Workbook2 workbook;
    /**
     * Set by load and never null afterwards, because a default LoadOptions2 replaces a null
     * argument.
     */
    private LoadOptions2 options;
    /**
     * Set by the encrypted paths; when it stays false, load clears the password from the workbook
     * settings at the end.
     */
    private boolean passwordUsed = false;
    /**
     * Stays -1 unless detectFormat sniffed a ';' separator; loadCsv then uses it as the separator
     * character for format 1.
     */
    private int separatorCode = -1;

    /// <summary>
    /// Initializes a new instance of the <see cref="FileLoader"/> class.
    /// </summary>
    /// <param name="workbook">The workbook.</param>
    FileLoader(Workbook2 workbook) {
        // Only keeps the target; path, stream and options are set per call of load.
        this.workbook = workbook;
    }

    /// <summary>
    /// Loads the specified workbook document.
    /// </summary>
    /// <param name="stream">Stream with workbook content</param>
    /// <param name="loadOptions">Workbook load options.</param>
    /// <remarks>Parameters <c>path</c> and <c>loadOptions</c> are optional.</remarks>
    void load(String path, OutputStream2 stream, LoadOptions2 loadOptions) throws Exception {
        // Stored before detection because detectFormat falls back to this path's extension, and
        // loadSubFormat names the first sheet after it.
        this.path = path;
        if (!stream.canSeek()) {
            // buffer the stream so that it can be seeked
            this.stream = StreamUtils.toBufferStream(stream);
        } else
            this.stream = stream;

        // Passes the path on to the workbook; the path may be null when only a stream is known.
        workbook.setFileName(path);
        this.options = loadOptions != null ? loadOptions : new LoadOptions2();

        // Must run before detectFormat, which reads from the current position, so a stream left at
        // its end is rewound here.
        prepareStream();

        detectFormat();

        // The length is checked after detection, and detectFormat already handled streams under 8
        // bytes without reading a signature.
        long fileSize = this.stream.getLength();
        if (fileSize < 8) {
            if (fileSize == 0) {
                // An empty stream yields a non-strict empty workbook; for example, an empty file
                // whose extension is not recognised keeps code 255 and is initialised as code 6.
                beginLoad(this.formatCode == 255 ? 6 : this.formatCode, false);
                return;
            }

            // For 1 to 7 bytes, only the listed codes fall through to the main switch below; every
            // other code stops here.
            switch (this.formatCode) {
                case 1:
                case 11:
                case 13:
                case 54:
                case 258:
                case 259:
                case 261:
                case 262:
                case 322:
                case 513:
                    // small files of these formats are still loaded
                    break;
                // For any other format, a stream of 1 to 7 bytes gives an initialised workbook
                // plus a reported error, not an exception. Without a renderer, it throws.
                default:
                    // beginLoad runs before the renderer lookup because it rebuilds the settings
                    // that hold the renderer.
                    beginLoad(this.formatCode, false);
                    if (this.workbook.getSettings().loadSettings.getRenderer() == null)
                        throw new FormatException2(4, "Unsupported file format");
                    this.workbook.getSettings().loadSettings.getRenderer().report(new ErrorResult(2, "Unsupported file format"));
                    return;
            }
        }

        // Each case calls beginLoad, directly or inside its helper, before any reader touches the
        // workbook.
        switch (this.formatCode) {
            case 1:
            case 11:
                // Codes 1 and 11 share one loader; loadCsv picks the separator from the code.
                loadCsv(this.formatCode);
                break;
            case 5:
                loadCompound();
                break;
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 14:
            case 16:
                // Zip signatures map to code 6 in detectFormat, but loadOpenDocument re-detects
                // the real package type from its entries.
                loadOpenDocument(this.stream);
                break;
            case 55:
            case 56:
            case 60:
            case 62:
                loadOpenDocument(this.stream);
                break;
            case 12:
                // Strict loading here gives load mode 65535 through beginLoad's table.
                beginLoad(12, true);
                HtmlLoader biffLoader = new HtmlLoader(this.workbook, this.options);
                biffLoader.load(this.stream);
                break;
            case 15:
                beginLoad(15, true);
                UserFieldDeclsElement dbfReader = new UserFieldDeclsElement();
                dbfReader.load(this.stream, this.workbook, this.options);
                break;
            case 17:
                beginLoad(17, true);
                TextLoader qdLoader = new TextLoader(this.workbook, this.options);
                qdLoader.load(this.stream);
                break;
            case 21:
            case 28:
            case 54:
            case 258:
            case 259:
            case 261:
            case 262:
            case 322:
                // Image-like codes are set up as a non-strict code-6 workbook, and the renderer
                // fills it in.
                beginLoad(6, false);
                ImageRenderer imageEx = new ImageRenderer(this.workbook);
                // The buffered this.stream is passed here, with the original load options rather
                // than the defaulted this.options.
                imageEx.render(path, this.stream, loadOptions, this.formatCode);
                // Returns directly, so the password reset and font-table step at the end of load
                // are skipped for these codes; the same holds for codes 22, 23 to 25 and 513.
                return;
            case 22: {
                beginLoad(22, true);
                BookStreamLoader bookLoader = new BookStreamLoader(this.workbook, this.options);
                bookLoader.load(this.stream);
                // finish is called after load, and the method returns, skipping the trailing
                // password reset.
                bookLoader.finish();
                return;
            }
            case 23:
            case 24:
            case 25:
                // loadSubFormat converts through a temporary workbook and a saved package, then
                // imports that package into this workbook.
                loadSubFormat(this.stream, this.formatCode);
                return;
            case 51:
                beginLoad(6, false);
                JsonReader read = new JsonReader(this.workbook);
                // This reader receives the defaulted options, unlike the image and viewport
                // branches.
                read.process(this.stream, this.options);
                break;
            case 59:
                beginLoad(59, true);
                new SpreadsheetLoader(this.workbook, this.options).load(this.stream);
                break;
            case 513:
                beginLoad(6, false);
                ViewportWriter viewport = new ViewportWriter(this.workbook);
                // Like the image branch, this one gets the caller's loadOptions, which may be
                // null.
                viewport.writeViewport(path, this.stream, loadOptions);
                return;
            default:
                throw new FormatException2(4, "This file's format is not supported or you don't specify a correct format.");
        }
        // A load that did not use a password drops any password left in the settings, so it is not
        // carried into the loaded workbook.
        if (!this.passwordUsed)
            this.workbook.getSettings().setPassword(null);

        // The font table is rebuilt only when it holds fewer than 15 items and was modified during
        // the load.
        FontTable entries = this.workbook.getSheets().getFontTable();
        if (entries.getItemCount() < 0xF && entries.isModified())
            ((CacheKey)entries).rebuild();
    }

    /// <summary>
    /// Loads a text file in CSV or TXT format as a workbook.
    /// </summary>
    /// <param name="formatCode">The format code of the delimited file to be loaded.</param>
    private void loadCsv(int formatCode) throws Exception {
        // Runs first because beginLoad replaces the workbook settings, and the encoding written to
        // them below would otherwise be discarded.
        beginLoad(formatCode, true);

        CsvOptions csvOptions = null;

        // Caller-supplied CSV options are used unchanged; only their encoding is copied into the
        // workbook settings.
        if (this.options instanceof CsvOptions) {
            // the caller passed CSV options, use them as they are
            csvOptions = (CsvOptions)options;

            if (!csvOptions.useDefaultEncoding)
                this.workbook.getSettings().setEncoding(csvOptions.getEncoding());
        } else {
            // create our own options
            csvOptions = new CsvOptions();
            // Any code other than 1 (in practice 11) is tab-separated; for code 1, only a
            // separator sniffed by detectFormat overrides the default.
            if (formatCode != 1) {
                csvOptions.setSeparatorChar('\t');
            } else if (this.separatorCode != -1) {
                csvOptions.setSeparatorChar((char)this.separatorCode);
            }
            // The reverse copy: a non-default workbook encoding is carried into the fresh options.
            if (!this.workbook.getSettings().isDefaultEncoding)
                csvOptions.setEncoding(this.workbook.getSettings().getEncoding());
        }

        TextStream stream;
        // The default encoding lets TextStream choose the decoding; otherwise the options'
        // encoding is forced.
        if (csvOptions.useDefaultEncoding)
            stream = new TextStream(this.stream);
        else
            stream = new TextStream(this.stream, csvOptions.getEncoding());

        // Data is always written into the first sheet's cells, starting at offsets 0 and 0.
        CellTextLoader.load(stream, this.workbook.getSheets().get(0).getCells(), 0, 0, csvOptions);
    }

    /// <summary>
    /// Loads a Compound Document File Format into the current workbook.
    /// </summary>
    private void loadCompound() throws Exception {
        // Open up the CompoundDocument.
        RenderContext8 compoundDocument = new RenderContext8(this.stream);
        // A corrupted document is only reported when a renderer exists, and loading then continues
        // with whatever the reader recovered.
        if (compoundDocument.isCorrupted) {
            if (options.getRenderer() == null)
                throw new FormatException2(18, "File is corrupted");
            else {
                ErrorResult e = new ErrorResult(6, "File is corrupted");
                options.getRenderer().report(e);
            }
        }

        // If no root could be read, it's not a valid compound document
        if (compoundDocument.getRoot() == null) {
            // With no root there is nothing to read: with a renderer, the result is an empty
            // non-strict workbook for code 5 plus a reported error; without one, an exception.
            if (options.getRenderer() != null) {
                ErrorResult e = new ErrorResult(6, "File is corrupted");
                options.getRenderer().report(e);
                beginLoad(5, false);
                return;
            } else
                throw new FormatException2(18, "File is corrupted");
        }

        // encrypted package
        if (compoundDocument.getRoot().findEntry("EncryptionInfo") != null) {
            // The EncryptionInfo entry is checked before any workbook stream, so an encrypted
            // package is never read as a plain workbook.
            loadEncrypted(compoundDocument);
        } else {
            // The entry names are tried in order, and the first one found decides the path;
            // "Workbook" wins over "WORKBOOK" and "Book".
            if (compoundDocument.getRoot().findEntry("Workbook") != null) {
                loadWorkbookStream(compoundDocument, "Workbook");
            } else if (compoundDocument.getRoot().findEntry("WORKBOOK") != null) {
                loadWorkbookStream(compoundDocument, "WORKBOOK");
            } else if (compoundDocument.getRoot().findEntry("Book") != null) {
                loadBookStream(compoundDocument, "Book");
            } else if (compoundDocument.getRoot().findEntry("WordDocument") != null)
                throw new FormatException2(4, "This is a word doc file.");
            else if (compoundDocument.getRoot().findEntry("PowerPoint Document") != null)
                throw new FormatException2(4, "This is a PowerPoint file.");
            else if (compoundDocument.getRoot().findEntry("Package") != null) {
                // Re-enters load with the embedded package stream, which repeats the seeking,
                // detection and dispatch on that inner stream.
                load(this.path, compoundDocument.getRoot().findEntry("Package"), this.options);
            } else if (compoundDocument.getRoot().findEntry("EncryptedPackage") != null)
                throw new FormatException2(19, "Permission is required to open this file.");
            else
                throw new FormatException2(4, "This file's format is not supported or you don't specify a correct format.");
        }
    }

    /**
     * Holds the target workbook aside and points the field at a fresh one, because beginLoad and
     * the sub-format parser always work on this.workbook.
     */
    private void loadSubFormat(OutputStream2 bookStream, int formatCode) throws Exception {
        Workbook2 wkbRawData = new Workbook2();
        Workbook2 tempWorkbook = workbook;
        workbook = wkbRawData;

        DatabaseParserBase qdLoader = null;
        // Called while the temporary workbook is current, so it initialises that one and not the
        // caller's.
        beginLoad(formatCode, true);
        switch (formatCode) {
            case 23:
                qdLoader = new DatabaseParserBase(this.workbook, this.options);
                break;
            case 24:
                qdLoader = new HeaderParser(this.workbook, this.options);
                break;
            case 25:
                qdLoader = new ImageHolder2(this.workbook, this.options);
                break;
        }
        // Only codes 23, 24 and 25 create a parser; any other code returns here.
        if (qdLoader == null)
            return;
        qdLoader.load(bookStream);
        qdLoader.finish();

        // Now load the temporary workbook into the current one through a saved package.
        ByteStream memStream = new ByteStream();
        try {
            // The parsed data is saved as a code-6 package and rewound, so it can be read back
            // like a loaded file.
            workbook.save(memStream, 6);
            memStream.seek(0, 0);
            // The original workbook is restored before loadOpenDocument, so the package is
            // imported into it.
            workbook = tempWorkbook;

            loadOpenDocument(memStream);

            // name the first sheet after the file
            if (!StringUtils.isNullOrEmpty(path) && "Sheet1".equals(workbook.getSheets().get(0).getName())) {
                // Builds a sheet name from the file-name part: the text before the first dot, cut
                // to 31 characters. For example, "q1.report" becomes "q1".
                String tmp = PathUtils2.getFileName(path);
                int pos = tmp.indexOf('.');
                if (pos != -1)
                    tmp = tmp.substring(0, pos);
                if (tmp.length() > 31)
                    tmp = tmp.substring(0, 31);
                workbook.getSheets().get(0).setName(tmp);
            }
        } finally {
            // The in-memory package is closed even when saving or importing throws.
            if (memStream != null)
                memStream.close();
        }
    }

    /// <summary>
    /// Loads a 'Book' stream from a compound document.
    /// </summary>
    /// <param name="wkr">Workbook reader instance.</param>
    /// <param name="streamName">The name of the stream in the compound file.</param>
    private void loadBookStream(RenderContext8 wkr, String streamName) throws Exception {
        OutputStream2 bookStream = wkr.getRoot().findEntry(streamName);

        // Reads six bytes to identify the stream, then seeks back six so the chosen loader sees
        // the stream from its start.
        byte[] header = new byte[6];
        bookStream.read(header, 0, header.length);
        bookStream.seek(-6, 1);
        // The first four header bytes as an int32 select a sub-format. A separate six-byte pattern
        // sends the stream to the workbook-stream path, and anything else goes to BookLoader
        // below.
        switch (ByteConverter2.toInt32(header, 0)) {
            case 262153:
                loadSubFormat(bookStream, 25);
                return;
            case 393737:
                loadSubFormat(bookStream, 24);
                return;
            case 394249:
                loadSubFormat(bookStream, 23);
                return;
            default:
                if (header[0] == 0x09 && header[1] == 0x08 && header[2] == 0x10) {
                    if (header[3] == 0x00 && header[4] == 0x00 && header[5] == 0x06) {
                        loadWorkbookStream(wkr, streamName);
                        return;
                    }
                }
                break;
        }

        // The entry is removed after bookStream was fetched, so the stream reference stays usable
        // for the loader.
        wkr.getRoot().removeEntry(streamName);

        beginLoad(22, true);
        BookLoader biffLoader = new BookLoader(this.workbook, this.options);
        // The loader gets the whole document as context, and linkStorage ties its storage to the
        // sheets before completeLoad runs.
        biffLoader.context = wkr;
        biffLoader.load(bookStream);
        EncryptedBookLoader.linkStorage(wkr, this.workbook.getSheets());
        biffLoader.completeLoad();
        // The compound document is detached from the sheets once loading has completed.
        this.workbook.getSheets().setCompoundDocument((RenderContext8)null);
        biffLoader.finish();
    }

    /// <summary>
    /// Loads a 'Workbook' stream from a compound document (ssf file) into memory.
    /// </summary>
    /// <param name="wkr">Workbook reader instance.</param>
    /// <param name="streamName">The name of the stream in the compound file.</param>
    private void loadWorkbookStream(RenderContext8 wkr, String streamName) throws Exception {
        beginLoad(5, true);

        // In this memory mode the stream is not parsed here; the document is only linked and
        // attached to the sheets.
        if (options.getLimits().getMemoryMode() == 8388608) {
            EncryptedBookLoader.linkStorage(wkr, this.workbook.getSheets());
            this.workbook.getSheets().setCompoundDocument(wkr);
        } else {
            // get the stream before its entry is removed
            ByteStream iwbStream = wkr.getRoot().findEntry(streamName);

            // Removing the workbook entry leaves the remaining entries in the document that is
            // attached to the sheets below.
            wkr.getRoot().removeEntry(streamName);

            EncryptedBookLoader biffLoader = new EncryptedBookLoader(this.workbook, this.options, 8);
            biffLoader.loadFromStorage(wkr, iwbStream);

            // A corrupted document is not kept on the sheets.
            if (!wkr.isCorrupted)
                this.workbook.getSheets().setCompoundDocument(wkr);

            // Records whether the loader needed a password, so load does not clear it afterwards.
            this.passwordUsed = biffLoader.usedPassword;

            biffLoader.finish();
        }
    }

    /// <summary>
    /// Loads data from an encrypted file into the user's workbook.
    /// </summary>
    /// <param name="wkr">A CompoundDocument instance which is opened to the workbook.</param>
    private void loadEncrypted(RenderContext8 wkr) throws Exception {
        // Set before decrypting, so the password survives the reset at the end of load.
        this.passwordUsed = true;
        // The decrypted content is a zip package, which is loaded through loadOpenDocument with
        // the password from the options.
        loadOpenDocument(EncryptionHandler.decrypt(wkr, options.getPassword()));
        // The compound storage is kept only if its root still holds entries.
        if (wkr.getRoot().getEntryCount() > 0)
            this.workbook.getSheets().compoundStorage = wkr;
    }

    /// <summary>
    /// Prepares <see cref="stream"/> for loading.
    /// </summary>
    private void prepareStream() throws Exception {
        // make the stream seekable
        if (!stream.canSeek())
            stream = StreamUtils.toBufferStream(stream);
        else if (stream.getLength() == stream.getPosition())
            stream.seek(0, 0);

        // An empty stream still counts as one unit.
        if (stream.getLength() == 0)
            MetricsReporter.reportCount(1);
        else {
            // Ceiling division by 20,971,520 bytes (20 MiB). For example, 30,000,000 bytes gives
            // (30,000,000 + 20,971,519) / 20,971,520 = 2.
            MetricsReporter.reportCount((stream.getLength() + 20971519) / 20971520);
            MetricsReporter.reportMegabytes((double)stream.getLength());
        }

    }

    /// <summary>
    /// Prepares <see cref="workbook"/> for loading a specific type of file.
    /// </summary>
    /// <param name="formatCode">The canonical format code to initialize for.</param>
    /// <param name="isStrictLoading">
    /// Determines if all records will be loaded.
    /// </param>
    private void beginLoad(int formatCode, boolean isStrictLoading) {
        // Every load replaces the settings and calculation chain, so anything set on the old
        // settings object is lost after this call.
        this.workbook.setCompatFormat(formatCode);
        this.workbook.settings = new FormatContext2(this.workbook, this.options, this.options.getParseOptions());

        this.workbook.calcChain = new ThemeColorScheme(true);

        // Non-strict loads always use mode 65535; strict loads pick a mode per code.
        if (!isStrictLoading)
            this.workbook.getSheets().setLoadMode(65535);
        else {
            switch (formatCode) {
                // Code 5 leaves the load mode as it was.
                case 5:
                    break;
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                    this.workbook.getSheets().setLoadMode(17);
                    break;
                case 12:
                case 17:
                    this.workbook.getSheets().setLoadMode(65535);
                    break;
                case 14:
                case 56:
                case 59:
                case 60:
                case 62:
                case 513:
                    this.workbook.getSheets().setLoadMode(49);
                    break;
                case 16:
                    this.workbook.getSheets().setLoadMode(17);
                    break;
                case 22:
                case 23:
                case 24:
                case 25:
                    this.workbook.getSheets().setLoadMode(65535);
                    break;
                default:
                    this.workbook.getSheets().setLoadMode(65535);
                    break;
            }
        }
    }

    /// <summary>
    /// Loads a zip based package into the current workbook.
    /// </summary>
    private void loadOpenDocument(OutputStream2 memStream) throws Exception {
        // The package is unpacked through a StreamRewriter, and its zip storage is used for format
        // detection.
        OpcDocument opcReader = new OpcDocument();
        opcReader.owner = new StreamRewriter();
        opcReader.owner.load(memStream);

        ZipArchive packageProxy = opcReader.owner.storage;

        FileInfo2 fi = new FileInfo2();
        // When tryDetect fails, marker entries are checked in order, and the first one found
        // decides the type; with none of them, detectFromEntries inspects the entries.
        if (!FileExtensions.tryDetect(packageProxy, fi)) {
            if (packageProxy.checkEntry("content.xml", true) != -1) {
                FileExtensions.detectOpenDocument(fi, packageProxy);
            } else if (packageProxy.checkEntry("index.xml", true) != -1) {
                fi.formatType = 56;
            } else if (packageProxy.checkEntry("index.zip", true) != -1) {
                fi.formatType = 62;
            } else if (packageProxy.checkEntry(".iwpv2", true) != -1) {
                fi.formatType = 62;
                fi.encrypted = true;
            } else if (FileExtensions.isNumbersPackage(packageProxy)) {
                fi.formatType = 62;
            } else {
                FileExtensions.detectFromEntries(packageProxy, fi);
            }
        }

        // beginLoad runs with the detected type, which can differ from the code-6 guess made in
        // detectFormat.
        beginLoad(fi.getFileFormatType(), true);

        switch (fi.getFileFormatType()) {
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                // The reader needs the package on the workbook while content loads; it is detached
                // again unless hidden content was requested.
                this.workbook.opcDocument = opcReader;

                ContentLoader.load(workbook, options, true);

                if (!options.includeHidden) {
                    this.workbook.opcDocument = null;
                }
                break;
            case 14:
            case 55:
            case 60:
                DocumentLoader sdwLoader = new DocumentLoader(this.workbook, this.options);
                sdwLoader.load(packageProxy);
                // Takes over the loader's encryption flag, so load keeps or clears the password to
                // match.
                this.passwordUsed = sdwLoader.encrypted;
                break;
            case 16:
                this.workbook.opcDocument = opcReader;

                ContentLoader.load(workbook, options, false);

                if (!options.includeHidden) {
                    this.workbook.opcDocument = null;
                }
                break;
            case 56:
                new IndexXmlLoader(this.workbook, packageProxy, this.options).load();
                break;
            case 62:
                // Encrypted packages of this type are rejected before any content is read.
                if (fi.encrypted)
                    throw new FormatException2(4, "Encrypted numbers file is not supported");
                new NumbersLoader(this.workbook, packageProxy, this.options).load();
                break;
            default:
                // The error message shows the extension minus its first character, or a generic
                // text when the type is unknown.
                String extension = fi.getFileFormatType() == 255 ? null : FileExtensions.getExtension(fi.getFileFormatType(), null);
                throw new FormatException2(4, extension == null ? "Unsupport file format." : "Unsupport file format: " + extension.substring(1));
        }
    }

    /// <summary>
    /// Detects the format code of the file.
    /// </summary>
    private void detectFormat() throws Exception {
        // Starts as unknown; each test below either sets a code or leaves it at 255 for the next
        // fallback.
        this.formatCode = 255;

        // Streams under 8 bytes have no full signature, so the choice comes from the options, then
        // the extension (only for empty streams), and otherwise defaults to code 1.
        if (this.stream.getLength() < 8) {
            if (this.options.getLoadFormat() != 0) {
                this.formatCode = mapLoadFormat(this.options.getLoadFormat());
            } else if (this.stream.getLength() == 0) {
                // fall back to the file extension
                this.formatCode = FileExtensions.fromExtension(PathSeparators.getExtension(this.path),
                    255);
            } else {
                this.formatCode = 1;
            }
            return;
        }

        BinaryReader uint64Reader = new BinaryReader(this.stream);
        // The leading eight bytes form the signature, and its low 16 bits are also used for the
        // short-signature switch below.
        long signature = uint64Reader.readInt64();

        // short value used in switch blocks
        int uint16Signature = (int)(signature & 0xFFFF);

        // Steps back over the eight bytes just read, so content sniffing and the later readers
        // start at the beginning.
        this.stream.seek(-8, 1);

        // OLE compound file signature
        if (signature == -2226271756974174256L) {
            // A compound signature on fewer than 64 bytes leaves code 255, which makes load throw.
            if (this.stream.getLength() < 64)
                return;

            this.formatCode = 5;
        }
        // zip signature
        else if ((signature & 0xFFFFFFFFL) == 67324752L) {
            // Code 6 is only a first guess for a zip stream; loadOpenDocument refines it.
            this.formatCode = 6;
        } else if ((signature & 0xFFFFFFFFL) == 1178882085L) {
            this.formatCode = 13;
        } else {
            // Only four low 16-bit values are recognised; any other value leaves the code at 255.
            switch (uint16Signature) {
                case 9:
                    this.formatCode = 25;
                    break;
                case 521:
                    this.formatCode = 24;
                    break;
                case 1033:
                    this.formatCode = 23;
                    break;
                case 2057:
                    this.formatCode = 22;
                    return;
            }
        }

        // if we made sense of the signature, we are done
        if (this.formatCode != 255)
            return;

        // A load format from the options is used only after the signature checks fail, and 254 is
        // sent to image detection instead.
        if (this.options.getLoadFormat() != 0) {
            if (this.options.getLoadFormat() != 254) {
                this.formatCode = mapLoadFormat(this.options.getLoadFormat());
                return;
            }
        }

        if (this.options.getLoadFormat() == 254) {
            this.formatCode = FileExtensions.fromImageType(ImageFormatHelper.detectTypeFromStream(this.stream));
        } else {
            // Content sniffing maps each detected kind to a code, and unknown content falls back
            // to image detection.
            switch (BitMaskUtil.detectContentType(this.stream, uint64Reader, signature)) {
                case 1:
                    this.formatCode = 51;
                    break;
                case 2:
                    this.formatCode = 12;
                    break;
                case 3:
                    this.formatCode = 17;
                    break;
                case 4:
                    this.formatCode = 59;
                    break;
                case 5:
                    this.formatCode = 15;
                    break;
                case 6:
                    this.formatCode = 28;
                    break;
                case 7:
                    this.formatCode = 513;
                    break;
                default:
                    this.formatCode = FileExtensions.fromImageType(ImageFormatHelper.detectTypeFromStream(this.stream));
                    break;
            }
        }

        // fall back to the extension or the text separator
        if (this.formatCode == 255) {
            // With a path, the extension decides. An extension that maps to code 5 throws, because
            // the bytes lacked that format's signature.
            if (this.path != null) {
                this.formatCode = FileExtensions.fromExtension(PathSeparators.getExtension(this.path), 255);

                switch (this.formatCode) {
                    case 5:
                        throw new FormatException2(4, "The file format and extension do not match.");
                }
            } else {
                // Without a path, only a tab, comma or semicolon separator gives a code; a
                // semicolon is also stored for loadCsv.
                int separatorChar = BitMaskUtil.detectSeparator(this.stream);
                if (separatorChar != -1) {
                    switch (separatorChar) {
                        case 0x09:
                            this.formatCode = 11;
                            break;
                        case ',':
                            this.formatCode = 1;
                            break;
                        case ';':
                            this.separatorCode = separatorChar;
                            this.formatCode = 1;
                            break;
                    }
                }
            }
        }
    }

    /// <summary>
    /// Converts a load format value to the corresponding canonical format code.
    /// </summary>
    /// <param name="loadFormat">The LoadFormat to covert to the corresponding canonical format code.</param>
    static int mapLoadFormat(int loadFormat) {
        // Most listed values map to themselves, 13 maps to 17 and 31 maps to 55; any unlisted
        // value returns 255. For example, 2 becomes 255.
        int defaultValue = 255;

        switch (loadFormat) {
            case 1:
                defaultValue = 1;
                break;
            case 5:
                defaultValue = 5;
                break;
            case 6:
                defaultValue = 6;
                break;
            case 11:
                defaultValue = 11;
                break;
            case 12:
                defaultValue = 12;
                break;
            case 13:
                defaultValue = 17;
                break;
            case 14:
                defaultValue = 14;
                break;
            case 15:
                defaultValue = 15;
                break;
            case 16:
                defaultValue = 16;
                break;
            case 31:
                defaultValue = 55;
                break;
            case 51:
                defaultValue = 51;
                break;
            case 59:
                defaultValue = 59;
                break;
            case 60:
                defaultValue = 60;
                break;
            case 513:
                defaultValue = 513;
                break;
        }
        return defaultValue;
    }
}
