package com.belvovio.viewer.internal.c.a.s.c.geometry;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

/**
 * A list of triangles supporting add, remove, index-of, clear
 * and random access operations.
 */
public final class ItemList2 {
    /**
     * The underlying item storage.
     */
    private ItemList<Triangle> items = new ItemList<Triangle>();

    /**
     * Gets the number of items in the list.
     *
     * @return The current count.
     */
    public final int getSize() {
        // Every operation delegates to the wrapped list. This class holds no other state.
        return items.size();
    }

    /**
     * Gets the capacity of the list.
     *
     * @return The current capacity.
     */
    public final int getCapacity() {
        // Capacity is storage reserved by the wrapped list and can differ from getSize().
        return items.getCapacity();
    }

    /**
     * Sets the capacity of the list.
     *
     * @param value The new capacity value.
     */
    public final void setCapacity(int value) {
        items.setCapacity(value);
    }

    /**
     * Gets the item at the specified index.
     *
     * @param index The zero-based index.
     * @return The item at the given index.
     */
    public final Triangle getItem(int index) {
        return items.get_Item(index);
    }

    /**
     * Adds an item to the end of the list.
     *
     * @param item The item to add.
     */
    public final void addItem(Triangle item) {
        items.addItem(item);
    }

    /**
     * Removes the specified item.
     *
     * @param item The item to remove.
     */
    public final void removeItem(Triangle item) {
        // The Triangle is passed unchanged to the wrapped list, so how items match is decided
        // there, for both removal and indexOf.
        items.removeItem(item);
    }

    /**
     * Searches for the specified item and returns its index.
     *
     * @param item The item to locate.
     * @return The zero-based index.
     */
    public final int indexOf(Triangle item) {
        return items.indexOf(item);
    }

    /**
     * Removes all items from the list.
     */
    public final void clear() {
        items.clear();
    }
}
