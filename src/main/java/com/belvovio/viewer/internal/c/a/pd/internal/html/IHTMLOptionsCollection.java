/*
 * Script-facing contract for an options collection of elements, reachable by numeric index, by
 * name and by enumeration, and declared to the binding layer with an Element indexer.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.html.collections.IDOMCollectionIndexer;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMIndexerAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;

@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLOptionsCollection")
@DOMIndexerAttribute(indexerType = "Element")
public interface IHTMLOptionsCollection extends IDOMCollectionIndexer<Element>, Enumerable<Element> {
    /**
     * Unlike item and namedItem, this string overload carries no DOMNameAttribute of its own.
     */
    Element get_Item(String s);

    @DOMNameAttribute(name = "item")
    Element get_Item(int index);

    @DOMNameAttribute(name = "length")
    int getLength();

    @DOMNameAttribute(name = "namedItem")
    Element namedItem(String name);
}
