/*
 * Backs an iframe element's DOM properties with its attributes and fetches the document that src
 * points to. The string accessors use lowercase attribute names, for example frameborder for
 * frameBorder, and return StringHelper.Empty when the attribute is absent. getContentDocument is
 * the only member with state. It resolves src against the owner document's base URI, sends the
 * request over the owner context's network and loads a successful response through the browsing
 * context's resource loader. It then caches the resulting HTMLDocument.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.RequestMessage;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.ResponseMessage;
import com.belvovio.viewer.internal.html.services.INetworkService;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLIFrameElement")
public class HTMLIFrameElement extends HTMLElement {
    public HTMLIFrameElement(QualifiedElementName qualifiedElementName, Document2 document) {
        super(qualifiedElementName, document);
    }

    @DOMNameAttribute(name = "align")
    public String getAlign() {
        return getAttributeOrDefault("align", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "align")
    public void setAlign(String value) {
        setAttribute("align", value);
    }

    @DOMNameAttribute(name = "frameBorder")
    public String getFrameBorder() {
        return getAttributeOrDefault("frameborder", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "frameBorder")
    public void setFrameBorder(String value) {
        setAttribute("frameborder", value);
    }

    @DOMNameAttribute(name = "height")
    public String getHeight() {
        return getAttributeOrDefault("height", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "height")
    public void setHeight(String value) {
        setAttribute("height", value);
    }

    @DOMNameAttribute(name = "longDesc")
    public String getLongDesc() {
        return getAttributeOrDefault("longdesc", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "longDesc")
    public void setLongDesc(String value) {
        setAttribute("longdesc", value);
    }

    @DOMNameAttribute(name = "marginHeight")
    public String getMarginHeight() {
        return getAttributeOrDefault("marginheight", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "marginHeight")
    public void setMarginHeight(String value) {
        setAttribute("marginheight", value);
    }

    @DOMNameAttribute(name = "marginWidth")
    public String getMarginWidth() {
        return getAttributeOrDefault("marginwidth", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "marginWidth")
    public void setMarginWidth(String value) {
        setAttribute("marginwidth", value);
    }

    @DOMNameAttribute(name = "name")
    public String getName() {
        return getAttributeOrDefault("name", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "name")
    public void setName(String value) {
        setAttribute("name", value);
    }

    @DOMNameAttribute(name = "scrolling")
    public String getScrolling() {
        return getAttributeOrDefault("scrolling", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "scrolling")
    public void setScrolling(String value) {
        setAttribute("scrolling", value);
    }

    @DOMNameAttribute(name = "src")
    public String getSrc() {
        return getAttributeOrDefault("src", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "src")
    public void setSrc(String value) {
        setAttribute("src", value);
    }

    @DOMNameAttribute(name = "width")
    public String getWidth() {
        return getAttributeOrDefault("width", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "width")
    public void setWidth(String value) {
        setAttribute("width", value);
    }

    /**
     * Cache for getContentDocument, written only by that method; it stays null until a load
     * produces an HTMLDocument.
     */
    private HTMLDocument document;

    @DOMNameAttribute(name = "contentDocument")
    public HTMLDocument getContentDocument() {
        // Once a document is cached, later calls return it without sending another request.
        if (document != null) {
            return document;
        }

        // An absent or empty src leaves nothing to load, so null is returned before any URL
        // resolution or network work.
        if (StringHelper.isNullOrEmpty(getSrc())) {
            return null;
        }

        // Relative src values are resolved against the owner document's base URI, so
        // src="page.html" inside a document whose base is a folder URL resolves to page.html in
        // that folder.
        Url url = getOwnerDocument().getContext().getService(INetworkService.class)
                .getUrlResolver()
                .resolve(getOwnerDocument().getBaseURI(), getSrc());

        RequestMessage request = new RequestMessage(url);
        ResponseMessage response = null;

        try {
            response = getOwnerDocument().getContext().getNetwork().send(request);
            // A non-success response skips the return and falls through to the final null without
            // caching anything, so the next call fetches again.
            if (response.isSuccess()) {
                // The load runs inside the try so the response is still open while the loader
                // reads it. tryCast gives null when the loaded resource is not an HTMLDocument,
                // and a null stored in the cache counts as empty on the next call.
                return document = TypeHelper.tryCast(getOwnerDocument().getBrowsingContext().getResourceLoader().load(response), HTMLDocument.class);
            }
        } finally {
            // This cleanup runs even when send or load throws. response is still null if send
            // failed, hence the check, and the response is released before the request.
            if (response != null) {
                response.dispose();
            }
            if (request != null) {
                request.dispose();
            }
        }
        return null;
    }
}
