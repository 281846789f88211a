package com.belvovio.viewer.options;

/**
 * The options every kind of output shares: fonts, what is rendered, and the options per format.
 */
public abstract class BaseViewOptions {
    private String defaultFontName;
    private boolean renderComments;
    private boolean renderNotes;
    private boolean renderHiddenPages;
    private boolean renderToSinglePage;
    private boolean useOriginalSize;
    private boolean compressImages;
    private boolean embedFonts;
    private ArchiveOptions archiveOptions = new ArchiveOptions();
    private CadOptions cadOptions = new CadOptions();
    private EmailOptions emailOptions = new EmailOptions();
    private MailStorageOptions mailStorageOptions = new MailStorageOptions();
    private OutlookOptions outlookOptions = new OutlookOptions();
    private PdfOptions pdfOptions = new PdfOptions();
    private PresentationOptions presentationOptions = new PresentationOptions();
    private ProjectManagementOptions projectManagementOptions = new ProjectManagementOptions();
    private SpreadsheetOptions spreadsheetOptions = new SpreadsheetOptions();
    private TextOptions textOptions = new TextOptions();
    private VisioRenderingOptions visioRenderingOptions = new VisioRenderingOptions();
    private WebDocumentOptions webDocumentOptions = new WebDocumentOptions();
    private WordProcessingOptions wordProcessingOptions = new WordProcessingOptions();
    private boolean cadOptionsSet;
    private boolean emailOptionsSet;

    /**
     * Creates the options with their defaults.
     */
    protected BaseViewOptions() {
    }

    /**
     * Tells whether CAD options were set.
     */
    public boolean hasCadOptions() {
        return this.cadOptionsSet;
    }

    /**
     * Tells whether e-mail options were set.
     */
    public boolean hasEmailOptions() {
        return this.emailOptionsSet;
    }

    /**
     * Gets the font used where a font of the document is missing; null keeps the renderers default.
     */
    public String getDefaultFontName() {
        return this.defaultFontName;
    }

    /**
     * Sets the font used where a font of the document is missing; null keeps the renderers default.
     */
    public void setDefaultFontName(String defaultFontName) {
        this.defaultFontName = defaultFontName;
    }

    /**
     * Gets whether comments are rendered.
     */
    public boolean isRenderComments() {
        return this.renderComments;
    }

    /**
     * Sets whether comments are rendered.
     */
    public void setRenderComments(boolean renderComments) {
        this.renderComments = renderComments;
    }

    /**
     * Gets whether notes of presentations are rendered.
     */
    public boolean isRenderNotes() {
        return this.renderNotes;
    }

    /**
     * Sets whether notes of presentations are rendered.
     */
    public void setRenderNotes(boolean renderNotes) {
        this.renderNotes = renderNotes;
    }

    /**
     * Gets whether hidden pages, sheets and slides are rendered.
     */
    public boolean isRenderHiddenPages() {
        return this.renderHiddenPages;
    }

    /**
     * Sets whether hidden pages, sheets and slides are rendered.
     */
    public void setRenderHiddenPages(boolean renderHiddenPages) {
        this.renderHiddenPages = renderHiddenPages;
    }

    /**
     * Gets whether a document is rendered on one page.
     */
    public boolean isRenderToSinglePage() {
        return this.renderToSinglePage;
    }

    /**
     * Sets whether a document is rendered on one page.
     */
    public void setRenderToSinglePage(boolean renderToSinglePage) {
        this.renderToSinglePage = renderToSinglePage;
    }

    /**
     * Gets whether a document is rendered on one page; the name the renderers read.
     */
    public boolean isIncludeMetadata() {
        return this.renderToSinglePage;
    }

    /**
     * Sets whether a document is rendered on one page.
     */
    public void setIncludeMetadata(boolean includeMetadata) {
        this.renderToSinglePage = includeMetadata;
    }

    /**
     * Gets whether formats without pages keep their original size instead of being paged.
     */
    public boolean isUseOriginalSize() {
        return this.useOriginalSize;
    }

    /**
     * Sets whether formats without pages keep their original size instead of being paged.
     */
    public void setUseOriginalSize(boolean useOriginalSize) {
        this.useOriginalSize = useOriginalSize;
    }

    /**
     * Gets whether raster images in the output are compressed.
     */
    public boolean isCompressImages() {
        return this.compressImages;
    }

    /**
     * Sets whether raster images in the output are compressed.
     */
    public void setCompressImages(boolean compressImages) {
        this.compressImages = compressImages;
    }

    /**
     * Gets whether fonts are embedded in the output.
     */
    public boolean isEmbedFonts() {
        return this.embedFonts;
    }

    /**
     * Sets whether fonts are embedded in the output.
     */
    public void setEmbedFonts(boolean embedFonts) {
        this.embedFonts = embedFonts;
    }

    /**
     * Gets the options for rendering archives.
     */
    public ArchiveOptions getArchiveOptions() {
        return this.archiveOptions;
    }

    /**
     * Sets the options for rendering archives.
     */
    public void setArchiveOptions(ArchiveOptions archiveOptions) {
        this.archiveOptions = archiveOptions == null ? new ArchiveOptions() : archiveOptions;
    }

