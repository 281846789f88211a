/*
 * Keeps a list that exists only after getOrCreateItems first runs; getItems returns null before
 * that.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;

class LazyItemHolder
{
    private ArrayList items = null;

    ArrayList getItems()
    {
        return items;
    }

    ArrayList getOrCreateItems()
    {
        if (items == null)
            items = new ArrayList();
        return items;
    }
}
