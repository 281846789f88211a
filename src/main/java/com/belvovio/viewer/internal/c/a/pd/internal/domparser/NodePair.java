/*
 * Holds an ordered pair of DOM nodes, either of which may be null, with value equality and copy
 * support. Equality compares both slots through ObjectHelper.equals. copy, clone and Clone each
 * return a new pair whose two node references are filled in by copyTo.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.domparser;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.common.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

public class NodePair extends CloneableBase {
    private Node first;
    private Node second;

    public NodePair() {
    }

    /**
     * The single-node form leaves the second slot null, so it equals a pair built as (node, null).
     */
    public NodePair(Node node) {
        this.first = node;
        this.second = null;
    }

    public NodePair(Node first, Node second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Delegates to lhs.equals, so lhs must not be null; a null rhs gives false.
     */
    public static boolean equal(NodePair lhs, NodePair rhs) {
        return lhs.equals(rhs);
    }

    public Node getFirst() {
        return this.first;
    }

    public Node getSecond() {
        return this.second;
    }

    /**
     * Copies only the two references, so the source and target pairs share the same Node objects
     * afterwards.
     */
    public void copyTo(NodePair obj) {
        obj.first = this.first;
        obj.second = this.second;
    }

    public NodePair copy() {
        NodePair obj = new NodePair();
        copyTo(obj);
        return obj;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean sameAs(NodePair other) {
        if (ObjectHelper.equals(other.first, this.first)) {
            return ObjectHelper.equals(other.second, this.second);
        }
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof NodePair)) {
            return false;
        }
        // The null and same-instance checks above settle those cases first, so sameAs only ever
        // sees a non-null pair that is not this one.
        return sameAs((NodePair) obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object dst) {
        copyTo((NodePair) dst);
    }
}
