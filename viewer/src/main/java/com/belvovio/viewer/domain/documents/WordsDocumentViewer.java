/*
 * Opens the word-processing, markup, e-book and text types mapped in createLoadOptions into a
 * WordsDocument and prepares it for rendering. loadContent builds load options for the file type
 * and passes a password only when one was given and the stream probes as encrypted. It then maps
 * library failures to viewer exceptions. applyOptions must follow a successful load: its first
 * call cleans and snapshots the document, then applies comments, revisions, margins, page sizes
 * and barcode fields. Later calls restore from the snapshot only when the render options differ.
 * getViewInfo reads page count and sizes from the live instance, and the quoted-font helpers
 * escape single quotes in text streams.
 */
package com.belvovio.viewer.domain.documents;

import com.belvovio.viewer.FileType;
import com.belvovio.viewer.Metered;
import com.belvovio.viewer.caching.extra.CacheableFactory;
import com.belvovio.viewer.domain.documents.converting.tohtml.utils.IDocumentSavingCallback;
import com.belvovio.viewer.domain.documents.mail.ResourceLoader;
import com.belvovio.viewer.domain.documents.common.barcode.BarcodeImageRenderer;
import com.belvovio.viewer.exception.BelvoVioException;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.exception.IncorrectPasswordException;
import com.belvovio.viewer.exception.PasswordRequiredException;
import com.belvovio.viewer.internal.c.a.ms.System.IO.Path;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.c.a.ms.lang.Operators;
import com.belvovio.viewer.internal.layout7.ChmLoadOptions;
import com.belvovio.viewer.internal.layout7.WordsField;
import com.belvovio.viewer.internal.layout7.WordsDocument;
import com.belvovio.viewer.internal.layout7.BarcodeField;
import com.belvovio.viewer.internal.layout7.FileCorruptedException;
import com.belvovio.viewer.internal.layout7.FileFormatProbe;
import com.belvovio.viewer.internal.layout7.WordsFontInfo;
import com.belvovio.viewer.internal.layout7.WordsFontSettings;
import com.belvovio.viewer.internal.layout7.WordsNode;
import com.belvovio.viewer.internal.layout7.WordsNodeList;
import com.belvovio.viewer.internal.layout7.WordsPageInfo;
import com.belvovio.viewer.internal.layout7.PageSetup;
import com.belvovio.viewer.internal.layout7.WordsPasswordException;
import com.belvovio.viewer.internal.layout7.WordsLoadOptions;
import com.belvovio.viewer.internal.layout7.WordsSection;
import com.belvovio.viewer.internal.layout7.WordsShape;
import com.belvovio.viewer.internal.layout7.WordsImage;
import com.belvovio.viewer.internal.layout7.UnsupportedFileFormatException;
import com.belvovio.viewer.licensing.protection.ProtectionCheck;
import com.belvovio.viewer.licensing.protection.TypeHasher;
import com.belvovio.viewer.logging.ILogger;
import com.belvovio.viewer.logging.NullLogger;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.BaseViewOptions;
import com.belvovio.viewer.options.HtmlViewOptions;
import com.belvovio.viewer.options.LoadOptions;
import com.belvovio.viewer.options.PageSize;
import com.belvovio.viewer.options.ViewInfoOptions;
import com.belvovio.viewer.options.WordProcessingOptions;
import com.belvovio.viewer.results.Page;
import com.belvovio.viewer.results.ViewInfo;
import com.belvovio.viewer.utils.CollectionUtils;
import com.belvovio.viewer.utils.StreamUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Viewer backed by a WordsDocument instance. The first applyOptions call keeps a copy taken after
 * cleanup and before any option-specific layout. Later calls with different options go back to that
 * copy.
 */
public class WordsDocumentViewer extends AbstractDocument<WordsDocument>
{
    /**
     * Set once by snapshotDocument. restoreDocument installs a fresh copy of this object as the
     * live instance.
     */
    private WordsDocument document;

    /**
     * True until the first applyOptions call has run cleanupDocument and snapshotDocument. After
     * that, applyOptions takes the compare-and-restore path.
     */
    private boolean firstLoad = true;
    /**
     * Holds the isRenderComments value from the last applyOptions call that applied a layout;
     * optionsChanged compares against it.
     */
    private boolean renderComments;
    /**
     * Filled by readRenderOptions from getWordProcessingOptions().copy() and compared with equals
     * in optionsChanged.
     */
    private WordProcessingOptions wordProcessingOptions;
    /**
     * Taken from isIncludeMetadata of HtmlViewOptions or ViewInfoOptions. Together with
     * isPrintable, it makes countPages report a single page.
     */
    private boolean singlePageMode;
    private IDocumentSavingCallback documentSavingCallback;

