/*
 * Lists the contents of an archive as pages of entries and renders one page as HTML, as a PNG or
 * JPEG image, or several pages as a PDF. The constructor copies the archive stream into a new
 * temporary directory, and close deletes it again. Subclasses supply the entries. getAllEntries
 * groups the entries of the current folder by parent, and distributeEntries cuts that sequence
 * into FolderListing pages, which stay cached together with the folder name they were built for.
 * Every renderer fills one resource template with style, header, items and script. The result is
 * converted either through the PDF loader and an image device, or through a WordsDocument that is
 * saved and reopened as PDF.
 */
package com.belvovio.viewer.domain.documents.archive;

import com.belvovio.viewer.common.ErrorMessages;
import com.belvovio.viewer.common.ImageHelper;
import com.belvovio.viewer.common.tempfiles.TemporaryFileManagerFactory;
import com.belvovio.viewer.domain.documents.WordsDocumentViewer;
import com.belvovio.viewer.domain.documents.PdfDocumentHandler;
import com.belvovio.viewer.domain.documents.mail.DocumentFormat;
import com.belvovio.viewer.domain.documents.mail.FolderListing;
import com.belvovio.viewer.domain.documents.mail.FolderTree;
import com.belvovio.viewer.domain.documents.mail.FormatSettings;
import com.belvovio.viewer.domain.documents.mail.PathUtils2;
import com.belvovio.viewer.domain.documents.mail.ResourceLoader;
import com.belvovio.viewer.domain.documents.common.sorting.FileSorter;
import com.belvovio.viewer.exception.BelvoVioException;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging.ImageFormat;
import com.belvovio.viewer.internal.c.a.ms.System.GC;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.c.a.ms.System.Text.msStringBuilder;
import com.belvovio.viewer.internal.pdf.aF;
import com.belvovio.viewer.internal.pdf.PdfPage;
import com.belvovio.viewer.internal.layout7.WordsDocument;
import com.belvovio.viewer.internal.layout7.WordsLoadOptions;
import com.belvovio.viewer.licensing.FeatureFlags;
import com.belvovio.viewer.logging.ILogger;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.ArchiveOptions;
import com.belvovio.viewer.options.FileName;
import com.belvovio.viewer.options.LoadOptions;
import com.belvovio.viewer.utils.IterableExtensions;
import com.belvovio.viewer.utils.ReusableByteStream;
import com.belvovio.viewer.utils.Result;
import com.belvovio.viewer.utils.ResourceString;
import com.belvovio.viewer.utils.TextWriter;
import com.belvovio.viewer.utils.io.MemoryStream;

import java.awt.Dimension;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Abstract base for archive viewers; subclasses implement loadAllEntries, getRootEntries and
 * renderFolder, and callers must close it to remove the temporary archive copy.
 */
public abstract class ArchivePageRenderer implements Closeable {

    /**
     * Both templates load the same ADS_HTML_TEMPLATE resource and differ only in what replaces the
     * !!!REPLACE!!! marker: nothing here, or a red banner whose {trial-message} placeholder
     * buildHtmlTemplate fills in later.
     */
    private static final ResourceString licensedHtmlTemplate = new ResourceString("ADS_HTML_TEMPLATE") {
        @Override
        protected Class<?> getResourceOwner() {
            return ArchivePageRenderer.class;
        }

        @Override
        protected String transform(String template) {
            return template.replace("!!!REPLACE!!!", "");
        }
    };
    private static final ResourceString trialHtmlTemplate = new ResourceString("ADS_HTML_TEMPLATE") {
        @Override
        protected Class<?> getResourceOwner() {
            return ArchivePageRenderer.class;
        }

        @Override
        protected String transform(String template) {
            return template.replace("!!!REPLACE!!!", "<div style=\"color:red;font-size:10pt;font-family:Arial\">{trial-message}</div>");
        }
    };

    /**
     * Both sizes are 16; ensurePagesBuilt treats any size other than defaultPageSize as a reason
     * to rebuild, so only lists built with 16 are reused from the cache.
     */
    private final int defaultPageSize = 16;
    private final int attachmentsPerPage = 16;
    protected final LoadOptions loadOptions;
    protected final ILogger logger;
    protected final String archiveFileName;
    private String folderName;
    /**
     * Pages built by buildPages, each a FolderListing holding the entries shown on one page and
     * the folder path used in its header; null until the first build.
     */
    private List<FolderListing> pages;
    /**
     * Folder name the current pages were built for; a different folder name forces a rebuild.
     */
    private String cachedFolderName;
    /**
     * Working state of distributeEntries: the parent entry whose children are being paged, the
     * listing being filled, and staged pages for empty folders.
     */
    private FolderTree pageState;
    private Path tempArchivePath;

