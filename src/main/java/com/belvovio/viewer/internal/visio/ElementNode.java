/*
 * Base node of an XML-like tree that keeps its children in a circular singly linked list reached
 * through lastChild, along with its own prefix, local name, text and a cached qualified name.
 * Iteration goes through ChainIterator, readFrom copies name, type and text from a NodeInfo, and
 * toXmlString renders the node through writeContent, which subclasses override along with
 * writeHeader and getChildCollection.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.common.system.ArgumentFormatter;

import java.util.Iterator;

public abstract class ElementNode implements Iterable {
    boolean preserveSpace;
    ElementNode parent;
    ElementNode nextSibling;
    ElementNode lastChild;
    int type;
    String prefix;
    String localName;
    String text;
    String qualifiedName;

    public ElementNode(ElementNode parent, int type) {
        this.parent = parent;
        this.type = type;
    }

    /**
     * When the only child has type 3 its text is replaced in place; otherwise all children are
     * dropped and one new TextCell becomes a one-element ring whose nextSibling is itself.
     */
    public void setText(String text) {
        ElementNode firstChild = this.getFirstChild();
        if (firstChild != null && firstChild.getNextSibling() == null && firstChild.type == 3) {
            firstChild.text = text;
        } else {
            this.clearChildren();
            TextCell textNode = new TextCell(this);
            textNode.text = text;
            this.lastChild = textNode;
            this.lastChild.nextSibling = this.lastChild;
        }

    }

    /**
     * Each link is cut while walking: with children A, B, C the walk visits A, B, C and A again,
     * and stops because A's link was already set to null. Parent fields of the removed children
     * are left as they were.
     */
    public void clearChildren() {
        ElementNode child = this.getFirstChild();
        ElementNode next;

        for (; child != null; child = next) {
            next = child.nextSibling;
            child.nextSibling = null;
        }

        this.lastChild = null;
        // The collection is cleared only when a subclass supplies one that is not empty.
        if (this.getChildCollection() != null && this.getChildCollection().getCount() > 0) {
            this.getChildCollection().clear();
        }

    }

    // children form a circular list in which lastChild.nextSibling is the first child
    public ElementNode appendChild(ElementNode child) {
        child.parent = this;
        if (this.lastChild != null) {
            child.nextSibling = this.lastChild.nextSibling;
            this.lastChild.nextSibling = child;
            this.lastChild = child;
        } else {
            child.nextSibling = child;
            this.lastChild = child;
        }

        return child;
    }

    @Override
    public Iterator iterator() {
        return new ChainIterator(this);
    }

    public void writeContent(XmlWriter writer) throws Exception {
    }

    public void writeHeader(XmlWriter writer) throws Exception {
    }

    public String toXmlString() throws Exception {
        StringBuilder builder = new StringBuilder();
        // The writer is closed in the finally block even when writeContent throws; the base
        // writeContent writes nothing.
        XmlWriter writer = new XmlWriter(builder);
        writer.setPreserveSpace(this.preserveSpace);

        try {
            this.writeContent(writer);
        } finally {
            writer.close();
        }

        return ArgumentFormatter.asString(builder);
    }

    public String getQualifiedName() {
        // Built on the first call and cached. setQualifiedName replaces it; other changes to prefix
        // or localName do not alter it.
        if (this.qualifiedName == null) {
            if (this.prefix == null) {
                this.qualifiedName = this.localName;
            } else {
                this.qualifiedName = this.prefix + ":" + this.localName;
            }
        }

        return this.qualifiedName;
    }

    public void setQualifiedName(String name) {
        // Splits at the first ':', e.g. "v:Cell" gives prefix "v" and local name "Cell". Without a
        // colon the prefix is cleared. The cached qualified name becomes the new name.
        int colonIndex = name.indexOf(58);
        if (colonIndex == -1) {
            this.prefix = null;
            this.localName = name;
        } else {
            this.prefix = name.substring(0, 0 + colonIndex);
            this.localName = name.substring(colonIndex + 1);
        }
        this.qualifiedName = name;

    }

    public ElementNode getFirstChild() {
        return this.lastChild != null ? this.lastChild.nextSibling : null;
    }

    public ElementNode getNextSibling() {
        // Returns null at the parent's last child, so a walk stops instead of wrapping back to the
        // first child; a node without a parent has no sibling.
        return this.parent != null && this.parent.lastChild != this ? this.nextSibling : null;
    }

    public void readFrom(NodeInfo info) {
        this.localName = info.getLocalName();
        this.prefix = info.getPrefix();
        this.type = info.getNodeType();
        this.text = info.getValue();
    }

    public ChildNodeCollection getChildCollection() {
        return null;
    }
}
