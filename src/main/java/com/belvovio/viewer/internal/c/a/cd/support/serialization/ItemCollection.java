/*
 * Holds an ordered ItemSequence of ItemEntry objects plus a display name, and looks entries up by
 * a linear scan that returns the first match, or null when none matches. Equality and hashing both
 * walk the items by index in order, so two collections holding the same entries in a different
 * order are not equal and are not guaranteed the same hash.
 */
package com.belvovio.viewer.internal.c.a.cd.support.serialization;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

// Collection of possible items
class ItemCollection
    extends Comment2
{
    private ItemSequence items;
    private String displayName;

    public void setDisplayName(String value) {
        displayName = value;
    }

    public ItemSequence getItems() {
        return items;
    }

    public void setItems(ItemSequence items) {
        this.items = items;
    }

    public ItemEntry findItem(String category, String name) {
        // Both the category and the name must match; when entries are duplicated, the earliest one
        // wins.
        for (ItemEntry item : (Iterable<ItemEntry>) items) {
            if (Strings.areEqual(item.getCategory(), category) &&
                    Strings.areEqual(item.getName(), name)) {
                return item;
            }
        }
        return null;
    }

    public ItemEntry findDefaultItem() {
        for (ItemEntry item : (Iterable<ItemEntry>) items) {
            if (item.isDefault()) {
                return item;
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object other) {
        // displayName plays no part, matching hashCode; sizes are compared first so the element
        // loop never indexes past the shorter sequence.
        ItemCollection otherCollection =
            other instanceof ItemCollection ? (ItemCollection)other : null;
        if (otherCollection == null) {
            return false;
        }
        if (this.items.size() != otherCollection.items.size()) {
            return false;
        }
        for (int i = 0; i < this.items.size(); i++) {
            if (!this.items.get_Item(i).equals(otherCollection.items.get_Item(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The hash code comes from the items, in order; displayName is ignored.
        int hash = 1;
        for (int i = 0; i < this.items.size(); i++) {
            hash = 31 * hash + this.items.get_Item(i).hashCode();
        }
        return hash;
    }
}