    /**
     * Null until getQuotedFontNames first runs; after that it holds the cached result.
     */
    private List<String> quotedFontNames;

    public WordsDocumentViewer()
    {
        super(NullLogger.INSTANCE);
    }

    public WordsDocumentViewer(ILogger logger)
    {
        super(logger);
    }

    /**
     * Any construction failure is logged and wrapped in BelvoVioViewerException. createDocument
     * behaves the same and differs only in its log entry.
     */
    public static WordsDocument loadDocument(InputStream inputStream, WordsLoadOptions options)
    {
        WordsDocument document;
        try
        {
            document = new WordsDocument(inputStream, options);
        }
        catch (Exception e)
        {
            ViewerLogger.error(e, "90b126f84cc9");
            throw new BelvoVioViewerException(e);
        }
        return document;
    }

    public static WordsDocument createDocument(InputStream inputStream, WordsLoadOptions options)
    {
        WordsDocument document;
        try
        {
            document = new WordsDocument(inputStream, options);
        }
        catch (Exception e)
        {
            ViewerLogger.error(e, "4fa13af3c3e3 - {}", e.getMessage());
            throw new BelvoVioViewerException(e);
        }
        return document;
    }

    @Override
    protected int countPages()
    {
        try
        {
            // The null check turns use after close into a descriptive error. The catch below still
            // rewraps that error.
            final WordsDocument instance = this.getInstance();
            if (instance == null)
            {
                throw new BelvoVioViewerException("Words document has already been destroyed");
            }

            // When both printable and singlePageMode are set, the whole document is counted as one
            // page regardless of getPageCount.
            if (this.isPrintable() && singlePageMode)
            {
                return 1;
            }
            return instance.getPageCount();
        }
        catch (Exception e)
        {
            ViewerLogger.error(e, "1996b3cb0a0e - {}", e.getMessage());
            // Every failure, including the "destroyed" exception above, ends up wrapped in
            // BelvoVioException.
            throw new BelvoVioException(e);
        }
    }

    @Override
    protected void loadContent(LoadOptions loadOptions, BaseViewOptions viewOptions)
    {

        // Any non-null password counts as supplied. The password-exception handler later uses this
        // flag to choose between IncorrectPasswordException and PasswordRequiredException.
        boolean isPasswordProtected = loadOptions.getPassword() != null;
        WordsLoadOptions options = null;

        try (InputStream documentStream = this.getDocumentStream())
        {
            // license check
            if (ProtectionCheck.INSTANCE.isViolated()
                    && (((150 << 18 | 0xe) ^ 5) & TypeHasher.hashTypes(
                    WordProcessingOptions.class,
                    Metered.class,
                    TypeHasher.PRIMARY_SEED,
                    TypeHasher.SECONDARY_SEED)) << 2 != 20971552)
            {
                // Reached only when the protection check reports a violation and the hash test
                // fails. The method then throws IllegalStateException or installs a WordsDocument
                // built with the no-argument constructor, returning before load options are built
                // or the stream is read.
                if (ProtectionCheck.INSTANCE.shouldThrow())
                {
                    throw new IllegalStateException(ProtectionCheck.INSTANCE.getViolationMessage());
                }
                this.setInstance(new WordsDocument());
                return;
            }

            // Throws for file types not mapped in createLoadOptions. Nothing is loaded in that
            // case.
            options = this.createLoadOptions(loadOptions);

            // applyPassword hands documentStream to the format probe for encryption detection.
            applyPassword(loadOptions, isPasswordProtected, options, documentStream);

            // The document is built from a second stream from getDocumentStream, not from the one
            // the probe read.
            try (InputStream stream = this.getDocumentStream())
            {
                this.setInstance(new WordsDocument(stream, options));
            }
        }
        catch (WordsPasswordException ex)
        {
            // A password failure is logged and then mapped by whether a password was supplied. A
            // wrong password gives IncorrectPasswordException; a missing one gives
            // PasswordRequiredException.
            ViewerLogger.error(ex, "8edce8acd687 - {}", ex.getMessage());
            if (isPasswordProtected)
            {
                throw new IncorrectPasswordException();
            }
            else
            {
                throw new PasswordRequiredException();
            }
        }
        catch (UnsupportedFileFormatException | FileCorruptedException ex)
        {
            ViewerLogger.error(ex, "e21b608cdc43 - {}", ex.getMessage());
            // options is still null when the failure came before createLoadOptions returned. That
            // case, and a load format of 0, are reported as an unsupported type rather than a
            // damaged file.
            if (options == null || options.getLoadFormat() == 0)
            {
                throw new BelvoVioViewerException("File type is not supported.");
            }
            else
            {
                // options != null means that it's one of the supported file types
                // so then it should be a document that has been corrupted or damaged
                throw new BelvoVioViewerException("Could not load file. File is corrupted or damaged.");
            }
        }
        catch (BelvoVioException e)
        {
            // A BelvoVioException from inner calls is wrapped in BelvoVioViewerException without a
            // log entry.
            throw new BelvoVioViewerException(e);
        }
        catch (Exception ex)
        {
            // Any other failure is logged and wrapped in BelvoVioException.
            ViewerLogger.error(ex, "29fd6acc9064 - {}", ex.getMessage());
            throw new BelvoVioException(ex);
        }
    }