    protected ArchivePageRenderer(InputStream archiveStream, String archiveName, String folderName, LoadOptions loadOptions, ILogger logger) {
        // check for null
        if (folderName == null)
            throw new IllegalArgumentException("folderName"); //$NON-NLS-1$
        ///Create temp file of archive in system temp directory
        Path tempDirTmp = TemporaryFileManagerFactory.getInstance().createTempDirectory("gv_").toAbsolutePath().normalize(); //$NON-NLS-1$
        // The name is resolved and normalized inside the new directory and must stay strictly
        // below it: "../x.zip" normalizes outside and "" or "." resolves to the directory itself,
        // and both are rejected with IllegalArgumentException.
        Path archiveTempFile = tempDirTmp.resolve(archiveName).normalize();
        if (!archiveTempFile.startsWith(tempDirTmp) || archiveTempFile.equals(tempDirTmp))
            throw new IllegalArgumentException("archiveName"); //$NON-NLS-1$
        try {
            // The copy reads the caller's stream to its end; tempArchivePath is set only after the
            // copy succeeds, so close has nothing to delete when the copy fails.
            Files.copy(archiveStream, archiveTempFile, StandardCopyOption.REPLACE_EXISTING);
            tempArchivePath = archiveTempFile;
        } catch (IOException e) {
            ViewerLogger.error(e, "2183ce6b1a7e - Can't create temp file of archive in system temp directory");//$NON-NLS-1$
            throw new BelvoVioViewerException(e);
        }

        this.archiveFileName = archiveName;
        // folderName was checked for null above, but an empty string is allowed and means the
        // archive root everywhere else in this class.
        setFolderName(folderName);
        this.loadOptions = loadOptions;
        this.logger = logger;
        setPageState(new FolderTree());
    }

    /**
     * Consumes the stream in 512-byte reads and returns the number of bytes read; an empty stream
     * gives 0, and the stream is left at its end and not closed.
     */
    protected static long countStreamBytes(InputStream stream) throws IOException {
        long count = 0;
        int size;
        final byte[] bytes = new byte[512];
        while ((size = stream.read(bytes)) != -1) count += size;
        return count;
    }

    /**
     * Picks the template by licence state; in the trial case the banner text comes from
     * FeatureFlags.getTrialMessage at each call.
     */
    private String buildHtmlTemplate() {
        return FeatureFlags.isLicensed() ?
                licensedHtmlTemplate.getValue() :
                trialHtmlTemplate.getValue().replace("{trial-message}", FeatureFlags.getTrialMessage());
    }

    protected List<FolderListing> getPages() {
        return pages;
    }

    protected void setPages(List<FolderListing> value) {
        pages = value;
    }

    private int getDefaultPageSize() {
        return defaultPageSize;
    }

    private String getCachedFolderName() {
        return cachedFolderName;
    }

    private void setCachedFolderName(String value) {
        cachedFolderName = value;
    }

    private FolderTree getPageState() {
        return pageState;
    }

    private void setPageState(FolderTree value) {
        pageState = value;
    }

    /**
     * Returns the path to temp archive with archive
     *
     * @return the path to temp archive
     */
    protected Path getTempArchivePath() {
        return tempArchivePath;
    }

    public final String getFolderName() {
        return folderName;
    }

    public final void setFolderName(String value) {
        folderName = value;
    }

    // entries under the current folder, or all entries when no folder is set
    public List<ArchiveEntry> getEntriesInFolder() {
        // The full list comes from the subclass on every call, since nothing here caches it.
        List<ArchiveEntry> archiveEntries = loadAllEntries();

        if (StringExtensions.isNullOrEmpty(getFolderName()))
            return archiveEntries;

        // The folder must exist as a directory entry equal to ofDirectory(folderName), otherwise a
        // folder-not-found IllegalArgumentException is thrown; the result is then only that
        // folder's descendants.
        ArchiveEntry folderEntry = ArchiveEntry.ofDirectory(getFolderName());
        if (!archiveEntries.contains(folderEntry))
            throw new IllegalArgumentException(ErrorMessages.getFolderNotFoundMessage(getFolderName()));

        return getEntriesUnder(archiveEntries, folderEntry);
    }

    protected abstract List<ArchiveEntry> loadAllEntries();

    /**
     * Get collection of entries in all sub-folders (not only attached to current page)
     *
     * @return collection of entries in all sub-folders
     */
    protected List<ArchiveEntry> getAllEntries() {
        // Reorders the entries so each parent's direct children sit together, directories first,
        // with deeper levels appended after all of their siblings; distributeEntries depends on
        // this grouping, because a change of parent between neighbouring entries marks a page
        // boundary.
        List<ArchiveEntry> preDivide = getEntriesInFolder();
        List<ArchiveEntry> result = new ArrayList<>();
        ArchiveEntry inputPathEntry = StringExtensions.isNullOrEmpty(getFolderName()) ? ArchiveEntry.ROOT : ArchiveEntry.ofDirectory(getFolderName());

        collectChildEntries(inputPathEntry, preDivide, result);

        return result;
    }


