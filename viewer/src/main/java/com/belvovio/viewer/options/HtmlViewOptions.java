package com.belvovio.viewer.options;

import com.belvovio.viewer.domain.resources.FileSystemPageStreamFactory;
import com.belvovio.viewer.domain.resources.FileSystemResourceStreamFactory;
import com.belvovio.viewer.domain.resources.NullResourceStreamFactory;
import com.belvovio.viewer.interfaces.PageStreamFactory;
import com.belvovio.viewer.interfaces.ResourceStreamFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The options of rendering pages to HTML, with resources embedded in the pages or written apart.
 */
public class HtmlViewOptions extends ViewOptions implements IMaxSizeOptions {
    private int imageWidth;
    private int imageHeight;
    private int imageMaxWidth;
    private int imageMaxHeight;
    private boolean excludeFonts;
    private List<String> fontsToExclude = new ArrayList<>();
    private boolean renderResponsive;
    private boolean minify;
    private boolean forPrinting;
    private boolean renderAllPages = true;
    private boolean renderWholeDocument;
    private boolean firstPageOnly;
    private final PageStreamFactory pageStreamFactory;
    private final ResourceStreamFactory resourceStreamFactory;
    private final boolean embedded;

    private HtmlViewOptions(final PageStreamFactory pageStreamFactory, final ResourceStreamFactory resourceStreamFactory,
                            final boolean embedded) {
        if (pageStreamFactory == null) {
            throw new IllegalArgumentException("pageStreamFactory");
        }
        if (!embedded && resourceStreamFactory == null) {
            throw new IllegalArgumentException("resourceStreamFactory");
        }
        this.pageStreamFactory = pageStreamFactory;
        this.embedded = embedded || resourceStreamFactory instanceof NullResourceStreamFactory;
        this.resourceStreamFactory = this.embedded ? NullResourceStreamFactory.INSTANCE : resourceStreamFactory;
    }

    /**
     * Creates options that embed the resources in the pages and write the pages to files.
     *
     * @param pageFilePathFormat the format of the paths of the pages, where {0} is the page number.
     * @return the options.
     */
    public static HtmlViewOptions forEmbeddedResources(final String pageFilePathFormat) {
        if (pageFilePathFormat == null || pageFilePathFormat.isEmpty()) {
            throw new IllegalArgumentException("pageFilePathFormat");
        }
        return new HtmlViewOptions(new FileSystemPageStreamFactory(pageFilePathFormat), null, true);
    }

    /**
     * Creates options that embed the resources in the pages and write the pages through a stream
     * factory.
     *
     * @param pageStreamFactory the factory of the page streams.
     * @return the options.
     */
    public static HtmlViewOptions forEmbeddedResources(final PageStreamFactory pageStreamFactory) {
        return new HtmlViewOptions(pageStreamFactory, null, true);
    }

    /**
     * Creates options that write the pages and their resources to files.
     *
     * @param pageFilePathFormat     the format of the paths of the pages, where {0} is the page number.
     * @param resourceFilePathFormat the format of the paths of the resources, where {0} is the page
     *                               number and {1} the resource file name.
     * @param resourceUrlFormat      the format of the URLs of the resources in the pages, with the
     *                               same placeholders.
     * @return the options.
     */
    public static HtmlViewOptions forExternalResources(final String pageFilePathFormat, final String resourceFilePathFormat,
                                                       final String resourceUrlFormat) {
        if (pageFilePathFormat == null || pageFilePathFormat.isEmpty()) {
            throw new IllegalArgumentException("pageFilePathFormat");
        }
        if (resourceFilePathFormat == null || resourceFilePathFormat.isEmpty()) {
            throw new IllegalArgumentException("resourceFilePathFormat");
        }
        if (resourceUrlFormat == null || resourceUrlFormat.isEmpty()) {
            throw new IllegalArgumentException("resourceUrlFormat");
        }
        return new HtmlViewOptions(new FileSystemPageStreamFactory(pageFilePathFormat),
                new FileSystemResourceStreamFactory(resourceFilePathFormat, resourceUrlFormat), false);
    }

