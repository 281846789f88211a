/*
 * Handles elements named "Objects" as containers that produce no node of their own: each child
 * element with a registered name is loaded by its kind, and all resulting nodes, including those
 * from nested containers, are returned in one flat list in element order. Child elements with
 * unknown names are skipped.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tree;

import com.belvovio.viewer.internal.vendor.lib.cd.support.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.support.serialization.Element2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

class ObjectsKind extends NodeKind {
    @Override
    String getName() {
        return "Objects";
    }

    @Override
    ChunkIterable<TreeNode> load(Element2 element) {
        ItemList<TreeNode> nodes;
        nodes = new ItemList<TreeNode>();

        NodeKind itemFormat;

        Iterator iterator = element.getChildElements().iterator();
        try {
            while (iterator.hasNext()) {
                Element2 childElement = (Element2) iterator.next();
                NodeKind[] kindHolder = new NodeKind[1];
                boolean kindSuccess = NodeKind.findKind(childElement.getName(), kindHolder);
                itemFormat = kindHolder[0];

                if (!kindSuccess) {
                    continue;
                }

                // A kind may return several nodes for one child, for example a nested "Instances"
                // element that yields all its instances, so every returned node is added.
                Iterator items = itemFormat.load(childElement).iterator();
                try {
                    while (items.hasNext()) {
                        nodes.addItem((TreeNode) items.next());
                    }
                } finally {
                    if (TypeHelper.is(items, Disposable.class)) {
                        ((Disposable) items).dispose();
                    }
                }
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return nodes;
    }
}
