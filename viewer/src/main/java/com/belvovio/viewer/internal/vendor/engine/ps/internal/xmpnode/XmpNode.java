package com.belvovio.viewer.internal.vendor.engine.ps.internal.xmpnode;

/**
 * Represents an XMP node
 */
public abstract class XmpNode {
    /**
     * Set once in the constructor; the setter is private, so the type never changes afterwards.
     */
    private int nodeType;

    protected XmpNode(int type) {
        this.setNodeType(type);
    }

    /**
     * Gets type of the node
     */
    public int getNodeType() {
        return nodeType;
    }

    private void setNodeType(int nodeType) {
        this.nodeType = nodeType;
    }
}
