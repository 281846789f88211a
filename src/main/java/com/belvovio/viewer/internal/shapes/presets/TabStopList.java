/*
 * Keeps at most 32 tab stops, storing a copy of each IndexedValue passed in. copy() goes through a
 * private constructor that re-adds the source's stops through addTabStop, so the new list holds
 * its own copies under the same null check and limit.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.shapes.DeepCloneable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.shapes.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.util.Iterator;

/**
 * The tab stop group.
 */
public final class TabStopList extends Object implements DeepCloneable {
    private final ItemList<IndexedValue> tabStops = new ItemList<IndexedValue>();

    /**
     * Adds a tab stop.
     *
     * @param tabStop The tab stop.
     * @throws TooManyTabStopsException When 32 tab stops are already present
     */
    public void addTabStop(IndexedValue tabStop) {
        if (null == tabStop) {
            throw new ArgumentNullException("tabStop");
        }
        int maxTabStops = 32;
        // The count is checked before adding, so a 33rd call throws and the list keeps its 32
        // entries.
        if (this.tabStops.size() == maxTabStops) {
            throw new TooManyTabStopsException("Too many tab stops");
        }
        this.tabStops.addItem(tabStop.copy());
    }

    public TabStopList copy() {
        return new TabStopList(this);
    }

    private TabStopList(TabStopList tabStopGroup) {
        // The iterator is disposed in the finally block when it implements Disposable, so it is
        // released even if addTabStop throws.
        Iterator iterator = tabStopGroup.tabStops.getItemIterator();
        try {
            while (iterator.hasNext()) {
                this.addTabStop((IndexedValue) iterator.next());
            }
        } finally {
            if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public Object clone() {
        return this.copy();
    }
}
