/*
 * Resolves the URLs of nodes, style sheets and CSS references during a save and keeps track of the
 * resources already met. A HtmlSaveContext is swapped in by the save and open methods, and each
 * returned Disposable puts the previous one back. Resolution builds an absolute Url against the
 * current context URL, opens a child context for it, and looks up or creates a UrlState in
 * loadedResources. A new item is passed once to the context writer. The caller then gets either
 * the original string or a path relative to the context base URL with the query and fragment
 * re-appended.
 */
package com.belvovio.viewer.internal.saving;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.MimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.html.Url;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSStyleSheet;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.saving.SVGSaveOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.html.saving.HTMLSaveOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.html.saving.MHTMLSaveOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.html.saving.MarkdownSaveOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.html.saving.SaveOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.async.Disposables;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc0;
import com.belvovio.viewer.internal.c.a.pd.internal.resourcehandlers.HandlerContext;
import com.belvovio.viewer.internal.c.a.pd.internal.resources2.ResourceUrlState;
import com.belvovio.viewer.internal.c.a.pd.internal.resources2.UrlState;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Action;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

import java.util.Iterator;

public class ResourceLoader {

    public HtmlSaveContext getContext() {
        return context;
    }

    private void setContext(HtmlSaveContext value) {
        context = value;
    }

    private HtmlSaveContext context;

    public BrowsingContext getDocument() {
        return document;
    }

    private void setDocument(BrowsingContext value) {
        document = value;
    }

    private BrowsingContext document;

    /**
     * Holds every UrlState created by getOrCreateItem, keyed by a base URL with search and hash
     * cleared. An item is removed only when a handler reports it handled. The list serves both for
     * reuse of items and for the name collision checks in getUniqueUrl.
     */
    private final IGenericList<UrlState> loadedResources;

    /**
     * The context stays null until a save or openUrl call sets one; without one, URLs are parsed
     * as absolute.
     */
    public ResourceLoader(BrowsingContext document) {
        this.setDocument(document);
        this.loadedResources = new GenericList<UrlState>();
    }

    public String resolveNodeUrl(Document2 node) {
        final ResourceRef<Node> rf = new ResourceRef<Node>(node, node.getLocation().getHref());
        return resolveResource(rf, Node.class);
    }

    public String resolveStyleSheetUrl(ICSSStyleSheet sheet) {
        final ResourceRef<ICSSStyleSheet> rf = new ResourceRef<ICSSStyleSheet>(sheet, sheet.getHref());
        return resolveResource(rf, ICSSStyleSheet.class);
    }

    public String resolveUrl(String cssUri) {
        return resolveUrlWithMimeTypes(cssUri, null);
    }

    /**
     * mimeTypes may be null; it is stored on the context just before the item is handled.
     */
    public String resolveUrlWithMimeTypes(String cssUri, GenericList<MimeType> mimeTypes) {
        return resolveUrlWithFactoryAndTypes(cssUri, new AsyncFunc0<UrlState>() {
            @Override
            public UrlState invoke() {
                return new UrlState();
            }
        }, mimeTypes);
    }

    /**
     * The factory runs only when no item exists for the URL yet, so a ResourceUrlState wrapping
     * the data is built at most once per URL.
     */
    public <TData> String resolveResource(final ResourceRef<TData> rf, final Class<TData> type) {
        return resolveUrlWithFactory(rf.getHref(), new AsyncFunc0<UrlState>() {
            @Override
            public UrlState invoke() {
                return new ResourceUrlState<TData>(rf.getData(), type);
            }
        });
    }

    public Disposable saveAsHtml(Url url, HTMLSaveOptions saveOptions) {
        // The one-element array lets the anonymous Action restore the context that was current
        // before this call. Disposables from nested calls must be disposed innermost first, or a
        // stale context is put back.
        final HtmlSaveContext[] stored = new HtmlSaveContext[]{getContext()};

        HtmlSaveContext temp = new HtmlSaveContext(url, saveOptions);
        setContext(temp);

        return Disposables.create(new Action() {
            @Override
            public void invoke(Object state) {
                ResourceLoader.this.setContext(stored[0]);
            }
        });
    }

    public Disposable saveAsSvg(Url url, SVGSaveOptions saveOptions) {
        final HtmlSaveContext[] stored = new HtmlSaveContext[]{getContext()};

        HtmlSaveContext temp = new HtmlSaveContext(url, saveOptions);
        setContext(temp);

        return Disposables.create(new Action() {
            @Override
            public void invoke(Object state) {
                ResourceLoader.this.setContext(stored[0]);
            }
        });
    }

