package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.common.ItemCollection;
import com.belvovio.viewer.internal.pdf.internal.ms.System.AsyncResult;
import com.belvovio.viewer.internal.pdf.internal.ms.System.AbstractResultTask;
import com.belvovio.viewer.internal.pdf.internal.ms.System.ScheduledAction;
import com.belvovio.viewer.internal.pdf.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskRunner;
import com.belvovio.viewer.internal.pdf.structure.CorruptedFileException;
import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

import java.io.InputStream;

/**
 * Represents options of saving document to HTML format.
 */
public class HtmlSaveOptions extends SaveOptions implements IntArrayProvider, IntValueProvider {
    @Getter
    private SaveOptions.FilterOptions pageSettings;
    /**
     * Gets a value indicating whether outline should be shown.
     *
     * @return Whether outline should be shown
     */
    @Getter
    private boolean showOutline;
    /**
     * Gets a value indicating number of levels of outline that should be shown.
     *
     * @return The number of levels of outline that should be shown
     */
    @Getter
    private int outlineLevel;

    /**
     * Gets a value indicating whether fonts should be embedded in HTML
     *
     * @return Whether fonts should be embedded in HTML
     */
    @Getter
    @Setter
    private boolean embedFonts;

    @Getter
    @Setter
    private boolean exportImages;
    @Getter
    @Setter
    private int imageQuality;

    @Getter
    private Element2.Borders cssSaver;

    /**
     * Getter for resource saving settings
     */
    @Getter
    private Element2.Margins resourceSaver;

    @Getter
    private int scale;

    /**
     * Specified fonts in HTML
     */
    @Getter
    @Setter
    private String[] fontNames;

    /**
     * Custom strategy of resource saving
     */
    @Getter
    @Setter
    private ResourceSavingStrategy resourceSavingStrategy;

    /**
     * Custom saving strategy
     */
    @Getter
    @Setter
    private CssSavingStrategy cssSavingStrategy;

    /**
     * Custom saving handler
     */
    @Getter
    @Setter
    private SavingHandler savingHandler;

    /**
     * Custom strategy of creating URLs for CSS
     */
    @Getter
    @Setter
    private CssUrlStrategy cssUrlStrategy;

    /**
     * A folder for storing special SVG images when different content included into
     * different elements
     */
    @Getter
    private String svgImageFolder;

    /**
     * A folder for storing all images that are in HTML
     */
    @Getter
    private String allImagesFolder;

    /**
     * Gets a value indicating whether CSS should be split into pages
     *
     * @return Whether CSS should be split into pages
     */
    @Getter
    private boolean splitCssIntoPages;

    @Getter
    @Setter
    private String pageTitle;

    /**
     * Indicates embedding mode of document parts to HTML.
     *
     * @return the parts embedding mode.
     */
    @Getter
    @Setter
    private int embeddingMode = 2;

    /**
     * Gets a value indicating the margin (space between content and
     * edge of the page area) for every page of the web page.
     *
     * @return Page margin.
     */
    @Getter
    @Setter
    private int pageMargin;

    /**
     * Gets a start page (1-based) to export.
     *
     * @return Start page (1-based) to export.
     */
    @Getter
    @Setter
    private int startPage = 1;

    /**
     * Gets a value indicating whether soft line breaks
     * should be interpreted as end of wrapped line.
     *
     * @return Use soft line break
     */
    @Getter
    private boolean wrapText;

    /**
     * Combination of flags that controls a level of detalization of output file.
     *
     * @return Combination of flags
     */
    @Getter
    @Setter
    private byte flags;

    /**
     * Compress resulting HTML into one file (without separate css and js files)
     *
     * @return File is compressed
     */
    @Getter
    private boolean compressed;

    /**
     * indicates whether the page need to be anti-aliased
     *
     * @return the page need to be anti-aliased
     */
    @Getter
    private boolean antialias;

    @Deprecated
    @Getter
    private int maxLineWidth;
    @Getter
    @Setter
    private boolean useAnchors;

    @Getter
    @Setter
    private boolean trimWhitespace;
    @Getter
    private float scaleFactor;
    @Getter
    @Setter
    private boolean groupShapes;
    /**
     * Can be used to check metadata should be embedded to top HTML element
     */
    private boolean embedMetadata;

    /**
     * Whether default font will be used to render document
     */
    private boolean defaultFont;
    private String outputPrefix;
    /**
     * Gets or sets page number used while HTML generation.
     */
    @Getter(AccessLevel.PACKAGE)
    @Setter(AccessLevel.PACKAGE)
    private int pageNumber;

