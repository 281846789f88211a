/*
 * Maps each element named "Camera" to exactly one CameraNode, returned in a new single-item list
 * so the caller can append it just like the output of any other kind.
 */
package com.belvovio.viewer.internal.c.a.cd.g.model;

import com.belvovio.viewer.internal.c.a.cd.support.serialization.Element2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

class CameraKind extends NodeKind {
    CameraKind() {
    }

    @Override
    String kindName() {
        return "Camera";
    }

    @Override
    ChunkIterable<SceneNode> createNodes(Element2 element) {
        ItemList<SceneNode> nodes = new ItemList<SceneNode>();
        nodes.addItem(new CameraNode(element));
        return nodes;
    }
}
