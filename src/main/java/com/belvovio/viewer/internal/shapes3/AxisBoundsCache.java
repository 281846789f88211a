/*
 * Keeps one AxisBounds per pair of owner and kind, creating each on first request and exposing the
 * stored entries through three iteration accessors that all return the same item iterator.
 * getOrCreate scans the list in order, matching the owner by reference and the kind by value, and
 * appends a new entry seeded from the owner's min value and value for that kind when nothing
 * matches.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import java.util.Iterator;

class AxisBoundsCache implements Enumerable<AxisBounds>
{
    private ItemList<AxisBounds> items = new ItemList<AxisBounds>();

    public final AxisBounds getOrCreate(LayoutBlock chart, int type)
    {
        Iterator iterator = this.items.iterateItems();
        try
        {
            while (iterator.hasNext())
            {
                AxisBounds axes = (AxisBounds)iterator.next();
                if (axes.getOwner() == chart && axes.getKind() == type)
                    return axes;

            }
        }
        finally
        {
            // Runs on the early return as well, so a disposable iterator is released whether or
            // not a match was found.
            if (TypeUtil.isInstanceOf(iterator, Disposable.class))
                ((Disposable)iterator).dispose();
        }

        // Reached only when no entry matched; the new entry is stored, so a later call with the
        // same owner and kind returns this same object.
        AxisBounds axes = new AxisBounds(chart, type, chart.getMinValue(type), chart.getValue(type));
        this.items.addItem(axes);
        return axes;
    }

    @Override
    public final EntryCollection<AxisBounds> getItemIterator()
    {
        return this.items.iterateItems();
    }

    @Override
    public ItemCollection getRawIterator()
    {
        return this.getItemIterator();
    }

    @Override
    public Iterator iterator()
    {
        return this.getItemIterator();
    }
}
