/*
 * Exposes the external relationships of the owning RenderContext2 as an Iterable. Each iteration
 * walks the owner's relationship list, skips entries that are not external, and yields a new
 * ItemWrapper for each external one.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.Iterator;

public class ItemCollection4 implements Iterable {
    RenderContext2 owner;

    ItemCollection4(RenderContext2 owner) {
        this.owner = owner;
    }

    @Override
    public Iterator iterator() {
        return new ResettableRangeIterator(new ItemIterator(this));
    }

    private class ItemIterator extends ResettableValue {
        private final ItemCollection4 collection;
        /**
         * -1 means before the first entry and -2 means exhausted. -3 means the list was empty at
         * construction, and reset cannot restart it.
         */
        private int index = -1;

        ItemIterator(ItemCollection4 collection) {
            this.collection = collection;
            if (this.collection.owner.getRelationships().getCount() < 1) {
                index = -3;
            }
        }

        @Override
        public void reset() {
            // Restores the start position unless the iterator was built over an empty list.
            if (index > -3) {
                index = -1;
            }
        }

        /**
         * hasValue advances the cursor as well as testing it; getValue reads the entry that
         * hasValue last moved to.
         */
        @Override
        public boolean hasValue() {
            if (index < -1) {
                return false;
            }
            RelationshipList rels = collection.owner.getRelationships();
            index += 1;
            while (index < rels.getCount()) {
                if (rels.getRelationship(index).isExternal()) {
                    return true;
                }
                index += 1;
            }
            // Once exhausted, further hasValue calls return false until reset.
            index = -2;
            return false;
        }

        @Override
        public Object getValue() {
            ItemWrapper wrapper = new ItemWrapper(collection);
            wrapper.setItem(collection.owner.getRelationships().getRelationship(index));
            return wrapper;
        }
    }
}
