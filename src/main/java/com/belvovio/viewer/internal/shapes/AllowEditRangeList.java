package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.spreadsheet.model.shapes.compat.collections.util.ListUtils;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A list of the AllowEditRanges of a worksheet.
 */
public class AllowEditRangeList extends ItemList6 {

    /**
     * Parent sheet
     */
    private Worksheet2 owner;

    /**
     * Creates a list for this worksheet
     * 
     * @param parent Worksheet2
     */
    AllowEditRangeList(Worksheet2 parent) {
        owner = parent;
    }

    /**
     * Remove all but the last instance of any AllowEditRange with a duplicate name.
     */
    void removeDuplicates() {
        //don't bother if there's only 0 or 1 things in the list
        if (getCount() < 2)
            return;

        // Maps each name already kept to its range. A non-null lookup means a later entry with
        // that name survives. Names compare with equals, so case matters.
        HashMap names = new HashMap();

        //iterate backwards through the list
        for (int i = getCount() - 1; i >= 0; i--) {
            AllowEditRange r = getRange(i);

            if (names.get(r.getName()) != null) {
                //we've already seen this name, so remove it
                removeAt(i);
            } else {
                //add it to the map
                names.put(r.getName(), r);
            }
        }
    }

    /**
     * Gets the AllowEditRange at the specified index.
     * 
     * @param index int
     * @return AllowEditRange
     */
    public AllowEditRange getRange(int index) {
        return (AllowEditRange) items.get(index);
    }

    /**
     * Adds an AllowEditRange to the list
     * 
     * @param range AllowEditRange
     * @return int The list position of the added range.
     */
    int addRange(AllowEditRange range) {
        ListUtils.add(items, range);
        // The new entry is at the last position, so its index is the count minus one.
        return getCount() - 1;
    }

    /**
     * Creates an AllowEditRange from the arraylist and adds it
     * 
     * @param name String The name of the AllowEditRange
     * @param range ArrayList The ranges from which the AllowEditRange is supposed to be made.
     * @return int
     */
    int addRange(String name, ArrayList range) {
        // Only a null name is rejected; empty and duplicate names are accepted.
        if (name == null)
            throw new FormatException2(6, "Name of AllowEditRange cannot be null");
        AllowEditRange r = new AllowEditRange(this, name, range);
        ListUtils.add(items, r);
        return getCount() - 1;
    }

    /**
     * Replaces the contents of this list with copies of the ranges in another list
     * 
     * @param src AllowEditRangeList
     */
    void copyFrom(AllowEditRangeList src) {
        items.clear();

        for (int i = 0; i < src.getCount(); i++) {
            AllowEditRange r = src.getRange(i);
            // A fresh target is needed because AllowEditRange.copyFrom appends ranges to any it
            // already holds.
            AllowEditRange copy = new AllowEditRange(this);
            copy.copyFrom(r);
            ListUtils.add(items, copy);
        }
    }

    @Override
    public Object get(int index) {
        return getRange(index);
    }
}
