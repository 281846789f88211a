package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.platform.system.collections.ListHelper;

/**
 * Collection whose node, named gsLst, counts as present only while the list has items.
 */
class GeomsList extends Collection {
    private NamedNode node;

    class Entries extends NamedNode {
        private GeomsList owner;

        Entries(GeomsList names, NamedNode parent) {
            super(names.getListName(), parent);
            owner = names;
        }

        @Override
        boolean isPresent() {
            return owner.hasItems();
        }
    }

    GeomsList(NamedNode parent) {
        node = new Entries(this, parent);
    }

    /**
     * Gets the node of this list.
     *
     * @return The node of the list.
     */
    NamedNode getNode() {
        return node;
    }

    /**
     * Gets the name of the list node.
     *
     * @return The name of the list.
     */
    String getListName() {
        return "gsLst";
    }

    /**
     * Attaches the item's entries to this list's node and returns the item's index in the list.
     *
     * @param item The item.
     * @return The index of the item.
     */
    public int findIndex(ShapeStyle item) {
        // The item's entries are reparented under this list's node even when the item is not found
        // in the list.
        item.getEntries().setParent(getNode());
        return ListHelper.findIndex(getList(), item);
    }
}