    /**
     * Scans the whole list for children of parent on each call, appends them sorted by FileSorter,
     * and only then recurses into the directory children. For a/ holding a/x and a file b, the
     * order is a/, b, a/x.
     */
    private void collectChildEntries(ArchiveEntry parent, List<ArchiveEntry> allEntries, List<ArchiveEntry> result) {
        List<ArchiveEntry> sorted = IterableExtensions.toList(IterableExtensions.where(allEntries, entry ->
            Objects.equals(entry.getParent(), parent)
        ));
        sorted = new FileSorter().sortDirectoriesFirst(sorted);
        result.addAll(sorted);
        for (ArchiveEntry child : sorted) {
            if (child.isDirectory()) {
                collectChildEntries(child, allEntries, result);
            }
        }
    }

    /**
     * Returns list of root entries
     *
     * @return list of root entries
     */
    public abstract List<ArchiveEntry> getRootEntries();

    public abstract Result renderFolder(String folderName, OutputStream stream);

    /**
     * With forExcel false the given itemsPerPage is ignored and pages of 16 are built;
     * getPageCount(5, f, false) still counts pages of 16 entries.
     */
    public int getPageCount(int itemsPerPage, String folderName, boolean forExcel) {
        int usingPageSize = itemsPerPage;
        if (!forExcel)
            usingPageSize = getDefaultPageSize();

        ensurePagesBuilt(usingPageSize, folderName);

        return getPages().size();
    }

    private void ensurePagesBuilt(int pageSize, String folderName) {
        // Rebuilds when the size is not the default, when no pages exist, or when the folder
        // changed since the last build; a cached list is therefore reused only for size 16.
        if (getDefaultPageSize() != pageSize || getPages() == null || getPages().isEmpty() || !Objects.equals(folderName, getCachedFolderName()))
            buildPages(pageSize);
    }

    private void resetPageState() {
        // Starts paging at the current folder's directory entry, or at ROOT when no folder is set,
        // matching the start point used by getAllEntries.
        getPageState().setEntry(StringExtensions.isNullOrEmpty(getFolderName()) ? ArchiveEntry.ROOT : ArchiveEntry.ofDirectory(getFolderName()));
    }

    private void buildPages(int pageSize) {
        // Clearing first matters because flushPage and addFolderPage append straight into the page
        // list.
        clearPages();
        List<ArchiveEntry> entries = getAllEntries();
        resetPageState();
        distributeEntries(entries, pageSize);
        // An archive or folder with no entries still gets one empty page, so page 0 always exists
        // for the renderers.
        if (getPages().isEmpty()) {
            ArchiveEntry entry = ArchiveEntry.ROOT;
            FolderListing page = new FolderListing();
            page.setFolderPath(entry.getPath());
            getPages().add(page);
        }
        setCachedFolderName(getFolderName());
    }

    private void appendStagedPages() {
        // Empty-folder pages are staged while their parent's entries are still being paged and are
        // appended here, so they land after the pages of the folder that contains them.
        for (FolderListing folder : getPageState().getFolders()) {
            getPages().add(folder);
        }
    }

    private void clearPages() {
        if (getPages() == null) {
            setPages(new ArrayList<>());
        } else {
            getPages().clear();
        }
    }

    /**
     * Fills the current listing and closes a page on three events: the parent changes (flushPage),
     * the listing reaches pageSize, or the last entry arrives with no page closed in this step.
     * With page size 2 and three files in one folder, the second file closes page 1 at the size
     * check, and the third file is added to a fresh listing and closed by the last-entry check,
     * giving pages of 2 and 1 entries.
     */
    private void distributeEntries(List<ArchiveEntry> entries, int pageSize) {
        int loopIndex = 0;
        for (ArchiveEntry item : entries) {
            boolean pageFinalized = false;
            // A new parent means the previous folder's entries are done, so its listing is closed
            // and the state moves to the new parent before the item is added.
            if (!getPageState().getEntry().equals(item.getParent())) {
                flushPage(item);
                pageFinalized = true;
            }

            FolderListing activeFolder = getPageState().getRootFolder();
            activeFolder.getEntries().add(item);
            loopIndex++;

            FolderListing currentFolder = getPageState().getRootFolder();
            // When the listing is full it is recorded under the current parent, unless this step
            // already closed a page, and a fresh listing takes its place for the next entry.
            if (currentFolder.getEntries().size() == pageSize) {
                if (!pageFinalized) {
                    setPageFolder(getPageState().getRootFolder(), getPageState().getEntry());
                    pageFinalized = true;
                }
                getPageState().setRootFolder(new FolderListing());
            }

            FolderListing pendingFolder = getPageState().getRootFolder();
            // The size check on the fresh listing is for the case where a flush just left a full
            // listing behind. The loopIndex check closes the final partial page when nothing was
            // closed in this step.
            if (pendingFolder.getEntries().size() == pageSize || (loopIndex == entries.size() && !pageFinalized)) {
                flushPage(item);
            }

            addFolderPage(item, entries, loopIndex);
        }
    }

