/*
 * Loads HTML, HTM, MHT, MHTML and CHM files into a Document2 and prepares its layout for viewing:
 * margins, a page size or a width fitted to the content, a default font and the document title.
 * loadContent builds the instance from the document stream with a load format chosen per file
 * type. applyOptions then edits that instance, and it keeps a clone from its first call so that
 * later calls with different web options start again from the layout as loaded. Page count and
 * page list come from the laid-out instance and collapse to one page when the document is
 * printable and single-page rendering is set.
 */
package com.belvovio.viewer.domain.documents;

import com.belvovio.viewer.FileType;
import com.belvovio.viewer.Metered;
import com.belvovio.viewer.licensing.protection.ProtectionCheck;
import com.belvovio.viewer.licensing.protection.TypeHasher;
import com.belvovio.viewer.caching.extra.CacheableFactory;
import com.belvovio.viewer.domain.documents.converting.tohtml.utils.IDocumentSavingCallback;
import com.belvovio.viewer.domain.documents.mail.ResourceLoader;
import com.belvovio.viewer.exception.BelvoVioException;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.internal.c.a.ms.System.IO.Path;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.c.a.ms.lang.Operators;
import com.belvovio.viewer.internal.layout7.NamedStyle;
import com.belvovio.viewer.internal.layout7.Field2;
import com.belvovio.viewer.internal.bundled.libs.words.Document2;
import com.belvovio.viewer.internal.layout7.CorruptedDocumentException;
import com.belvovio.viewer.internal.layout7.FontSourceManager;
import com.belvovio.viewer.internal.layout7.NodeCollection;
import com.belvovio.viewer.internal.layout7.ObjectBounds;
import com.belvovio.viewer.internal.layout7.LayoutTarget;
import com.belvovio.viewer.internal.layout7.ColumnNode2;
import com.belvovio.viewer.internal.layout7.ShapeNode5;
import com.belvovio.viewer.internal.layout7.FormatException2;
import com.belvovio.viewer.internal.layout7.LoadOptions2;
import com.belvovio.viewer.logging.ILogger;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.BaseViewOptions;
import com.belvovio.viewer.options.HtmlViewOptions;
import com.belvovio.viewer.options.LoadOptions;
import com.belvovio.viewer.options.PageSize;
import com.belvovio.viewer.options.ViewInfoOptions;
import com.belvovio.viewer.options.WebDocumentOptions;
import com.belvovio.viewer.results.Page;
import com.belvovio.viewer.results.ViewInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Class implements behavior of document of type HTML
 */
public class WebDocument extends AbstractDocument<Document2> {

    /**
     * Maps each supported file type to the load format code passed to LoadOptions2;
     * createLoadOptions rejects any file type that is not a key here.
     */
    private static final Map<FileType, Integer> formatCodes = new EnumMap<FileType, Integer>(FileType.class);
    /**
     * True until the first applyOptions call, which must clone the loaded document before any page
     * settings touch it.
     */
    private boolean firstLoad = true;
    private IDocumentSavingCallback savingCallback;
    /**
     * Clone of the document as loaded, taken on the first applyOptions call; restoreMainDocument
     * installs a fresh clone of it, so this class never edits this copy.
     */
    private Document2 mainDocument;
    private boolean renderToSinglePage;
    /**
     * The web options from the last layout rebuild; each later applyOptions call compares against
     * them to decide whether to rebuild the layout.
     */
    private WebDocumentOptions webOptions;

    private boolean isRenderToSinglePage() {
        return this.renderToSinglePage;
    }

    private void setRenderToSinglePage(boolean value) {
        this.renderToSinglePage = value;
    }

    private WebDocumentOptions getWebOptions() {
        return this.webOptions;
    }

    private void setWebOptions(WebDocumentOptions value) {
        this.webOptions = value;
    }

    public IDocumentSavingCallback getDocumentSavingCallback() {
        return this.savingCallback;
    }

    @Override
    protected int countPages() {
        try {
            // In single-page mode a printable document always reports one page, whatever its
            // layout. Layout errors are rethrown wrapped in BelvoVioException.
            return this.isPrintable() && this.isRenderToSinglePage()?1:this.getInstance().getPageCount();
        } catch (Exception exc) {
            ViewerLogger.error(exc, "4ae46b1dfd45 - {}", exc.getMessage());
            throw new BelvoVioException(exc);
        }
    }

