/*
 * Exposes an unordered list element to the DOM binding layer, mapping its compact and type
 * properties straight onto markup attributes of the same names.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLUListElement")
public class HTMLUListElement extends HTMLElement {
    public HTMLUListElement(QualifiedElementName qualifiedName, Document2 document) {
        super(qualifiedName, document);
    }

    @DOMNameAttribute(name = "compact")
    public boolean getCompact() {
        // True whenever the attribute is present, whatever its value; the setter adds or removes
        // the attribute.
        return this.hasAttribute("compact");
    }

    @DOMNameAttribute(name = "compact")
    public void setCompact(boolean value) {
        this.toggleAttribute("compact", value);
    }

    @DOMNameAttribute(name = "type")
    public String getType() {
        // Yields an empty string, not null, when the type attribute is absent.
        return this.getAttributeOrDefault("type", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "type")
    public void setType(String value) {
        this.setAttribute("type", value);
    }
}
