package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.runtime.system.collections.IndexFinder;

/**
 * Represents collection of RelQuadBezTo objects.
 */
public class RelQuadBezToCollection extends Collection {

    private NamedNode node;

    RelQuadBezToCollection(NamedNode node) {
        this.node = node;
    }

    /**
     * Adds a RelQuadBezTo shape element to the collection.
     */
    int addItem(RelQuadBezTo item) {
        // The item is re-parented before it is stored, so its node path is built under this
        // collection's node.
        item.getNode().setParent(this.node);
        return IndexFinder.addAndGetIndex(getItems(), item);
    }

    /**
     * Removes a RelQuadBezTo shape element from the collection.
     * 
     * @param item
     *            The RelQuadBezTo shape element that you want to remove
     */
    void removeItem(RelQuadBezTo item) {
        // The removed item's node keeps the parent that addItem gave it.
        getItems().remove(item);
    }

}
