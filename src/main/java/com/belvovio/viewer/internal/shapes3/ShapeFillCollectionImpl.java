/*
 * Lists the fill items that belong to one ShapeLayerImpl. Items enter only through the
 * package-level add, which ShapeLayerImpl.getFillCollection uses to build a new collection on each
 * call. They are read by index, count, enumeration or array copy.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.SystemArray;

import java.util.Iterator;

public final class ShapeFillCollectionImpl extends ChildObject<ShapeLayerImpl>
        implements ShapeFillCollection {
    // Variables
    private final ItemList<FillItem> fills = new ItemList<FillItem>();

    // Methods
    ShapeFillCollectionImpl(ShapeLayerImpl layer) {
        super(layer);
    }

    @Override
    public final FillItem get(int index) {
        return this.fills.get_Item(index);
    }

    @Override
    public final int size() {
        return this.fills.size();
    }

    final boolean contains(FillItem brush) {
        // Lets ShapeLayerCollectionImpl.findLayerWith test whether a brush falls inside a layer's
        // range.
        return this.fills.containsItem(brush);
    }

    final void add(FillItem brush) {
        this.fills.addItem(brush);
    }

    @Override
    public final void copyTo(SystemArray array, int index) {
        fills.copyTo(array, index);
    }

    @Override
    public final Object getSyncRoot() {
        // The collection serves as its own sync root.
        return this;
    }

    @Override
    public final EntryCollection<FillItem> getEnumerator() {
        return fills.getEnumerator();
    }

    @Override
    public ItemCollection getNonGenericEnumerator() {
        return getEnumerator();
    }

    @Override
    public Iterator<FillItem> iterator() {
        return getEnumerator();
    }
}
