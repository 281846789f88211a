/*
 * Collects child nodes for tracked parents. A child reported for a parent of node type 22 that
 * already has an entry in nodeMap is appended to that entry's list. Children of other parent
 * types, or of parents without an entry, are ignored.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

import java.util.ArrayList;
import java.util.HashMap;

final class NodeChildTracker implements CopyContext
{
    private HashMap<Node2, ChildHolder> nodeMap;
    private Document2 document;
    
    NodeChildTracker(final Document2 document2) {
        this.document = document2;
    }
    
    @Override
    public final void addChildNode(final Node2 node2, final Node2 child) {
        if (node2.getNodeType() != 22) {
            return;
        }
        final ChildHolder childHolder;
        if ((childHolder = ArchiveUtil.lookup(this.nodeMap, node2)) == null) {
            return;
        }
        // The cast expects every child reported for a type-22 parent to be a FieldBeginNode; any
        // other node type throws ClassCastException.
        childHolder.getChildren().add((FieldBeginNode)child);
    }
    
    static final class ChildHolder
    {
        private ArrayList<FieldBeginNode> children;
        
        final ArrayList<FieldBeginNode> getChildren() {
            return this.children;
        }
    }
}
