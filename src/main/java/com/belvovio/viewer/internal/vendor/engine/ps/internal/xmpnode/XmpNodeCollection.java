package com.belvovio.viewer.internal.vendor.engine.ps.internal.xmpnode;

import com.belvovio.viewer.internal.vendor.engine.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.vendor.engine.ps.runtime.collections.generic.EntryIterable;

/**
 * Represents an XMP node, which contains other nodes
 */
public class XmpNodeCollection extends XmpNode {
    private final EntryIterable<XmpNode> nodes = new EntryIterable<>();

    public XmpNodeCollection() {
        // A collection always reports the ARRAY node type.
        super(XmpValueType.ARRAY);
    }

    /**
     * Adds node
     *
     * @param node a node
     */
    public void addNode(XmpNode node) {
        // Nulls are rejected here, and this is the only way in, so getNodes holds no null entries.
        if (node == null) {
            throw new ArgumentNullException("element");
        }
        this.nodes.addItem(node);
    }

    /**
     * Removes node
     *
     * @param node a node
     * @return true if it was deleted
     */
    public boolean removeNode(XmpNode node) {
        // A node that is not held returns false without calling removeItem.
        if (this.nodes.containsItem(node)) {
            return this.nodes.removeItem(node);
        }
        return false;
    }

    /**
     * Removes all nodes from the collection
     */
    public void clear() {
        this.nodes.clear();
    }

    /**
     * Gets array of nodes within the collection
     */
    public XmpNode[] getNodes() {
        return this.nodes.toArray(new XmpNode[0]);
    }

    /**
     * Gets quantity of the nodes within the collection
     */
    public int getCount() {
        return this.nodes.size();
    }
}
