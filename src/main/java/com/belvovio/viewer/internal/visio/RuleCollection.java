package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.runtime.system.collections.IndexFinder;

/**
 * Represents collection of Rule objects.
 */
public class RuleCollection extends Collection {

    private NamedNode node;

    RuleCollection(NamedNode node) {
        this.node = node;
    }

    /**
     * Adds a Rule shape element to the collection.
     */
    public int addItem(Rule item) {
        // The item is re-parented before it is stored, so its path is built under this
        // collection's node.
        item.getNode().setParent(this.node);
        return IndexFinder.addAndGetIndex(getItems(), item);
    }

}
