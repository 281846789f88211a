/*
 * Gives a datalist element an options collection that holds only its OPTION elements, selected by
 * a single-tag filter.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.html.collections.ElementList;
import com.belvovio.viewer.internal.html.collections.HTMLCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.traversal.filters.SingleTagFilter;

@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLDataListElement")
public class HTMLDataListElement extends HTMLElement {
    /**
     * Owned by this element and never replaced after construction.
     */
    private ElementList _option;

    //region ctor
    public HTMLDataListElement(QualifiedElementName name,
                               Document doc) {
        super(name, doc);
        // Built once per element, so getOptions returns this same list object on every call,
        // unlike HTMLFormElement.getElements, which builds a new list each time.
        _option = new ElementList(this, new SingleTagFilter("OPTION"));
    }
    //endregion


//region .HTMLDataListElement

//region ->Attributes
    @DOMNameAttribute(name = "options")
    public HTMLCollection getOptions() {
        return _option;
    }
//endregion

//endregion

}