    public Disposable saveAsMhtml(Url url, MHTMLSaveOptions saveOptions) {
        final HtmlSaveContext[] stored = new HtmlSaveContext[]{getContext()};

        HtmlSaveContext temp = new HtmlSaveContext(url, saveOptions);
        setContext(temp);

        return Disposables.create(new Action() {
            @Override
            public void invoke(Object state) {
                ResourceLoader.this.setContext(stored[0]);
            }
        });
    }

    public Disposable saveAsMarkdown(Url url, MarkdownSaveOptions saveOptions) {
        final HtmlSaveContext[] stored = new HtmlSaveContext[]{getContext()};

        HtmlSaveContext temp = new HtmlSaveContext(url, saveOptions);
        setContext(temp);

        return Disposables.create(new Action() {
            @Override
            public void invoke(Object state) {
                ResourceLoader.this.setContext(stored[0]);
            }
        });
    }

    public Disposable saveWithOptions(Url url, SaveOptions saveOptions) {
        final HtmlSaveContext[] stored = new HtmlSaveContext[]{getContext()};

        HtmlSaveContext temp = new HtmlSaveContext(url, saveOptions);
        setContext(temp);

        return Disposables.create(new Action() {
            @Override
            public void invoke(Object state) {
                ResourceLoader.this.setContext(stored[0]);
            }
        });
    }

    // Switches to a context for the given url; disposing the result restores the previous context.
    public Disposable openUrl(final Url url) {
        final HtmlSaveContext[] stored = new HtmlSaveContext[]{getContext()};

        // With no current context a fresh one is made for the url; otherwise the current one is
        // cloned with the new url.
        HtmlSaveContext temp = getContext() == null ? new HtmlSaveContext(url) : stored[0].cloneWithUrl(url);
        setContext(temp);

        return Disposables.create(new Action() {
            @Override
            public void invoke(Object state) {
                ResourceLoader.this.setContext(stored[0]);
            }
        });
    }

    private String resolveUrlWithFactory(String url, final AsyncFunc0<UrlState> factory) {
        return resolveUrlWithFactoryAndTypes(url, factory, null);
    }

    /**
     * A relative url is resolved against the current context URL when there is one. A TypeError
     * from parsing returns the input unchanged, and any other Error propagates.
     */
    private String resolveUrlWithFactoryAndTypes(final String url, AsyncFunc0<UrlState> factory, GenericList<MimeType> mimeTypes) {
        Url u = null;
        try {
            u = getContext() == null || getContext().getCurrentUrl() == null ? new Url(url) : new Url(url, getContext().getCurrentUrl().getHref());
        } catch (com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Error ex) {
            if (!"TypeError".equals(ex.getName())) {
                throw ex;
            }
            return url;
        }

        return loadResource(url, u, factory, mimeTypes);
    }

    private String loadResource(String url, Url resourceUrl, AsyncFunc0<UrlState> factory, GenericList<MimeType> mimeTypes) {
        // For "img.png?v=2#top" the suffix "?v=2#top" is kept aside and stripped from the Url. All
        // variants of one file then share a single UrlState, and the suffix is appended again to
        // the rewritten URL.
        String hash = StringHelper.concat(new String[]{resourceUrl.getSearch(), resourceUrl.getHash()});
        resourceUrl.setSearch(StringHelper.EMPTY);
        resourceUrl.setHash(StringHelper.EMPTY);

        UrlState item = null;
        // The child context is disposed in finally, so the previous context comes back on every
        // return and on exceptions.
        Disposable disp = openUrl(resourceUrl);
        try {
            // A maximum of -1 disables the depth limit. Otherwise, once the save depth of the
            // just-opened context exceeds the maximum, the reference is left as written.
            if (getContext().getResourceHandlingOptions().getMaxHandlingDepth() != -1 && getContext().getSaveDepth() > getContext().getResourceHandlingOptions().getMaxHandlingDepth()) {
                return url;
            }

            getContext().setSaveDepth(getContext().getSaveDepth() + 1);

            // The context's saver may decline a URL, in which case the reference stays untouched
            // and no item is created.
            if (!(getContext().getHtmlSaver().accepts(resourceUrl))) {
                return url;
            }

            getContext().setMimeTypes(mimeTypes);

            // The embedded flag makes the writer handle each item only once; later references to
            // the same URL skip straight to rewriting.
            item = getOrCreateItem(resourceUrl, factory);
            if (!item.isEmbedded()) {
                item.setEmbedded(true);

                HandlerContext handlerContext = new HandlerContext(item, this);
                getContext().getOrCreateWriter().handle(handlerContext);
                // The handler's response and its request are disposed right after handling,
                // whether or not the handler claimed the resource.
                if (handlerContext.getResponse() != null) {
                    if (handlerContext.getResponse().getRequest() != null) {
                        handlerContext.getResponse().getRequest().dispose();
                    }
                    handlerContext.getResponse().dispose();
                }
                // A handled resource is dropped from the list, so it no longer blocks names in
                // getUniqueUrl, and the original string is returned.
                if (handlerContext.isHandled()) {
                    loadedResources.removeItem(item);
                    return url;
                }
            }
        } finally {
            if (disp != null) {
                disp.dispose();
            }
        }

		// Item is non-null here, since each path that leaves it null returns inside the try block.
		// Only external items get a rewritten URL.
		if (!item.isExternal()) {
			return url;
		}

        return StringHelper.concat(new String[]{toRelativeUrl(item.getDocumentUrl()), hash});
    }

