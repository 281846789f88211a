/*
 * Reads a configuration document from the sink and returns the tree nodes built from its top-level
 * elements, in document order, as an array. Each element name is looked up among the registered
 * kinds; unknown names are skipped, and container kinds contribute their children directly.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tree;

import com.belvovio.viewer.internal.vendor.lib.cd.support.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.support.serialization.ConfigDocument;
import com.belvovio.viewer.internal.c.a.cd.support.serialization.ConfigNode;
import com.belvovio.viewer.internal.c.a.cd.support.serialization.Element2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.util.Iterator;

public final class TreeLoader {

    public static TreeNode[] loadTree(OutputSink outputSink) {
        ItemList<TreeNode> result;
        result = new ItemList<TreeNode>();

        ConfigDocument document = new ConfigDocument();

        document.load(outputSink);

        ConfigNode root = document.getRoot();

        // Without a root the result is an empty array rather than null, so callers can iterate it
        // without a check.
        if (root == null) {
            return result.toArray(new TreeNode[0]);
        }

        Iterator iterator = root.getChildElements().iterator();
        try {
            while (iterator.hasNext()) {
                Element2 item1 = (Element2) iterator.next();
                NodeKind kind;
                NodeKind[] nodeKind = new NodeKind[1];

                // Here the holder slot is read only after a successful lookup.
                if (!NodeKind.findKind(item1.getName(), nodeKind)) {
                    continue;
                }

                kind = nodeKind[0];

                // Each node's constructor has already built its subtree, so this loop collects
                // only the top-level results.
                Iterator items = kind.load(item1).iterator();
                try {
                    while (items.hasNext()) {
                        result.addItem((TreeNode) items.next());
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

        return result.toArray(new TreeNode[0]);
    }

}