    /**
     * Defaults to format version 1 with fixed layout.
     */
    public HtmlSaveOptions() {
        this(1);
    }

    public HtmlSaveOptions(int formatVersion) {
        this(formatVersion, true);
    }

    /**
     * Every constructor ends up here. A new instance starts with scale 1, no whitespace trimming
     * and all flags cleared. The field initializer sets embedding mode 2, which embeds nothing.
     */
    public HtmlSaveOptions(int formatVersion, boolean fixedLayout) {
        // scale has no setter, so this assignment is the only place this class gives it a value.
        this.scale = 1;

        // The prefix goes through the public setter, so it can be replaced after construction.
        this.setOutputPrefix(StringHelper.DEFAULT_PREFIX);
        this.setTrimWhitespace(false);
        this.format = SaveFormat.Html;
        this.formatVersion = formatVersion;
        this.fixedLayout = fixedLayout;
        // Starts with no detail flags set.
        this.setFlags((byte) 0);
    }

    /**
     * Format version
     *
     * @return Format version
     */
    @Getter
    private int formatVersion;

    @Getter
    @Setter
    private boolean keepLayout;

    @Getter
    @Setter
    private boolean splitIntoPages;

    /**
     * Returned as is by getCoordinates for IntArrayProvider. Stays null until setPageIndexes is
     * called.
     */
    private int[] pageIndexes;

    /**
     * Gets a value indicating whether fixed layout of pages should be used.
     *
     * @return Whether fixed layout of pages should be used.
     */
    @Getter
    @Setter
    private boolean fixedLayout;

    @Getter
    @Setter
    private int dpi = 96;

    @Getter
    @Setter
    private String defaultFontName;

    /**
     * Gets a value indicating whether comments should be shown
     */
    private boolean showComments;

    /**
     * Fixed at 100 and returned by getIndex for IntValueProvider. No setter changes it.
     */
    private int index = 100;

    private Float[] floatValues = new Float[1];

    @Getter
    private ItemCollection fontCache = new ItemCollection();

    @Getter
    @Setter
    private boolean renderTextAsImage;

    /**
     * Checks that the options fit the embedding mode and the output target.
     */
    void validateOptions(boolean toStream) {
        // Rules per embedding mode. Mode 0 puts everything in the HTML, so it forbids page and CSS
        // splitting, every custom strategy and both image folders. Mode 1 embeds CSS, so it
        // forbids only the two CSS strategies. Mode 2 has no rules here. Any other value is
        // rejected.
        switch (getEmbeddingMode()) {
            case 0: // embed all into HTML
                if (this.splitIntoPages)
                    throw new CorruptedFileException("If selected mode of embedding of all resources into one HTML(PartsEmbeddingModes.EmbedAllIntoHtml), splitting of result into pages not allowed, please set HtmlSaveOptions.SplitIntoPages to 'false'");

                if (isSplitCssIntoPages())
                    throw new CorruptedFileException("If selected mode of embedding of all resources into one HTML(PartsEmbeddingModes.EmbedAllIntoHtml), splitting of CSSes for pages not allowed. Please set HtmlSaveOptions.SplitCssIntoPages to 'false'");

                if (this.getCssSavingStrategy() != null)
                    throw new CorruptedFileException("If selected mode of embedding into HTML(PartsEmbeddingModes.EmbedAllIntoHtml), custom CSS saving strategy not allowed and must be null! Please set HtmlSaveOptions.CustomCssSavingStrategy = null!'");

                if (this.getCssUrlStrategy() != null)
                    throw new CorruptedFileException("If selected mode of embedding CSSes into HTML(PartsEmbeddingModes.EmbedAllIntoHtml), custom CSS URL creation strategy not allowed and must be null! Please set HtmlSaveOptions.CustomStrategyOfCssUrlCreation = null!'");

                if (getResourceSavingStrategy() != null)
                    throw new CorruptedFileException("If selected mode of embedding of external resources into HTML (PartsEmbeddingModes.EmbedAllIntoHtml), custom resource saving strategy not allowed and must be null! Please set HtmlSaveOptions.CustomResourceSavingStrategy = null!'");

                // Only a non-empty folder fails. Null and empty both pass, because in this mode
                // images become PNGs inside the HTML.
                if (!StringHelper.isNullOrEmpty(getAllImagesFolder()))
                    throw new CorruptedFileException("If selected mode of embedding of images into HTML(PartsEmbeddingModes.EmbedAllIntoHtml), images will be saved only as PNGs embedded in HTML, so, setting HtmlSaveOptions.SpecialFolderForAllImages='" + getAllImagesFolder() + "' not allowed. Please use HtmlSaveOptions.SpecialFolderForAllImages = null!");

                if (!StringHelper.isNullOrEmpty(getSvgImageFolder()))
                    throw new CorruptedFileException(
                            "If selected mode of embedding of images into HTML(PartsEmbeddingModes.EmbedAllIntoHtml), images will be saved only as PNGs embedded in HTML, so, setting " +
                                    "HtmlSaveOptions.SpecialFolderForSvgImage='" + getSvgImageFolder() + "' not allowed. " +
                                    "Please use HtmlSaveOptions.SpecialFolderForSvgImages = null!");

                break;
            case 1: // embed only CSS
                if (getCssSavingStrategy() != null)
                    throw new CorruptedFileException("If selected mode of embedding Csses into HTML(PartsEmbeddingModes.EmbedOnlyCss), custom CSS saving strategy not allowed and must be null! Please set HtmlSaveOptions.CustomCssSavingStrategy = null!'");

                if (getCssUrlStrategy() != null)
                    throw new CorruptedFileException("If selected mode of embedding Csses into HTML(PartsEmbeddingModes.EmbedOnlyCss), custom CSS URL creation strategy not allowed and must be null! Please set HtmlSaveOptions.CustomStrategyOfCssUrlCreation = null!'");

                break;
            case 2: // embed nothing
                break;
            default:
                throw new CorruptedFileException("Unexpected  PartsEmbeddingMode detected (14)!");
        }

        // Mode checks run first, so an unknown mode fails before any stream or file rule is looked
        // at.
        if (toStream)
            validateStreamOptions();
        else
            validateFileOptions();
    }

