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
    private boolean firstPageOnly;
    private final PageStreamFactory pageStreamFactory;
    private final ResourceStreamFactory resourceStreamFactory;
    private final boolean embedded;

    private HtmlViewOptions(PageStreamFactory pageStreamFactory, ResourceStreamFactory resourceStreamFactory,
                            boolean embedded) {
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
     * Creates options that embed the resources in the pages and write the pages to files. In the
     * path format of the pages {0} is the page number.
     */
    public static HtmlViewOptions forEmbeddedResources(String pageFilePathFormat) {
        if (pageFilePathFormat == null || pageFilePathFormat.isEmpty()) {
            throw new IllegalArgumentException("pageFilePathFormat");
        }
        return new HtmlViewOptions(new FileSystemPageStreamFactory(pageFilePathFormat), null, true);
    }

    /**
     * Creates options that embed the resources in the pages and write the pages through a stream
     * factory.
     */
    public static HtmlViewOptions forEmbeddedResources(PageStreamFactory pageStreamFactory) {
        return new HtmlViewOptions(pageStreamFactory, null, true);
    }

    /**
     * Creates options that write the pages and their resources to files. In the path format of the
     * pages {0} is the page number. In the path format of the resources {0} is the page number and
     * {1} the resource file name; the URL format of the resources in the pages has the same
     * placeholders.
     */
    public static HtmlViewOptions forExternalResources(String pageFilePathFormat, String resourceFilePathFormat,
                                                       String resourceUrlFormat) {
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
     */
    public static HtmlViewOptions forExternalResources(PageStreamFactory pageStreamFactory,
                                                       ResourceStreamFactory resourceStreamFactory) {
        return new HtmlViewOptions(pageStreamFactory, resourceStreamFactory, false);
    }

    /**
     * Gets the factory of the page streams.
     */
    public PageStreamFactory getPageStreamFactory() {
        return this.pageStreamFactory;
    }

    /**
     * Gets the factory of the resource streams; a {@link NullResourceStreamFactory} when the
     * resources are embedded.
     */
    public ResourceStreamFactory getResourceStreamFactory() {
        return this.resourceStreamFactory;
    }

    /**
     * Tells whether the resources are embedded in the pages.
     */
    public boolean isEmbedded() {
        return this.embedded;
    }

    /**
     * Tells whether the resources are written apart from the pages.
     */
    public boolean isExternal() {
        return !this.embedded;
    }

    /**
     * Same as {@link #getImageMaxWidth()}.
     */
    @Override
    public int getMaxWidth() {
        return getImageMaxWidth();
    }

    /**
     * Same as {@link #setImageMaxWidth(int)}.
     */
    @Override
    public void setMaxWidth(int maxWidth) {
        setImageMaxWidth(maxWidth);
    }

    /**
     * Same as {@link #getImageMaxHeight()}.
     */
    @Override
    public int getMaxHeight() {
        return getImageMaxHeight();
    }

    /**
     * Same as {@link #setImageMaxHeight(int)}.
     */
    @Override
    public void setMaxHeight(int maxHeight) {
        setImageMaxHeight(maxHeight);
    }

    /**
     * Gets the width of images that image documents are rendered to, in pixels; 0 keeps the width.
     */
    public int getImageWidth() {
        return this.imageWidth;
    }

    /**
     * Sets the width of images that image documents are rendered to, in pixels; 0 keeps the width.
     */
    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    /**
     * Gets the height of images that image documents are rendered to, in pixels; 0 keeps the height.
     */
    public int getImageHeight() {
        return this.imageHeight;
    }

    /**
     * Sets the height of images that image documents are rendered to, in pixels; 0 keeps the height.
     */
    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    /**
     * Gets the maximal width of images that image documents are rendered to, in pixels; 0 for no limit.
     */
    public int getImageMaxWidth() {
        return this.imageMaxWidth;
    }

    /**
     * Sets the maximal width of images that image documents are rendered to, in pixels; 0 for no limit.
     */
    public void setImageMaxWidth(int imageMaxWidth) {
        this.imageMaxWidth = imageMaxWidth;
    }

    /**
     * Gets the maximal height of images that image documents are rendered to, in pixels; 0 for no limit.
     */
    public int getImageMaxHeight() {
        return this.imageMaxHeight;
    }

    /**
     * Sets the maximal height of images that image documents are rendered to, in pixels; 0 for no limit.
     */
    public void setImageMaxHeight(int imageMaxHeight) {
        this.imageMaxHeight = imageMaxHeight;
    }

    /**
     * Gets whether fonts are left out of the output.
     */
    public boolean isExcludeFonts() {
        return this.excludeFonts;
    }

    /**
     * Sets whether fonts are left out of the output.
     */
    public void setExcludeFonts(boolean excludeFonts) {
        this.excludeFonts = excludeFonts;
    }

    /**
     * Gets the names of the fonts left out of the output.
     */
    public List<String> getFontsToExclude() {
        return this.fontsToExclude;
    }

    /**
     * Sets the names of the fonts left out of the output.
     */
    public void setFontsToExclude(List<String> fontsToExclude) {
        this.fontsToExclude = fontsToExclude;
    }

    /**
     * Gets whether the pages adapt to the width of the screen.
     */
    public boolean isRenderResponsive() {
        return this.renderResponsive;
    }

    /**
     * Sets whether the pages adapt to the width of the screen.
     */
    public void setRenderResponsive(boolean renderResponsive) {
        this.renderResponsive = renderResponsive;
    }

    /**
     * Gets whether the HTML and CSS of the pages are minified.
     */
    public boolean isMinify() {
        return this.minify;
    }

    /**
     * Sets whether the HTML and CSS of the pages are minified.
     */
    public void setMinify(boolean minify) {
        this.minify = minify;
    }

    /**
     * Gets whether the output is optimized for printing.
     */
    public boolean isForPrinting() {
        return this.forPrinting;
    }

    /**
     * Sets whether the output is optimized for printing.
     */
    public void setForPrinting(boolean forPrinting) {
        this.forPrinting = forPrinting;
    }

    /**
     * Gets whether web documents render all their pages.
     */
    public boolean isRenderAllPages() {
        return this.renderAllPages;
    }

    /**
     * Sets whether web documents render all their pages.
     */
    public void setRenderAllPages(boolean renderAllPages) {
        this.renderAllPages = renderAllPages;
    }

    /**
     * Gets whether the whole document is rendered on one page.
     */
    public boolean isRenderWholeDocument() {
        return this.isRenderToSinglePage();
    }

    /**
     * Sets whether the whole document is rendered on one page.
     */
    public void setRenderWholeDocument(boolean renderWholeDocument) {
        this.setRenderToSinglePage(renderWholeDocument);
    }

    /**
     * Gets whether the document is rendered on one page.
     */
    public boolean isRenderSinglePage() {
        return this.isRenderToSinglePage();
    }

    /**
     * Sets whether the document is rendered on one page.
     */
    public void setRenderSinglePage(boolean renderSinglePage) {
        this.setRenderToSinglePage(renderSinglePage);
    }

    /**
     * Gets whether archives render only their first page.
     */
    public boolean isFirstPageOnly() {
        return this.firstPageOnly;
    }

    /**
     * Sets whether archives render only their first page.
     */
    public void setFirstPageOnly(boolean firstPageOnly) {
        this.firstPageOnly = firstPageOnly;
    }
}
