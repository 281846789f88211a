// Stand-in for an absent class of the bundled engine: a node of an XML document, over the JDK's DOM.
package com.belvovio.viewer.internal.dtd;

import org.w3c.dom.Node;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class XmlNode {

    protected Node node;

    protected XmlNode(final Node node) {
        this.node = node;
    }

    /** The wrapper of a DOM node: an element, a document or another node. */
    static XmlNode wrap(final Node node) {
        if (node == null) {
            return null;
        }
        if (node.getNodeType() == Node.ELEMENT_NODE) {
            return new XmlElement((org.w3c.dom.Element) node);
        }
        return new XmlNode(node);
    }

    /** The node type, numbered as the DOM numbers them (1 element, 8 comment, 10 document type...). */
    public int getNodeType() {
        return this.node.getNodeType();
    }

    public String getInnerText() {
        return this.node.getTextContent();
    }

    /** The parent node. */
    public XmlNode getParentNode() {
        return wrap(this.node.getParentNode());
    }

    /** The child nodes. */
    public Nodes getChildNodes() {
        return new Nodes(this.node.getChildNodes());
    }

    /** Removes a child node. */
    public void removeChild(final XmlNode child) {
        this.node.removeChild(child.node);
    }

    /** A list of nodes. */
    public static final class Nodes implements Iterable<Object> {

        private final List<Object> items = new ArrayList<>();

        Nodes(final org.w3c.dom.NodeList list) {
            for (int i = 0; i < list.getLength(); i++) {
                this.items.add(wrap(list.item(i)));
            }
        }

        /** The node at an index. */
        public XmlNode item(final int index) {
            return (XmlNode) this.items.get(index);
        }

        /** An iterator over the nodes. */
        @Override
        public Iterator<Object> iterator() {
            return this.items.iterator();
        }
    }
}
