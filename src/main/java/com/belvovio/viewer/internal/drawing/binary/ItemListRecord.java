/*
 * Value record with a per-instance Size2 of items; the no-arg constructor passes code 11 upward.
 */
package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.codepages.Size2;

public final class ItemListRecord extends ValueRecordBase {
    private Size2 items = new Size2();

    public ItemListRecord(Element2 parent) {
        super(parent);
    }

    public ItemListRecord() {
        super(11);
    }

    public Size2 getItems() {
        return this.items;
    }

    public void copyItemsTo(Size2 target) {
        // Passes the record's own items object to target.copyTo; the field keeps its reference.
        target.copyTo(this.items);
    }
}
