package com.belvovio.viewer.internal.shapes;

/**
 * Maps sorted int keys to lists of {@link SortedLongSet} values, using parallel arrays with binary search lookups.
 */
class SortedSegmentTable implements IndexMap {

    private int size = 0;
    /**
     * Invariant: keys[0..size) are strictly ascending and unique, which the binary searches rely
     * on. keyCounts[i] and valueLists[i] belong to keys[i].
     */
    private int[] keys;
    private int[] keyCounts;
    /**
     * Each value list keeps spare capacity beyond keyCounts[i]. Slots past the count are null.
     */
    private SortedLongSet[][] valueLists;

    /**
     * Initialize a new <see cref="SortedSegmentTable"/> instance.
     */
    SortedSegmentTable() {
        this.keys = new int[16];
        this.keyCounts = new int[16];
        this.valueLists = new SortedLongSet[16][];
    }

    /**
     * Get the number of keys in this table.
     */
    @Override
    public int size() {
        return this.size;
    }

    /**
     * Get the key stored at the given position.
     */
    @Override
    public int mapIndex(int index) {
        // Valid only below size(). Later slots can hold stale keys left behind by remove.
        return this.keys[index];
    }

    /**
     * Create a deep copy of this <see cref="SortedSegmentTable"/>.
     */
    SortedSegmentTable copy() {
        SortedSegmentTable copy = new SortedSegmentTable();
        copy.size = this.size;
        copy.keys = new int[this.keys.length];
        System.arraycopy(this.keys, 0, copy.keys, 0, this.size);

        copy.keyCounts = new int[this.keyCounts.length];
        System.arraycopy(this.keyCounts, 0, copy.keyCounts, 0, this.size);

        copy.valueLists = new SortedLongSet[this.valueLists.length][];
        // Value lists keep their capacity, and each SortedLongSet is rebuilt with its copy
        // constructor. The copy therefore holds none of this table's instances, and the identity
        // match in remove on one table never hits the other's values.
        for (int i = this.size - 1; i > -1; i--) {
            SortedLongSet[] items = this.valueLists[i];
            SortedLongSet[] newItems = new SortedLongSet[items.length];
            for (int j = this.keyCounts[i] - 1; j > -1; j--) {
                newItems[j] = new SortedLongSet(items[j]);
            }

            copy.valueLists[i] = newItems;
        }

        return copy;
    }

