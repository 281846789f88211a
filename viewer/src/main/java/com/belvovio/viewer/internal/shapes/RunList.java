/*
 * Holds an item list, an extras list, a count and a label; copyFrom takes another RunList's count
 * and items.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;

class RunList
{
    private ArrayList   items = new ArrayList();

    private ArrayList   extras = new ArrayList();

    private int         count = 0;

    String        label = null;

    void copyFrom(RunList old, CopyContext both)
    {
        count = old.count;
        // Assigns the list reference, so both RunList objects then share one items list.
        items = old.items;
        count = old.count;
    }

    ArrayList getItems()
    {
        return items;
    }

    ArrayList getExtras()
    {
        return extras;
    }

    int getCount()
    {
        return count;
    }

    void setCount(int count)
    {
        this.count = count;
    }
}
