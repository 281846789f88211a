/*
 * Holds the services and settings an HTML save reads while it runs: stream provider, link
 * rewriter, resource store, URL filter, current URL, output directory and file name, and resource
 * handler factory. Every public constructor routes through the private one, which installs
 * defaults and picks the URL filter from the resource handling options; some public constructors
 * then replace services for their output format. The handler chain is built lazily from the
 * factory and dropped whenever the factory changes. cloneWithUrl gives a shallow copy pointed at
 * another URL.
 */
package com.belvovio.viewer.internal.saving;

import com.belvovio.viewer.internal.c.a.pd.internal.html.MimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.html.Url;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.saving.SVGSaveOptions;
import com.belvovio.viewer.internal.html.io.FileCreateStreamProvider;
import com.belvovio.viewer.internal.c.a.pd.internal.html.saving.HTMLSaveOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.html.saving.MHTMLSaveOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.html.saving.MarkdownSaveOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.html.saving.ResourceHandlingOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.html.saving.SaveOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.urlfilters.AllowAllUrlFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.urlfilters.DomainUrlFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.urlfilters.UrlFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.urlfilters.UrlRestrictionMatcher;
import com.belvovio.viewer.internal.c.a.pd.internal.links.LinkRewriter;
import com.belvovio.viewer.internal.c.a.pd.internal.links.PassThroughLinkRewriter;
import com.belvovio.viewer.internal.c.a.pd.internal.links.ResourceLinkRewriter;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.MarkdownHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown3.MarkdownNodeBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.markupwriter.ActiveBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.markupwriter.MarkupWriterFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.mime.MhtmlStreamWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.mime.StreamCreator;
import com.belvovio.viewer.internal.c.a.pd.internal.mime.UrlStreamCreator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.resourcehandlers.DefaultHandlerFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.resourcehandlers.FallbackHandlerFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.resourcehandlers.HandlerChain;
import com.belvovio.viewer.internal.c.a.pd.internal.resourcehandlers.ResourceHandlerFactory;

/**
 * Provides access to dynamic runtime data and information about target and
 * source resources during the HTML saving process.
 */
public class HtmlSaveContext implements Cloneable {

    /**
     * Denotes the "file:" scheme that the output URL's protocol must match.
     */
    private static final String LOCAL_FILE_PREFIX = "file:"; //$NON-NLS-1$

    /**
     * Handler chain created lazily from the resource saver; reset whenever
     * the resource saver changes.
     */
    private HandlerChain htmlSaver;

    /**
     * Factory the handler chain is built from; setting it through setResourceSaver also clears the
     * cached chain.
     */
    private ResourceHandlerFactory resourceSaver;

    private LinkRewriter outputWriter;

    private StreamCreator streamProvider;

    private ActiveBlock resourceStore;

    /**
     * Filter chosen from the URL restriction option; stays null when that option is outside 0 to
     * 2.
     */
    private UrlFilter urlFilter;

    /**
     * Backs getSaveDepth and setSaveDepth; the private constructor starts it at 0.
     */
    private int urlRestriction;

    /**
     * No constructor sets this; it stays null until setBaseUrl is called.
     */
    private Url baseUrl;

    /**
     * Starts as the constructor's base URL and is replaced only in copies made by cloneWithUrl.
     */
    private Url currentUrl;

    private ResourceHandlingOptions resourceHandlingOptions;

    /**
     * Set to null in each copy made by cloneWithUrl.
     */
    private GenericList<MimeType> mimeTypes;

    /**
     * Directory part of the output path, ending with "/".
     */
    private String boundary;

    /**
     * File name part of the output path.
     */
    private String outputPath;

    /**
     * Identifier passed to the MHTML stream writer; "boundary" by default.
     */
    private String contentId;

    private boolean isMhtml;

    public HtmlSaveContext(Url baseUrl, HTMLSaveOptions options) {
        this(baseUrl, options.getResourceHandlingOptions());
    }

