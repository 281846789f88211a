/*
 * Exposes the attributes of an hr element as DOM properties. Each getter and setter reads or
 * writes the element's own attribute store through HTMLElement helpers, so this class keeps no
 * state. The string properties align, size and width fall back to StringHelper.Empty when their
 * attribute is absent. noShade is a boolean that reflects whether the noshade attribute is
 * present.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLHRElement")
public class HTMLHRElement extends HTMLElement {
    public HTMLHRElement(QualifiedElementName qualifiedElementName, Document2 document) {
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

    @DOMNameAttribute(name = "noShade")
    public boolean getNoShade() {
        // Only the presence of the attribute counts here, so any stored value, including
        // noshade="false", reads as true.
        return hasAttribute("noshade");
    }

    @DOMNameAttribute(name = "noShade")
    public void setNoShade(boolean shade) {
        // The flag goes to toggleAttribute under the lowercase name noshade, so the camelCase DOM
        // name differs from the stored attribute name.
        toggleAttribute("noshade", shade);
    }

    @DOMNameAttribute(name = "size")
    public String getSize() {
        return getAttributeOrDefault("size", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "size")
    public void setSize(String value) {
        setAttribute("size", value);
    }

    @DOMNameAttribute(name = "width")
    public String getWidth() {
        return getAttributeOrDefault("width", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "width")
    public void setWidth(String value) {
        setAttribute("width", value);
    }
}