    private void applyPassword(LoadOptions loadOptions, boolean isPasswordProtected, WordsLoadOptions options, InputStream documentStream) throws Exception
    {
        // The password is set on the load options only when one was supplied and the probe reports
        // the stream as encrypted. Otherwise the options stay as createLoadOptions built them.
        if (isPasswordProtected && FileFormatProbe.detectFileFormat(documentStream).isEncrypted())
        {
            options.setPassword(loadOptions.getPassword());
        }
    }

    @Override
    public void applyOptions(BaseViewOptions options)
    {
        // cleanupDocument must run before snapshotDocument so the snapshot keeps the cleanup. The
        // snapshot must come before applyPageLayout, or comments removed and revisions accepted
        // for the first options could never be brought back by restoreDocument.
        if (firstLoad)
        {
            cleanupDocument();
            this.snapshotDocument();
            this.readRenderOptions(options);
            this.applyPageLayout(options);
            this.insertPlaceholderIfNeeded();
            firstLoad = false;
        }
        //restoring document is only needed when the render options changed
        else if (optionsChanged(options))
        {
            // Example: a first call with comments off clears them from the live instance. A second
            // call with comments on makes optionsChanged true, so the restored clone still has
            // them and applyPageLayout leaves them in place.
            restoreDocument();
            this.readRenderOptions(options);
            this.applyPageLayout(options);
            this.insertPlaceholderIfNeeded();
        }
        // Runs on every call, including calls where nothing changed. After a restore, font
        // settings from earlier calls are gone because the snapshot predates them; with a null or
        // empty name, none are set again.
        applyDefaultFont(options);

        // Only HtmlViewOptions and ViewInfoOptions update singlePageMode. Any other options type
        // leaves the previous value, which countPages keeps reading.
        if(options instanceof HtmlViewOptions)
        {
            singlePageMode = ((HtmlViewOptions)options).isIncludeMetadata();
        }
        else if(options instanceof ViewInfoOptions)
        {
            singlePageMode = ((ViewInfoOptions)options).isIncludeMetadata();
        }
    }

    private void restoreDocument()
    {
        // Requires snapshotDocument to have run; close sets the snapshot to null. Installing a
        // deepClone result rather than the snapshot object keeps the layout steps that follow from
        // working on the snapshot that later restores reuse.
        this.setInstance(document.deepClone());
    }

    private void snapshotDocument()
    {
        // The snapshot is taken from the instance exactly as it stands after cleanupDocument.
        document = getInstance().deepClone();
    }

    private void readRenderOptions(final BaseViewOptions options)
    {
        renderComments = options.isRenderComments();
        wordProcessingOptions = options.getWordProcessingOptions().copy();
    }

    private boolean optionsChanged(final BaseViewOptions options)
    {
        // Only renderComments and the word-processing options are compared. A change in any other
        // view option, such as the default font name, never triggers a restore.
        if (options.isRenderComments() != renderComments)
            return true;
        return !wordProcessingOptions.equals(options.getWordProcessingOptions());
    }