    /**
     * Gets the options for rendering CAD drawings.
     */
    public CadOptions getCadOptions() {
        return this.cadOptions;
    }

    /**
     * Sets the options for rendering CAD drawings.
     */
    public void setCadOptions(CadOptions cadOptions) {
        this.cadOptions = cadOptions == null ? new CadOptions() : cadOptions;
        this.cadOptionsSet = cadOptions != null;
    }

    /**
     * Gets the options for rendering e-mail messages.
     */
    public EmailOptions getEmailOptions() {
        return this.emailOptions;
    }

    /**
     * Sets the options for rendering e-mail messages.
     */
    public void setEmailOptions(EmailOptions emailOptions) {
        this.emailOptions = emailOptions == null ? new EmailOptions() : emailOptions;
        this.emailOptionsSet = emailOptions != null;
    }

    /**
     * Gets the options for rendering mail stores.
     */
    public MailStorageOptions getMailStorageOptions() {
        return this.mailStorageOptions;
    }

    /**
     * Sets the options for rendering mail stores.
     */
    public void setMailStorageOptions(MailStorageOptions mailStorageOptions) {
        this.mailStorageOptions = mailStorageOptions == null ? new MailStorageOptions() : mailStorageOptions;
    }

    /**
     * Gets the options for rendering Outlook data files.
     */
    public OutlookOptions getOutlookOptions() {
        return this.outlookOptions;
    }

    /**
     * Sets the options for rendering Outlook data files.
     */
    public void setOutlookOptions(OutlookOptions outlookOptions) {
        this.outlookOptions = outlookOptions == null ? new OutlookOptions() : outlookOptions;
    }

    /**
     * Gets the options for rendering PDF documents.
     */
    public PdfOptions getPdfOptions() {
        return this.pdfOptions;
    }

    /**
     * Sets the options for rendering PDF documents.
     */
    public void setPdfOptions(PdfOptions pdfOptions) {
        this.pdfOptions = pdfOptions == null ? new PdfOptions() : pdfOptions;
    }

    /**
     * Gets the options for rendering presentations.
     */
    public PresentationOptions getPresentationOptions() {
        return this.presentationOptions;
    }

    /**
     * Sets the options for rendering presentations.
     */
    public void setPresentationOptions(PresentationOptions presentationOptions) {
        this.presentationOptions = presentationOptions == null ? new PresentationOptions() : presentationOptions;
    }

    /**
     * Gets the options for rendering project files.
     */
    public ProjectManagementOptions getProjectManagementOptions() {
        return this.projectManagementOptions;
    }

    /**
     * Sets the options for rendering project files.
     */
    public void setProjectManagementOptions(ProjectManagementOptions projectManagementOptions) {
        this.projectManagementOptions = projectManagementOptions == null ? new ProjectManagementOptions() : projectManagementOptions;
    }

    /**
     * Gets the options for rendering spreadsheets.
     */
    public SpreadsheetOptions getSpreadsheetOptions() {
        return this.spreadsheetOptions;
    }

    /**
     * Sets the options for rendering spreadsheets.
     */
    public void setSpreadsheetOptions(SpreadsheetOptions spreadsheetOptions) {
        this.spreadsheetOptions = spreadsheetOptions == null ? new SpreadsheetOptions() : spreadsheetOptions;
    }

    /**
     * Gets the options for rendering text files.
     */
    public TextOptions getTextOptions() {
        return this.textOptions;
    }

    /**
     * Sets the options for rendering text files.
     */
    public void setTextOptions(TextOptions textOptions) {
        this.textOptions = textOptions == null ? new TextOptions() : textOptions;
    }

    /**
     * Gets the options for rendering Visio diagrams.
     */
    public VisioRenderingOptions getVisioRenderingOptions() {
        return this.visioRenderingOptions;
    }

    /**
     * Sets the options for rendering Visio diagrams.
     */
    public void setVisioRenderingOptions(VisioRenderingOptions visioRenderingOptions) {
        this.visioRenderingOptions = visioRenderingOptions == null ? new VisioRenderingOptions() : visioRenderingOptions;
    }

    /**
     * Gets the options for rendering web documents.
     */
    public WebDocumentOptions getWebDocumentOptions() {
        return this.webDocumentOptions;
    }

    /**
     * Sets the options for rendering web documents.
     */
    public void setWebDocumentOptions(WebDocumentOptions webDocumentOptions) {
        this.webDocumentOptions = webDocumentOptions == null ? new WebDocumentOptions() : webDocumentOptions;
    }

    /**
     * Gets the options for rendering word processing documents.
     */
    public WordProcessingOptions getWordProcessingOptions() {
        return this.wordProcessingOptions;
    }

    /**
     * Sets the options for rendering word processing documents.
     */
    public void setWordProcessingOptions(WordProcessingOptions wordProcessingOptions) {
        this.wordProcessingOptions = wordProcessingOptions == null ? new WordProcessingOptions() : wordProcessingOptions;
    }
}
