/*
 * Stores GlyphList items in the ItemListBase inner list; getItem casts them back, and the untyped
 * get_Item routes through getItem so both return the same element.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.core.platform.shared.collections.ItemListBase;

public class FontItemList extends ItemListBase {
    public final void appendItem(GlyphList item) {
        getInnerList().addItem(item);
    }

    public final GlyphList getItem(int index) {
        return (GlyphList) getInnerList().get_Item(index);
    }

    @Override
    public Object get_Item(int index) {
        return getItem(index);
    }
}