    public HtmlSaveContext(Url baseUrl, MHTMLSaveOptions options) {
        this(baseUrl, options.getResourceHandlingOptions());

        // This runs after the private constructor, so it overrides the true value set there.
        setMhtml(false);

        // Wraps the URL stream creator that the private constructor installed, so it must follow
        // that call; getBoundary returns the contentId field, which holds "boundary" at this
        // point.
        setStreamProvider(new MhtmlStreamWriter(getStreamProvider(), getBoundary()));
        setResourceSaver(new DefaultHandlerFactory());
        setOutputWriter(new PassThroughLinkRewriter());
    }

    public HtmlSaveContext(Url baseUrl, SVGSaveOptions options) {
        this(baseUrl, options.getResourceHandlingOptions());
    }

    public HtmlSaveContext(Url baseUrl, MarkdownSaveOptions options) {
        this(baseUrl, options.getResourceHandlingOptions());

        // Each setResourceSaver call replaces the factory and clears the cached chain, so the
        // factory left in place is the FallbackHandlerFactory set on the next line.
        setResourceSaver(new MarkdownHandler(options));
        setResourceSaver(new FallbackHandlerFactory());
    }

    public HtmlSaveContext(Url baseUrl, SaveOptions options) {
        this(baseUrl, options.getResourceHandlingOptions());

        // As in the Markdown constructor, the next call replaces this factory, leaving
        // FallbackHandlerFactory in effect.
        setResourceSaver(new MarkdownNodeBuilder(options));
        setResourceSaver(new FallbackHandlerFactory());
    }

    public HtmlSaveContext(Url baseUrl) {
        // The cast selects the private constructor, since a bare null would match several options
        // overloads; null options are then replaced with defaults.
        this(baseUrl, (ResourceHandlingOptions) null);
    }

    private HtmlSaveContext(
            Url baseUrl,
            ResourceHandlingOptions resourceHandlingOptions) {
        setMhtml(true);

        setResourceSaver(new ResourceHandlerFactory());
        setCurrentUrl(baseUrl);
        setSaveDepth(0);
        setContentId("boundary");

        setResourceStore(new MarkupWriterFactory());
        setOutputWriter(new ResourceLinkRewriter(baseUrl));
        setStreamProvider(new UrlStreamCreator(new FileCreateStreamProvider()));

        // A missing options object is replaced with a default one so the URL restriction can still
        // be read below.
        if (resourceHandlingOptions == null) {
            resourceHandlingOptions = new ResourceHandlingOptions();
        }

        setResourceHandlingOptions(resourceHandlingOptions);

        final int selectedUrlRestriction = getResourceHandlingOptions().getUrlRestriction();
        // 0 installs a matcher for URLs with the base URL's host and protocol whose path starts
        // with the base path minus its last segment; 1 uses DomainUrlFilter and 2 accepts every
        // URL.
        switch (selectedUrlRestriction) {
            case 0:
                setHtmlSaver(new UrlRestrictionMatcher(baseUrl));
                break;
            case 1:
                setHtmlSaver(new DomainUrlFilter(baseUrl));
                break;
            case 2:
                setHtmlSaver(new AllowAllUrlFilter());
                break;
            default:
                break;
        }
    }

    public LinkRewriter getOutputWriter() {
        return outputWriter;
    }

    public void setOutputWriter(LinkRewriter value) {
        this.outputWriter = value;
    }

    public StreamCreator getStreamProvider() {
        return streamProvider;
    }

    public void setStreamProvider(StreamCreator value) {
        this.streamProvider = value;
    }

    public ActiveBlock getResourceStore() {
        return resourceStore;
    }

    public void setResourceStore(ActiveBlock value) {
        this.resourceStore = value;
    }

    public UrlFilter getHtmlSaver() {
        return urlFilter;
    }

    public void setHtmlSaver(UrlFilter value) {
        this.urlFilter = value;
    }