    private void cleanupDocument()
    {
        // remove all fonts
        this.getInstance().getFontTable().clear();

        // remove image shapes
        for (WordsNode currentImage : (WordsNodeList<WordsNode>) this.getInstance().getChildNodes(21, true))
        {
            // The cast relies on every node returned for type 21 being a WordsImage.
            WordsImage imageShape = (WordsImage)currentImage;
            // Only images with unresolved data are removed; images with resolved data remain.
            if (imageShape.getImageData().isUnresolved())
            {
                imageShape.remove();
            }
        }

        // replace the fields with the document title
        this.getInstance().getFieldOptions().aHu(this.getDocumentTitle());

        // For HTM and HTML, the left and right margins of 5.0 are set before the snapshot, so
        // every restored copy starts with them. setDefaultMargins may later also set top and
        // bottom margins.
        if (getFileType() == FileType.HTM || getFileType() == FileType.HTML)
        {
            // narrow the left and right margins
            for (WordsSection section : this.getInstance().getSections())
            {
                section.getPageSetup().setLeftMargin(5.0);
                section.getPageSetup().setRightMargin(5.0);
            }
        }
    }

    private void applyDefaultFont(BaseViewOptions options)
    {
        if (!StringExtensions.isNullOrEmpty(options.getDefaultFontName()))
        {
            // A new WordsFontSettings replaces whatever the instance had. It enables qGZ with the
            // given default name and disables qHa, qGY and qGX.
            final WordsFontSettings fontSettings = new WordsFontSettings();

            fontSettings.qGU().qGZ().setEnabled(true);
            fontSettings.qGU().qGZ().setDefaultFontName(options.getDefaultFontName());
            fontSettings.qGU().qHa().setEnabled(false);
            fontSettings.qGU().qGY().setEnabled(false);
            fontSettings.qGU().qGX().setEnabled(false);

            this.getInstance().setFontSettings(fontSettings);
        }
    }

    private void applyPageLayout(BaseViewOptions options)
    {
        //removing comments from document
        if (!options.isRenderComments())
        {
            // Nodes of type 19 are cleared from the live instance only. The snapshot keeps them
            // for a later call that renders comments.
            this.getInstance().getChildNodes(19, true).clear();
        }

        WordProcessingOptions wpOptions = options.getWordProcessingOptions();

        // Revisions are handled before any margin or page size change.
        acceptRevisions(wpOptions);

        // True only when all four margins are null. A single set margin, for example left 10,
        // makes it false, so applyMargins sets left to 10 on every section and leaves the other
        // three sides as the document has them.
        final boolean defaultMargins = (wpOptions.getLeftMargin() == null && wpOptions.getTopMargin() == null
                                       && wpOptions.getRightMargin() == null && wpOptions.getBottomMargin() == null);

        // HTM and HTML with no margin options get 5 on the left and right and 72 on the top and
        // bottom for every section. Other types keep their own margins.
        if ((this.getFileType() == FileType.HTM || this.getFileType() == FileType.HTML) && defaultMargins)
        {
            this.setDefaultMargins();
        }

        if (!defaultMargins)
        {
            this.applyMargins(wpOptions);
        }

        // HTM and HTML with an UNSPECIFIED size are widened to fit their shapes. Other types with
        // UNSPECIFIED keep their own page setup. Any specified size goes through applyPageSizes
        // for every type.
        if (this.getFileType() == FileType.HTM || this.getFileType() == FileType.HTML)
        {
            if (wpOptions.getPageSize() == PageSize.UNSPECIFIED)
            {
                this.fitSectionsToWidth();
            }
            else
            {
                this.applyPageSizes(wpOptions);
            }
        }
        else if (wpOptions.getPageSize() != PageSize.UNSPECIFIED)
        {
            this.applyPageSizes(wpOptions);
        }
    }

    private void acceptRevisions(final WordProcessingOptions wpOptions)
    {
        //removing track-changes revisions from document
        if (getInstance().hasRevisions() && !wpOptions.isRenderTrackedChanges())
        {
            // Revisions are accepted only when the document has some and tracked changes are not
            // rendered. Because this changes the live instance after the snapshot, a later call
            // that renders tracked changes gets them back through restoreDocument.
            try
            {
                getInstance().acceptAllRevisions();
            }
            catch (Exception ex)
            {
                ViewerLogger.error(ex, "f242b6c4121e - {}", ex.getMessage());
                throw new BelvoVioViewerException(ex);
            }
        }
    }

