/*
 * Handles elements named "Instances" as containers: the element itself yields no node, and each
 * child element with a known name is loaded by its own kind, with all results returned in one flat
 * list. A nested "Instances" child is resolved the same way, so nested containers flatten into the
 * parent's list.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tree;

import com.belvovio.viewer.internal.vendor.lib.cd.support.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.support.serialization.Element2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

class InstancesKind extends NodeKind {
    @Override
    String getName() {
        return "Instances";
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
                // Child names are looked up in the same registry as top-level names, so any of the
                // six kinds may appear here, not only "Instance".
                boolean kindSuccess = NodeKind.findKind(childElement.getName(), kindHolder);
                itemFormat = kindHolder[0];

                if (!kindSuccess) {
                    continue;
                }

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