    private void addFolderPage(ArchiveEntry entry, List<ArchiveEntry> entries, int loopIndex) {
        // Only directories with no children in the list get a page of their own, so an empty
        // folder can still be opened and shows an empty listing.
        if (!entry.isDirectory() || IterableExtensions.any(entries, item -> item.getParent().equals(entry))) {
            return;
        }

        FolderListing folderPage = new FolderListing();
        folderPage.setFolderPath(entry.getPath());
        getPageState().getFolders().add(folderPage);
        // For the last entry no later flush would move staged pages into the list, so the page is
        // added directly.
        if (loopIndex == entries.size()) {
            getPages().add(folderPage);
        }
    }

    private void flushPage(ArchiveEntry item) {
        // Records the listing under the parent that was being paged, then switches to item's
        // parent and moves the staged empty-folder pages in after it.
        setPageFolder(getPageState().getRootFolder(), getPageState().getEntry());
        getPageState().setRootFolder(new FolderListing());
        getPageState().setEntry(item.getParent());
        appendStagedPages();
        getPageState().getFolders().clear();
    }

    private void setPageFolder(FolderListing item, ArchiveEntry entry) {
        // Page headers are "/" plus the entry path; a null parent gives "//". Pages from
        // addFolderPage and the empty-archive page use the entry path without this prefix.
        String entryName = entry == null ? "/" : entry.getPath();
        item.setFolderPath('/' + entryName);
        getPages().add(item);
    }

    /**
     * Returns list of all folder paths
     *
     * @return list of all folder paths
     */
    public final List<String> getFolderPaths() {
        // Uses the same grouped order as paging, keeps only directories, and passes each path
        // through PathUtils2.trimTrailingSeparators.
        List<String> result = new ArrayList<>();
        List<ArchiveEntry> entries = getAllEntries();
        for (ArchiveEntry entry : entries)
            if (entry.isDirectory())
                result.add(PathUtils2.trimTrailingSeparators(entry.getPath()));
        return result;
    }

    private void appendFolderItems(StringBuilder html, List<ArchiveEntry> entries) {
        for (ArchiveEntry entry : entries) {
            html.append(renderFolderItem(entry));
        }
    }

    /**
     * The page is rebuilt for the chosen size, but the index is checked against getPageCount with
     * forExcel false, which counts pages of the default 16. firstPage is zero-based, and an index
     * at or above that count raises IllegalArgumentException.
     */
    private void appendPageItems(ImageRenderOptions pageСoptions, StringBuilder html, boolean onlyTemplate) {
        int pageSize;
        if (onlyTemplate) {
            pageSize = attachmentsPerPage;
        } else {
            pageSize = pageСoptions.getItemsPerPage();
        }
        ensurePagesBuilt(pageSize, getFolderName());
        if (pageСoptions.getFirstPage() >= getPageCount(pageСoptions.getItemsPerPage(), getFolderName(), false)) {
            throw new IllegalArgumentException("The page index is higher than the number of pages."); //$NON-NLS-1$
        }
        List<ArchiveEntry> entries = getPages().get(pageСoptions.getFirstPage()).getEntries();
        for (ArchiveEntry entry : entries) {
            html.append(renderFileItem(entry));
        }
    }

    /**
     * page is one-based and becomes the zero-based firstPage; the page is rendered as PNG into
     * memory and its pixel size is read back from the image bytes.
     */
    public Dimension getPageDimensions(int page, ArchiveOptions options) {
        try (MemoryStream pdfDocumentStream = new MemoryStream()) {
            ImageRenderOptions imageRenderOptions = new ImageRenderOptions();
            imageRenderOptions.setFileName(options.getFileName());
            imageRenderOptions.setImageFormat(ImageFormat.getPng());
            imageRenderOptions.setFirstPage(page - 1);
            writePagePdf(pdfDocumentStream.toOutputStream(), imageRenderOptions);
            pdfDocumentStream.setPosition(0);

            Dimension dimension = ImageHelper.getImageDimensions(pdfDocumentStream.toInputStream());
            return new Dimension((int) dimension.getWidth(), (int) dimension.getHeight());
        }
    }

