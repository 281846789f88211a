/*
 * A node list backed by a GenericList filled from a ConstructorLoader over a root node, a what
 * value and a filter. Indexing, length and iteration all read that list.
 */
package com.belvovio.viewer.internal.html.collections;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.traversal.filters.NodeFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class FilteredNodeList extends NodeList {

    private GenericList<Node> items;

    public FilteredNodeList(Node node, NodeFilter filter) {
        // Without an explicit what value, 4294967295L is passed on to the loader.
        this(node, 4294967295L, filter);
    }

    public FilteredNodeList(Node node, long what, NodeFilter filter) {
        items = new GenericList<Node>(new ConstructorLoader(node, what, filter));
    }


    @Override
    public Node get_Item(int index) {
        return items.get_Item(index);
    }

    @Override
    public int getLength() {
        return items.size();
    }


    @Override
    public Enumerator<Node> iterator() {
        return items.iterator();
    }


}