    /**
     * Creates options that write the pages and their resources through stream factories.
     *
     * @param pageStreamFactory     the factory of the page streams.
     * @param resourceStreamFactory the factory of the resource streams.
     * @return the options.
     */
    public static HtmlViewOptions forExternalResources(final PageStreamFactory pageStreamFactory,
                                                       final ResourceStreamFactory resourceStreamFactory) {
        return new HtmlViewOptions(pageStreamFactory, resourceStreamFactory, false);
    }

    /**
     * Gets the factory of the page streams.
     *
     * @return the factory.
     */
    public PageStreamFactory getPageStreamFactory() {
        return this.pageStreamFactory;
    }

    /**
     * Gets the factory of the resource streams; a {@link NullResourceStreamFactory} when the
     * resources are embedded.
     *
     * @return the factory.
     */
    public ResourceStreamFactory getResourceStreamFactory() {
        return this.resourceStreamFactory;
    }

    /**
     * Tells whether the resources are embedded in the pages.
     *
     * @return true for embedded resources.
     */
    public boolean isEmbedded() {
        return this.embedded;
    }

    /**
     * Tells whether the resources are written apart from the pages.
     *
     * @return true for external resources.
     */
    public boolean isExternal() {
        return !this.embedded;
    }

    /**
     * Same as {@link #getImageMaxWidth()}.
     *
     * @return the maximal width.
     */
    @Override
    public int getMaxWidth() {
        return getImageMaxWidth();
    }

    /**
     * Same as {@link #setImageMaxWidth(int)}.
     *
     * @param maxWidth the maximal width.
     */
    @Override
    public void setMaxWidth(final int maxWidth) {
        setImageMaxWidth(maxWidth);
    }

    /**
     * Same as {@link #getImageMaxHeight()}.
     *
     * @return the maximal height.
     */
    @Override
    public int getMaxHeight() {
        return getImageMaxHeight();
    }

    /**
     * Same as {@link #setImageMaxHeight(int)}.
     *
     * @param maxHeight the maximal height.
     */
    @Override
    public void setMaxHeight(final int maxHeight) {
        setImageMaxHeight(maxHeight);
    }

    /**
     * Gets the width of images that image documents are rendered to, in pixels; 0 keeps the width.
     *
     * @return the value.
     */
    public int getImageWidth() {
        return this.imageWidth;
    }

    /**
     * Sets the width of images that image documents are rendered to, in pixels; 0 keeps the width.
     *
     * @param imageWidth the value.
     */
    public void setImageWidth(final int imageWidth) {
        this.imageWidth = imageWidth;
    }

    /**
     * Gets the height of images that image documents are rendered to, in pixels; 0 keeps the height.
     *
     * @return the value.
     */
    public int getImageHeight() {
        return this.imageHeight;
    }

    /**
     * Sets the height of images that image documents are rendered to, in pixels; 0 keeps the height.
     *
     * @param imageHeight the value.
     */
    public void setImageHeight(final int imageHeight) {
        this.imageHeight = imageHeight;
    }

    /**
     * Gets the maximal width of images that image documents are rendered to, in pixels; 0 for no limit.
     *
     * @return the value.
     */
    public int getImageMaxWidth() {
        return this.imageMaxWidth;
    }

    /**
     * Sets the maximal width of images that image documents are rendered to, in pixels; 0 for no limit.
     *
     * @param imageMaxWidth the value.
     */
    public void setImageMaxWidth(final int imageMaxWidth) {
        this.imageMaxWidth = imageMaxWidth;
    }

    /**
     * Gets the maximal height of images that image documents are rendered to, in pixels; 0 for no limit.
     *
     * @return the value.
     */
    public int getImageMaxHeight() {
        return this.imageMaxHeight;
    }