    private void setDefaultMargins()
    {
        final float margin = 5.0f;
        final float vertMargin = 72f;

        for (WordsSection section : this.getInstance().getSections().toArray())
        {
            section.getPageSetup().setLeftMargin(margin);
            section.getPageSetup().setTopMargin(vertMargin);
            section.getPageSetup().setRightMargin(margin);
            section.getPageSetup().setBottomMargin(vertMargin);
        }
    }

    private void applyMargins(WordProcessingOptions pageOptions)
    {
        for (WordsSection section : this.getInstance().getSections().toArray())
        {
            // Each side is checked separately, so a null margin leaves that side of every section
            // unchanged.
            if (pageOptions.getLeftMargin() != null)
            {
                section.getPageSetup().setLeftMargin(pageOptions.getLeftMargin().floatValue());
            }
            if (pageOptions.getTopMargin() != null)
            {
                section.getPageSetup().setTopMargin(pageOptions.getTopMargin().floatValue());
            }
            if (pageOptions.getRightMargin() != null)
            {
                section.getPageSetup().setRightMargin(pageOptions.getRightMargin().floatValue());
            }
            if (pageOptions.getBottomMargin() != null)
            {
                section.getPageSetup().setBottomMargin(pageOptions.getBottomMargin().floatValue());
            }
        }
    }

    private String getDocumentTitle()
    {
        // Fields are scanned in range order, and the first field of type 29 with a non-empty
        // result wins.
        for (WordsField currentField : this.getInstance().getRange().getFields())
        {
            if (currentField.getType() == 29 && !StringExtensions.isNullOrEmpty(currentField.getResult()))
            {
                return currentField.getResult();
            }
        }
        // With no such field, the file name without its extension is used, so a file named
        // report.docx gives the title report.
        return Path.getFileNameWithoutExtension(this.getFileName());
    }

    @Override
    public ViewInfo getViewInfo()
    {
        List<Page> pages = this.getPages();
        return CacheableFactory.getInstance().newViewInfo(this.getFileType(), pages);
    }

    private List<Page> getPages()
    {
        final List<Page> pages = new ArrayList<>();
        // countPages supplies the count, so in single-page mode only page 1 is listed.
        final int count = this.countPages();
        for (int i = 1; i <= count; i++)
        {
            WordsPageInfo pageBounds = null;
            try
            {
                // Page numbers start at 1 while getPageInfo is zero-based, so page 1 reads
                // getPageInfo(0).
                pageBounds = this.getInstance().getPageInfo(i - 1);
            }
            catch (Exception e)
            {
                // A failure for any one page aborts the whole list.
                ViewerLogger.error(e, "debb9530e37a - {}", e.getMessage());
                throw new BelvoVioException(e);
            }
            // Both point sizes are converted to int through Operators.castToInt32 before the page
            // is created.
            pages.add(CacheableFactory.getInstance().newPage(i, true,
                    Operators.castToInt32(Float.valueOf(pageBounds.getSizeInPoints().x), 13),
                    Operators.castToInt32(Float.valueOf(pageBounds.getSizeInPoints().y), 13)));
        }
        return pages;
    }

    private void applyPageSizes(final WordProcessingOptions pageOptions)
    {
        for (WordsNode currentSect : this.getInstance().getSections())
        {
            WordsSection section = (WordsSection)currentSect;
            // Null entries from the section list are skipped.
            if (section != null)
            {
                this.applyPageSize(section.getPageSetup(), pageOptions.getPageSize());
            }
        }
    }

    private void fitSectionsToWidth()
    {
        // widen the sections so that the widest shape fits into them

        final List<WordsShape> shapes = this.collectShapes();
        final List<WordsSection> sections = this.getSections();

        // With no shapes or no sections, nothing changes. This also protects the two max helpers,
        // which read element 0 unconditionally.
        if (shapes.isEmpty() || sections.isEmpty())
        {
            return;
        }

        final double maxShapeWidth = getMaxShapeWidth(shapes);
        final double maxSectionWidth = getMaxSectionWidth(sections);

        // Sections change only when the widest shape exceeds the largest giB value. Example: shape
        // width 700, largest giB 600, margins 5 and 5 give pu(17) and fN(710) for that section.
        // Each section adds its own margins.
        if (maxShapeWidth > maxSectionWidth)
        {
            for (final WordsSection section : sections)
            {
                section.getPageSetup().pu(17);
                section.getPageSetup().fN(maxShapeWidth + section.getPageSetup().getLeftMargin()
                                                    + section.getPageSetup().getRightMargin());
            }
        }
    }

