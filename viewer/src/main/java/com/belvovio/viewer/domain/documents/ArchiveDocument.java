/*
 * Wraps an archive file in a handler chosen by file type and turns its contents into pages, view
 * info and attachments. `applyOptions` must run before `createArchive`, because it sets the folder
 * and the first-page flag that the handler and the page counting later read. When
 * `ProtectionCheck` reports restricted mode and the hash comparison does not match, a `ZipArchive`
 * over sample bytes is loaded instead of the file. Page counting, view info, attachments and
 * resource saving all delegate to the stored `ArchivePageRenderer`, and `close` releases it.
 */
package com.belvovio.viewer.domain.documents;

import com.belvovio.viewer.FileType;
import com.belvovio.viewer.Viewer;
import com.belvovio.viewer.caching.extra.CacheableFactory;
import com.belvovio.viewer.domain.documents.archive.ArchivePageRenderer;
import com.belvovio.viewer.domain.documents.archive.ArchiveEntry;
import com.belvovio.viewer.domain.documents.archive.Bz2ArchiveHandler;
import com.belvovio.viewer.domain.documents.archive.CompressedTarArchive;
import com.belvovio.viewer.domain.documents.archive.CpioArchiveHandler;
import com.belvovio.viewer.domain.documents.archive.RarArchive;
import com.belvovio.viewer.domain.documents.archive.SevenZipArchive;
import com.belvovio.viewer.domain.documents.archive.TarArchive;
import com.belvovio.viewer.domain.documents.archive.XzArchive;
import com.belvovio.viewer.domain.documents.archive.ZipArchive;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.internal.c.a.ms.System.IO.EndOfStreamException;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.c.a.ms.lang.Operators;
import com.belvovio.viewer.licensing.protection.ProtectionCheck;
import com.belvovio.viewer.licensing.protection.TypeHasher;
import com.belvovio.viewer.logging.ILogger;
import com.belvovio.viewer.logging.NullLogger;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.ArchiveOptions;
import com.belvovio.viewer.options.BaseViewOptions;
import com.belvovio.viewer.options.HtmlViewOptions;
import com.belvovio.viewer.options.LoadOptions;
import com.belvovio.viewer.options.ViewInfoOptions;
import com.belvovio.viewer.results.Attachment;
import com.belvovio.viewer.results.Page;
import com.belvovio.viewer.results.ViewInfo;
import com.belvovio.viewer.utils.Result;

import java.awt.Dimension;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Document class for archive formats
 */
public class ArchiveDocument extends AbstractDocument<ArchivePageRenderer> {

    /**
     * Folder inside the archive to view; the empty string when none is given or the file is BZ_2.
     */
    private String folder;
    private ArchiveOptions archiveOptions;
    /**
     * Set only by `HtmlViewOptions` or `ViewInfoOptions`; other option types leave the previous
     * value in place.
     */
    private boolean firstPageOnly;

    public ArchiveDocument(ILogger logger) {
        super(logger);
    }

    public ArchiveDocument() {
        super(NullLogger.INSTANCE);
    }

    private String getFolder() {
        return folder;
    }

    private void setFolder(String value) {
        this.folder = value;
    }

    public ArchiveOptions getArchiveOptions() {
        return archiveOptions;
    }

    @Override
    protected void loadContent(LoadOptions loadOptions, BaseViewOptions viewOptions) {
        try {
            // In restricted mode a blocked state throws with the blocked message; otherwise the
            // real stream is never read and the sample bytes load with an empty folder and
            // password.
            if (ProtectionCheck.INSTANCE.isRestricted()
                    && (((150 << 18 | 0xe) ^ 5) & TypeHasher.hashName(Operators.typeOf(Viewer.class).getFullName())) << 2 != 4194312) {
                if (ProtectionCheck.INSTANCE.isBlocked()) {
                    throw new IllegalStateException(ProtectionCheck.INSTANCE.getBlockedMessage());
                }
                setInstance(new ZipArchive(
                        new ByteArrayInputStream(ProtectionCheck.INSTANCE.getSampleData()),
                        getFileName(),
                        StringExtensions.Empty,
                        StringExtensions.Empty,
                        loadOptions,
                        logger));
            } else {
                // Options are applied first so that `createArchive` sees the resolved folder.
                applyOptions(viewOptions);
                setInstance(createArchive(loadOptions.getPassword(), loadOptions));
            }
        } catch (EndOfStreamException ex) {
            ViewerLogger.error(ex, "d3443f6e10d3 - {}", ex.getMessage());
            throw new BelvoVioViewerException("Could not load file. File is corrupted or damaged.");
        }
    }

    @Override
    public void applyOptions(BaseViewOptions options) {
        String folder = StringExtensions.Empty;
        // BZ_2 always keeps the empty folder, even when options name one.
        if (getFileType() != FileType.BZ_2) { // no folder inside bz2 archives
            folder = resolveFolder(options);
        }
        setFolder(folder);

        // Pass the folder on to an already loaded archive.
        if (getInstance() != null) {
            getInstance().setFolderName(getFolder());
        }
        // Any other options type keeps the earlier `firstPageOnly` value.
        if (options instanceof HtmlViewOptions) {
            this.firstPageOnly = ((HtmlViewOptions) options).isFirstPageOnly();
        } else if (options instanceof ViewInfoOptions) {
            this.firstPageOnly = ((ViewInfoOptions) options).isFirstPageOnly();
        }
        // Stored for `countPages` and `getPages`, which read `getItemsPerPage` from it.
        this.archiveOptions = options.getArchiveOptions();
        super.applyOptions(options);
    }

