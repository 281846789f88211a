package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.c.a.pd.internal.cache5.ValueCache;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNullableAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.RequestMessage;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.ResponseMessage;
import com.belvovio.viewer.internal.html.services.INetworkService;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc0;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.Lazy;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Represents a HTML &lt;object&gt; element.
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLObjectElement")
public class HTMLObjectElement extends HTMLElement {
    
    /**
     * The factory is handed to Lazy so that createContext, which has no other caller, runs only
     * when getChildContext asks for the context. invoke forwards to get so both entry points
     * produce the same value.
     */
    private Lazy<BrowsingContext> childContext = new Lazy<>(new AsyncFunc0() {
        public BrowsingContext get() {
            return createContext();
        }

        @Override
        public Object invoke() {
            return get();
        }
    });
    
    /**
     * Same pattern for the nested document: createDocument, and with it the network request, is
     * reached only through getContentDocument.
     */
    private Lazy<Document> childDocument = new Lazy<>(new AsyncFunc0() {
        public Document get() {
            return createDocument();
        }

        @Override
        public Object invoke() {
            return get();
        }
    });
    
    private HTMLFormElement form;
    
    public HTMLObjectElement(QualifiedElementName name, Document doc) {
        super(name, doc);
    }
    
    /**
     * Returns the associated form.
     */
    @DOMNameAttribute(name = "form")
    @DOMNullableAttribute
    public HTMLFormElement getForm() {
        // A found form is kept and reused. A null result is not remembered, so every call repeats
        // the ancestor search until a form turns up.
        if (this.form == null) {
            this.form = getParentOfType(HTMLFormElement.class);
        }
        return this.form;
    }
    
    /**
     * Sets the associated form.
     */
    @DOMNameAttribute(name = "form")
    @DOMNullableAttribute
    public void setForm(HTMLFormElement value) {
        // An explicit value replaces the cached lookup. Passing null makes the next getForm search
        // the ancestors again.
        this.form = value;
    }
    
    /**
     * Gets or sets the code attribute.
     */
    @DOMNameAttribute(name = "code")
    public String getCode() {
        return getAttributeOrDefault("code", StringHelper.EMPTY);
    }
    
    /**
     * Gets or sets the code attribute.
     */
    @DOMNameAttribute(name = "code")
    public void setCode(String value) {
        setAttribute("code", value);
    }

    /**
     * Gets or sets the image alignment.
     */
    @DOMNameAttribute(name = "align")
    public String getAlign() {
        return getAttributeOrDefault("align", StringHelper.EMPTY);
    }
    
    /**
     * Gets or sets the image alignment.
     */
    @DOMNameAttribute(name = "align")
    public void setAlign(String value) {
        setAttribute("align", value);
    }

    /**
     * Gets or sets the archive.
     */
    @DOMNameAttribute(name = "archive")
    public String getArchive() {
        return getAttributeOrDefault("archive", StringHelper.EMPTY);
    }
    
    /**
     * Gets or sets the archive.
     */
    @DOMNameAttribute(name = "archive")
    public void setArchive(String value) {
        setAttribute("archive", value);
    }

    /**
     * Gets or sets the border size.
     */
    @DOMNameAttribute(name = "border")
    public String getBorder() {
        return getAttributeOrDefault("border", StringHelper.EMPTY);
    }
    
    /**
     * Gets or sets the border size.
     */
    @DOMNameAttribute(name = "border")
    public void setBorder(String value) {
        setAttribute("border", value);
    }

    /**
     * Gets or sets the resource base.
     */
    @DOMNameAttribute(name = "codeBase")
    public String getCodeBase() {
        // The DOM name is camel-cased but the stored attribute key is all lower case. The getter
        // and setter must use the same lower-case key, or they address different attributes.
        return getAttributeOrDefault("codebase", StringHelper.EMPTY);
    }
    
    /**
     * Gets or sets the resource base.
     */
    @DOMNameAttribute(name = "codeBase")
    public void setCodeBase(String value) {
        setAttribute("codebase", value);
    }

    /**
     * Gets or sets the content type of data specified by CodeBase.
     */
    @DOMNameAttribute(name = "codeType")
    public String getCodeType() {
        return getAttributeOrDefault("codetype", StringHelper.EMPTY);
    }
    
    /**
     * Gets or sets the content type of data specified by CodeBase.
     */
    @DOMNameAttribute(name = "codeType")
    public void setCodeType(String value) {
        setAttribute("codetype", value);
    }

    /**
     * Gets or sets the class identifier.
     */
    @DOMNameAttribute(name = "classId")
    public String getClassId() {
        // Lower-case key again, unlike the DOM name classId.
        return getAttributeOrDefault("classid", StringHelper.EMPTY);
    }
    
    /**
     * Gets or sets the class identifier.
     */
    @DOMNameAttribute(name = "classId")
    public void setClassId(String value) {
        setAttribute("classid", value);
    }

    /**
     * Gets or sets the data.
     */
    @DOMNameAttribute(name = "data")
    public String getData() {
        return getAttributeOrDefault("data", StringHelper.EMPTY);
    }
    
    /**
     * Gets or sets the data.
     */
    @DOMNameAttribute(name = "data")
    public void setData(String value) {
        setAttribute("data", value);
    }

    /**
     * Gets or sets a value that indicates whether to postpone processing the object until loading the page is complete.
     */
    @DOMNameAttribute(name = "declare")
    public boolean getDeclare() {
        // Only the presence of the attribute counts; its value is ignored, so declare="false"
        // still reads as true.
        return hasAttribute("declare");
    }
    
    /**
     * Gets or sets a value that indicates whether to postpone processing the object until loading the page is complete.
     */
    @DOMNameAttribute(name = "declare")
    public void setDeclare(boolean value) {
        toggleAttribute("declare", value);
    }

