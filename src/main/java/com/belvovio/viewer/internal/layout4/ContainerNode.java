/*
 * Base for nodes that own children: it keeps the document of a whole subtree in step and requires
 * subclasses to supply recursive child lookups by node type and by class.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.core.engine.layout4.system.collections.Generic.List;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;

public abstract class ContainerNode extends LayoutNode implements ParseException2 {

    protected ContainerNode(int nodeType) {
        super(nodeType);
    }

    @Override
    protected void setDocument(Document value) {
        // The same document is then pushed to every descendant from the class-based lookup, so a
        // subtree moves between documents as one unit.
        super.setDocument(value);
        for (LayoutNode child : getChildNodesInternal(LayoutNode.class)) {
            child.setDocument(value);
        }
    }

    abstract List<Node> getChildNodesInternal(int nodeType);

    abstract <T extends Node> List<T> getChildNodesInternal(Class<T> typeParameterClass);

    protected final void checkDocument(LayoutNode node) {
        // Passes for a null node or a node with no document; only a node bound to a different
        // document throws.
        if (node != null && node.getDocument() != null && node.getDocument() != getDocument()) {
            throw new ArgumentException("The node belongs to the other document.");
        }
    }
}
