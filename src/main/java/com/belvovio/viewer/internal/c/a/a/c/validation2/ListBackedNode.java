/*
 * Composite node that owns a replaceable NodeList; it counts as empty when the base says so or
 * when the list has no items.
 */
package com.belvovio.viewer.internal.c.a.a.c.validation2;

/**
 A node that holds a list of items.
 */
public class ListBackedNode extends CompositeNodeBase {
    private NodeList items;

    public ListBackedNode() {
        items = new NodeList();
    }

    public NodeList getItems() {
        return items;
    }

    @Override
    public boolean isEmpty() {
        return super.isEmpty() || items.size() == 0;
    }

    public void setItems(NodeList itemList) {
        items = itemList;
    }
}