    @Override
    protected void loadContent(LoadOptions loadOptions, BaseViewOptions options) {
        // Declared outside the try so that the FormatException2 handler can read the chosen
        // format: code 0 gives the not-supported message, and any other code gives the
        // corrupted-file message.
        Integer loadFormat = null;
        try {
            // protection check: on failure an empty document is loaded instead of the file
            if(ProtectionCheck.guard.isRestricted()) {
                int typeHash = TypeHasher.hash(Operators.typeOf(Metered.class).getFullName());
                if((((150 << 18 | 0xe) ^ 5) & typeHash) << 2 != 4194312) {
                    if(ProtectionCheck.guard.isBlocked()) {
                        throw new IllegalStateException(ProtectionCheck.guard.getBlockMessage());
                    }

                    try {
                        this.setInstance(new Document2());
                    } catch (Exception e) {
                        throw new BelvoVioViewerException(e);
                    }
                    return;
                }
            }

            // Load options are built before the stream is opened, so an unsupported file type
            // fails without opening the stream.
            LoadOptions2 stream = this.createLoadOptions(loadOptions);
            loadFormat = stream.getLoadFormat();
            InputStream stream1 = this.getDocumentStream();
            Throwable primaryError = null;

            // The try and finally act like try-with-resources: a close failure after a
            // construction error is added as suppressed to that error, which is rethrown.
            try {
                this.setInstance(new Document2(stream1, stream));
            } catch (Throwable e) {
                primaryError = e;
                throw e;
            } finally {
                if(stream1 != null) {
                    if(primaryError != null) {
                        try {
                            stream1.close();
                        } catch (Throwable closeError) {
                            primaryError.addSuppressed(closeError);
                        }
                    } else {
                        stream1.close();
                    }
                }

            }
        } catch (CorruptedDocumentException corrupted) {
            ViewerLogger.error(corrupted, "b4047c3a40fc");
            throw new BelvoVioViewerException("Could not load file. File is corrupted or damaged.");
        } catch (FormatException2 unsupported) {
            ViewerLogger.error(unsupported, "f52e02d84518");
            if(loadFormat.intValue() == 0) {
                throw new BelvoVioViewerException("File type is not supported.");
            } else {
                throw new BelvoVioViewerException("Could not load file. File is corrupted or damaged.");
            }
        } catch (Exception e) {
            ViewerLogger.error(e, "d92728a8c87d - {}", e.getMessage());
            throw new BelvoVioException(e);
        }
    }

    /**
     * On the first call the loaded document is cloned before any page settings, and then the
     * options are stored and applied. On later calls the page settings are redone only when the
     * web options differ, starting from a fresh clone of the saved original, so margins and sizes
     * from earlier calls do not stack. Font settings and the title are applied on every call.
     */
    @Override
    public void applyOptions(BaseViewOptions options) {
        if(!this.firstLoad) {
            if(this.webOptionsChanged(options)) {
                // Restoring has to come before applyPageSettings; otherwise width fitting would
                // measure the page widths left by the previous call.
                this.restoreMainDocument();
                this.updateWebOptions(options);
                this.applyPageSettings(options);
            }
        } else {
            this.saveMainDocument();
            this.updateWebOptions(options);
            this.applyPageSettings(options);
            this.firstLoad = false;
        }

        this.applyFontSettings(options);
        if(options instanceof HtmlViewOptions) {
            this.setRenderToSinglePage(((HtmlViewOptions) options).isIncludeMetadata());
        } else if(options instanceof ViewInfoOptions) {
            this.setRenderToSinglePage(((ViewInfoOptions) options).isIncludeMetadata());
        }

    }

    private void restoreMainDocument() {
        this.setInstance(this.mainDocument.cloneDocument());
    }

    private void saveMainDocument() {
        this.mainDocument = this.getInstance().cloneDocument();
    }

    private void updateWebOptions(BaseViewOptions options) {
        this.setWebOptions(new WebDocumentOptions(options.getWebDocumentOptions()));
    }

    private boolean webOptionsChanged(BaseViewOptions options) {
        // Needs webOptions to have been set; applyOptions calls this only after its first call has
        // stored them.
        return this.getWebOptions().differsFrom(options.getWebDocumentOptions());
    }

    /**
     * The title field is set on every call. A default font is installed only when a name is given,
     * and then the style, size and color rules are turned off, so the default-font rule is the
     * only one of these four left enabled.
     */
    private void applyFontSettings(BaseViewOptions options) {
        this.getInstance().getFields().setDocumentTitle(this.getDocumentTitle());
        if(!StringExtensions.isNullOrEmpty(options.getDefaultFontName())) {
            FontSourceManager fontSettings = new FontSourceManager();
            fontSettings.getMatchers().getDefaultFont().setEnabled(true);
            fontSettings.getMatchers().getDefaultFont().setDefaultFontName(options.getDefaultFontName());

            fontSettings.getMatchers().getStyleRule().setEnabled(false);
            fontSettings.getMatchers().getSizeRule().setEnabled(false);
            fontSettings.getMatchers().getColorRule().setEnabled(false);

            this.getInstance().setFontSettings(fontSettings);
        }
    }

