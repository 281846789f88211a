/*
 * Accepts nodes by name in one of two modes chosen by the constructor: a list of plain names
 * matched against getNodeName, or a namespace and local-name pair for elements. A flag set at
 * construction can make the filter accept any node that reaches the check. Anything not accepted
 * gets FILTER_SKIP, never FILTER_REJECT.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.traversal.filters;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class NameFilter extends NodeFilter {

    private final IGenericList<String> names;
    private final IGenericList<DictionaryEntry2<String, String>> qualifiedNames;
    private boolean matchAll;
    private boolean matchQualified;

    public NameFilter(Enumerable<String> nameList, String name) {
        this.names = new GenericList<String>(nameList);
        this.qualifiedNames = null;
        // matchAll becomes true when the given name is itself in the list, after which acceptNode
        // accepts any node.
        this.matchAll = this.names.containsItem(name);
    }

    public NameFilter(String name, String qname) {
        this(new GenericList<String>(), qname);
        this.names.addItem(name);
        // matchAll, first computed by the chained constructor against an empty list, is reset here
        // to true only when name and qname are equal ignoring case.
        this.matchAll = StringHelper.equalsIgnoreCase(name, qname);
    }

    public NameFilter(String namespaceUri, String name, String qname) {
        this.names = null;
        this.qualifiedNames = new GenericList<DictionaryEntry2<String, String>>();
        this.matchQualified = this.qualifiedNames.containsItem(new DictionaryEntry2<String, String>(qname, qname));
        this.qualifiedNames.addItem(new DictionaryEntry2<String, String>(namespaceUri, name));
        // matchQualified ends true only when name and namespaceUri both equal qname, ignoring
        // case.
        this.matchQualified = StringHelper.equalsIgnoreCase(name, qname) && StringHelper.equalsIgnoreCase(namespaceUri, qname);
    }

    @Override
    public short acceptNode(Node node) {
        // names is null exactly when the namespace constructor was used, so this test picks the
        // mode.
        if (names != null) {
            if (matchAll || names.containsItem(node.getNodeName())) {
                return FILTER_ACCEPT;
            }
        }
        else {
            // In namespace mode every node reaching here must be an Element, or the cast throws
            // ClassCastException.
            Element e = (Element) node;
            DictionaryEntry2 kvp = new DictionaryEntry2<String, String>(e.getNamespaceURI(), e.getLocalName());
            if (matchQualified || qualifiedNames.containsItem(kvp.getKey())) {
                return FILTER_ACCEPT;
            }
        }

        return FILTER_SKIP;
    }
}
