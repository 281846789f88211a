/*
 * Declares the XPath result object that script can see. Each getter is published under the DOM
 * name in its DOMNameAttribute, and singleNodeValue and snapshotItem are marked as allowed to
 * return null. XPathResultImpl implements it, and its resultType decides which of these values has
 * meaning for a given evaluation.
 */
package com.belvovio.viewer.internal.html.dom.xpath;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNullableAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;

@DOMObjectAttribute
@DOMNameAttribute(name = "XPathResult")
public interface IXPathResult {
    @DOMNameAttribute(name = "resultType")
    int getResultType();

    @DOMNameAttribute(name = "numberValue")
    double getNumberValue();

    @DOMNameAttribute(name = "stringValue")
    String getStringValue();

    @DOMNameAttribute(name = "booleanValue")
    boolean getBooleanValue();

    @DOMNameAttribute(name = "singleNodeValue")
    @DOMNullableAttribute
    Node getSingleNodeValue();

    /**
     * True once the document has changed since evaluation. After that, iterateNext refuses to
     * continue.
     */
    @DOMNameAttribute(name = "invalidIteratorState")
    boolean getInvalidIteratorState();

    @DOMNameAttribute(name = "snapshotLength")
    int getSnapshotLength();

    @DOMNameAttribute(name = "iterateNext")
    Node iterateNext();

    @DOMNameAttribute(name = "snapshotItem")
    @DOMNullableAttribute
    Node snapshotItem(int index);
}
