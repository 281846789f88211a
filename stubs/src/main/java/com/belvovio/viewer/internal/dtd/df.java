// Stand-in for an absent class of the bundled engine: a node of an XML document, over the JDK's DOM.
package com.belvovio.viewer.internal.dtd;

import org.w3c.dom.Node;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class df {

    protected Node node;

    protected df(final Node node) {
        this.node = node;
    }

    /** The wrapper of a DOM node: an element, a document or another node. */
    static df wrap(final Node node) {
        if (node == null) {
            return null;
        }
        if (node.getNodeType() == Node.ELEMENT_NODE) {
            return new cS((org.w3c.dom.Element) node);
        }
        return new df(node);
    }

    /** The node type, numbered as the DOM numbers them (1 element, 8 comment, 10 document type...). */
    public int getNodeType() {
        return this.node.getNodeType();
    }

    public String getInnerText() {
        return this.node.getTextContent();
    }

    /** The parent node. */
    public df fRq() {
        return wrap(this.node.getParentNode());
    }

    /** The child nodes. */
    public Nodes fRO() {
        return new Nodes(this.node.getChildNodes());
    }

    /** Removes a child node. */
    public void b(final df child) {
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
        public df ahm(final int index) {
            return (df) this.items.get(index);
        }

        /** An iterator over the nodes. */
        public Iterator<Object> fNJ() {
            return this.items.iterator();
        }

        @Override
        public Iterator<Object> iterator() {
            return fNJ();
        }
    }
}
