/*
 * Keeps ColorNode items in an ItemList. Each add sets the item's state owner to the owner field as
 * it stands at that moment, so owner should be assigned before items are added. Count, lookup,
 * clearing and iteration all go straight to the underlying list.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import java.util.Iterator;

/**
 * List of {@link ColorNode} items that hands its owner to every item
 * added to it.
 */
public class ElementCollection implements ColorList {
    private final ItemList<ColorNode> items = new ItemList<ColorNode>();

    /** The parent node that owns this collection. */
    AnimationEffect owner;

    ElementCollection() {
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    /**
     * The cast requires an AbstractStyledNode; any other item throws before the list is changed.
     */
    @Override
    public final void add(ColorNode item) {
        ((AbstractStyledNode) item).getState().setOwner(this.owner);
        items.addItem(item);
    }

    @Override
    public final void clear() {
        items.clear();
    }

    @Override
    public final ColorNode getItem(int index) {
        return items.get_Item(index);
    }

    @Override
    public final EntryCollection<ColorNode> getEntries() {
        return items.entries();
    }

    @Override
    public ItemCollection asCollection() {
        return getEntries();
    }

    /**
     * Returns the same entries object as getEntries and asCollection, raw-typed for Iterable use.
     */
    @Override
    public Iterator iterator() {
        return getEntries();
    }
}