    private String getDocumentTitle() {
        // Returns the value of the first field of type 29 whose value is not empty; if there is
        // none, it falls back to the file name without its extension, so report.html gives report.
        for(Field2 field : this.getInstance().getEnumerator().iterateFields()) {
            if(field.getType() == 29 && !StringExtensions.isNullOrEmpty(field.getValue16())) {
                return field.getValue16();
            }
        }

        return Path.getFileNameWithoutExtension(this.getFileName());
    }

    private void applyPageSettings(BaseViewOptions options) {
        WebDocumentOptions webDocumentOptions = options.getWebDocumentOptions();
        // Margins are set on every section in both branches, before any width fitting, because
        // fitSectionsToWidth adds each section's left and right margins to the new page width.
        this.applyMargins(webDocumentOptions);
        if(webDocumentOptions.getPageSize() == PageSize.UNSPECIFIED) {
            this.fitSectionsToWidth();
        } else {
            this.applyPageSizes(webDocumentOptions);
        }

    }

    private void applyMargins(WebDocumentOptions documentOptions) {
        for(ColumnNode2 documentItem : this.getInstance().getSectionCollection().getSectionList()) {
            documentItem.getLayout().setLeftMargin(documentOptions.getLeftMargin());
            documentItem.getLayout().setTopMargin(documentOptions.getTopMargin());
            documentItem.getLayout().setRightMargin(documentOptions.getRightMargin());
            documentItem.getLayout().setBottomMargin(documentOptions.getBottomMargin());
        }

    }

    /**
     * An HTM file gets a plain LoadOptions2 with format 50, while a CHM file gets a NamedStyle
     * with format 53 whose style name is the file name. Both receive the charset from the load
     * options and a ResourceLoader built from the resource loading timeout and this document's
     * logger.
     */
    private LoadOptions2 createLoadOptions(LoadOptions loadOptions) {
        if(!formatCodes.containsKey(this.getFileType())) {
            throw new BelvoVioViewerException("File type is not supported.");
        } else {
            LoadOptions2 loadOptions1 = this.getFileType() == FileType.CHM
                    ?new NamedStyle()
                    :new LoadOptions2();
            loadOptions1.setLoadFormat(formatCodes.get(this.getFileType()).intValue());
            loadOptions1.setCharset(loadOptions.getCharset());
            loadOptions1.setResourceLoader(new ResourceLoader(loadOptions.getResourceLoadingTimeout(), this.getLogger()));
            if(loadOptions1 instanceof NamedStyle) {

                ((NamedStyle) loadOptions1).setStyleName(this.getFileName());
            }

            return loadOptions1;
        }
    }

    @Override
    public ViewInfo getViewInfo() {
        List<Page> list = this.getPages();
        return CacheableFactory.getInstance().newViewInfo(this.getFileType(), list);
    }

    private List<Page> getPages() {
        // Page numbers run from 1, while getBoundsAt takes a 0-based index. A page whose bounds
        // cannot be read is logged and left out, so the list can be shorter than the page count.
        int pageCount = this.isPrintable() && this.isRenderToSinglePage()?1:this.getPageCount();
        List<Page> resultList = new ArrayList<>();
        for(int pageNumber = 1; pageNumber <= pageCount; ++pageNumber) {
            try {
                ObjectBounds loc = this.getInstance().getBoundsAt(pageNumber - 1);
                resultList.add(CacheableFactory.getInstance().newPage(pageNumber, true, (int) loc.getLocation().getX(),
                        (int) loc.getLocation().getY()));
            } catch (Exception exc) {
                ViewerLogger.error(exc, "a701a776f7f5 - {}", exc.getMessage());
            }
        }

        return resultList;
    }

    private void applyPageSizes(WebDocumentOptions webOptions) {
        for(ColumnNode2 documentItem : this.getInstance().getSectionCollection()) {
            if(documentItem != null) {
                // Null sections are skipped; UNSPECIFIED never reaches applyPageSize from here,
                // because applyPageSettings sends that case to fitSectionsToWidth.
                this.applyPageSize(documentItem.getLayout(), webOptions.getPageSize());
            }
        }

    }

