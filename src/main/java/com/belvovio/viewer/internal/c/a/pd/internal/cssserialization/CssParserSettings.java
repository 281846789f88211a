/*
 * Holds the options that CssResourceContext reads when it is built: a base URL, an optional
 * resource loader, a writer provider, services, an encoding and two flags. The no-argument
 * constructor takes the base URL from the current directory, installs a MarkupWriterFactory as the
 * provider and clears the recursive flag. The other fields start as null or false until set. The
 * shown context reads these values only in its constructor, so later changes do not reach a
 * context that is already built.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssserialization;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.Url;
import com.belvovio.viewer.internal.c.a.pd.internal.markupwriter.MarkupWriterFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.markupwriter.MarkupWriterProvider;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Directory3;
import com.belvovio.viewer.internal.saving.ResourceLoader;

public class CssParserSettings {

    private Url baseUrl;
    private ResourceLoader resourceLoader;
    private boolean strict;
    /**
     * The provider's createWriter builds each context's style writer from these settings and the
     * target TextWriter.
     */
    private MarkupWriterProvider cache;
    /**
     * When true and no loader is set, the context creates its own loader and opens a URL with it.
     */
    private boolean recursive;
    private BrowsingContext services;
    /**
     * Read by the context only when it builds its own loader, for both the stream provider and the
     * output directory.
     */
    private String encoding;

    public CssParserSettings() {
        this.setBaseUrl(Directory3.getCurrentDirectoryUrl());
        this.setCache(new MarkupWriterFactory());
        this.setRecursive(false);
    }

    public Url getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(Url baseUrl) {
        this.baseUrl = baseUrl;
    }

    public ResourceLoader getResourceLoader() {
        return resourceLoader;
    }

    public void setResourceLoader(ResourceLoader resourceLoader) {
        this.resourceLoader = resourceLoader;
    }

    public boolean isStrict() {
        return strict;
    }

    public void setStrict(boolean strict) {
        this.strict = strict;
    }

    public MarkupWriterProvider getCache() {
        return cache;
    }

    public void setCache(MarkupWriterProvider cache) {
        this.cache = cache;
    }

    public boolean isRecursive() {
        return recursive;
    }

    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }

    public BrowsingContext getServices() {
        return services;
    }

    public void setServices(BrowsingContext services) {
        this.services = services;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }
}