    private void applyPageSize(PageSetup pageSetup,
                               PageSize pageSize)
    {
        // Both callers reach this method only with a specified size, so this throw guards other
        // uses.
        if (pageSize == PageSize.UNSPECIFIED)
        {
            throw new BelvoVioViewerException("Unable to convert Unknown page size into" +
                                               "Aspose.Words.PageSetup, please set any other value for the page size.");
        }

        // Each named size maps to a fixed pu code. A2, A1 and A0 also pass the explicit fN and fO
        // values shown.
        switch (pageSize)
        {
            case LETTER:
                pageSetup.pu(9);
                break;
            case LEDGER:
                pageSetup.pu(7);
                break;
            case A4:
                pageSetup.pu(1);
                break;
            case A3:
                pageSetup.pu(0);
                break;
            case A2:
                pageSetup.pu(17);
                // 420 x 594 mm, 16.5 x 23.4 in
                pageSetup.fN(1191.0);
                pageSetup.fO(1684.0);
                break;
            case A1:
                pageSetup.pu(17);
                // 594 x 841 mm, 23.4 x 33.1 in
                pageSetup.fN(1684.0);
                pageSetup.fO(2384.0);
                break;
            case A0:
                pageSetup.pu(17);
                // 841 x 1189 mm, 33.1 x 46.8 in
                pageSetup.fN(2384.0);
                pageSetup.fO(3370.0);
                break;
            default:
                logger.debug("Unexpected page size: {}", pageSize); // the page setup is left unchanged
        }
    }

    private double getMaxSectionWidth(final List<WordsSection> sections)
    {
        // Requires a non-empty list, which fitSectionsToWidth checks before calling.
        double maxWidth = sections.get(0).getPageSetup().giB();
        for (int i = 1; i < sections.size(); i++)
        {
            if (sections.get(i).getPageSetup().giB() > maxWidth)
                maxWidth = sections.get(i).getPageSetup().giB();
        }

        return maxWidth;
    }

    private double getMaxShapeWidth(final List<WordsShape> shapes)
    {
        // Requires a non-empty list, which fitSectionsToWidth checks before calling.
        double maxWidth = shapes.get(0).getWidth();
        for (int i = 1; i < shapes.size(); i++)
        {
            if (shapes.get(i).getWidth() > maxWidth)
            {
                maxWidth = shapes.get(i).getWidth();
            }
        }

        return maxWidth;
    }

    private List<WordsShape> collectShapes()
    {
        final List<WordsShape> shapes = new ArrayList<>();

        for (WordsShape shape : (WordsNodeList<WordsShape>) this.getInstance().getChildNodes(18, true))
        {
            // Null entries in the node list are left out, so the list holds only real shapes.
            if (shape != null)
            {
                shapes.add(shape);
            }
        }

        return shapes;
    }

    private List<WordsSection> getSections()
    {
        final List<WordsSection> sections = new ArrayList<>();

        for (WordsSection section : (WordsNodeList<WordsSection>) this.getInstance().getChildNodes(2, true))
        {
            // Null entries in the node list are left out, so the list holds only real sections.
            if (section != null)
            {
                sections.add(section);
            }
        }
        return sections;
    }

    private void insertPlaceholderIfNeeded()
    {
        // check whether the document contains a field of this type
        boolean hasShapePlaceholderField = false;
        // The barcode renderer and the updateFields call run only when at least one BarcodeField is
        // present.
        for (WordsField field : this.getInstance().getRange().getFields())
        {
            if(field instanceof BarcodeField)
            {
                hasShapePlaceholderField = true;
                break;
            }
        }

        if (hasShapePlaceholderField)
        {
            // The BarcodeImageRenderer is installed on the field options before updateFields runs.
            this.getInstance().getFieldOptions().setBarcodeGenerator(new BarcodeImageRenderer());
            try
            {
                this.getInstance().updateFields();
            }
            catch (Exception e)
            {
                ViewerLogger.error(e, "c1f3675217da - {}", e.getMessage());
                throw new BelvoVioViewerException(e);
            }
        }
    }

