/*
 * Represents an embed element whose src, type, width and height read and write the attributes of
 * the same name, giving an empty string when one is missing. Its content document comes from a
 * load step. That step resolves src against the owner document's base URI and fetches it through a
 * browsing context created from the owner document's context. It then converts the response into
 * an SVG document. The constructor wraps the browsing context and the content document each in a
 * Lazy whose function calls the matching private method; the constructor does not call those
 * methods itself.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.RequestMessage;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.ResponseMessage;
import com.belvovio.viewer.internal.html.services.INetworkService;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc0;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.Lazy;
import com.belvovio.viewer.internal.c.a.pd.internal.cache5.ValueCache;
import com.belvovio.viewer.internal.c.a.pd.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLEmbedElement")
public class EmbedElement extends HTMLElement {

    /**
     * Read only by loadContentDocument, through getBrowsingContext, and only after the src check
     * there.
     */
    private Lazy<BrowsingContext> browsingContext;
    private Lazy<Document2> contentDocument;

    public EmbedElement(QualifiedElementName name, Document2 document) {
        super(name, document);
        // get does the work; invoke is the untyped entry point of AsyncFunc0 and forwards to get.
        this.browsingContext = new Lazy<BrowsingContext>(new AsyncFunc0() {
            public BrowsingContext get() {
                return EmbedElement.this.createBrowsingContext();
            }

            @Override
            public Object invoke() {
                return get();
            }
        });
        this.contentDocument = new Lazy<Document2>(new AsyncFunc0() {
            public Document2 get() {
                return EmbedElement.this.loadContentDocument();
            }

            @Override
            public Object invoke() {
                return get();
            }
        });
    }

    @DOMNameAttribute(name = "src")
    public String getSrc() {
        return getAttributeOrDefault("src", StringHelper.EMPTY);
    }

    @DOMNameAttribute(name = "src")
    public void setSrc(String value) {
        setAttribute("src", value);
    }

    @DOMNameAttribute(name = "type")
    public String getType() {
        return getAttributeOrDefault("type", StringHelper.EMPTY);
    }

    @DOMNameAttribute(name = "type")
    public void setType(String value) {
        setAttribute("type", value);
    }

    @DOMNameAttribute(name = "width")
    public String getWidth() {
        return getAttributeOrDefault("width", StringHelper.EMPTY);
    }

    @DOMNameAttribute(name = "width")
    public void setWidth(String value) {
        setAttribute("width", value);
    }

    @DOMNameAttribute(name = "height")
    public String getHeight() {
        return getAttributeOrDefault("height", StringHelper.EMPTY);
    }

    @DOMNameAttribute(name = "height")
    public void setHeight(String value) {
        setAttribute("height", value);
    }

    /**
     * Yields the result of loadContentDocument through the Lazy: null for an empty src, a response
     * that is not successful, or any runtime failure.
     */
    public Document2 getContentDocument() {
        return contentDocument.get();
    }

    private BrowsingContext getBrowsingContext() {
        return browsingContext.get();
    }

    // Loads the resource named by src and parses it as an SVG document; any failure yields null.
    private Document2 loadContentDocument() {
        // An empty src returns null before any browsing context, URL or request is created.
        if (getSrc() == null || getSrc().isEmpty()) {
            return null;
        }
        try {
            BrowsingContext context = getBrowsingContext();
            // The network service's resolver resolves a relative src against the owner document's
            // base URI.
            Url url = context.getService(INetworkService.class).getUrlResolver().resolve(getOwnerDocument().getBaseURI(), getSrc());
            RequestMessage message = new RequestMessage(url);
            // The nested finally blocks dispose the response and then the request on every exit
            // path, for whichever of the two has been created.
            try {
                ResponseMessage response = context.getNetwork().send(message);
                try {
                    if (response.isSuccess()) {
                        SVGDocument document = TypeHelper.convert(context.createDocumentFromResponse(response)
                                , SVGDocument.class);
                        // Stores the new document in the shared ValueCache, keyed by the value
                        // cached for the owner document.
                        ValueCache.getInstance().put(ValueCache.getInstance().get(getOwnerDocument()), document);
                        return document;
                    }
                } finally {
                    if (response != null) {
                        response.dispose();
                    }
                }
            } finally {
                if (message != null) {
                    message.dispose();
                }
            }
            // Reached when the response reports failure; by this point the finally blocks have
            // disposed both messages.
            return null;
        } catch (RuntimeException ignored) {
        }
        // Any RuntimeException from resolving, sending, converting or caching is swallowed and
        // ends here with null.
        return null;
    }

    /**
     * Asks the owner document's browsing context for a new context instead of reusing that
     * context.
     */
    private BrowsingContext createBrowsingContext() {
        return getOwnerDocument().getBrowsingContext().createContext();
    }
}
