/*
 * Maps the cite attribute of a quote element to a string DOM property, reading and writing through
 * the attribute methods inherited from HTMLElement.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Represents a HTML &lt;blockquote&gt; element.
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLQuoteElement")
public class HTMLQuoteElement extends HTMLElement {

    /**
     * Gets or sets the associated URL.
     */
    @DOMNameAttribute(name = "cite")
    public String getCite() {
        // A missing cite attribute yields StringHelper.EMPTY rather than null; the text is
        // returned as written, not resolved against the document base.
        return getAttributeOrDefault("cite", StringHelper.EMPTY);
    }

    /**
     * Gets or sets the associated URL.
     */
    @DOMNameAttribute(name = "cite")
    public void setCite(String value) {
        // Stores the given text unchanged; nothing checks that it is a URL.
        setAttribute("cite", value);
    }


    /**
     * Only forwards the name and document to HTMLElement; no fields are added.
     */
    public HTMLQuoteElement(QualifiedElementName name, Document doc) {
        super(name, doc);
    }
}
