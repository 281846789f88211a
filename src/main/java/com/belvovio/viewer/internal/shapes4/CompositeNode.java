/*
 * Base for scene nodes that own an ordered list of child nodes. Visiting the composite simply
 * visits each child in list order, so subclasses wrap enter and exit events around super.accept.
 * Adding a child sets its parent link to this node, and removing one clears it. release
 * recursively releases every child and then drops the list.
 */
package com.belvovio.viewer.internal.shapes4;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CalendarMarker;

import java.util.ArrayList;
import java.util.List;

@CalendarMarker
public abstract class CompositeNode
        extends Node2 {

    private List<Node2> children;

    public CompositeNode() {
        this.children = new ArrayList<Node2>();
    }

    @Override
    public void accept(NodeVisitor visitor) {
        // An index loop over the live list; a visitor that changes this node's children during the
        // walk shifts the indices it sees.
        for (int i = 0; i < this.children.size(); ++i) {
            this.children.get(i).accept(visitor);
        }
    }

    /**
     * pos follows List.add: from 0 to the child count inclusive, otherwise an
     * IndexOutOfBoundsException is thrown after the parent is already set.
     */
    public void insertChild(int pos, Node2 node) {
        node.setParent(this);
        this.children.add(pos, node);
    }

    public void addChild(Node2 node) {
        node.setParent(this);
        this.children.add(node);
    }

    void addChildrenFrom(CompositeNode composite) {
        // The nodes are re-parented to this node but are not removed from the source composite's
        // list.
        this.addChildren(composite.children.toArray(new Node2[0]));
    }

    public void removeChild(Node2 node) {
        int pos = this.children.indexOf(node);
        // A node that is not a child is ignored, and its parent link is left alone.
        if (pos == -1) {
            return;
        }
        node.setParent(null);
        this.children.remove(pos);
    }

    public void addChildren(Node2[] nodes) {
        for (int i = 0; i < nodes.length; ++i) {
            this.addChild(nodes[i]);
        }
    }

    public void clearChildren() {
        this.children.clear();
    }

    public Node2 getChild(int pos) {
        return this.children.get(pos);
    }

    public int getChildCount() {
        return this.children.size();
    }

    @Override
    void release() {
        // The disposed guard makes a second release do nothing.
        if (this.disposed) {
            return;
        }
        for (Node2 node : this.children) {
            node.release();
        }
        this.children.clear();
        // After this no member that reads the list may be called on the node.
        this.children = null;
        super.release();
    }
}
