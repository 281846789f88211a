/*
 * Plain list of gradient stops, held as Offset items in an ItemList. Stops are always added as new
 * ColorStop objects, built either from a position and color or from a given stop. Enumeration,
 * copyTo, getCollection and iterator all use the ItemList's enumerator, and the list itself is the
 * sync root.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.SystemArray;

import java.util.Iterator;

public class GradientStopList implements Marker, GradientStops2 {
    private ItemList<Offset> items = new ItemList<>();

    GradientStopList() {
    }

    @Override
    public final int size() {
        return this.items.size();
    }

    @Override
    public final Offset getItem(int i) {
        return this.items.get_Item(i);
    }

    final void add(float position, ColorFormat color) {
        ColorStop stop = new ColorStop(position, color);
        this.items.addItem(stop);
    }

    /**
     * Adds a new ColorStop built from the given one, so the list never holds the caller's
     * instance.
     */
    final void add(ColorStop stop) {
        ColorStop newStop = new ColorStop(stop);
        this.items.addItem(newStop);
    }

    final void clearItems() {
        this.items.clear();
    }

    @Override
    public final EntryCollection<Offset> getEntries() {
        return this.items.createEnumerator();
    }

    @Override
    public final void copyTo(SystemArray array, int index) {
        this.items.copyTo(array, index);
    }

    @Override
    public final Object getSyncRoot() {
        return this;
    }

    @Override
    public ItemCollection getCollection() {
        return getEntries();
    }

    @Override
    public Iterator iterator() {
        return getEntries();
    }
}
