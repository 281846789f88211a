/*
 * Maps the width attribute of a pre element to an int DOM property, stored through the attribute
 * methods inherited from HTMLElement.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;

/**
 * Represents a HTML &lt;pre&gt; element.
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLPreElement")
public class HTMLPreElement extends HTMLElement {
    /**
     * Gets or sets the width.
     */
    @DOMNameAttribute(name = "width")
    public int getWidth() {
        // Uses the int overload of getAttributeOrDefault, so a missing width reads as 0.
        return getAttributeOrDefault("width", 0);
    }

    /**
     * Gets or sets the width.
     */
    @DOMNameAttribute(name = "width")
    public void setWidth(int value) {
        // Stores the int through setAttribute, which the int getter above reads back.
        setAttribute("width", value);
    }


    public HTMLPreElement(QualifiedElementName name, Document doc) {
        super(name, doc);
    }
}
