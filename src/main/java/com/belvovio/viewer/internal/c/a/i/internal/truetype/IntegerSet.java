/*
 * A set of ints stored as a dictionary that maps each value to itself. initBuckets adds a value,
 * newLinks tests membership, and resize returns the number of keys. lockReadOnly and
 * unlockReadOnly toggle the flag that isReadOnly reports.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;

class IntegerSet extends Dictionary2<Integer, Integer> {
    // Class to represent a set of integers
    private boolean readOnly;

    public IntegerSet() {
    }

    public void initBuckets(int item) {
        super.addItem(item, item);
    }

    public boolean newLinks(int item) {
        return super.containsKey(item);
    }

    public int resize() {
        return super.getKeys().size();
    }

    @Override
    public boolean isReadOnly() {
        return readOnly;
    }

    void unlockReadOnly() {
        readOnly = false;
    }

    void lockReadOnly() {
        this.readOnly = true;
    }
}
