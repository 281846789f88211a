/*
 * Holds a short count and a Point2 array through plain accessors; the array is stored and returned
 * by reference, and count is never compared to its length.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records5;

import com.belvovio.viewer.internal.codepages.Point2;

public class ItemList extends BaseRecord {

    private short count;
    private Point2[] items;

    public short getCount() {
        return count;
    }

    public void setCount(short count) {
        this.count = count;
    }

    public Point2[] getItems() {
        return items;
    }

    public void setItems(Point2[] items) {
        this.items = items;
    }
}
