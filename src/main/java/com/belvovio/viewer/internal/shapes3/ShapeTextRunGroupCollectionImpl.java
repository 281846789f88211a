/*
 * Collects run collections for an ArcTo owner. get looks nothing up: each call builds a new
 * DocumentModel for the shape, sets its state node type to 4, appends it and returns it. So
 * getCount rises with every call, even for the same shape.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

import java.util.Iterator;

public class ShapeTextRunGroupCollectionImpl implements ShapeTextRunGroupCollection {
    // Variables
    private final ItemList<ShapeTextRunCollection> groups = new ItemList<ShapeTextRunCollection>();

    /**
     * Passed to each DocumentModel that get creates.
     */
    ArcTo owner;

    // Methods
    ShapeTextRunGroupCollectionImpl(ArcTo owner) {
        this.owner = owner;
    }

    @Override
    public final int getCount() {
        return this.groups.size();
    }

    @Override
    public final ShapeTextRunCollection get(ShapeElement shape) {
        DocumentModel doc = new DocumentModel(this.owner);
        doc.setShape(shape);
        doc.getState().setNodeType((byte) 4);
        this.groups.addItem(doc);
        return doc;
    }

    @Override
    public final EntryCollection<ShapeTextRunCollection> getEnumerator() {
        return groups.getEnumerator();
    }

    @Override
    public ItemCollection getNonGenericEnumerator() {
        return getEnumerator();
    }

    @Override
    public Iterator<ShapeTextRunCollection> iterator() {
        return getEnumerator();
    }
}