    /**
     * A missing context or base URL, or a data: URL, yields the absolute form.
     */
    public String toRelativeUrl(Url url) {
        if (getContext() == null || getContext().getBaseUrl() == null || "data:".equals(url.getProtocol())) {
            return url.toString();
        }

        return computeRelativePath(getContext().getBaseUrl(), url);
    }

    /**
     * Skips the common leading path segments, adds "../" for each remaining base segment except
     * its last, then appends the remaining target segments. Base [a,b,index.html] and target
     * [a,c,img.png] give j=1, one "../", then "c/img.png", so the result is "../c/img.png".
     */
    private String computeRelativePath(Url lhs, Url rhs) {
        GenericList<TextBuilder> startParts = lhs.UrlRecord.path;
        GenericList<TextBuilder> endParts = rhs.UrlRecord.path;

        TextBuilder resultString = new TextBuilder();
        int j = 0;

        int currCount = MathHelper.min(startParts.size(), endParts.size());

        while (j < currCount && StringHelper.areEqual(startParts.get_Item(j).toString(), endParts.get_Item(j).toString())) {
            j++;
        }

        // Identical paths point at the same file: MHTML output gets an empty string, other formats
        // get just the file name.
        if (j == currCount && startParts.size() == endParts.size()) {
            if (getContext().isMhtml()) {
                return StringHelper.EMPTY;
            } else {
                return endParts.get_Item(endParts.size() - 1).toString();
            }
        }

        for (int i = j; i < startParts.size() - 1; i++) {
            resultString.append("../");
        }

        for (int i = j; i < endParts.size(); i++) {
            resultString.append(endParts.get_Item(i) + "/");
        }

        // Drops the trailing "/" that the segment loop always adds last.
        return resultString.substring(0, resultString.getLength() - 1);
    }

    /**
     * Reuses an item whose base URL is equal; otherwise the new item takes this url as base URL
     * and is appended to the list.
     */
    private UrlState getOrCreateItem(Url url, AsyncFunc0<UrlState> factory) {
        UrlState[] ref = new UrlState[1];
        if (findItem(url, ref)) {
            return ref[0];
        }

        UrlState item = factory.invoke();
        item.setBaseUrl(url);
        loadedResources.addItem(item);

        return item;
    }

    /**
     * Returns the first match through item[0]; the array acts as an out parameter.
     */
    private boolean findItem(Url baseUrl, UrlState[] item) {
        Iterator<UrlState> iterator = loadedResources.iterator();
        try {
            while (iterator.hasNext()) {
                UrlState resource = iterator.next();
                if (resource.getBaseUrl().equals(baseUrl)) {
                    item[0] = resource;
                    return true;
                }
            }
            return false;
        } finally {
            // the enumerator may hold resources of its own
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * The name comes from the context content id, or else from the file name of the url path. The
     * extension is concatenated directly to the base name, so a defaultExtension needs its own
     * leading dot.
     */
    public Url getUniqueUrl(Url url, String defaultExtension) {
        String contentId = StringHelper.isNullOrEmpty(getContext().getContentId()) ? PathUtils2.getFileName(url.getPathname()) : getContext().getContentId();

        String extension = PathUtils2.getExtension(contentId);
        String baseName = PathUtils2.getFileNameWithoutExtension(contentId);
        if (StringHelper.isNullOrEmpty(extension)) {
            extension = defaultExtension;
        }

        Url current = new Url(StringHelper.concat(new String[]{baseName, extension}), getContext().getOutputPath());
        // On a clash a counter is inserted: if "photo.png" is taken, "photo(0).png" is tried, then
        // "photo(1).png", until a free name is found.
        if (containsUrl(current)) {
            int count = 0;

            do {
                String newExtension = StringHelper.format("{0}({1}){2}", new Object[]{baseName, Integer.valueOf(count++), extension});
                current = new Url(newExtension, getContext().getOutputPath());
            } while (containsUrl(current));
        }

        return current;
    }

    /**
     * Compares against document URLs only, so only output names already assigned to loaded items
     * count as taken.
     */
    private boolean containsUrl(Url url) {
        Iterator<UrlState> iterator = loadedResources.iterator();
        try {
            while (iterator.hasNext()) {
                if (url.equals(iterator.next().getDocumentUrl())) {
                    return true;
                }
            }
            return false;
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
