/*
 * Derives a count and a first value from the integer sequence that a subclass returns for each
 * key.
 */
package com.belvovio.viewer.internal.layout7;

import java.util.Iterator;

abstract class IntCounter {
    public abstract PageIndexBase itemsAt(int key);

    /**
     * Walks the whole sequence once; an empty sequence gives 0.
     */
    final int countItems(int key) {
        int count = 0;

        for (Integer item : this.itemsAt(key)) {
            item.intValue();
            count++;
        }

        return count;
    }

    /**
     * The hasNext result is not used, so the key must have at least one item.
     */
    final int firstItem(int key) {
        PageIndexBase items = this.itemsAt(key);
        Iterator iterator;
        (iterator = items).hasNext();
        return (Integer) iterator.next();
    }
}