    private String resolveFolder(BaseViewOptions viewOptions) {
        // Either a null `ArchiveOptions` or a null folder yields the empty string.
        return viewOptions.getArchiveOptions() != null && viewOptions.getArchiveOptions().getFolder() != null
                ? viewOptions.getArchiveOptions().getFolder()
                : StringExtensions.Empty;
    }

    /**
     * The handler sees the stream only during its construction, because try-with-resources closes
     * it when the switch ends. Only the ZIP, TAR, RAR and XZ-family handlers receive the folder.
     * Only ZIP, RAR and SEVEN_ZIP receive the password.
     */
    private ArchivePageRenderer createArchive(String password, LoadOptions loadOptions) {
        ArchivePageRenderer archivePageRenderer;
        FileType fileType = getFileType();

        try (InputStream stream = getStream()) {
            String fileName = getFileName();
            String folder = getFolder();
            switch (fileType) {
                case ZIP:
                    archivePageRenderer = new ZipArchive(stream, fileName, folder, password, loadOptions, logger);
                    break;
                case TAR:
                    archivePageRenderer = new TarArchive(stream, fileName, folder, loadOptions, logger);
                    break;
                case BZ_2:
                    archivePageRenderer = new Bz2ArchiveHandler(stream, fileName, loadOptions, logger);
                    break;
                case CPIO:
                    archivePageRenderer = new CpioArchiveHandler(stream, fileName, loadOptions, logger);
                    break;
                case RAR:
                    archivePageRenderer = new RarArchive(stream, fileName, folder, password, loadOptions, logger);
                    break;
                // All four gzip-style types share one handler that takes neither folder nor
                // password.
                case GZ:
                case GZIP:
                case TGZ:
                case TARGZ:
                    archivePageRenderer = new CompressedTarArchive(stream, fileName, loadOptions, logger);
                    break;
                case SEVEN_ZIP:
                    archivePageRenderer = new SevenZipArchive(stream, fileName, password, loadOptions, logger);
                    break;
                case XZ:
                case TXZ:
                case TARXZ:
                    archivePageRenderer = new XzArchive(stream, fileName, folder, loadOptions, logger);
                    break;
                // An unlisted type logs a warning and leaves the handler null, which leads to the
                // exception below.
                default:
                    archivePageRenderer = null;
                    ViewerLogger.warning("110765a51534 - Unexpected file type: {}", fileType);
                    break;
            }
        } catch (IOException ex) {
            // An I/O failure also ends with a null handler, so both failure paths report the same
            // format error.
            ViewerLogger.warning(ex, "9ff08f262484");
            archivePageRenderer = null;
        }
        if (archivePageRenderer == null) {
            throw new BelvoVioViewerException("There was an issue with determining the file format.");
        }
        return archivePageRenderer;
    }

    @Override
    protected int countPages() {
        // Printable output limited to the first page counts as one page. Otherwise the handler
        // computes the count from items per page, the folder and the printable flag.
        if (isPrintable() && firstPageOnly) {
            return 1;
        }
        return getInstance().getPageCount(
                getArchiveOptions().getItemsPerPage(),
                getFolder(),
                isPrintable());
    }

    public final List<String> getFolders() {
        return getInstance().getFolderPaths();
    }

    @Override
    public ViewInfo getViewInfo() {
        // Folder paths and page sizes are gathered first and then combined by the factory into
        // archive-specific view info.
        List<String> folders = getFolders();
        List<Page> pages = getPages();
        return CacheableFactory.getInstance().newArchiveViewInfo(getFileType(), pages, folders);
    }

    private List<Page> getPages() {
        // This uses the same single-page shortcut as `countPages`; otherwise it takes the
        // inherited `getPageCount`.
        int pageCount = isPrintable() && firstPageOnly
                ? 1
                : getPageCount();

        List<Page> pages = new ArrayList<>();
        // Builds one `Page` per number from 1 to `pageCount`, sized by the handler. The int casts
        // lose nothing, since `Dimension` holds int width and height.
        for (int pageNumber = 1; pageNumber <= pageCount; pageNumber++) {
            Dimension pageSize = getInstance().getPageDimensions(pageNumber, getArchiveOptions());
            pages.add(CacheableFactory.getInstance().newPage(
                    pageNumber,
                    true,
                    (int) pageSize.getWidth(),
                    (int) pageSize.getHeight()));
        }
        return pages;
    }

    @Override
    public List<Attachment> getAttachments() {
        List<Attachment> documentItems = new ArrayList<>();
        ViewerLogger.trace("Reading files/folders from archive.");

        // Only root entries are listed, not nested ones. Each entry's path is passed as both the
        // first and third argument of the attachment, with name and size in between.
        List<ArchiveEntry> rootEntries = getInstance().getRootEntries();
        for (ArchiveEntry item : rootEntries) {
            ViewerLogger.trace("Reading entry {}.", item.getName());
            documentItems.add(CacheableFactory.getInstance().newAttachment(
                    item.getPath(),
                    item.getName(),
                    item.getPath(),
                    item.getSize()));
        }
        return documentItems;
    }

    @Override
    public Result saveResource(String nameSpecifier, OutputStream outStream) {
        ViewerLogger.trace("Saving file {}", nameSpecifier);
        // The name specifier goes straight to the handler's folder rendering, and its result is
        // returned unchanged.
        return getInstance().renderFolder(nameSpecifier, outStream);
    }

    @Override
    public void close() {
        // The null check and the reset to null let `close` run twice, with the second call
        // reaching only the base class.
        if (getInstance() != null) {
            getInstance().close();
            setInstance(null);
        }
        super.close();
    }
}