    @Override
    public void close()
    {
        // Both the snapshot and the live instance are dropped, but only when an instance exists.
        // Unlike the image viewer, no dispose call is made here.
        if (this.getInstance() != null)
        {
            document = null;
            this.setInstance(null);
        }

        super.close();
    }

    public IDocumentSavingCallback getDocumentSavingCallback()
    {
        return this.documentSavingCallback;
    }

    private WordsLoadOptions createLoadOptions(LoadOptions loadOptions)
    {
        // CHM is the only type that gets a ChmLoadOptions, and it alone receives the help file name
        // below.
        final WordsLoadOptions wordsLoadOptions = FileType.CHM.equals(getFileType())
                ? new ChmLoadOptions() : new WordsLoadOptions();
        // TXT and XML share one UU code, as do HTML and HTM, and MHT and MHTML.
        switch (this.getFileType())
        {
            case DOC:
                wordsLoadOptions.UU(10);
                break;
            case CHM:
                wordsLoadOptions.UU(53);
                break;
            case DOCX:
                wordsLoadOptions.UU(20);
                break;
            case DOCM:
                wordsLoadOptions.UU(21);
                break;
            case DOT:
                wordsLoadOptions.UU(11);
                break;
            case DOTM:
                wordsLoadOptions.UU(23);
                break;
            case DOTX:
                wordsLoadOptions.UU(22);
                break;
            case RTF:
                wordsLoadOptions.UU(30);
                break;
            case MOBI:
                wordsLoadOptions.UU(52);
                break;
            case AZW_3:
                wordsLoadOptions.UU(54);
                break;
            case TXT:
                wordsLoadOptions.UU(62);
                break;
            case XML:
                wordsLoadOptions.UU(62);
                break;
            case ODT:
                wordsLoadOptions.UU(60);
                break;
            case OTT:
                wordsLoadOptions.UU(61);
                break;
            case HTML:
                wordsLoadOptions.UU(50);
                break;
            case HTM:
                wordsLoadOptions.UU(50);
                break;
            case MHT:
                wordsLoadOptions.UU(51);
                break;
            case MHTML:
                wordsLoadOptions.UU(51);
                break;
            default:
                // Any other file type throws before the charset or resource loader is set, so
                // loadContent ends with options still null.
                throw new BelvoVioViewerException("File type is not supported.");
        }

        // Every mapped type receives the load options' charset.
        wordsLoadOptions.i(loadOptions.getCharset());

        // Every mapped type receives a ResourceLoader built from the resource loading timeout and
        // this viewer's logger.
        wordsLoadOptions.a(new ResourceLoader(loadOptions.getResourceLoadingTimeout(), logger));

        if (wordsLoadOptions instanceof ChmLoadOptions)
        {
            ((ChmLoadOptions) wordsLoadOptions).aGN("amhelp.chm");
        }

        return wordsLoadOptions;
    }

    private List<String> getQuotedFontNames()
    {
        if (quotedFontNames == null)
        {
            // Computed once from the fonts the current instance reports as used, keeping only
            // names that contain a single quote. Later calls return the cached list, and the first
            // call needs a loaded instance.
            quotedFontNames = CollectionUtils.toList(CollectionUtils.select(
                    CollectionUtils.where(getInstance().getUsedFonts(), font -> font.getName().contains("'")),
                    WordsFontInfo::getName));
        }

        return quotedFontNames;
    }

    public boolean hasQuotedFontNames()
    {
        // Triggers the lazy computation in getQuotedFontNames on first use.
        return !getQuotedFontNames().isEmpty();
    }

    public void transformStream(InputStream input, OutputStream output)
    {
        // The whole input is read as text, escaped with escapeQuotes, and written to the output as
        // UTF-8.
        StreamUtils.writeText(
                escapeQuotes(StreamUtils.readText(input)),
                output,
                StandardCharsets.UTF_8);
    }

    public String escapeQuotes(String source)
    {
        String result = source;

        for (String fontName : getQuotedFontNames())
        {
            // Every literal occurrence of each quoted font name is replaced with a
            // backslash-escaped form. For example, "It's Bold" in the text becomes "It\'s Bold".
            result = result.replace(fontName, fontName.replace("'", "\\'"));
        }

        return result;
    }
}
