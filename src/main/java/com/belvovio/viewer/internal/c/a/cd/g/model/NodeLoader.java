/*
 * Reads a configuration document from the given sink and turns each top-level element whose name
 * matches a known kind into scene nodes, in document order. Elements with unknown names are
 * skipped without error, and a document without a root gives an empty list.
 */
package com.belvovio.viewer.internal.c.a.cd.g.model;

import com.belvovio.viewer.internal.vendor.lib.cd.support.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.support.serialization.ConfigDocument;
import com.belvovio.viewer.internal.c.a.cd.support.serialization.ConfigNode;
import com.belvovio.viewer.internal.c.a.cd.support.serialization.Element2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.util.Iterator;

public final class NodeLoader {
    public static ChunkIterable<SceneNode> load(OutputSink outputSink) {
        ItemList<SceneNode> result;
        result = new ItemList<SceneNode>();

        ConfigDocument document = new ConfigDocument();
        document.load(outputSink);

        ConfigNode root = document.getRoot();

        if (root == null) {
            return result;
        }

        Iterator iterator = root.getChildElements().iterator();
        try {
            while (iterator.hasNext()) {
                Element2 element = (Element2) iterator.next();
                NodeKind kind;
                NodeKind[] kindHolder = new NodeKind[1];
                // The kind comes back through a one-slot array and the boolean says whether the
                // lookup succeeded; the slot is read before the check but only used after it.
                boolean kindSuccess = NodeKind.findKind(element.getName(), kindHolder);
                kind = kindHolder[0];

                if (!kindSuccess) {
                    continue;
                }

                // One element may yield several nodes, and all of them are added flat to the
                // result.
                Iterator nodes = kind.createNodes(element).iterator();
                try {
                    while (nodes.hasNext()) {
                        result.addItem((SceneNode) nodes.next());
                    }
                } finally {
                    if (TypeHelper.is(nodes, Disposable.class)) {
                        ((Disposable) nodes).dispose();
                    }
                }
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return result;
    }
}
