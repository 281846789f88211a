/*
 * An ItemList of RegionItem entries that also holds the callback assigned by Region.setCallback.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CachedField;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

@MarkerAttribute
class RegionItemList extends ItemList<RegionItem> {
    @CachedField
    public RegionCallback callback;
}