    /**
     * Sets the maximal height of images that image documents are rendered to, in pixels; 0 for no limit.
     *
     * @param imageMaxHeight the value.
     */
    public void setImageMaxHeight(final int imageMaxHeight) {
        this.imageMaxHeight = imageMaxHeight;
    }

    /**
     * Gets whether fonts are left out of the output.
     *
     * @return the value.
     */
    public boolean isExcludeFonts() {
        return this.excludeFonts;
    }

    /**
     * Sets whether fonts are left out of the output.
     *
     * @param excludeFonts the value.
     */
    public void setExcludeFonts(final boolean excludeFonts) {
        this.excludeFonts = excludeFonts;
    }

    /**
     * Gets the names of the fonts left out of the output.
     *
     * @return the value.
     */
    public List<String> getFontsToExclude() {
        return this.fontsToExclude;
    }

    /**
     * Sets the names of the fonts left out of the output.
     *
     * @param fontsToExclude the value.
     */
    public void setFontsToExclude(final List<String> fontsToExclude) {
        this.fontsToExclude = fontsToExclude;
    }

    /**
     * Gets whether the pages adapt to the width of the screen.
     *
     * @return the value.
     */
    public boolean isRenderResponsive() {
        return this.renderResponsive;
    }

    /**
     * Sets whether the pages adapt to the width of the screen.
     *
     * @param renderResponsive the value.
     */
    public void setRenderResponsive(final boolean renderResponsive) {
        this.renderResponsive = renderResponsive;
    }

    /**
     * Gets whether the HTML and CSS of the pages are minified.
     *
     * @return the value.
     */
    public boolean isMinify() {
        return this.minify;
    }

    /**
     * Sets whether the HTML and CSS of the pages are minified.
     *
     * @param minify the value.
     */
    public void setMinify(final boolean minify) {
        this.minify = minify;
    }

    /**
     * Gets whether the output is optimized for printing.
     *
     * @return the value.
     */
    public boolean isForPrinting() {
        return this.forPrinting;
    }

    /**
     * Sets whether the output is optimized for printing.
     *
     * @param forPrinting the value.
     */
    public void setForPrinting(final boolean forPrinting) {
        this.forPrinting = forPrinting;
    }

    /**
     * Gets whether web documents render all their pages.
     *
     * @return the value.
     */
    public boolean isRenderAllPages() {
        return this.renderAllPages;
    }

    /**
     * Sets whether web documents render all their pages.
     *
     * @param renderAllPages the value.
     */
    public void setRenderAllPages(final boolean renderAllPages) {
        this.renderAllPages = renderAllPages;
    }

    /**
     * Gets whether each page holds the whole document instead of one page.
     *
     * @return the value.
     */
    public boolean isRenderWholeDocument() {
        return this.renderWholeDocument;
    }

    /**
     * Sets whether each page holds the whole document instead of one page.
     *
     * @param renderWholeDocument the value.
     */
    public void setRenderWholeDocument(final boolean renderWholeDocument) {
        this.renderWholeDocument = renderWholeDocument;
    }

    /**
     * Gets whether the document is rendered on one page.
     *
     * @return the value.
     */
    public boolean isRenderSinglePage() {
        return this.isRenderToSinglePage();
    }

    /**
     * Sets whether the document is rendered on one page.
     *
     * @param renderSinglePage the value.
     */
    public void setRenderSinglePage(final boolean renderSinglePage) {
        this.setRenderToSinglePage(renderSinglePage);
    }

    /**
     * Gets whether archives render only their first page.
     *
     * @return the value.
     */
    public boolean isFirstPageOnly() {
        return this.firstPageOnly;
    }

    /**
     * Sets whether archives render only their first page.
     *
     * @param firstPageOnly the value.
     */
    public void setFirstPageOnly(final boolean firstPageOnly) {
        this.firstPageOnly = firstPageOnly;
    }
}
