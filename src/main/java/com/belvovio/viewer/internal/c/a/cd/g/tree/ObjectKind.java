/*
 * Maps elements named "Object" to a single ObjectNode each; the node's constructor builds its
 * children from the element's child elements.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tree;

import com.belvovio.viewer.internal.c.a.cd.support.serialization.Element2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

class ObjectKind extends NodeKind {
    @Override
    String getName() {
        return "Object";
    }

    @Override
    ChunkIterable<TreeNode> load(Element2 element) {
        ItemList<TreeNode> nodes = new ItemList<TreeNode>();
        nodes.addItem(new ObjectNode(element));
        return nodes;
    }
}