    /**
     * Add a value under a key to this <see cref="SortedSegmentTable"/>, returning an equal existing value if present.
     */
    public SortedLongSet insert(int column, short row, int firstColumn, short firstRow) {
        int index = -1;
        switch (this.size) {
            case 0:
                // Insert at first position.
                this.size = 1;
                this.keys[0] = column;
                this.keyCounts[0] = 1;
                SortedLongSet returnValue1 = new SortedLongSet(firstColumn, row, firstRow);
                // New value lists start with room for two values.
                this.valueLists[0] = new SortedLongSet[] { returnValue1, null };
                return returnValue1;
            case 1:
                // Index -2 encodes an append: insertIndex = -(-2) - 1 = 1.
                if (this.keys[0] < column) {
                    // Append
                    index = -2;
                } else if (this.keys[0] > column) {
                    // Insert at first position.
                    this.size = 2;
                    this.keys[1] = this.keys[0];
                    this.keyCounts[1] = this.keyCounts[0];
                    this.valueLists[1] = this.valueLists[0];

                    this.keys[0] = column;
                    this.keyCounts[0] = 1;
                    SortedLongSet returnValue3 = new SortedLongSet(firstColumn, row, firstRow);
                    this.valueLists[0] = new SortedLongSet[] { returnValue3, null };
                    return returnValue3;
                } else {
                    index = 0;
                }

                break;
            default:
                // Binary search for the key; a negative result encodes the insertion point.
                index = SortedSearch.binarySearch(this, column, 0, this.size - 1);
                break;
        }

        // A value matches when its rank, kind and span equal row, firstColumn and firstRow. The
        // existing instance is returned and no new one is made.
        if (index > -1) {
            // Existing column / value pair list.
            SortedLongSet[] values = this.valueLists[index];
            int count = this.keyCounts[index];

            // Check to see if an existing value is already present, if so, just return it.
            if (count == 1) {
                SortedLongSet returnValue5 = values[0];
                if (returnValue5.rank == row && returnValue5.kind == firstColumn && returnValue5.span == firstRow) {
                    return returnValue5;
                }
            } else {
                for (int j = count - 1; j > -1; j--) {
                    SortedLongSet returnValue6 = values[j];
                    if (returnValue6.rank == row && returnValue6.kind == firstColumn && returnValue6.span == firstRow) {
                        return returnValue6;
                    }
                }
            }

            // count is at least 1 here, so doubling always grows the list, for example from 2 to
            // 4.
            if (count == values.length) {
                // Grow the valueList array.
                SortedLongSet[] newValues = new SortedLongSet[count << 1];
                System.arraycopy(values, 0, newValues, 0, count);
                this.valueLists[index] = newValues;
                values = newValues;
            }

            // Append the new value.
            SortedLongSet returnValue7 = new SortedLongSet(firstColumn, row, firstRow);
            values[count] = returnValue7;
            this.keyCounts[index]++;
            return returnValue7;
        } else {
            // For example, a search result of -3 means insert at position 2.
            int insertIndex = -index - 1;

            // Insert a new column / value pair.
            if (this.size == this.keys.length) {
                // Make room for a new column.
                int[] newCols = new int[this.size << 1];
                int[] newCounts = new int[newCols.length];
                SortedLongSet[][] newValues = new SortedLongSet[newCols.length][];
                // The grow path copies both halves in one pass and leaves the slot at insertIndex
                // empty, rather than copying and then shifting.
                if (insertIndex > 0) {
                    // Copy everything up to but not including the insertion point into the new column arrays.
                    System.arraycopy(this.keys, 0, newCols, 0, insertIndex);
                    System.arraycopy(this.keyCounts, 0, newCounts, 0, insertIndex);
                    System.arraycopy(this.valueLists, 0, newValues, 0, insertIndex);
                }

                if (insertIndex < this.size) {
                    // Copy everything from the insertion point onward one position further in the new column arrays.
                    System.arraycopy(
                        this.keys,
                        insertIndex,
                        newCols,
                        insertIndex + 1,
                        this.size - insertIndex);
                    System.arraycopy(
                        this.keyCounts,
                        insertIndex,
                        newCounts,
                        insertIndex + 1,
                        this.size - insertIndex);
                    System.arraycopy(
                        this.valueLists,
                        insertIndex,
                        newValues,
                        insertIndex + 1,
                        this.size - insertIndex);
                }

                this.keys = newCols;
                this.keyCounts = newCounts;
                this.valueLists = newValues;
            } else if (insertIndex < this.size) {
                System.arraycopy(
                    this.keys,
                    insertIndex,
                    this.keys,
                    insertIndex + 1,
                    this.size - insertIndex);
                System.arraycopy(
                    this.keyCounts,
                    insertIndex,
                    this.keyCounts,
                    insertIndex + 1,
                    this.size - insertIndex);
                System.arraycopy(
                    this.valueLists,
                    insertIndex,
                    this.valueLists,
                    insertIndex + 1,
                    this.size - insertIndex);
            }

            // Add the new column / value pair.
            this.size++;
            this.keys[insertIndex] = column;
            this.keyCounts[insertIndex] = 1;
            this.valueLists[insertIndex] = new SortedLongSet[] {
                new SortedLongSet(firstColumn, row, firstRow), null };
            return this.valueLists[insertIndex][0];
        }
    }

