/*
 * Maps elements named "Property" to a single PropertyNode each; that node's constructor also
 * builds its children from nested elements.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tree;

import com.belvovio.viewer.internal.c.a.cd.support.serialization.Element2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

class PropertyKind extends NodeKind {
    @Override
    String getName() {
        return "Property";
    }

    @Override
    ChunkIterable<TreeNode> load(Element2 element) {
        ItemList<TreeNode> nodes = new ItemList<TreeNode>();
        nodes.addItem(new PropertyNode(element));
        return nodes;
    }
}
