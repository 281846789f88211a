/*
 * Copy callback that keeps nodes whose parent is already retained. Type 6 is checked against its
 * parent story; types 7, 8 and 21 are checked against their parent node. A kept node other than
 * type 6 records its clone-to-original pair, and a kept node other than type 21 joins
 * retainedNodes, so its children can qualify.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ObjectUtil;
import com.belvovio.viewer.internal.crypto.internal.NodeArrayList;

import java.util.HashMap;

final class NodeRetentionFilter implements CopyContext {
    private NodeArrayList<Node2> retainedNodes = new NodeArrayList<>();
    private HashMap<Node2, Node2> cloneMap = new HashMap<>();

    @Override
    public final void filterNode(Node2 node, Node2 clone) {
        boolean keep = false;
        // Any other node type leaves keep false and is neither mapped nor retained.
        switch (node.getNodeType()) {
            case 6:
                keep = this.retainedNodes.contains(((ShapeWrapper) node).getParentStory());
                break;

            case 7:
            case 8:
            case 21:
                keep = this.retainedNodes.contains(node.getParentNode());
                break;
        }

        if (keep) {
            if (node.getNodeType() != 6)
                ObjectUtil.putEntry(this.cloneMap, clone, node);

            if (node.getNodeType() != 21)
                this.retainedNodes.add(node);
        }
    }
}
