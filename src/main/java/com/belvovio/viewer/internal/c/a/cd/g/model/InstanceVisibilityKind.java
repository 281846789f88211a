/*
 * Maps each element named "InstanceVisibility" to one InstanceVisibilityNode, returned in a new
 * single-item list that the caller copies into its own list of nodes.
 */
package com.belvovio.viewer.internal.c.a.cd.g.model;

import com.belvovio.viewer.internal.c.a.cd.support.serialization.Element2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

class InstanceVisibilityKind extends NodeKind {
    InstanceVisibilityKind() {
    }

    @Override
    String kindName() {
        return "InstanceVisibility";
    }

    @Override
    ChunkIterable<SceneNode> createNodes(Element2 element) {
        ItemList<SceneNode> nodes = new ItemList<SceneNode>();
        nodes.addItem(new InstanceVisibilityNode(element));
        return nodes;
    }
}
