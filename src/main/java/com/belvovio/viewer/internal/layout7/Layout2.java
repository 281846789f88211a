/*
 * Holds a keyed, ordered collection of Property items together with two flags, a caption and a
 * level. Items are stored under the key each one computes, and copyList produces a copy whose item
 * map holds copies of the items. Iteration goes through a cursor over the map.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.OrderedMap;

import java.util.Iterator;

final class Layout2 implements Cloneable, Iterable<Property> {
    /**
     * Items are keyed by Property.computeKey, so getItem(key) finds an item by that computed key.
     */
    private OrderedMap<Property> items = new OrderedMap<Property>();
    private boolean allowCycle;
    private boolean allowSelf;
    private String caption;
    private int level;

    Layout2() {
        this(false, false);
    }

    Layout2(boolean allowCycle, boolean allowSelf) {
        this.allowCycle = allowCycle;
        this.allowSelf = allowSelf;
    }

    /**
     * Object.clone copies the flags, caption and level field by field; the cloned items reference
     * is then replaced with a new map filled with each item's copy(), so the copy does not share
     * the map with this list.
     */
    final Layout2 copyList() {
        Layout2 result;
        (result = (Layout2)(this.shallowCopy())).items = new OrderedMap<Property>();
        for (Property item : items.values()) {
            result.addItem(item.copy());
        }
        return result;
    }

    final void addItem(Property property) {
        // Null items are ignored.
        if (property == null) return;
        items.set(property.computeKey(), property);
    }

    @Override
    public final Iterator<Property> iterator() {
        return new NodeIterator(this);
    }

    final Property getItem(int key) {
        return items.get(key);
    }

    final int getItemCount() {
        return items.getCount();
    }

    final boolean isAllowCycle() {
        return allowCycle;
    }

    final boolean isAllowSelf() {
        return allowSelf;
    }

    final String getCaption() {
        return this.caption;
    }

    final void setCaption(String caption) {
        this.caption = caption;
    }

    final int getLevel() {
        return level;
    }

    final void setLevel(int level) {
        this.level = level;
    }

    /**
     * The class implements Cloneable, so the catch only wraps the checked exception as an
     * IllegalStateException.
     */
    private Object shallowCopy() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The iterator advances inside hasNext, and next only reads the current item. Callers must
     * call hasNext exactly once before each next: a second hasNext skips an item, and next without
     * hasNext returns the cursor's current item again.
     */
    static final class NodeIterator implements Iterator {
        private OrderedMap<Property>.Cursor enumerator;

        public NodeIterator(Layout2 layout) {
            enumerator = layout.items.cursor();
        }

        @Override
        public final boolean hasNext() {
            return enumerator.moveNext();
        }

        private Property currentItem() {
            return enumerator.getCurrent();
        }

        @Override
        public final void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public final Object next() {
            return currentItem();
        }
    }
}
