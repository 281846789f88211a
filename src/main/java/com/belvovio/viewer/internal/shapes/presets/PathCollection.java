/*
 * Package-private holder whose single add method appends ShapeBinding items to an internal
 * ItemList.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

final class PathCollection
{
    private final ItemList<ShapeBinding> items = new ItemList<>();

    void add(ShapeBinding item)
    {
        items.addItem(item);
    }
}