    public int getSaveDepth() {
        return urlRestriction;
    }

    public void setSaveDepth(int value) {
        this.urlRestriction = value;
    }

    public Url getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(Url value) {
        this.baseUrl = value;
    }

    public Url getCurrentUrl() {
        return currentUrl;
    }

    private void setCurrentUrl(Url value) {
        this.currentUrl = value;
    }

    public ResourceHandlingOptions getResourceHandlingOptions() {
        return resourceHandlingOptions;
    }

    public void setResourceHandlingOptions(ResourceHandlingOptions value) {
        this.resourceHandlingOptions = value;
    }

    public GenericList<MimeType> getMimeTypes() {
        return mimeTypes;
    }

    public void setMimeTypes(GenericList<MimeType> value) {
        this.mimeTypes = value;
    }

    /**
     * Returns the directory stored through setBoundary, which setOutputPath fills with a trailing
     * "/".
     */
    public String getOutputPath() {
        return boundary;
    }

    public void setBoundary(String value) {
        this.boundary = value;
    }

    /**
     * Returns the contentId field, which the constructor sets to "boundary" and the MHTML
     * constructor passes to its stream writer.
     */
    public String getBoundary() {
        return contentId;
    }

    /**
     * Returns the file name stored by setOutputPathValue.
     */
    public String getContentId() {
        return outputPath;
    }

    public void setOutputPathValue(String outputPath) {
        this.outputPath = outputPath;
    }

    public void setContentId(String boundary) {
        this.contentId = boundary;
    }

    public boolean isMhtml() {
        return isMhtml;
    }

    public void setMhtml(boolean mhtml) {
        this.isMhtml = mhtml;
    }

    public ResourceHandlerFactory getHtmlWriter() {
        return resourceSaver;
    }

    public void setResourceSaver(ResourceHandlerFactory value) {
        htmlSaver = null;

        resourceSaver = value;
    }

    /**
     * Builds the chain from the current factory on the first call and returns that cached chain
     * until setResourceSaver clears it.
     */
    public HandlerChain getOrCreateWriter() {
        HandlerChain writer = htmlSaver;
        if (writer == null) {
            writer = htmlSaver = getHtmlWriter().createChain();
        }
        return writer;
    }

    public HtmlSaveContext setOutputUrl(Url value) {
        // URLs whose protocol fails the comparison against "file:" raise ArgumentException3 before
        // any state changes.
        if (!StringHelper.startsWithIgnoreCase(
                LOCAL_FILE_PREFIX,
                value.getProtocol(),
                (short) 4)) {
            throw new ArgumentException3("Invalid output path.");
        }

        return setOutputPath(value.getHref());
    }

    /**
     * Splits the path into a directory, stored with a trailing "/", and a file name: if
     * getDirectoryName gives "out" and getFileName gives "page.html", getOutputPath returns "out/"
     * and getContentId returns "page.html".
     */
    public HtmlSaveContext setOutputPath(String path) {
        setBoundary(PathUtils2.getDirectoryName(path));

        // A path with no directory part fails here, after the directory field has already been
        // overwritten with the null or empty value.
        if (StringHelper.isNullOrEmpty(getOutputPath())) {
            throw new ArgumentException3("Invalid output path.");
        }

        setBoundary(StringHelper.concat(new String[]{getOutputPath(), "/"}));
        setOutputPathValue(PathUtils2.getFileName(path));
        return this;
    }

    public HtmlSaveContext cloneWithUrl(Url baseUrl) {
        // Object.clone copies fields shallowly, so the copy shares the stream provider, filter,
        // options and any cached handler chain with this context.
        HtmlSaveContext i = (HtmlSaveContext) cloneContext();

        i.setCurrentUrl(baseUrl);
        i.setMimeTypes(null);

        return i;
    }

    /**
     * The class implements Cloneable, so clone does not throw here; the catch only turns the
     * checked exception into an unchecked one.
     */
    protected Object cloneContext() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
