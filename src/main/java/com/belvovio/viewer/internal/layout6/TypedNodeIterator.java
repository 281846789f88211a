/*
 * Walks the direct children of an XmlNode2 in sibling order and stops only on nodes that are
 * PropertyContext, skipping every other kind. hasNext does the advancing: it starts from the first
 * child, and on later calls it resumes from the sibling after the current item. The match it finds
 * is stored through setCurrent.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.xml.dom.PropertyContext;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.XmlNode2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

/**
 * Iterates over the direct children of a node, yielding only the children that are PropertyContext nodes.
 */
final class TypedNodeIterator extends SingleValueIterator<PropertyContext> {
    private final XmlNode2 rootNode;
    private boolean started;

    public TypedNodeIterator(XmlNode2 root) {
        rootNode = root;
    }

    /**
     * Each call moves on by one match, so calling it twice without using the item skips that item.
     * Once the end is reached, the current item is null and later calls return false.
     */
    @Override
    public boolean hasNext() {
        XmlNode2 node;
        if (!started) {
            node = rootNode.getFirstChild();
            started = true;
        } else if (next() != null) {
            node = next().getNextSibling();
        } else {
            return false;
        }

        while (node != null && !TypeHelper.isInstanceOf(node, PropertyContext.class)) {
            node = node.getNextSibling();
        }

        if (node == null) {
            setCurrent(null);
            return false;
        }

        setCurrent((PropertyContext) node);
        return true;
    }
}
