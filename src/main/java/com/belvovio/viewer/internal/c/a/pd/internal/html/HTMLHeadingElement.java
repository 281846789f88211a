/*
 * Maps the align DOM property of a heading element onto the element's align attribute, keeping no
 * state in this class. Reading an absent attribute yields StringHelper.Empty rather than null.
 * Writing passes the value straight to setAttribute, so the next getAlign call returns that value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLHeadingElement")
public class HTMLHeadingElement extends HTMLElement {
    public HTMLHeadingElement(QualifiedElementName qualifiedElementName, Document2 document) {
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
}
