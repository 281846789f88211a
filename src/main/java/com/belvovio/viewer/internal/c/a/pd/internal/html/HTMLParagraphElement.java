/*
 * Maps the align attribute of a paragraph element to a string DOM property, reading and writing
 * through the attribute methods inherited from HTMLElement.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Represents a HTML &lt;p&gt; element.
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLParagraphElement")
public class HTMLParagraphElement extends HTMLElement {

    /**
     * Gets or sets the associated alignment.
     */
    @DOMNameAttribute(name = "align")
    public String getAlign() {
        // When the element has no align attribute, StringHelper.EMPTY is returned instead of null.
        return getAttributeOrDefault("align", StringHelper.EMPTY);
    }

    /**
     * Gets or sets the associated alignment.
     */
    @DOMNameAttribute(name = "align")
    public void setAlign(String value) {
        // Writes the value straight to the attribute, so the getter reads it back unchanged; no
        // alignment keywords are checked here.
        setAttribute("align", value);
    }


    /**
     * Only passes the qualified name and owning document to HTMLElement; this class keeps no state
     * of its own.
     */
    public HTMLParagraphElement(QualifiedElementName name, Document doc) {
        super(name, doc);
    }
}
