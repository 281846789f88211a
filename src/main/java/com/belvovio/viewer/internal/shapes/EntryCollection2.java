package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.engine.spreadsheet.shapes.compat.system.collections.ListHelper;
import java.util.ArrayList;

/**
 * A list of {@link ParagraphElement} entries.
 */
public class EntryCollection2 extends ItemList6 {
    int count;

    int limit;

    ArrayList extras;

    EntryCollection2() {
    }

    /**
     * Returns the entry at the given index.
     *
     * @param id The entry index.
     * @return The entry object.
     */
    public ParagraphElement getEntry(int id) {
        // Throws ClassCastException if the item at id is not a ParagraphElement.
        return (ParagraphElement) items.get(id);
    }

    /**
     * Returns the new entry's index, e.g. 0 after adding to an empty list.
     */
    int addEntry(ParagraphElement entry) {
        ListHelper.add(items, entry);
        return items.size() - 1;
    }

    @Override
    public Object get(int index) {
        return this.getEntry(index);
    }
}
