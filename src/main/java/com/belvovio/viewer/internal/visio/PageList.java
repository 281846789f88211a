/*
 * Keeps Coordinate2D items in a Collection, with lookup by position and search for an item's
 * index.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.system.core.arrays.IndexFinder;

class PageList extends Collection {
    public PageList() {
    }

    public int indexOf(Coordinate2D item) {
        return IndexFinder.indexOf(this.getList(), item);
    }

    public Coordinate2D getItem(int index) {
        // Casts the stored element to Coordinate2D, so an element of another type fails here.
        return (Coordinate2D) this.getList().get(index);
    }
}
