/*
 * An element list used as an options collection. It is built either over the whole owner document,
 * or over a node with a filter that is combined with a NodeScopeFilter for that node. Lookups by
 * name go to namedItem.
 */
package com.belvovio.viewer.internal.html.collections;

import com.belvovio.viewer.internal.c.a.pd.internal.html.IHTMLOptionsCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.traversal.filters.AndNodeFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.traversal.filters.NodeFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.traversal.filters.NodeScopeFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.traversal.filters.TagNameFilter;

public class OptionsCollection extends ElementList implements IHTMLOptionsCollection {


    public OptionsCollection(final Node node) {
        // This form scopes to node.nodeDocument with no filter at all, unlike the other
        // constructors, which restrict the list to the node's scope.
        super(node.nodeDocument, null);
    }

    public OptionsCollection(final Node node, final String tagName) {
        // A tag name becomes a TagNameFilter, and the filter constructor then adds the scope
        // check.
        this(node, new TagNameFilter(tagName));
    }

    public OptionsCollection(final Node node, final NodeFilter filter) {
        super(node, AndNodeFilter.combine(filter, new NodeScopeFilter(node)));
    }


    @Override
    public Element get_Item(final String s) {
        return this.namedItem(s);
    }


    @Override
    public Element get_Item(final int n) {
        return super.get_Item(n);
    }

    public Element getItemByName(final String s) {
        return this.namedItem(s);
    }


}
