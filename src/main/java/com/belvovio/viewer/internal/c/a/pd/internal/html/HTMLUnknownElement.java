/*
 * Declares the script-visible DOM type HTMLUnknownElement, which adds no members to HTMLElement
 * and only passes its qualified name and owning document to the base constructor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;

@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLUnknownElement")
public class HTMLUnknownElement extends HTMLElement {
    public HTMLUnknownElement(QualifiedElementName qualifiedName, Document2 document) {
        super(qualifiedName, document);
    }
}
