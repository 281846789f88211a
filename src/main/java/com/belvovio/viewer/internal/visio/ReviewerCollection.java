package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.runtime.system.collections.IndexFinder;

/**
 * Represents collection of Reviewer objects.
 */
public class ReviewerCollection extends Collection {

    private NamedNode node;

    ReviewerCollection(NamedNode node) {
        this.node = node;
    }

    /**
     * Adds a Reviewer shape element to the collection.
     */
    public int addItem(Reviewer item) {
        // The item is re-parented before it is stored, so its path is built under this
        // collection's node.
        item.getNode().setParent(this.node);
        return IndexFinder.addAndGetIndex(getItems(), item);
    }

}
