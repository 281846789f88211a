/*
 * Holds the PathShape items of one Cell5 in a VersionedList. It serves them through typed methods
 * and through the untyped list-style overrides of TransitionCapable, which cast their argument to
 * PathShape and forward to the typed methods.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.collections7.VersionedList;

import java.util.Comparator;

public class ShapeList extends TransitionCapable {
    private Cell5 owner;
    private final VersionedList<PathShape> items;

    ShapeList(Cell5 shape) {
        this.setOwner(shape);
        this.items = new VersionedList<>();
    }

    ShapeList(Cell5 shape, ItemCollection<PathShape> items) {
        this.setOwner(shape);
        this.items = new VersionedList<>(items);
    }

    /**
     * Always returns true, whatever insertItem does with the path.
     */
    public final boolean addItem(PathShape path) {
        this.insertItem(path);
        return true;
    }

    final void insertItem(PathShape path) {
        this.items.addItem(path);
    }

    @Override
    public final void clear() {
        // Removes items from the front one at a time through remove(Object) until the list is
        // empty, so each removal goes through that override.
        while(this.items.size() > 0) {
            this.remove(this.items.getAt(0));
        }

    }

    @Override
    public final boolean contains(Object path) {
        // A non-null argument that is not a PathShape fails the cast with ClassCastException
        // instead of returning false.
        return this.items.containsItem((PathShape)path);
    }

    /**
     * Linear scan that returns the first path with the key, or null when none matches.
     */
    final PathShape findByKey(int pathKey) {
        for(int i = 0; i < this.items.size(); ++i) {
            PathShape shape = this.items.getAt(i);
            if (shape.getKey() == pathKey) {
                return shape;
            }
        }

        return null;
    }

    private void setOwner(Cell5 value) {
        this.owner = value;
    }

    public PathShape itemAt(int index) {
        return this.items.getAt(index);
    }

    PathShape itemAtIndex(int index) {
        return this.itemAt(index);
    }

    @Override
    public boolean remove(Object path) {
        return this.items.removeItem((PathShape)path);
    }

    public PathShape removeItemAt(int index) {
        // Reads the item before removing it so the removed path can be returned.
        PathShape r = this.itemAt(index);
        this.items.remove(index);
        return r;
    }

    /**
     * Removes only the first path with the key and does nothing when none matches.
     */
    final void removeByKey(int pathKey) {
        for(int i = 0; i < this.items.size(); ++i) {
            PathShape shape = this.items.getAt(i);
            if (shape.getKey() == pathKey) {
                this.items.removeAt(i);
                return;
            }
        }

    }

    @Override
    public final int size() {
        return this.items.size();
    }

    @Override
    public void sort(Comparator comparer) {
        super.sort(comparer);
    }

    @Override
    Object getItem8(int index) {
        return this.itemAtIndex(index);
    }

    @Override
    public Object remove(int i) {
        return removeItemAt(i);
    }

    @Override
    public Object get(int i) {
        return itemAt(i);
    }

    @Override
    public boolean add(Object path) {
        return addItem((PathShape) path);
    }
}
