/*
 * Maps the profile DOM property of a head element onto the element's profile attribute, keeping no
 * state in this class. Reading an absent attribute yields StringHelper.Empty rather than null.
 * Writing passes the value straight to setAttribute, so the next getProfile call returns that
 * value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLHeadElement")
public class HTMLHeadElement extends HTMLElement {
    public HTMLHeadElement(QualifiedElementName qualifiedElementName, Document2 document) {
        super(qualifiedElementName, document);
    }

    @DOMNameAttribute(name = "profile")
    public String getProfile() {
        return getAttributeOrDefault("profile", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "profile")
    public void setProfile(String value) {
        setAttribute("profile", value);
    }
}
