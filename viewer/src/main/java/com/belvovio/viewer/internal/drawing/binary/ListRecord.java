/*
 * Header record pairing an int count with a CountRecord of items. The count is held apart from the
 * items and never checked against them. The no-argument constructor passes the fixed code 39 to
 * the base.
 */
package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.CountRecord;

public final class ListRecord extends AbstractHeaderRecord {
    private int count;
    private CountRecord items;

    public ListRecord(Element2 parent) {
        super(parent);
    }

    public ListRecord() {
        super(39);
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public CountRecord getItems() {
        return this.items;
    }

    /**
     * Stores the items by reference with no null check.
     */
    public void setItems(CountRecord value) {
        this.items = value;
    }
}
