package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.Font2;

/**
 * Is used as collection to store records data
 */
interface RecordCollection
{
    /**
     * Count of records
     * 
     * @return Number of items
     */
    int getCount();

    /**
     * Create a new record and return it
     * @param value Record value
     * @param font Record font
     * @param color Record color
     * @param decoration Record text decoration
     * @param priority Record formatting priority
     * 
     * @return Added record
     */
    SegmentFragment createItem(String value, Font2 font, ArgbColor color, TextStyle decoration,
            int priority);

    /**
     * Get stored record by index
     * @param index Record index
     * @return Record data
     */
    SegmentFragment getItem(int index);

    /**
     * Clear collection
     */
    void clear();
}
