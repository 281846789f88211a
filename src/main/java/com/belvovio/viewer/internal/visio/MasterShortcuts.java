/*
 * Keeps master shortcuts in a list and, on add, sets the parent of each item's node to the owning
 * node before storing the item.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.runtime.system.collections.IndexFinder;

public class MasterShortcuts extends Collection {
    private NamedNode element;

    MasterShortcuts(NamedNode parent) {
        // Stores the given parent directly instead of creating a node of its own.
        this.element = parent;
    }

    public int add(MasterShortcut item) {
        item.getElement().setParent(this.element);
        return IndexFinder.add(getList(), item);
    }

    public MasterShortcut getMasterShortcut(int index) {
        return (MasterShortcut)getList().get(index);
    }
}
