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
     *
     * @return true after {@link #setCadOptions(CadOptions)} with a value.
     */
    public boolean hasCadOptions() {
        return this.cadOptionsSet;
    }

    /**
     * Tells whether e-mail options were set.
     *
     * @return true after {@link #setEmailOptions(EmailOptions)} with a value.
     */
    public boolean hasEmailOptions() {
        return this.emailOptionsSet;
    }

    /**
     * Gets the font used where a font of the document is missing; null keeps the renderers default.
     *
     * @return the value.
     */
    public String getDefaultFontName() {
        return this.defaultFontName;
    }

    /**
     * Sets the font used where a font of the document is missing; null keeps the renderers default.
     *
     * @param defaultFontName the value.
     */
    public void setDefaultFontName(final String defaultFontName) {
        this.defaultFontName = defaultFontName;
    }

    /**
     * Gets whether comments are rendered.
     *
     * @return the value.
     */
    public boolean isRenderComments() {
        return this.renderComments;
    }

    /**
     * Sets whether comments are rendered.
     *
     * @param renderComments the value.
     */
    public void setRenderComments(final boolean renderComments) {
        this.renderComments = renderComments;
    }

    /**
     * Gets whether notes of presentations are rendered.
     *
     * @return the value.
     */
    public boolean isRenderNotes() {
        return this.renderNotes;
    }

    /**
     * Sets whether notes of presentations are rendered.
     *
     * @param renderNotes the value.
     */
    public void setRenderNotes(final boolean renderNotes) {
        this.renderNotes = renderNotes;
    }

    /**
     * Gets whether hidden pages, sheets and slides are rendered.
     *
     * @return the value.
     */
    public boolean isRenderHiddenPages() {
        return this.renderHiddenPages;
    }

    /**
     * Sets whether hidden pages, sheets and slides are rendered.
     *
     * @param renderHiddenPages the value.
     */
    public void setRenderHiddenPages(final boolean renderHiddenPages) {
        this.renderHiddenPages = renderHiddenPages;
    }

    /**
     * Gets whether a document is rendered on one page.
     *
     * @return the value.
     */
    public boolean isRenderToSinglePage() {
        return this.renderToSinglePage;
    }

    /**
     * Sets whether a document is rendered on one page.
     *
     * @param renderToSinglePage the value.
     */
    public void setRenderToSinglePage(final boolean renderToSinglePage) {
        this.renderToSinglePage = renderToSinglePage;
    }

    /**
     * Gets whether a document is rendered on one page; the name the renderers read.
     *
     * @return the value.
     */
    public boolean isIncludeMetadata() {
        return this.renderToSinglePage;
    }

    /**
     * Sets whether a document is rendered on one page.
     *
     * @param includeMetadata the value.
     */
    public void setIncludeMetadata(final boolean includeMetadata) {
        this.renderToSinglePage = includeMetadata;
    }

    /**
     * Gets whether formats without pages keep their original size instead of being paged.
     *
     * @return the value.
     */
    public boolean isUseOriginalSize() {
        return this.useOriginalSize;
    }

    /**
     * Sets whether formats without pages keep their original size instead of being paged.
     *
     * @param useOriginalSize the value.
     */
    public void setUseOriginalSize(final boolean useOriginalSize) {
        this.useOriginalSize = useOriginalSize;
    }

    /**
     * Gets whether raster images in the output are compressed.
     *
     * @return the value.
     */
    public boolean isCompressImages() {
        return this.compressImages;
    }

    /**
     * Sets whether raster images in the output are compressed.
     *
     * @param compressImages the value.
     */
    public void setCompressImages(final boolean compressImages) {
        this.compressImages = compressImages;
    }

    /**
     * Gets whether fonts are embedded in the output.
     *
     * @return the value.
     */
    public boolean isEmbedFonts() {
        return this.embedFonts;
    }

    /**
     * Sets whether fonts are embedded in the output.
     *
     * @param embedFonts the value.
     */
    public void setEmbedFonts(final boolean embedFonts) {
        this.embedFonts = embedFonts;
    }

    /**
     * Gets the options for rendering archives.
     *
     * @return the value.
     */
    public ArchiveOptions getArchiveOptions() {
        return this.archiveOptions;
    }

    /**
     * Sets the options for rendering archives.
     *
     * @param archiveOptions the value.
     */
    public void setArchiveOptions(final ArchiveOptions archiveOptions) {
        this.archiveOptions = archiveOptions == null ? new ArchiveOptions() : archiveOptions;
    }

    /**
     * Gets the options for rendering CAD drawings.
     *
     * @return the value.
     */
    public CadOptions getCadOptions() {
        return this.cadOptions;
    }

    /**
     * Sets the options for rendering CAD drawings.
     *
     * @param cadOptions the value.
     */
    public void setCadOptions(final CadOptions cadOptions) {
        this.cadOptions = cadOptions == null ? new CadOptions() : cadOptions;
        this.cadOptionsSet = cadOptions != null;
    }

    /**
     * Gets the options for rendering e-mail messages.
     *
     * @return the value.
     */
    public EmailOptions getEmailOptions() {
        return this.emailOptions;
    }

    /**
     * Sets the options for rendering e-mail messages.
     *
     * @param emailOptions the value.
     */
    public void setEmailOptions(final EmailOptions emailOptions) {
        this.emailOptions = emailOptions == null ? new EmailOptions() : emailOptions;
        this.emailOptionsSet = emailOptions != null;
    }

    /**
     * Gets the options for rendering mail stores.
     *
     * @return the value.
     */
    public MailStorageOptions getMailStorageOptions() {
        return this.mailStorageOptions;
    }

    /**
     * Sets the options for rendering mail stores.
     *
     * @param mailStorageOptions the value.
     */
    public void setMailStorageOptions(final MailStorageOptions mailStorageOptions) {
        this.mailStorageOptions = mailStorageOptions == null ? new MailStorageOptions() : mailStorageOptions;
    }

    /**
     * Gets the options for rendering Outlook data files.
     *
     * @return the value.
     */
    public OutlookOptions getOutlookOptions() {
        return this.outlookOptions;
    }

    /**
     * Sets the options for rendering Outlook data files.
     *
     * @param outlookOptions the value.
     */
    public void setOutlookOptions(final OutlookOptions outlookOptions) {
        this.outlookOptions = outlookOptions == null ? new OutlookOptions() : outlookOptions;
    }

    /**
     * Gets the options for rendering PDF documents.
     *
     * @return the value.
     */
    public PdfOptions getPdfOptions() {
        return this.pdfOptions;
    }

    /**
     * Sets the options for rendering PDF documents.
     *
     * @param pdfOptions the value.
     */
    public void setPdfOptions(final PdfOptions pdfOptions) {
        this.pdfOptions = pdfOptions == null ? new PdfOptions() : pdfOptions;
    }

    /**
     * Gets the options for rendering presentations.
     *
     * @return the value.
     */
    public PresentationOptions getPresentationOptions() {
        return this.presentationOptions;
    }

    /**
     * Sets the options for rendering presentations.
     *
     * @param presentationOptions the value.
     */
    public void setPresentationOptions(final PresentationOptions presentationOptions) {
        this.presentationOptions = presentationOptions == null ? new PresentationOptions() : presentationOptions;
    }

    /**
     * Gets the options for rendering project files.
     *
     * @return the value.
     */
    public ProjectManagementOptions getProjectManagementOptions() {
        return this.projectManagementOptions;
    }

    /**
     * Sets the options for rendering project files.
     *
     * @param projectManagementOptions the value.
     */
    public void setProjectManagementOptions(final ProjectManagementOptions projectManagementOptions) {
        this.projectManagementOptions = projectManagementOptions == null ? new ProjectManagementOptions() : projectManagementOptions;
    }

    /**
     * Gets the options for rendering spreadsheets.
     *
     * @return the value.
     */
    public SpreadsheetOptions getSpreadsheetOptions() {
        return this.spreadsheetOptions;
    }

    /**
     * Sets the options for rendering spreadsheets.
     *
     * @param spreadsheetOptions the value.
     */
    public void setSpreadsheetOptions(final SpreadsheetOptions spreadsheetOptions) {
        this.spreadsheetOptions = spreadsheetOptions == null ? new SpreadsheetOptions() : spreadsheetOptions;
    }

    /**
     * Gets the options for rendering text files.
     *
     * @return the value.
     */
    public TextOptions getTextOptions() {
        return this.textOptions;
    }

    /**
     * Sets the options for rendering text files.
     *
     * @param textOptions the value.
     */
    public void setTextOptions(final TextOptions textOptions) {
        this.textOptions = textOptions == null ? new TextOptions() : textOptions;
    }

    /**
     * Gets the options for rendering Visio diagrams.
     *
     * @return the value.
     */
    public VisioRenderingOptions getVisioRenderingOptions() {
        return this.visioRenderingOptions;
    }

    /**
     * Sets the options for rendering Visio diagrams.
     *
     * @param visioRenderingOptions the value.
     */
    public void setVisioRenderingOptions(final VisioRenderingOptions visioRenderingOptions) {
        this.visioRenderingOptions = visioRenderingOptions == null ? new VisioRenderingOptions() : visioRenderingOptions;
    }

    /**
     * Gets the options for rendering web documents.
     *
     * @return the value.
     */
    public WebDocumentOptions getWebDocumentOptions() {
        return this.webDocumentOptions;
    }

    /**
     * Sets the options for rendering web documents.
     *
     * @param webDocumentOptions the value.
     */
    public void setWebDocumentOptions(final WebDocumentOptions webDocumentOptions) {
        this.webDocumentOptions = webDocumentOptions == null ? new WebDocumentOptions() : webDocumentOptions;
    }

    /**
     * Gets the options for rendering word processing documents.
     *
     * @return the value.
     */
    public WordProcessingOptions getWordProcessingOptions() {
        return this.wordProcessingOptions;
    }

    /**
     * Sets the options for rendering word processing documents.
     *
     * @param wordProcessingOptions the value.
     */
    public void setWordProcessingOptions(final WordProcessingOptions wordProcessingOptions) {
        this.wordProcessingOptions = wordProcessingOptions == null ? new WordProcessingOptions() : wordProcessingOptions;
    }
}
