package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.runtime.system.collections.IndexFinder;

/**
 * Represents collection of RelMoveTo objects.
 */
public class RelMoveToCollection extends Collection {

    private NamedNode node;

    RelMoveToCollection(NamedNode node) {
        this.node = node;
    }

    /**
     * Adds a RelMoveTo shape element to the collection.
     */
    int addItem(RelMoveTo item) {
        // The item is re-parented before it is stored, so its node path is built under this
        // collection's node.
        item.getNode().setParent(this.node);
        return IndexFinder.addAndGetIndex(getItems(), item);
    }

    /**
     * Removes a RelMoveTo shape element from the collection.
     * 
     * @param item
     *            The RelMoveTo shape element that you want to remove
     */
    void removeItem(RelMoveTo item) {
        // The removed item's node keeps the parent that addItem gave it.
        getItems().remove(item);
    }

}
