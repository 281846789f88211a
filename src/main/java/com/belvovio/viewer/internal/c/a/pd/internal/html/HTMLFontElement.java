/*
 * Exposes a font element's color, face and size as string properties. Each is read from and
 * written to the attribute of the same name, with no parsing or validation here.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLFontElement")
public class HTMLFontElement extends HTMLElement {

    //region ctor
    public HTMLFontElement(QualifiedElementName name,
                           Document doc) {
        super(name, doc);
    }
    //endregion


//region .HTMLFontElement

//region ->Attributes
    @DOMNameAttribute(name = "color")
    public String getColor() {
        // A missing color reads as the empty string, and so does a missing face below.
        return getAttributeOrDefault("color", StringHelper.EMPTY);
    }

    @DOMNameAttribute(name = "color")
    public void setColor(String value) {
        setAttribute("color", value);
    }

    @DOMNameAttribute(name = "face")
    public String getFace() {
        return getAttributeOrDefault("face", StringHelper.EMPTY);
    }

    @DOMNameAttribute(name = "face")
    public void setFace(String value) {
        setAttribute("face", value);
    }

    @DOMNameAttribute(name = "size")
    public String getSize() {
        // Size falls back to the text "3", not to the empty string like the other two. It stays a
        // string, so relative values such as "+1" are returned exactly as stored.
        return getAttributeOrDefault("size", "3");
    }

    @DOMNameAttribute(name = "size")
    public void setSize(String value) {
        setAttribute("size", value);
    }
//endregion

//endregion

}
