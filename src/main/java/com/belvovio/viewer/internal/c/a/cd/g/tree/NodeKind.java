/*
 * Registry of the six element kinds with lookup of a kind by exact element name; each kind turns a
 * matching element into tree nodes.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tree;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.support.serialization.Element2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;

abstract class NodeKind {
    private static NodeKind[] KINDS;

    abstract String getName();

    static boolean findKind(String name, NodeKind[] nodeKind) {
        // The slot is cleared first, so on a miss the caller finds null in it and false as the
        // result; the first kind whose name matches wins.
        nodeKind[0] = null;

        for (NodeKind itemFormat : KINDS) {
            if (Strings.areEqual(itemFormat.getName(), name)) {
                nodeKind[0] = itemFormat;
                return true;
            }
        }

        return false;
    }

    abstract ChunkIterable<TreeNode> load(Element2 element);

    static {
        KINDS = new NodeKind[]{
                new PropertiesKind(),
                new PropertyKind(),
                new ObjectsKind(),
                new ObjectKind(),
                new InstancesKind(),
                new InstanceKind()
        };
    }
}
