/*
 * Maps each element named "Node" to one PlainNode in a new single-item list. The element name
 * matched is "Node", not the class name.
 */
package com.belvovio.viewer.internal.c.a.cd.g.model;

import com.belvovio.viewer.internal.c.a.cd.support.serialization.Element2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

class PlainNodeKind extends NodeKind {
    PlainNodeKind() {
    }

    @Override
    String kindName() {
        return "Node";
    }

    @Override
    ChunkIterable<SceneNode> createNodes(Element2 element) {
        ItemList<SceneNode> nodes = new ItemList<SceneNode>();
        nodes.addItem(new PlainNode(element));
        return nodes;
    }
}
