/*
 * Typed list of ItemList objects on CollectionBase's inner list, where add appends and both
 * getItemList and the get_Item override read back by index with a cast.
 */
package com.belvovio.viewer.internal.core.common.graphics.support.paths;

import com.belvovio.viewer.internal.core.common.graphics.support.collections.CollectionBase;

public class ItemListCollection extends CollectionBase {
    public final void add(ItemList itemList)  {
        getInnerList().addItem(itemList);
    }

    public final ItemList getItemList(int index)  {
        return (ItemList) getInnerList().get_Item(index);
    }

    @Override
    public Object get_Item(int index){
        return getItemList(index);
    }
}
