/*
 * Loads SVG documents either from an image element's already-held content or from a source address
 * resolved against the active document's base URI, and caches them by normalized URL string so
 * later requests with the same key return the same document object. The context property must be
 * set before loading, since both load paths create a child browsing context from its document.
 * Each load creates and disposes its own request, response and stream; the cached documents
 * themselves are disposed only when the cache is disposed, which also clears and drops the map.
 */
package com.belvovio.viewer.internal.html.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLImageElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.Url;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.RequestMessage;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.ResponseMessage;
import com.belvovio.viewer.internal.c.a.pd.internal.neterrors.NetworkException;
import com.belvovio.viewer.internal.c.a.pd.internal.requests.RequestFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.rendercontext.RenderContext2;
import com.belvovio.viewer.internal.html.services.INetworkService;

import java.util.Iterator;

public class SvgDocumentCache implements Disposable {
    private RenderContext2 context;

    public RenderContext2 getContext() {
        return context;
    }

    public void setContext(RenderContext2 value) {
        context = value;
    }

    /**
     * Image loads and address loads add entries under the same normalized key space, so an image
     * URL and an equal source string share one entry.
     */
    private Dictionary3<String, SVGDocument> cache = new Dictionary3<String, SVGDocument>();

    public SVGDocument loadImage(HTMLImageElement element, String source, LoadOptions options) {
        // Without an element there is no held content, so the source string is loaded over the
        // network instead.
        if (element == null) {
            return loadDocument(source, options);
        }

        HTMLImageElement.ImageRequest image = element.getPresentation();
        // An image request whose state, masked to its low byte, is not 2 yields null and is
        // neither loaded nor cached.
        if ((image.getState() & 0xff) != 2) {
            return null;
        }

        // The key comes from the image request's URL.
        String key = StringHelper.normalize(image.getUrl());

        // A one-element array acts as the out parameter for tryGetValue, which fills svg[0] when
        // the key is present.
        SVGDocument[] svg = new SVGDocument[]{null};
        boolean found = cache.tryGetValue(key, svg);
        if (found) {
            return svg[0];
        }

        // Parsing happens in a child browsing context created from the document of the context
        // property.
        BrowsingContext context = getContext().getDocument().createContext();
        MemoryStream2 stream = new MemoryStream2(image.getContent());
        try {
            // The request is built from an in-memory copy of the image content together with the
            // image URL.
            RequestMessage request = RequestFactory.createRequestWithContentType(stream, image.getUrl());
            try {
                ResponseMessage response = context.getNetwork().send(request);
                try {
                    // The response is turned into a document and cast to SVGDocument; the nested
                    // finally blocks release response, request and stream in reverse order of
                    // creation even if parsing throws.
                    svg[0] = TypeHelper.<SVGDocument>castTo(context.createDocumentFromResponse(response), SVGDocument.class);
                } finally {
                    if (response != null) {
                        response.dispose();
                    }
                }
            } finally {
                if (request != null) {
                    request.dispose();
                }
            }
        } finally {
            stream.dispose();
        }
        // The result is cached only after all three resources are released; an exception before
        // this point leaves the key uncached.
        cache.addItem(key, svg[0]);
        return svg[0];
    }

    public SVGDocument loadDocument(String source, LoadOptions options) {
        // A null or empty source returns null before any lookup.
        if (StringHelper.isNullOrEmpty(source)) {
            return null;
        }

        String key = StringHelper.normalize(source);

        SVGDocument[] svg = new SVGDocument[]{null};
        boolean found = cache.tryGetValue(key, svg);
        if (found) {
            return svg[0];
        }

        BrowsingContext render = getContext().getDocument();
        try {
            BrowsingContext context = render.createContext();

            INetworkService network = context.getService(INetworkService.class);

            // The source is resolved relative to the base URI of the render document's active
            // document, so relative paths depend on which document is active.
            Url address = network.getUrlResolver().resolve(render.getActiveDocument().getBaseURI(), source);
            RequestMessage request = new RequestMessage(address);
            try {
                ResponseMessage response = context.getNetwork().send(request);
                try {
                    // Only successful responses are parsed and cached; an unsuccessful one returns
                    // null and leaves the key uncached, so a later call with the same source sends
                    // the request again.
                    if (response.isSuccess()) {
                        svg[0] = TypeHelper.<SVGDocument>castTo(context.createDocumentFromResponse(response), SVGDocument.class);
                        cache.addItem(key, svg[0]);
                    }
                } finally {
                    if (response != null) {
                        response.dispose();
                    }
                }
            } finally {
                request.dispose();
            }
        } catch (NetworkException ignored) {
            // a failed request leaves the document unloaded
        }
        return svg[0];
    }

    /**
     * Uses the same normalization as the load methods, so it reports whether a load has stored an
     * entry under that key.
     */
    public boolean isCached(String source) {
        return cache.containsKey(StringHelper.normalize(source));
    }

    @Override
    public void dispose() {
        // The null check makes a second dispose call do nothing, since the first sets the field to
        // null.
        if (cache != null) {
            Iterator iterator = cache.iterator();
            try {
                while (iterator.hasNext()) {
                    SVGDocument document = (SVGDocument) ((DictionaryEntry2) iterator.next()).getValue();
                    if (document != null) {
                        document.dispose();
                    }
                }
            } finally {
                // The iterator is disposed if it implements Disposable, even when disposing a
                // document throws.
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            cache.clear();
            cache = null;
        }
    }
}
