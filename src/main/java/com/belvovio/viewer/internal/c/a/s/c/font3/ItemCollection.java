/*
 * Typed list of FontTablePair items kept in CollectionBase's inner list; get_Item and getItem
 * return the same element.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.common.dotnet.system.collections.CollectionBase;

public class ItemCollection extends CollectionBase {
    ItemCollection() {
    }

    public final void addItem(FontTablePair item) {
        this.getInnerList().addItem(item);
    }

    public final FontTablePair getItem(int index) {
        return (FontTablePair) this.getInnerList().get_Item(index);
    }

    @Override
    public Object get_Item(int i) {
        return this.getItem(i);
    }
}
