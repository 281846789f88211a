/*
 * Maps the script property compact of a dir element onto its compact attribute, read as a boolean
 * with false as the fallback, the same way HTMLDListElement does.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;

@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLDirectoryElement")
public class HTMLDirectoryElement extends HTMLElement {

    //region ctor
    public HTMLDirectoryElement(QualifiedElementName name,
                                Document doc) {
        super(name, doc);
    }
    //endregion


//region .HTMLDirectoryElement

//region ->Attributes
    @DOMNameAttribute(name = "compact")
    public boolean getCompact() {
        // False is the fallback used when the attribute is not set.
        return getAttributeOrDefault("compact", false);
    }

    @DOMNameAttribute(name = "compact")
    public void setCompact(boolean value) {
        setAttribute("compact", value);
    }
//endregion

//endregion

}
