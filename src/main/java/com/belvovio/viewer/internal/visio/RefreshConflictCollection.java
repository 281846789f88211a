package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.runtime.system.collections.IndexFinder;

/**
 * Represents collection of RefreshConflict objects.
 */
public class RefreshConflictCollection extends Collection {

    private NamedNode node;

    RefreshConflictCollection(NamedNode node) {
        this.node = node;
    }

    /**
     * Adds a RefreshConflict shape element to the collection.
     */
    public int addItem(RefreshConflict item) {
        // The item is re-parented before it is stored, so its path is built under this
        // collection's node.
        item.getNode().setParent(this.node);
        return IndexFinder.addAndGetIndex(getItems(), item);
    }

}
