/*
 * Maps the version DOM property of the html root element onto the element's version attribute,
 * keeping no state in this class. Reading an absent attribute yields StringHelper.Empty rather
 * than null. Writing passes the value straight to setAttribute, so the next getVersion call
 * returns that value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLHtmlElement")
public class HTMLHtmlElement extends HTMLElement {
    
    public HTMLHtmlElement(QualifiedElementName qualifiedElementName, Document2 document) {
        super(qualifiedElementName, document);
    }
    
    @DOMNameAttribute(name = "version")
    public String getVersion() {
        return getAttributeOrDefault("version", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "version")
    public void setVersion(String value) {
        setAttribute("version", value);
    }
}