    /**
     * Builds the HTML with onlyTemplate false, so the page size comes from
     * saveOptions.getItemsPerPage.
     */
    public final void writePageHtml(OutputStream html, ImageRenderOptions saveOptions) {
        String htmlContent = buildHtml(saveOptions, false);
        TextWriter.writeText(htmlContent, html);
    }

    /**
     * Despite the name, the output is an image: JPEG when the format is JPEG, PNG otherwise. The
     * index check and HTML building run before the try, so their IllegalArgumentException reaches
     * the caller unwrapped.
     */
    public final void writePagePdf(OutputStream savePdfStream, ImageRenderOptions saveOptions) {
        if (saveOptions.getFirstPage() >= getPageCount(saveOptions.getItemsPerPage(), getFolderName(), false)) {
            throw new IllegalArgumentException("The page index is higher than the number of pages: saveOptions"); //$NON-NLS-1$
        }

        String html = buildHtml(saveOptions, true);

        try (ReusableByteStream stream = new ReusableByteStream()) {
            // The HTML is encoded as UTF-8 and handed to PdfDocumentHandler.loadWithOptions
            // through a reusable in-memory stream; both the stream and the loaded document are
            // closed by the try blocks.
            byte[] htmlData = html.getBytes(FormatSettings.utf8Charset);
            stream.write(htmlData, 0, htmlData.length);

            try (InputStream inputStream = stream.openStream();
                 aF pdfDocument = PdfDocumentHandler.loadWithOptions(inputStream)) {
                PdfPage pdfPage = pdfDocument.hsR().auj(1);

                // Margins are zeroed on the page and then on the document-level object, so the
                // rendered image has no blank border around the listing.
                resetPageMargins(pdfPage);

                pdfDocument.hsz().ig().setTop(0d);
                pdfDocument.hsz().ig().setLeft(0d);
                pdfDocument.hsz().ig().setRight(0d);
                pdfDocument.hsz().ig().setBottom(0d);

                if (saveOptions.getImageFormat() == ImageFormat.getJpeg()) {
                    new com.belvovio.viewer.internal.c.a.pd.b.JpegDevice(saveOptions.getJpegQuality()).renderPage(pdfPage, savePdfStream);
                } else {
                    new com.belvovio.viewer.internal.c.a.pd.b.PngDevice().renderPage(pdfPage, savePdfStream);
                }
            }

        } catch (Exception e) {
            ViewerLogger.error(e, "07c7cfda016f - {}", e.getMessage()); //$NON-NLS-1$
            throw new BelvoVioException(e);
        }
    }

    private void resetPageMargins(PdfPage pdfPage) {
        pdfPage.hsz().ig().setLeft(0d);
        pdfPage.hsz().ig().setRight(0d);
        pdfPage.hsz().ig().setTop(0d);
        pdfPage.hsz().ig().setBottom(0d);
    }

    /**
     * With onlyTemplate true, pages of 16 are used regardless of the options. The template is
     * filled with style, folder header, item markup and script in that order.
     */
    private String buildHtml(ImageRenderOptions imageRenderOptions, boolean onlyTemplate) {
        int pageSize;
        if (onlyTemplate) {
            pageSize = attachmentsPerPage;
        } else {
            pageSize = imageRenderOptions.getItemsPerPage();
        }
        ensurePagesBuilt(pageSize, getFolderName());

        StringBuilder itemsHtml = new StringBuilder();
        List<ArchiveEntry> entries = getAllEntries();
        // The header path comes from the selected page, which must exist here; the range check
        // runs only later, inside appendPageItems in the non-flattened branch.
        String folderPath = getPages().get(imageRenderOptions.getFirstPage()).getFolderPath();
        String folderHeader = buildFolderHeader(imageRenderOptions.getFileName(), imageRenderOptions.isFlattened(), folderPath);
        String style = ResourceStrings.adsStyles.toString();
        String script = StringExtensions.Empty;

        if (!entries.isEmpty()) {
            // In flattened mode every entry is written at once with data attributes; the added CSS
            // hides each item until it has a visible attribute, and the single-page script handles
            // the switching.
            if (imageRenderOptions.isFlattened()) {
                appendFolderItems(itemsHtml, getAllEntries());
                style += " .gdv-attach-item[visible]{display:block;} .gdv-attach-item{ display:none; } .gdv-inline-div{ display:inline-block;} .gdv-pointer { cursor: pointer;} ";
                script = ResourceStrings.adsSinglePageScripts.toString();
            } else {
                appendPageItems(imageRenderOptions, itemsHtml, onlyTemplate);
            }
            // A page that produced no markup shows the empty-archive placeholder instead of a
            // blank area.
            if (itemsHtml.length() == 0) {
                itemsHtml.append(StringExtensions.format("<div class='gdv-empty-archive'>{0} no items .. </div>", ResourceStrings.adsIconEmpty));
            }
            return StringExtensions.format(buildHtmlTemplate(), style, folderHeader, itemsHtml, script);
        } else {
            itemsHtml.append(StringExtensions.format("<div class='gdv-empty-archive'>{0} no items .. </div>", ResourceStrings.adsIconEmpty));
            return StringExtensions.format(buildHtmlTemplate(), ResourceStrings.adsStyles, folderHeader, itemsHtml, script);
        }
    }