    /**
     * A stream gives no place for side files. Every part that is not embedded must therefore come
     * from a custom strategy, and page splitting is refused.
     */
    private void validateStreamOptions() {
        // Mode 2 embeds nothing. The CSS URL, CSS saving and resource saving strategies must all
        // be set.
        if ((getEmbeddingMode() == 2) && ((getCssUrlStrategy() == null) || (getCssSavingStrategy() == null) || (getResourceSavingStrategy() == null)))
            throw new CorruptedFileException("Inconsistent saving options detected: 'CustomStrategyOfCssUrlCreation', 'CustomCssSavingStrategy', 'CustomResourceSavingStrategy' may not be null when requested saving to stream without embedding CSS and resources!");

        // Mode 1 already embeds CSS, so only the resource strategy is required.
        if ((getEmbeddingMode() == 1) && (getResourceSavingStrategy() == null)) {
            throw new CorruptedFileException("Inconsistent saving options detected: 'CustomResourceSavingStrategy' may not be null when requested saving to stream without embedding resources!");
        }

        if (isSplitIntoPages())
            throw new CorruptedFileException("Inconsistent saving options detected: 'SplitIntoPages' may not be 'true' when requested saving to stream!");

        if (isSplitCssIntoPages())
            throw new CorruptedFileException("Inconsistent saving options detected: 'SplitCssIntoPages' may not be 'true' when requested saving to stream!");
    }

    private void validateFileOptions() {
        // XOR fails when exactly one of the two CSS strategies is set. Both null or both set pass.
        if ((this.getCssUrlStrategy() == null) ^ (this.getCssSavingStrategy() == null))
            throw new CorruptedFileException("Inconsistent saving options detected: 'CustomStrategyOfCssUrlCreation' and 'CustomCssSavingStrategy' must be both set or both unset!");

        // Per-page CSS only makes sense with per-page HTML output.
        if (this.isSplitCssIntoPages() && (!this.isSplitIntoPages())) {
            throw new CorruptedFileException("Inconsistent saving options detected: 'SplitCssIntoPages' can be 'true' only if 'SplitIntoPages' also is 'true'!");
        }

        // Calls the URL strategy once, with a new context, during validation, before anything is
        // saved. The URL must contain "{0}" so a page number can be formatted in. For example,
        // "SomeTargetLocation-page_{0}.css" gives "SomeTargetLocation-page_3.css" for page 3.
        if (isSplitCssIntoPages() && (getCssUrlStrategy() != null)) {
            PageNumberContext context = new PageNumberContext();
            if (StringHelper.indexOf(getCssUrlStrategy().createUrl(context), "{0}") == -1) {
                throw new CorruptedFileException(
                        "Inconsistent saving options detected: if 'SplitCssIntoPages' set as 'true' and 'CustomStrategyOfCssUrlCreation' set, " +
                                "then 'CustomStrategyOfCssUrlCreation()' must return formatting string like this one : 'SomeTargetLocation-page_{0}.css' " +
                                "that can be used with string.Format() method to generate URL for this or that page number!");
            }
        }
    }

