package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.c.a.d.b.a.a.IndexFinder;

import java.util.ArrayList;

class ItemCollection extends Collection {
    /**
     * Adds the specified record and returns the resulting index.
     */
    public int getItemIndex(ChunkReader item) {
        return IndexFinder.indexOf(getList(), item);
    }

    /**
     * Removes the specified record.
     */
    public void removeItem(ChunkReader item) {
        getList().remove(item);
    }

    /**
     * Gets the record at the specified index.
     */
    public ChunkReader getItem(int index) {
        // The cast assumes every stored entry is a ChunkReader.
        return (ChunkReader) getList().get(index);
    }

    /**
     * Gets the index of the specified record.
     */
    public int findIndex(ChunkReader item) {
        // Uses the list's equality-based lookup and returns -1 when the item is absent.
        return getList().indexOf(item);
    }

    /**
     * Finds the first record with the specified type.
     */
    int findFirst(int typeId) {
        return findFromTypeIndex(0, typeId);
    }

    int findFromTypeIndex(int index, int typeId) {
        // The search starts at index inclusive. It returns -1 when no later record has typeId,
        // including when index is at or past the end.
        for (int i = index; i < getList().size(); i++) {
            if ((getItem(i)).getType() == typeId) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Returns the first match in list order, or null.
     */
    ChunkReader findByType(int typeId) {
        // determine the first record that matches the type
        for (ChunkReader item : (ArrayList<ChunkReader>) getList()) {
            // determine if the type matches
            if (item.getType() == typeId) {
                // return the item of the specified type
                return item;
            }
        }

        return null;
    }

    /**
     * Retrieves the records that match the specified type from the collection.
     */
    ItemCollection filterByType(int typeId) {
        // initialize a new item collection
        ItemCollection records = new ItemCollection();

        // for all the records
        for (ChunkReader item : (ArrayList<ChunkReader>) getList()) {
            // match the record type
            if (item.getType() == typeId) {
                // append the item to the collection
                records.getItemIndex(item);
            }
        }

        return records;
    }

    /**
     * Retrieves the records that match any of the specified types from the collection.
     */
    ItemCollection filterByTypes(int... typeIds) {
        // initialize a new item collection
        ItemCollection records = new ItemCollection();

        // for all the records
        for (ChunkReader item : (ArrayList<ChunkReader>) getList()) {
            // Each item is tested against every id, so an empty typeIds yields an empty
            // collection.
            for (int typeId : typeIds) {
                // match the record type
                if (item.getType() == typeId) {
                    // append the item to the collection
                    records.getItemIndex(item);
                }
            }
        }

        return records;
    }
}
