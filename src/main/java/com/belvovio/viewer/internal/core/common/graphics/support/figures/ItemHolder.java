/*
 * Owns a single ItemList created with the holder; the getter always returns that same instance, so
 * callers share and modify it directly.
 */
package com.belvovio.viewer.internal.core.common.graphics.support.figures;

import com.belvovio.viewer.internal.core.common.graphics.support.paths.ItemList;

public class ItemHolder {
    private ItemList itemList=new ItemList();

    public ItemHolder() {
    }

    public final ItemList getItemList(){
        return this.itemList;
    }
}