    private void fitSectionsToWidth() {
        List<ShapeNode5> shapes = this.getShapeList();
        List<ColumnNode2> sections = this.getSections();
        // With no shapes or no sections nothing changes, and this check also stops the max helpers
        // from reading index 0 of an empty list. Example: a shape 700 wide against section page
        // widths 595 and 612 sets each section to paper size 17 and to width 700 plus its own
        // margins, so margins of 72 each give 844.
        if(!shapes.isEmpty() && !sections.isEmpty()) {
            double maxWidth = this.maxPageWidth(shapes);
            double maxMargin = this.maxSectionMargin(sections);
            if(maxWidth > maxMargin) {
                for(ColumnNode2 section : sections) {
                    section.getLayout().setPaperSize(17);
                    section.getLayout().setPageWidth(maxWidth + section.getLayout().getLeftMargin() + section.getLayout().getRightMargin());
                }
            }

        }
    }

    /**
     * UNSPECIFIED raises an exception. LETTER, LEDGER, A4 and A3 set only a paper size code, while
     * A2, A1 and A0 set paper size 17 plus an explicit width and height; any other value is only
     * logged and leaves the layout unchanged.
     */
    private void applyPageSize(LayoutTarget story, PageSize pageSize) {
        if(pageSize == PageSize.UNSPECIFIED) {
            throw new BelvoVioViewerException("Unable to convert Unknown page size intoAspose.getWords().PageSetup, please set any other value for the page size.");
        } else {
            switch(pageSize) {
                case LETTER:
                    story.setPaperSize(9);
                    break;
                case LEDGER:
                    story.setPaperSize(7);
                    break;
                case A4:
                    story.setPaperSize(1);
                    break;
                case A3:
                    story.setPaperSize(0);
                    break;
                case A2:
                    story.setPaperSize(17);
                    story.setPageWidth(1191.0D);
                    story.setPageHeight(1684.0D);
                    break;
                case A1:
                    story.setPaperSize(17);
                    story.setPageWidth(1684.0D);
                    story.setPageHeight(2384.0D);
                    break;
                case A0:
                    story.setPaperSize(17);
                    story.setPageWidth(2384.0D);
                    story.setPageHeight(3370.0D);
                    break;
                default:
                    ViewerLogger.error("1050f5f9870a - Unexpected pageSetup: {}", story);
            }

        }
    }

    /**
     * Returns the largest layout page width among the sections, starting from the first one; the
     * list must not be empty.
     */
    private double maxSectionMargin(List<ColumnNode2> sections) {
        double margin = ((ColumnNode2) sections.get(0)).getLayout().getPageWidth();

        for(int i = 1; i < sections.size(); ++i) {
            if(((ColumnNode2) sections.get(i)).getLayout().getPageWidth() > margin) {
                margin = ((ColumnNode2) sections.get(i)).getLayout().getPageWidth();
            }
        }

        return margin;
    }

    /**
     * Returns the largest shape width, starting from the first shape; the list must not be empty.
     */
    private double maxPageWidth(List<ShapeNode5> shapes) {
        double width = shapes.get(0).getWidth();

        for(int i = 1; i < shapes.size(); ++i) {
            if(((ShapeNode5) shapes.get(i)).getWidth() > width) {
                width = ((ShapeNode5) shapes.get(i)).getWidth();
            }
        }

        return width;
    }

    private List<ShapeNode5> getShapeList() {
        List<ShapeNode5> shapeList = new ArrayList<>();

        for(ShapeNode5 shape : (NodeCollection<ShapeNode5>) this.getInstance().createNodeList(18, true)) {
            if(shape != null) {
                shapeList.add(shape);
            }
        }

        return shapeList;
    }

    private List<ColumnNode2> getSections() {
        List<ColumnNode2> sections = new ArrayList<ColumnNode2>();

        for(ColumnNode2 section : (NodeCollection<ColumnNode2>) this.getInstance().createNodeList(2, true)) {
            if(section != null) {
                sections.add(section);
            }
        }

        return sections;
    }

    public WebDocument(ILogger logger) {
        super(logger);
    }

    static {
        // CHM has its own code, HTML and HTM share one code, and MHT and MHTML share another;
        // every other file type is unsupported.
        formatCodes.put(FileType.CHM, 53);
        formatCodes.put(FileType.HTML, 50);
        formatCodes.put(FileType.HTM, 50);
        formatCodes.put(FileType.MHT, 51);
        formatCodes.put(FileType.MHTML, 51);
    }
}
