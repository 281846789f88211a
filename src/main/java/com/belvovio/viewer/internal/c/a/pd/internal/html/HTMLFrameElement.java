/*
 * Represents a frame element whose properties map to lowercase attributes of the same names, while
 * contentDocument loads the page named by src on demand. Loading resolves src against the owner
 * document's base URI through the network service's URL resolver and sends the request through the
 * context's network. The browsing context's loader then turns a successful response into an
 * HTMLDocument, which is cached in a field.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.RequestMessage;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.ResponseMessage;
import com.belvovio.viewer.internal.html.services.INetworkService;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLFrameElement")
public class HTMLFrameElement extends HTMLElement {

    /**
     * Null until a load succeeds. Once set, contentDocument returns it without reading src again,
     * so later changes to src do not reload it.
     */
    private HTMLDocument document;

    public HTMLFrameElement(QualifiedElementName name,
                            Document doc) {
        super(name, doc);
    }

    @DOMNameAttribute(name = "frameBorder")
    public String getFrameBorder() {
        // Script names in camel case map to lowercase attribute names, here frameBorder to
        // frameborder; the same holds for longDesc, marginHeight and marginWidth.
        return getAttributeOrDefault("frameborder", StringHelper.EMPTY);
    }

    @DOMNameAttribute(name = "frameBorder")
    public void setFrameBorder(String value) {
        setAttribute("frameborder", value);
    }

    @DOMNameAttribute(name = "longDesc")
    public String getLongDesc() {
        return getAttributeOrDefault("longdesc", StringHelper.EMPTY);
    }

    @DOMNameAttribute(name = "longDesc")
    public void setLongDesc(String value) {
        setAttribute("longdesc", value);
    }

    @DOMNameAttribute(name = "marginHeight")
    public String getMarginHeight() {
        return getAttributeOrDefault("marginheight", StringHelper.EMPTY);
    }

    @DOMNameAttribute(name = "marginHeight")
    public void setMarginHeight(String value) {
        setAttribute("marginheight", value);
    }

    @DOMNameAttribute(name = "marginWidth")
    public String getMarginWidth() {
        return getAttributeOrDefault("marginwidth", StringHelper.EMPTY);
    }

    @DOMNameAttribute(name = "marginWidth")
    public void setMarginWidth(String value) {
        setAttribute("marginwidth", value);
    }

    @DOMNameAttribute(name = "name")
    public String getName() {
        return getAttributeOrDefault("name", StringHelper.EMPTY);
    }

    @DOMNameAttribute(name = "name")
    public void setName(String value) {
        setAttribute("name", value);
    }

    @DOMNameAttribute(name = "noResize")
    public boolean getNoResize() {
        // Presence-based: any noresize attribute, even one with an empty value, reads as true.
        return hasAttribute("noresize");
    }

    @DOMNameAttribute(name = "noResize")
    public void setNoResize(boolean value) {
        // Adds the attribute for true and removes it for false, which keeps getNoResize consistent
        // with the last value set.
        toggleAttribute("noresize", value);
    }

    @DOMNameAttribute(name = "scrolling")
    public String getScrolling() {
        return getAttributeOrDefault("scrolling", StringHelper.EMPTY);
    }

    @DOMNameAttribute(name = "scrolling")
    public void setScrolling(String value) {
        setAttribute("scrolling", value);
    }

    @DOMNameAttribute(name = "src")
    public String getSrc() {
        return getAttributeOrDefault("src", StringHelper.EMPTY);
    }

    @DOMNameAttribute(name = "src")
    public void setSrc(String value) {
        setAttribute("src", value);
    }

    @DOMNameAttribute(name = "contentDocument")
    public HTMLDocument getContentDocument() {
        if (document == null) {
            // An empty or missing src yields null and caches nothing, so a call made after src is
            // set will try to load.
            if (StringHelper.isNullOrEmpty(getSrc()))
                return null;

            Url url = getOwnerDocument()
                    .getContext()
                    .getService(INetworkService.class)
                    .getUrlResolver()
                    .resolve(getOwnerDocument().getBaseURI(), getSrc());

            RequestMessage request = new RequestMessage(url);
            try {
                ResponseMessage response = getOwnerDocument()
                        .getContext()
                        .getNetwork()
                        .send(request);
                try {
                    // A failed response leaves document null, so each later call sends the request
                    // again.
                    if (response.isSuccess())
                        document = TypeHelper.cast(getOwnerDocument().getBrowsingContext().getLoader().load(response), HTMLDocument.class);
                } finally {
                    // The response is disposed before the request, each in its own finally block,
                    // so both are released even if loading throws.
                    if (response != null)
                        response.dispose();
                }
            } finally {
                request.dispose();
            }

        }
        // Returns the cached document, or null when nothing has loaded yet.
        return document;
    }
}