    /**
     * Pages are built at 16 per page before rendering, because renderPdfPage reads the pages field
     * directly. Page numbers in saveOptions are one-based.
     */
    public final void writeDocument(OutputStream outputStream, ImageRenderOptions saveOptions) {
        ensurePagesBuilt(attachmentsPerPage, getFolderName());

        try (aF toSave = PdfDocumentHandler.newDocument()) {
            for (Integer num : saveOptions.getPageNumbers()) {
                // A null number would fail anyway when unboxed in num - 1; the assert only reports
                // it earlier when assertions are enabled.
                assert num != null : "32256f61450e"; //$NON-NLS-1$

                // Each page becomes its own temporary PDF whose pages are copied into toSave; the
                // temporary PDF is closed right after the copy.
                try (aF convertedPdfStream = renderPdfPage(num - 1, saveOptions)) {
                    toSave.hsR().F(convertedPdfStream.hsR());
                }
            }
            toSave.save(outputStream);
        }
    }

    /**
     * pageNumber is zero-based and must index an already built page. The HTML has no script, and
     * the header is never in single-page form.
     */
    private aF renderPdfPage(int pageNumber, ImageRenderOptions options) {
        StringBuilder itemsHtml = new StringBuilder();
        for (ArchiveEntry entry : pages.get(pageNumber).getEntries())
            itemsHtml.append(renderFileItem(entry));

        String folderHeader = buildFolderHeader(options.getFileName(), false, pages.get(pageNumber).getFolderPath());
        String htmlPage = StringExtensions.format(buildHtmlTemplate(), ResourceStrings.adsStyles, folderHeader, itemsHtml, "");

        // The local loadOptions shadows the field, so the resource timeout is read through
        // this.loadOptions; the ResourceLoader applies that timeout and logs through this
        // renderer's logger.
        WordsLoadOptions loadOptions = new WordsLoadOptions();
        loadOptions.UU(50);
        loadOptions.a(new ResourceLoader(this.loadOptions.getResourceLoadingTimeout(), logger));

        WordsDocument document;
        try (ReusableByteStream htmlStream = new ReusableByteStream(htmlPage.getBytes(FormatSettings.utf8Charset))) {
            document = WordsDocumentViewer.loadDocument(htmlStream.openAutoReleasingStream(), loadOptions);
        } catch (Exception e) {
            ViewerLogger.error(e, "b93011f27fed - {}", e.getMessage()); //$NON-NLS-1$
            throw new BelvoVioException(e);
        }

        try (ReusableByteStream stream = new ReusableByteStream()) {

            // Only the first section's bottom margin is set to zero before saving. The saved bytes
            // are reopened as a PDF document that the caller owns and must close.
            document.getFirstSection().getPageSetup().setBottomMargin(0);
            document.save(stream, 40);

            return PdfDocumentHandler.openRawDocument(stream.openAutoReleasingStream());

        } catch (Exception e) {
            ViewerLogger.error(e, "dc7fb45ae3d8 - {}", e.getMessage()); //$NON-NLS-1$
            throw new BelvoVioException(e);
        }
    }

    private String renderFileItem(ArchiveEntry entry) {
        String itemIcon = getItemIcon(entry);
        String itemName = getDisplayName(entry);
        // The name is HTML-escaped, but the icon markup from resources is inserted as is.
        return StringExtensions.format("<div class='gdv-attach-item'>{0} {1}</div>", itemIcon, escapeHtml(itemName)); //$NON-NLS-1$
    }

    private String renderFolderItem(ArchiveEntry entry) {
        String itemIcon = getItemIcon(entry);
        String itemName = getDisplayName(entry);
        String entryName = entry.getName();
        // The path goes into the id and path attributes, and baseFolder is "/" plus the parent
        // path. Directories also get the pointer class and an onclick that calls selectItem with
        // "/" plus the path.
        return StringExtensions.format("<div class='gdv-attach-item " //$NON-NLS-1$
                + (entry.isDirectory() ? " gdv-pointer " : StringExtensions.Empty) //$NON-NLS-1$
                + "' data-attachment-name='{4}' data-attachment-id='{2}' data-attachment-path='{2}'" //$NON-NLS-1$
                + (entry.isDirectory() ? "onclick=\"selectItem('/{5}')\"" : StringExtensions.Empty) //$NON-NLS-1$
                + " baseFolder='/{3}'>{0} {1}</div>", //$NON-NLS-1$
                itemIcon, escapeHtml(itemName), escapeHtml(entry.getPath()), escapeHtml(entry.getParent().getPath()), escapeHtml(entryName),
                escapeHtml(entry.getPath().replace("\\", "\\\\").replace("'", "\\'")));
    }

