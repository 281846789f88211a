/*
 * Maps the script property compact of a dl element onto its compact attribute, read as a boolean
 * that is false when the attribute is absent.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;

@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLDListElement")
public class HTMLDListElement extends HTMLElement {

    //region ctor
    public HTMLDListElement(QualifiedElementName name,
                            Document doc) {
        super(name, doc);
    }
    //endregion


//region .HTMLDListElement

//region ->Attributes
    @DOMNameAttribute(name = "compact")
    public boolean getCompact() {
        return getAttributeOrDefault("compact", false);
    }

    @DOMNameAttribute(name = "compact")
    public void setCompact(boolean value) {
        // The boolean goes straight to setAttribute, so how true and false are written out depends
        // on that overload.
        setAttribute("compact", value);
    }
//endregion

//endregion

}
