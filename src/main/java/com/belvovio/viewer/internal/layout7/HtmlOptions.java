/*
 * Holds the settings for the HTML-type save formats 50 to 54, on top of the SaveOptions base. The
 * constructor checks the format, then applies defaults that depend on it. Format, exportMode and
 * compactOutput together give getOutputMode's result, and isSingleFile, requiresSeparateFiles and
 * isEmbedded build on that. Image-related values live in a shared ImageRenderSettings object that
 * several public accessors read and write. cloneOptions copies the whole options object through
 * clone().
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.crypto.internal.Utf8Decoder;

public class HtmlOptions extends SaveOptions implements Cloneable {
    private boolean embedFonts;
    /**
     * Backing store for setAntialias, getDpi2 and getTextFormat/setTextFormat, which read and
     * write this object's fields rather than fields of this class; getImageSettings hands out this
     * same instance.
     */
    private ImageRenderSettings imageSettings = new ImageRenderSettings();
    private int saveFormat;
    private boolean useDefaultStyles = true;
    private boolean exportSvg = false;
    private String resourceFolder = "";
    private String resourceFolderAlias = "";
    private String imagesFolder = "";
    private String imagesFolderAlias = "";
    private String cssStyleSheetFileName = "";
    private CssSavingHandler pageLayout;
    private boolean renderPageBreaks = false;
    private boolean skipEmptyPages = false;
    private int maxPagesPerFile = 1;
    private boolean cssEmbedded = false;
    private boolean hideTitle = false;
    private boolean fullDocument;
    private boolean fixedLayout = false;
    private boolean fontsInline = false;
    private int cssMode = 0;
    private int minPageWidth = 0;
    private int pageFlags = 0;
    private boolean textLayers = false;
    /**
     * Starts non-null, and setFontSource rejects null, so through this class the font source is
     * never null.
     */
    private CharsetInfo fontSource = new Utf8Decoder(false);
    private boolean compactOutput;
    /**
     * Read only by getOutputMode, for every format except 52: 0 yields 0 or 1 depending on
     * compactOutput, 1 yields 2, and any other value falls through to 0.
     */
    private int exportMode = 0;
    private boolean preserveSpacing = false;
    private boolean legacyMode = false;
    private int dpiScale = 0;
    private String fontsFolder = "";
    private String fontsFolderAlias = "";
    private int fileCount = 0;
    private int nestingLevel = 2;
    private int pageSplitCount = 0;
    private FontSavingHandler resourceHandler;
    private ElementVisitor3 outputHandler;
    private boolean optimized;
    private boolean emitHeader = true;
    private int maxRetries = 3;
    private String contentType = "text/html";
    private boolean initialized = false;
    private boolean finalized = false;
    private boolean paginated = false;
    private boolean autoSize = false;
    private String classNamePrefix = "";

    /**
     * Uses format 50, which keeps fullDocument true and fileCount 0.
     */
    public HtmlOptions() {
        this(50);
    }

    /**
     * Image defaults are set first, then initSaveFormat validates the format, so an unsupported
     * value throws before any format-specific default is applied. Example: format 53 ends with
     * maxPagesPerFile 0, cssMode 2, fileCount 8 and fullDocument false; format 51 only clears
     * fullDocument; formats 50 and 54 keep fullDocument true.
     */
    public HtmlOptions(int format) {
        this.imageSettings.mode = 0;
        this.imageSettings.active = true;
        this.imageSettings.height = 96;
        this.imageSettings.enabled = false;
        this.imageSettings.opacity = 1.0f;
        this.fullDocument = true;
        initSaveFormat(format);
        switch (format) {
            case 52:
            case 53:
                setMaxPagesPerFile(0);
                setCssMode(2);
                setFileCount(8);
                // Formats 52 and 53 fall through to also clear the full-document flag.
            case 51:
                this.fullDocument = false;
                break;
        }
    }

    /**
     * Starts from format 50 and turns antialiasing on through imageSettings.enabled. It also
     * overrides the constructor's fullDocument true with false; cssMode 0 and legacyMode false
     * match the field defaults already in place.
     */
    static HtmlOptions createDefault() {
        HtmlOptions options = new HtmlOptions();
        options.setAntialias(true);
        options.setCssMode(0);
        options.setLegacyMode(false);
        options.setFullDocument(false);
        return options;
    }

    @Override
    public int getSaveFormat() {
        return this.saveFormat;
    }

    @Override
    final boolean isEmbedded() {
        return getSaveFormat() == 50 && getFileCount() != 0;
    }

    /**
     * Relies on memberwiseClone, so any failure to clone surfaces as an IllegalStateException
     * rather than a checked exception.
     */
    final HtmlOptions cloneOptions() {
        return (HtmlOptions) memberwiseClone();
    }

    public boolean isCssEmbedded() {
        return this.cssEmbedded;
    }

    public String getCssStyleSheetFileName() {
        return this.cssStyleSheetFileName;
    }

    /**
     * The value is checked by ArchiveUtil.requireNotEmpty before it is stored, so if that check
     * throws, the previous file name is kept. The folder and alias setters below follow the same
     * pattern.
     */
    public void setCssStyleSheetFileName(String value) {
        ArchiveUtil.requireNotEmpty(value, "CssStyleSheetFileName");
        this.cssStyleSheetFileName = value;
    }

    public int getCssMode() {
        return this.cssMode;
    }

    public void setCssMode(int value) {
        this.cssMode = value;
    }

    public String getClassNamePrefix() {
        return this.classNamePrefix;
    }

    public void setClassNamePrefix(String value) {
        // Only values for which isNotNullOrEmpty holds are checked as CSS identifiers; any other
        // value, null included, is stored without validation.
        if (StringUtils.isNotNullOrEmpty(value) && !ArchiveUtil.isValidCssIdentifier(value)) {
            throw new IllegalArgumentException("The class name prefix must be a valid CSS identifier.");
        }

        this.classNamePrefix = value;
    }

    public ElementVisitor3 getOutputHandler() {
        return this.outputHandler;
    }

    public CssSavingHandler getPageLayout() {
        return this.pageLayout;
    }

    public void setPageLayout(CssSavingHandler value) {
        this.pageLayout = value;
    }

    public int getFileCount() {
        return this.fileCount;
    }

    public void setFileCount(int value) {
        this.fileCount = value;
    }

    public int getNestingLevel() {
        return this.nestingLevel;
    }

    final CharsetInfo getFontSource() {
        return this.fontSource;
    }

    /**
     * Rejects null before assigning, which keeps the non-null rule stated on the field.
     */
    final void setFontSource(CharsetInfo value) {
        if (value == null) {
            throw new NullPointerException("Value cannot be null.\r\nParameter name: value");
        }

        this.fontSource = value;
    }

    public int getMaxRetries() {
        return this.maxRetries;
    }

    public boolean isHideTitle() {
        return this.hideTitle;
    }

    public boolean isLegacyMode() {
        return this.legacyMode;
    }

    public void setLegacyMode(boolean value) {
        this.legacyMode = value;
    }

    public boolean isAutoSize() {
        return this.autoSize;
    }

    public void setAutoSize(boolean value) {
        this.autoSize = value;
    }

    public int getMaxPagesPerFile() {
        return this.maxPagesPerFile;
    }

    public void setMaxPagesPerFile(int value) {
        this.maxPagesPerFile = value;
    }

    /**
     * Writes imageSettings.enabled, which the constructor sets to false and createDefault sets to
     * true.
     */
    public void setAntialias(boolean value) {
        this.imageSettings.enabled = value;
    }

    public boolean isExportSvg() {
        return this.exportSvg;
    }

    public int getPageSplitCount() {
        return this.pageSplitCount;
    }

    public void setPageSplitCount(int value) {
        this.pageSplitCount = value;
    }

    public boolean hasTextLayers() {
        return this.textLayers;
    }

    public boolean isPaginated() {
        return this.paginated;
    }

    public boolean isPreserveSpacing() {
        return this.preserveSpacing;
    }

    public void setPreserveSpacing(boolean value) {
        this.preserveSpacing = value;
    }

    public boolean isRenderPageBreaks() {
        return this.renderPageBreaks;
    }

    public void setRenderPageBreaks(boolean value) {
        this.renderPageBreaks = value;
    }

    public boolean isSkipEmptyPages() {
        return this.skipEmptyPages;
    }

    public void setSkipEmptyPages(boolean value) {
        this.skipEmptyPages = value;
    }

    public boolean isOptimized() {
        return this.optimized;
    }

    public void setCompactOutput(boolean value) {
        this.compactOutput = value;
    }

    public boolean isFullDocument() {
        return this.fullDocument;
    }

    public void setFullDocument(boolean value) {
        this.fullDocument = value;
    }

    public String getResourceFolder() {
        return this.resourceFolder;
    }

    public void setResourceFolder(String value) {
        ArchiveUtil.requireNotEmpty(value, "ResourceFolder");
        this.resourceFolder = value;
    }

    public String getResourceFolderAlias() {
        return this.resourceFolderAlias;
    }

    public void setResourceFolderAlias(String value) {
        ArchiveUtil.requireNotEmpty(value, "ResourceFolderAlias");
        this.resourceFolderAlias = value;
    }

    public String getFontsFolder() {
        return this.fontsFolder;
    }

    public void setFontsFolder(String value) {
        ArchiveUtil.requireNotEmpty(value, "FontsFolder");
        this.fontsFolder = value;
    }

    public String getFontsFolderAlias() {
        return this.fontsFolderAlias;
    }

    public void setFontsFolderAlias(String value) {
        ArchiveUtil.requireNotEmpty(value, "FontsFolderAlias");
        this.fontsFolderAlias = value;
    }

    public int getDpiScale() {
        return this.dpiScale;
    }

    public FontSavingHandler getResourceHandler() {
        return this.resourceHandler;
    }

    public void setResourceHandler(FontSavingHandler value) {
        this.resourceHandler = value;
    }

    public String getImagesFolder() {
        return this.imagesFolder;
    }

    public void setImagesFolder(String value) {
        ArchiveUtil.requireNotEmpty(value, "ImagesFolder");
        this.imagesFolder = value;
    }

    public String getImagesFolderAlias() {
        return this.imagesFolderAlias;
    }

    public void setImagesFolderAlias(String value) {
        ArchiveUtil.requireNotEmpty(value, "ImagesFolderAlias");
        this.imagesFolderAlias = value;
    }

    /**
     * Reads imageSettings.height, which is 96 after construction.
     */
    public int getDpi2() {
        return this.imageSettings.height;
    }

    public ImageSavingHandler getTextFormat() {
        return this.imageSettings.savingHandler;
    }

    public void setTextFormat(ImageSavingHandler value) {
        this.imageSettings.savingHandler = value;
    }

    public int getMinPageWidth() {
        return this.minPageWidth;
    }

    public int getPageFlags() {
        return this.pageFlags;
    }

    public boolean isFixedLayout() {
        return this.fixedLayout;
    }

    public boolean isFontsInline() {
        return this.fontsInline;
    }

    public boolean isEmbedFonts3() {
        return this.embedFonts;
    }

    final boolean isFinalized() {
        return this.finalized;
    }

    // The argument is ignored; the flag can only be set.
    final void markFinalized(boolean value) {
        this.finalized = true;
    }

    /**
     * True for format 52 or whenever getOutputMode returns 2. Format 52 itself gives output mode
     * 3, so it passes only through the first test.
     */
    final boolean requiresSeparateFiles() {
        return getSaveFormat() == 52 || isSingleFile();
    }

    final boolean isInitialized() {
        return this.initialized;
    }

    // The argument is ignored; the flag can only be set.
    final void markInitialized(boolean value) {
        this.initialized = true;
    }

    final boolean isUseDefaultStyles() {
        return this.useDefaultStyles;
    }

    final boolean isEmitHeader() {
        return this.emitHeader;
    }

    final String getContentType() {
        return this.contentType;
    }

    final void setContentType(String value) {
        this.contentType = value;
    }

    /**
     * Output mode 2 can only come from exportMode 1 with a format other than 52.
     */
    final boolean isSingleFile() {
        return getOutputMode() == 2;
    }

    /**
     * Accepts exactly the formats 50 to 54 and throws IllegalArgumentException for anything else,
     * so saveFormat always holds one of these five values.
     */
    private void initSaveFormat(int format) {
        switch (format) {
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
                this.saveFormat = format;
                break;
            default:
                throw new IllegalArgumentException("An invalid SaveFormat for this options type was chosen.");
        }
    }

    /**
     * Copies the current rendering option from getRenderingOption into the shared settings on
     * every call, then returns the live object; changes made by the caller therefore affect these
     * options.
     */
    final ImageRenderSettings getImageSettings() {
        this.imageSettings.renderingOption = getRenderingOption();
        return this.imageSettings;
    }

    final boolean hasNoPageFlags() {
        return this.pageFlags == 0;
    }

    /**
     * Example: format 52 always gives 3. Format 50 with exportMode 0 gives 1 if compactOutput is
     * set, otherwise 0; with exportMode 1 it gives 2. Any other exportMode breaks out of the inner
     * switch and reaches the final return 0.
     */
    final int getOutputMode() {
        switch (getSaveFormat()) {
            case 50:
            case 51:
            case 53:
            case 54:
                switch (this.exportMode) {
                    case 0:
                        return this.compactOutput ? 1 : 0;
                    case 1:
                        return 2;
                }
                break;
            case 52:
                return 3;
        }
        return 0;
    }

    /**
     * Wraps clone() so that callers need not handle CloneNotSupportedException; the class
     * implements Cloneable, so the catch turns any such failure into an unchecked
     * IllegalStateException.
     */
    protected Object memberwiseClone() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
