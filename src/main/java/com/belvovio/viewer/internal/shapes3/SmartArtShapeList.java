/*
 * A shape collection filled only through the package-private addShape, as
 * SmartArtNode.collectTargets does, and read through iteration, copying and size, all delegated to
 * one ItemList in insertion order.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.formats.shapes.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.SystemArray;

import java.util.Iterator;

public class SmartArtShapeList implements IShapeCollection {
    private ItemList<IShape> items = new ItemList<IShape>();

    @Override
    public final int size() {
        return this.items.size();
    }

    @Override
    public final Object getSyncRoot() {
        // The list itself serves as its sync root.
        return this;
    }

    @Override
    public final void copyTo(SystemArray array, int index) {
        this.items.copyTo(array, index);
    }

    @Override
    public final EntryCollection<IShape> iterateShapes() {
        return this.items.entries();
    }

    SmartArtShapeList() {
    }

    final void addShape(IShape value) {
        this.items.addItem(value);
    }

    @Override
    public ItemCollection asCollection() {
        return iterateShapes();
    }

    @Override
    public Iterator iterator() {
        return iterateShapes();
    }
}