    /**
     * Gets or sets the height.
     */
    @DOMNameAttribute(name = "height")
    public String getHeight() {
        return getAttributeOrDefault("height", StringHelper.EMPTY);
    }
    
    /**
     * Gets or sets the height.
     */
    @DOMNameAttribute(name = "height")
    public void setHeight(String value) {
        setAttribute("height", value);
    }

    /**
     * Gets or sets the horizontal margins.
     */
    @DOMNameAttribute(name = "hspace")
    public int getHspace() {
        // An absent attribute reads as 0, the same as an explicit zero margin.
        return getAttributeOrDefault("hspace", 0);
    }
    
    /**
     * Gets or sets the horizontal margins.
     */
    @DOMNameAttribute(name = "hspace")
    public void setHspace(int value) {
        setAttribute("hspace", value);
    }

    /**
     * Gets or sets the name.
     */
    @DOMNameAttribute(name = "name")
    public String getName() {
        return getAttributeOrDefault("name", StringHelper.EMPTY);
    }
    
    /**
     * Gets or sets the name.
     */
    @DOMNameAttribute(name = "name")
    public void setName(String value) {
        setAttribute("name", value);
    }

    /**
     * Gets or sets the message displayed while the object is loading.
     */
    @DOMNameAttribute(name = "standby")
    public String getStandby() {
        return getAttributeOrDefault("standby", StringHelper.EMPTY);
    }
    
    /**
     * Gets or sets the message displayed while the object is loading.
     */
    @DOMNameAttribute(name = "standby")
    public void setStandby(String value) {
        setAttribute("standby", value);
    }

    /**
     * Gets or sets the tab order.
     */
    @DOMNameAttribute(name = "tabIndex")
    public int getTabIndex() {
        // Reads the lower-case tabindex key; an absent attribute gives 0.
        return getAttributeOrDefault("tabindex", 0);
    }
    
    /**
     * Gets or sets the tab order.
     */
    @DOMNameAttribute(name = "tabIndex")
    public void setTabIndex(int value) {
        setAttribute("tabindex", value);
    }

    /**
     * Gets or sets the content type of data specified by Data.
     */
    @DOMNameAttribute(name = "type")
    public String getType() {
        return getAttributeOrDefault("type", StringHelper.EMPTY);
    }
    
    /**
     * Gets or sets the content type of data specified by Data.
     */
    @DOMNameAttribute(name = "type")
    public void setType(String value) {
        setAttribute("type", value);
    }

    /**
     * Gets or sets the image map.
     */
    @DOMNameAttribute(name = "useMap")
    public String getUseMap() {
        return getAttributeOrDefault("usemap", StringHelper.EMPTY);
    }
    
    /**
     * Gets or sets the image map.
     */
    @DOMNameAttribute(name = "useMap")
    public void setUseMap(String value) {
        setAttribute("usemap", value);
    }

    /**
     * Gets or sets the vertical margins.
     */
    @DOMNameAttribute(name = "vspace")
    public int getVspace() {
        return getAttributeOrDefault("vspace", 0);
    }
    
    /**
     * Gets or sets the vertical margins.
     */
    @DOMNameAttribute(name = "vspace")
    public void setVspace(int value) {
        setAttribute("vspace", value);
    }

    /**
     * Gets or sets the width.
     */
    @DOMNameAttribute(name = "width")
    public String getWidth() {
        return getAttributeOrDefault("width", StringHelper.EMPTY);
    }
    
    /**
     * Gets or sets the width.
     */
    @DOMNameAttribute(name = "width")
    public void setWidth(String value) {
        setAttribute("width", value);
    }

    /**
     * The content document of the element, loaded on first access.
     */
    public Document getContentDocument() {
        // Null when loading fails for any reason; callers must handle a missing content document.
        return childDocument.get();
    }

    /**
     * Gets the child context embedded into the nested document.
     */
    private BrowsingContext getChildContext() {
        return childContext.get();
    }

    /**
     * Creates the document for the embedded object. This may fetch the object referenced by a Url.
     *
     * @return Null if no document loading could be performed or the loaded document.
     */
    private Document createDocument() {
        if (getData() == null || getData().isEmpty()) {
            return null;
        }

        // Any RuntimeException while resolving, sending or parsing yields null instead of
        // propagating out of getContentDocument.
        try {
            final BrowsingContext childContext = getChildContext();
            // The data value is resolved against the owner document's base URI, so a relative
            // reference like "movie.swf" is loaded next to the page.
            final Url url = childContext.getService(INetworkService.class).getUrlResolver()
                    .resolve(getOwnerDocument().getBaseURI(), getData());
            // The message is disposed in the outer finally, after the response has been disposed
            // in the inner one, whether the send succeeded or threw.
            final RequestMessage message = new RequestMessage(url);

            try {
                final ResponseMessage response = childContext.getNetwork().send(message);

                try {
                    if (response.isSuccess()) {
                        // The document is built while the response is still open; the inner
                        // finally disposes the response only after this returns.
                        Document document = childContext.createDocumentFromResponse(response);
                        // Registers the new document in the shared cache under the value the cache
                        // holds for the owner document.
                        ValueCache.getInstance()
                                .put(ValueCache.getInstance().get(getOwnerDocument()), document);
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
        } catch (RuntimeException e) {
            return null;
        }

        // Reached when the response reports no success; both the response and the message have
        // already been disposed.
        return null;
    }

    /**
     * The child context is derived from the owner document's browsing context, so the nested
     * document loads beneath the page that holds the object.
     */
    private BrowsingContext createContext() {
        return getOwnerDocument().getBrowsingContext().createChildContext();
    }
}
