/*
 * Flattens a "Views" element into the nodes of its children. Each child whose name findKind
 * recognizes is built by its own kind, and the results are appended in document order, while
 * unknown names are skipped. The container itself never becomes a node.
 */
package com.belvovio.viewer.internal.c.a.cd.g.model;

import com.belvovio.viewer.internal.core.lib.cad.engine.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.support.serialization.Element2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

class ViewsKind extends NodeKind {
    ViewsKind() {
    }

    @Override
    String kindName() {
        return "Views";
    }

    @Override
    ChunkIterable<SceneNode> createNodes(Element2 element) {
        ItemList<SceneNode> nodes = new ItemList<SceneNode>();
        Iterator<Object> it = element.childElements().iterator();
        try {
            while (it.hasNext()) {
                // Fresh out slot on each pass; findKind clears it, so a miss leaves null.
                NodeKind[] kind = new NodeKind[1];
                Element2 child = (Element2) it.next();
                boolean notLoadable = !findKind((child.getName()), kind);
                NodeKind loader = kind[0];
                if (!notLoadable) {
                    Iterator<SceneNode> nodeIterator = loader.createNodes(child).iterator();
                    try {
                        while (nodeIterator.hasNext()) {
                            SceneNode node = nodeIterator.next();
                            nodes.addItem(node);
                        }
                    } finally {
                        // Disposal in finally keeps the nested iterator released if building a
                        // child throws.
                        if (TypeHelper.isInstance(nodeIterator, Disposable.class)) {
                            ((Disposable) nodeIterator).dispose();
                        }
                    }
                }
            }
        } finally {
            // The outer iterator is disposed here on normal exit and on exceptions alike.
            if (TypeHelper.isInstance(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        // Example: two "View" children give two NamedNodes; an empty "Views" gives an empty list.
        return nodes;
    }
}