    /**
     * Returns the stored array itself, not a copy. The result is null if it was never set.
     */
    @Override
    public final int[] getCoordinates() {
        return pageIndexes;
    }

    /**
     * Keeps the caller's array reference, so later changes to that array show through
     * getCoordinates.
     */
    public final void setPageIndexes(int[] value) {
        this.pageIndexes = value;
    }

    public final boolean isShowComments() {
        return this.showComments;
    }

    public final boolean isEmbedMetadata() {
        return this.embedMetadata;
    }

    final boolean isDefaultFont() {
        return this.defaultFont;
    }

    /**
     * Gets or sets the outputPrefix
     *
     * @return the outputPrefix
     */
    public final String getOutputPrefix() {
        return this.outputPrefix;
    }

    public final void setOutputPrefix(String value) {
        this.outputPrefix = value;
    }

    /**
     * Resets the page number.
     */
    void resetPageNumber() {
        this.setPageNumber(0);
    }

    /**
     * Gets the index.
     *
     * @return The index.
     */
    @Override
    public final int getIndex() {
        return this.index;
    }

    /**
     * Class defines a strategy of custom URL-creation for CSS file (maybe with additional
     * parameter substituted to String.Format() method as additional argument);
     */
    public static abstract class CssUrlStrategy extends AbstractResultTask {
        /**
         * During file validation with CSS split into pages, the returned string must contain
         * "{0}", or validation fails.
         */
        public abstract String createUrl(PageNumberContext argument);
    }

    /**
     * Custom strategy for saving CSS.
     */
    public static abstract class CssSavingStrategy extends AbstractResultTask {
        public abstract void save(PageOutput pageOutput);

    }

    /**
     * Abstract handler used to receive saving information
     */
    public static abstract class SavingHandler extends AbstractResultTask {
        public abstract void invoke(SavingInfo savingInfo);

        /**
         * Invokes the handler asynchronously.
         */
        public final AsyncResult beginInvoke(SavingInfo htmlSavingInfo, ScheduledAction callback, Object state) {
            // Runs invoke through TaskRunner with the given callback and state. Hand the returned
            // AsyncResult to endInvoke.
            return TaskRunner.run(new TaskAction(this, callback, state) {

                @Override
                public void execute() {
                    SavingHandler.this.invoke(htmlSavingInfo);
                }
            });
        }

        /**
         * Mark async operation as finished
         *
         * @param result the result of the asynchronous invocation
         */
        public final void endInvoke(AsyncResult result) {
            // Waits on the AsyncResult that beginInvoke returned.
            TaskRunner.waitAndThrow(this, result);
        }
    }

    /**
     * Custom strategy of resource saving.
     */
    public static abstract class ResourceSavingStrategy extends AbstractResultTask {
        public abstract String resolveResourceUrl(Element2.Resource2 resource);
    }

    /**
     * Resource with page numbering data.
     */
    @Setter
    public static class PageResource extends Element2.Resource2 {
        private int resourceIndex;
        private int resourceCount;
        /**
         * Page index and count default to 1, while the resource index and count start at 0.
         */
        private int pageIndex = 1;
        private int pageCount = 1;

        public PageResource() {
            super(0);
        }
    }

    @Setter
    @Getter
    public static class PageNumberContext {
        private boolean enabled;
    }

    /**
     * Information passed to a saving handler.
     */
    public static class SavingInfo {
        @Setter
        private String fileName;
        @Getter
        @Setter
        private InputStream contentStream;

        @Setter
        private int pageIndex;

        @Setter
        private int pageCount;

        @Getter
        private boolean lastPage;

        /**
         * Describes a single page by default: index 0 of 1 page. These page indexes start at 0,
         * unlike PageResource, where pageIndex defaults to 1.
         */
        SavingInfo() {
            this.pageIndex = 0;
            this.pageCount = 1;
        }
    }

    @Setter
    public static class PageOutput {
        @Getter
        private InputStream contentStream;

        private int pageNumber;
        private String fileName;

        PageOutput() {
        }
    }
}
