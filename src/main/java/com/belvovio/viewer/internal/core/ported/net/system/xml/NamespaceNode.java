/*
 * A virtual node whose name and local name both come from the owner document's namespaceNodeName.
 * It writes its prefix string as output and writes no content. Cloning asks the owner document to
 * create a node from the prefix.
 */
package com.belvovio.viewer.internal.core.ported.net.system.xml;

public class NamespaceNode extends CellType {
    public NamespaceNode(String prefix, ArrayBase arrayBase) {
        super(prefix, arrayBase);
    }

    @Override
    public String getName() {
        return this.getOwnerDocument().namespaceNodeName;
    }

    @Override
    public String getLocalName() {
        return this.getOwnerDocument().namespaceNodeName;
    }

    @Override
    public int getNodeType() {
        return 4;
    }

    @Override
    public XPathNode getParentNode() {
        // For a parent of type 3, 4, 13 or 14, the result skips that parent and any virtual
        // ancestors above it, and a parent of type 9 yields null. Any other parent is returned
        // directly. The loop has no null check, so it needs a non-virtual ancestor above.
        switch (this.parentNode.getNodeType()) {
            case 3:
            case 4:
            case 13:
            case 14:
                XPathNode parent;
                // Walk up past virtual nodes to the first real ancestor
                for (parent = this.parentNode.parentNode; parent.isVirtualNode(); parent = parent.parentNode)
                    ;
                return parent;

            case 9:
                return null;
        }
        return this.parentNode;
    }

    @Override
    public XPathNode cloneNode(boolean deep) {
        return getOwnerDocument().createNode(getPrefix());
    }

    @Override
    public void writeTo(NodeWriter writer) {
        writer.writeString(getPrefix());
    }

    @Override
    public void writeContentTo(NodeWriter writer) {
    }

    @Override
    public boolean isVirtualNode() {
        return true;
    }
}
