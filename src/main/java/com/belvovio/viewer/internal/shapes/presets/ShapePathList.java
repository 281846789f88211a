/*
 * Keeps PointSeries paths in insertion order and exposes them as an enumerable; iterator and
 * asCollection both return the list's enumerator.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;

import java.util.Iterator;

final class ShapePathList implements Enumerable<PointSeries> {
    private final ItemList<PointSeries> paths = new ItemList<PointSeries>();

    public int size() {
        return paths.size();
    }

    public PointSeries[] toArray() {
        // Returns a new array of the current paths, so paths added later do not appear in it.
        return paths.toArray(new PointSeries[0]);
    }

    public void add(PointSeries path) {
        paths.addItem(path);
    }

    @Override
    public EntryCollection<PointSeries> getEnumerator() {
        return paths.enumerate();
    }

    @Override
    public ItemCollection asCollection() {
        return getEnumerator();
    }

    @Override
    public Iterator iterator() {
        return getEnumerator();
    }
}