    /**
     * Remove the specified value from this <see cref="SortedSegmentTable"/>.
     */
    public void remove(int column, SortedLongSet item) {
        // Values are matched by identity, not by the field equality insert uses, so callers must
        // pass the instance that insert returned.
        int index = -1;
        switch (this.size) {
            case 0:
                return;
            case 1:
                if (this.keys[0] == column) {
                    index = 0;
                } else {
                    return;
                }

                break;
            default:
                index = SortedSearch.binarySearch(this, column, 0, this.size - 1);
                break;
        }

        if (index < 0) {
            return;
        }

        SortedLongSet[] values = this.valueLists[index];
        int count = this.keyCounts[index];
        // Removing a key's only value removes the key too, so every stored key keeps at least one
        // value.
        if (count == 1) {
            if (values[0] == item) {
                // After the decrement, size - index entries follow the removed one. With size 5
                // and index 2, keys 3-4 move down to 2-3.
                this.size--;
                System.arraycopy(
                    this.keys,
                    index + 1,
                    this.keys,
                    index,
                    this.size - index);
                System.arraycopy(
                    this.keyCounts,
                    index + 1,
                    this.keyCounts,
                    index,
                    this.size - index);
                System.arraycopy(
                    this.valueLists,
                    index + 1,
                    this.valueLists,
                    index,
                    this.size - index);
                // Drops the vacated list reference. Keys and counts past size are left in place.
                this.valueLists[this.size] = null;
            }

            return;
        }

        for (int i = count - 1; i > -1; i--) {
            if (values[i] == item) {
                count--;
                this.keyCounts[index]--;
                // With count 3 and i 0, the two later values move down one slot.
                System.arraycopy(values, i + 1, values, i, count - i);
                values[count] = null;
                return;
            }
        }
    }

    /**
     * Visit all segments in the specified block.
     */
    public void visitRange(
        int firstColumn,
        short firstRow,
        SortedLongList context,
        LongArrayList values) {
        if (this.size < 1) {
            return;
        }

        // Get all columns that have values at a position equal to or less than the specified coordinates.
        for (int i = 0; i < this.size; i++) {
            // Keys ascend, so the first key past firstColumn ends the scan.
            if (this.keys[i] > firstColumn) {
                break;
            }

            int count = this.keyCounts[i];
            if (count < 1) {
                continue;
            }

            SortedLongSet[] columns = this.valueLists[i];

            // Get all values that are ending at a position equal to or less than the specified coordinates, and starting at a
            // position equal to or greater than the specified coordinates.
            for (int j = 0; j < count; j++) {
                SortedLongSet item = columns[j];
                // Bounds are inclusive. An item is visited when kind >= firstColumn and rank <=
                // firstRow <= span.
                if (item.kind < firstColumn
                    || item.rank > firstRow
                    || item.span < firstRow) {
                    continue;
                }

                item.visitDescending(context, values);
            }
        }
    }

    /**
     * Visit all <see cref="SortedLongSet"/> instances that are within the specified <see cref="CellRange"/>.
     */
    public void visitBounds(
        CellRange range,
        SortedLongList context,
        LongArrayList values) {
        if (this.size < 1) {
            return;
        }

        // Get all columns that have values at a position equal to or less than the specified coordinates.
        for (int i = 0; i < this.size; i++) {
            // Keys ascend, so the scan stops at the first key past endColumn.
            if (this.keys[i] > range.endColumn) {
                break;
            }

            int count = this.keyCounts[i];
            if (count < 1) {
                continue;
            }

            SortedLongSet[] columns = this.valueLists[i];

            // Get all values that are ending at a position equal to or less than the specified coordinates, and starting at a
            // position equal to or greater than the specified coordinates.
            for (int j = 0; j < count; j++) {
                SortedLongSet item = columns[j];
                // This is an overlap test with inclusive edges, so an item that only touches the
                // range on one side is still visited.
                if (item.kind < range.startColumn
                    || item.rank > range.endRow
                    || item.span < range.startRow) {
                    continue;
                }

                item.visitDescending(context, values);
            }
        }
    }
}
