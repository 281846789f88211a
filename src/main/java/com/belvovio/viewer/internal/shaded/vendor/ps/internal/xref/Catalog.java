/*
 * Holds an ordered list of DocumentNode objects and a public dictionary that maps string keys to
 * XRefEntry objects. addNode appends a node, and getNode fetches one by its position in that
 * order. Callers fill and read the index field directly.
 */
package com.belvovio.viewer.internal.shaded.vendor.ps.internal.xref;

import com.belvovio.viewer.internal.shaded.vendor.ps.platform.util.collections.Dictionary2;
import com.belvovio.viewer.internal.shaded.vendor.ps.platform.util.collections.EntryIterable;

public class Catalog {
    private EntryIterable<DocumentNode> nodes = new EntryIterable<DocumentNode>();

    public final int getNodeCount() {
        return nodes.size();
    }

    public final void addNode(DocumentNode trailer) {
        nodes.addItem(trailer);
    }

    public final DocumentNode getNode(int idx) {
        return nodes.get_Item(idx);
    }

    public final Dictionary2<String, XRefEntry> index = new Dictionary2<String, XRefEntry>();
}