    /**
     * Null stays null; only &, <, >, double quote and single quote are replaced, so "a<b" becomes
     * "a&lt;b" and all other characters pass unchanged.
     */
    private static String escapeHtml(String value) {
        if (value == null)
            return null;
        StringBuilder sb = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            switch (c) {
                case '&': sb.append("&amp;"); break; //$NON-NLS-1$
                case '<': sb.append("&lt;"); break; //$NON-NLS-1$
                case '>': sb.append("&gt;"); break; //$NON-NLS-1$
                case '"': sb.append("&quot;"); break; //$NON-NLS-1$
                case '\'': sb.append("&#39;"); break; //$NON-NLS-1$
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private String getDisplayName(ArchiveEntry entry) {
        final String transformedName;
        // When the name contains the folder name, as many leading characters as the folder name
        // has are dropped and the rest goes through PathUtils2.trimSeparators. With folder "docs",
        // "docs/a.txt" keeps "/a.txt" before that trim.
        if (StringExtensions.contains(entry.getName(), getFolderName())) {
            String formattedName = StringExtensions.substring(entry.getName(), getFolderName().length());
            transformedName = PathUtils2.trimSeparators(formattedName);
        } else {
            transformedName = entry.getName();
        }
        return transformedName;
    }

    private String getItemIcon(ArchiveEntry entry) {
        // Directories always get the folder icon; files are matched by the DocumentFormat of their
        // extension.
        ResourceStrings.StringResource icon = entry.isDirectory() ? ResourceStrings.adsIconFolder : getIconForExtension(entry.getName());
        return icon.toString();
    }

    private ResourceStrings.StringResource getIconForExtension(String fileName) {
        String extension = com.belvovio.viewer.internal.c.a.ms.System.IO.Path.getExtension(fileName);
        DocumentFormat format = DocumentFormat.fromExtension(extension);
        // Several formats share an icon, for example CSV and Excel share the spreadsheet icon, and
        // any format not listed gets the generic file icon.
        switch (format) {
            case PORTABLE_DOCUMENT_FORMAT:
                return ResourceStrings.adsIconPdf;
            case APPLE_MAIL:
            case OUTLOOK_MAIL_MESSAGE:
                return ResourceStrings.adsIconEmail;
            case CAD_DRAWING_FILE_FORMAT:
                return ResourceStrings.adsIconCad;
            case COMMA_SEPARATED_VALUES:
            case MICROSOFT_EXCEL:
                return ResourceStrings.adsIconSpreadsheet;
            case COMPUTER_GRAPHICS_METAFILE:
            case DICOM_DRAWING_FILE_FORMAT:
            case IMAGE_FILES:
            case WINDOWS_ICON:
            case WINDOWS_METAFILE:
                return ResourceStrings.adsIconImage;
            case CONTACTS:
                return ResourceStrings.adsIconContacts;
            case ELECTRONIC_PUBLICATION:
                return ResourceStrings.adsIconEpub;
            case EXTENSIBLE_MARKUP_LANGUAGE:
                return ResourceStrings.adsIconXml;
            case HYPERTEXT_MARKUP_LANGUAGE:
                return ResourceStrings.adsIconHtml;
            case LATEX:
            case PLAIN_TEXT_FILE:
            case RICH_TEXT_FORMAT:
                return ResourceStrings.adsIconText;
            case MICROSOFT_ONENOTE:
                return ResourceStrings.adsIconOnenote;
            case MICROSOFT_POWERPOINT:
                return ResourceStrings.adsIconPowerpoint;
            case MICROSOFT_PROJECT:
                return ResourceStrings.adsIconProject;
            case MICROSOFT_VISIO:
                return ResourceStrings.adsIconVisio;
            case MICROSOFT_WORD:
                return ResourceStrings.adsIconWord;
            case MOBIPOCKET:
                return ResourceStrings.adsIconMobi;
            case OPENDOCUMENT_FORMATS:
                return getOpenDocumentIcon(extension);
            case OUTLOOK_DATA_FILES:
                return ResourceStrings.adsIconOutlook;
            case PHOTOSHOP:
                return ResourceStrings.adsIconPhotoshop;
            case POSTSCRIPT:
            case PRINTER_COMMAND_LANGUAGE:
            case XML_PAPER_SPECIFICATION:
                return ResourceStrings.adsIconPrinter;
            case ARCHIVE_FILE_FORMAT:
                return ResourceStrings.adsIconArchive;
            default:
                return ResourceStrings.adsIconFile;
        }
    }

    private ResourceStrings.StringResource getOpenDocumentIcon(String extension) {
        // Leading dots are removed before the lookup, since the extension from Path.getExtension
        // is passed in unchanged.
        extension = StringExtensions.trimStart(extension, '.');
        // maps the OpenDocument format code of the extension to its icon
        switch (new com.belvovio.viewer.internal.c.b.a.b.FileTypeFamilies().getOpenDocumentKind(extension)) {
            // Kind codes 1, 3 and 4 select the word, presentation and spreadsheet icons; any other
            // code gets the generic file icon.
            case 1:
                return ResourceStrings.adsIconWord;
            case 3:
                return ResourceStrings.adsIconPowerpoint;
            case 4:
                return ResourceStrings.adsIconSpreadsheet;
            default:
                return ResourceStrings.adsIconFile;
        }
    }

    private String buildFolderHeader(FileName title, boolean singlePage, String folderPath) {
        msStringBuilder folderHeader = new msStringBuilder();

        String itemTitle = getFileNameText(title);
        String itemFolderName = normalizeFolderPath(folderPath);
        // The single-page header ignores folderPath: its title is clickable and calls
        // selectItem("/"), followed by a fixed "/". The paged header shows the title only when it
        // is non-empty, then the escaped folder path.
        if (singlePage) {
            folderHeader.appendFormat("<div class='gdv-inline-div gdv-pointer' onclick='selectItem(\"/\");'>{0}&nbsp;</div><span class='gdv-folder-name gdv-pointer'>/</span>", itemTitle); //$NON-NLS-1$
        } else {
            if (!StringExtensions.isNullOrEmpty(itemTitle)) {
                folderHeader.appendFormat("<div class='gdv-archive-filename'>{0}</div>", itemTitle); //$NON-NLS-1$
                folderHeader.append("&nbsp;"); //$NON-NLS-1$
            }
            folderHeader.appendFormat("<span class='gdv-folder-name'>{0}</span>", escapeHtml(itemFolderName)); //$NON-NLS-1$
        }

        return folderHeader.toString();
    }

    // ensures the shown folder path starts with '/'
    private String normalizeFolderPath(String folderPath) {
        String pathSeparator = java.lang.String.valueOf('/');
        // The current folder name takes precedence over the page's path. With folder "docs" the
        // result is "/docs", with no folder and page path "/x" it stays "/x", and when both are
        // empty it is "/".
        if (StringExtensions.isNullOrEmpty(getFolderName()) && StringExtensions.isNullOrEmpty(folderPath)) {
            return pathSeparator;
        }

        String activeFilename = StringExtensions.isNullOrEmpty(getFolderName()) ? folderPath : getFolderName();

        return activeFilename.startsWith(pathSeparator) ? activeFilename : pathSeparator + activeFilename;
    }

    private String getFileNameText(FileName title) {
        // EMPTY and SOURCE are compared by reference: EMPTY hides the title, SOURCE shows the
        // archive name given to the constructor, and any other FileName shows its own text.
        if (title == FileName.EMPTY) {
            return StringExtensions.Empty;
        }

        return title == FileName.SOURCE ? archiveFileName : title.getText();
    }

    protected List<ArchiveEntry> getEntriesUnder(List<ArchiveEntry> entries, ArchiveEntry entry) {
        List<ArchiveEntry> list = new ArrayList<>();
        collectEntriesUnder(entries, entry, list);
        return list;
    }

    /**
     * Depth-first: each child is followed at once by its whole subtree, in the order of the input
     * list, unlike collectChildEntries which lists all siblings before descending.
     */
    protected void collectEntriesUnder(List<ArchiveEntry> entries, ArchiveEntry entry, List<ArchiveEntry> list) {
        Iterable<ArchiveEntry> children = IterableExtensions.where(entries, item -> Objects.equals(item.getParent(), entry));
        for (ArchiveEntry child : children) {
            list.add(child);
            if (child.isDirectory()) {
                collectEntriesUnder(entries, child, list);
            }
        }
    }

    @Override
    public void close() {
        // Deletes the copied archive and then its parent directory. An IOException, including a
        // directory that is not empty, is only logged as a warning and leaves tempArchivePath set,
        // so a later close tries again.
        if (tempArchivePath != null) {
            try {
                Files.deleteIfExists(tempArchivePath);
                Files.deleteIfExists(tempArchivePath.getParent());
                tempArchivePath = null;
            } catch (IOException e) {
                ViewerLogger.warning(e, "096aec830162 - {}", e.getMessage()); //$NON-NLS-1$
            }
        }
        GC.suppressFinalize(this);
    }

}
