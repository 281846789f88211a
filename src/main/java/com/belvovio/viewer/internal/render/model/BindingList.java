/*
 * Stores ShapeBinding items in CollectionBase's inner list and reads them back by index, casting
 * each to ShapeBinding.
 */
package com.belvovio.viewer.internal.render.model;

import com.belvovio.viewer.internal.support.collections.CollectionBase;

public class BindingList extends CollectionBase {
    BindingList() {
    }

    public final void add(ShapeBinding item) {
        this.getInnerList().addItem(item);
    }

    public final ShapeBinding itemAt(int index) {
        return ((ShapeBinding) this.getInnerList().get_Item(index));
    }

    /**
     * Routes untyped index reads through itemAt.
     */
    @Override
    public Object get_Item(int index) {
        return this.itemAt(index);
    }
}
