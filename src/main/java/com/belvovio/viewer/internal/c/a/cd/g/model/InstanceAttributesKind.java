/*
 * Maps each element named "InstanceAttributes" to one InstanceAttributesNode, returned in a new
 * single-item list that the calling container kind or base constructor appends to its own list.
 */
package com.belvovio.viewer.internal.c.a.cd.g.model;

import com.belvovio.viewer.internal.c.a.cd.support.serialization.Element2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

class InstanceAttributesKind extends NodeKind {
    InstanceAttributesKind() {
    }

    @Override
    String kindName() {
        return "InstanceAttributes";
    }

    @Override
    ChunkIterable<SceneNode> createNodes(Element2 element) {
        ItemList<SceneNode> nodes = new ItemList<SceneNode>();
        nodes.addItem(new InstanceAttributesNode(element));
        return nodes;
    }
}
