/*
 * Tells whether a node is followed, inside its parent group, by a Decorated sibling that has
 * content. hasNextNode requires the parent to be a GroupNode and uses findNextNode to locate the
 * sibling by a linear scan.
 */
package com.belvovio.viewer.internal.c.a.i.internal.canvasutil;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.drawing.paths.Decorated;
import com.belvovio.viewer.internal.drawing.paths.GroupNode;
import com.belvovio.viewer.internal.drawing.paths.Node2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public final class ApsNodeHelper {
    public static boolean hasNextNode(Decorated apsNode) {
        if (apsNode == null) {
            throw new ArgumentNullException("apsNode");
        }

        // The cast assumes every Decorated passed in is also a Node2; any other type throws
        // ClassCastException.
        Node2 node = (Node2) apsNode;
        GroupNode parentGNode = TypeHelper.tryCast(node.getParent(), GroupNode.class);
        if (parentGNode == null) {
            return false;
        }

        Node2 nextNode = findNextNode(parentGNode, node);
        Decorated nextTNode = TypeHelper.tryCast(nextNode, Decorated.class);
        return nextTNode != null && nextTNode.getContent() != null;
    }

    /**
     * Matches with equals and returns the item after the first match that is not last; for
     * example, with three children and the node at index 2 the result is null, as it is when the
     * node is not found.
     */
    private static Node2 findNextNode(GroupNode gNode, Node2 node) {
        for (int i = 0; i < gNode.getCount(); i++) {
            if (gNode.getItem(i).equals(node)) {
                if (i < (gNode.getCount() - 1)) {
                    return gNode.getItem(i + 1);
                }
            }
        }

        return null;
    }

    private ApsNodeHelper() {
    }
}
