/*
 * Holds left, right and top coordinates plus a lazily created list of IndexEntry pairs. The
 * one-argument constructor sets right, with left 0 and top 65535. The two-argument constructor
 * instead sets right and top to 65535 and stores both arguments as one pair.
 */
package com.belvovio.viewer.internal.shapes;

class Bounds {

    int left;
    int right;
    int top;
    private EntryList3 points;

    Bounds() {
    }

    Bounds(int aRight) {
        right = aRight;
        left = 0;
        top = 65535;
    }

    Bounds(int aLeft, int aRight) {
        right = 65535;
        top = 65535;
        IndexEntry p = new IndexEntry();
        p.first = aLeft;
        p.second = aRight;
        ensurePoints().addEntry(p);
    }

    EntryList3 getPoints() {
        return points;
    }

    /**
     * Creates the list on first use; getPoints can still return null before this is called.
     */
    EntryList3 ensurePoints() {
        if (points == null) points = new EntryList3();
        return points;
    }

    /**
     * Pairs are copied and appended to this object's existing list, not swapped in. Calling
     * ensurePoints on b also gives b an empty list if it had none.
     */
    void copyFrom(Bounds b) {
        left = b.left;
        right = b.right;
        top = b.top;
        int count = b.ensurePoints().getCount();
        for (int i = 0; i < count; i++) {
            IndexEntry p = new IndexEntry();
            p.copyFrom(b.ensurePoints().getEntry(i));
            ensurePoints().addEntry(p);
        }
    }
}
