/*
 * Keeps rectangular cell ranges in parallel firstRows, lastRows and packed columnRanges arrays,
 * cutting overlaps apart and joining ranges that touch. add inserts through the base class. When
 * that reports a conflict, the new range is parked in the scratch slot at index count and
 * mergeRange cuts the overlap. Any resulting pieces wait as pending entries between count and end
 * and are re-added one at a time. absorbNeighbor and tryMergeAt join side-by-side or stacked
 * ranges with identical spans, and compact runs the whole process again over the existing entries.
 */
package com.belvovio.viewer.internal.shapes;

/**
 * Range list that merges neighbouring cell ranges and cuts overlapping parts out of newly added ranges.
 */
class IntervalList extends ChartDataAccess
{

    IntervalList(int capacity)
    {
        super(capacity);
    }

    IntervalList(ChartDataAccess source, boolean copyEntries)
    {
        super(source, copyEntries);
    }

    /**
     * An empty list takes the range directly as its only entry. Otherwise a non-negative base
     * result leads to neighbour merging. A negative result is decoded as -position - 1, the index
     * of the entry that mergeRange compares against the range parked in the scratch slot.
     */
    @Override
    protected int add(int firstRow, int lastRow, int columns)
    {
        if (this.count < 1)
        {
            setFirst(firstRow, lastRow, columns);
            this.count = 1;
            return 0;
        }

        int position = super.add(firstRow, lastRow, columns);
        if (position > -1)
        {
            int merged = absorbNeighbor(position, this.count);
            if (merged < 0)
            {
                return position;
            }

            return -merged - 1;
        }
        // The scratch slot at index count must exist before setEntry writes it.
        if (this.count == this.firstRows.length)
        {
            grow();
        }

        setEntry(this.count, firstRow, lastRow, columns);

        // Entries in [count, end) are pending ranges not yet part of the list; end starts just
        // past the scratch entry.
        int end = this.count + 1;

        int originalPosition = position;

        do
        {
            // mergeRange may trim, drop or split the pending range; once end falls to count or
            // below, nothing is left to insert.
            end = mergeRange(-position - 1, end);

            if (end <= this.count)
            {
                return -originalPosition - 1;
            }

            // Re-adds the pending entry at count. Each successful insertion merges neighbours and
            // moves end by the change in count, until the pending entries run out or a new
            // conflict sends control back to mergeRange.
            while (true)
            {
                position = super.add(this.firstRows[this.count], this.lastRows[this.count], this.columnRanges[this.count]);

                if (position < 0)
                {
                    break;
                }

                if (end <= this.count)
                {
                    int merged = absorbNeighbor(position, end);

                    // When nothing merged, absorbNeighbor already returned -position - 1, so both
                    // branches encode position.
                    return merged < 0 ? merged : -position - 1;
                }

                int countBefore = this.count;

                absorbNeighbor(position, end);

                end += this.count - countBefore;
            }

        }
        while (true);
    }

    /**
     * Rebuilds the list in place: resetting count to 1 makes every later entry pending in [count,
     * end), to be re-added through the base add. Conflicts go to mergeRange and successful
     * insertions are merged with neighbours. Returns false for fewer than two entries, and true
     * only if some overlap was cut or some neighbour merge happened.
     */
    @Override
    boolean compact()
    {
        if (this.count < 2)
        {
            return false;
        }

        int end;
        boolean result;
        int position;
        end = this.count;

        result = false;

        // From here, entries 1 to end - 1 are treated as pending, while entry 0 stays as the first
        // kept range.
        this.count = 1;

        while (true)
        {
            position = super.add(this.firstRows[this.count], this.lastRows[this.count], this.columnRanges[this.count]);

            if (position < 0)
            {
                end = mergeRange(-position - 1, end);
                if (end <= this.count)
                {
                    return true;
                }
                result = true;
            }
            else
            {
                int countBefore = this.count;
                
                if(absorbNeighbor(position, end) > -1)
                    result = true;

                // Merges can change count, so end moves by the same amount to stay just past the
                // last pending entry.
                end = end + (this.count - countBefore);
                if (end <= this.count)
                {
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Reports true: this list joins ranges that touch.
     */
    @Override
    protected boolean mergesAdjacent()
    {
        return true;
    }

    /*
     * Cuts the part of the range at index that overlaps the current range out of one of them
     *
     * Returns the new end of the entry list
     */
    private int mergeRange(int index, int end)
    {
        // The cur values describe the pending range in the scratch slot at count, and the new
        // values describe the existing entry at index. Each branch below compares their edges and
        // then trims one of them, removes the existing entry, or places a split-off piece in an
        // extra slot. The result is end, end - 1 after a removal, end + 1 after openGap adds a
        // slot, or whatever absorbAndShift returns.
        int curFirstRow = this.firstRows[this.count];
        int curLastRow = this.lastRows[this.count];
        int curColumns = this.columnRanges[this.count];

        int curLastCol = lastColumn(curColumns);
        int curFirstCol = firstColumn(curColumns);

        int newFirstRow = this.firstRows[index];
        int newLastRow = this.lastRows[index];
        int newColumns = this.columnRanges[index];

        int newLastCol = lastColumn(newColumns);
        int newFirstCol = firstColumn(newColumns);

        if (newFirstRow > curFirstRow)
        {
            if (newFirstCol > curFirstCol)
            {
                if (newLastCol > curLastCol)
                {
                    // The existing range sticks out to the right of the current one within its
                    // rows, so columns curLastCol + 1 to newLastCol are written to the slot after
                    // count. count is raised only while moveEntry and setRange run, so setRange
                    // targets that slot; it is restored before returning.
                    if (newLastRow <= curLastRow)
                    {
                        this.count += 1;
                        moveEntry(index);
                        setRange(this.count, newFirstRow, curLastCol + 1, newLastRow, newLastCol);
                        this.count -= 1;
                        return end;
                    }
                    // The current range is cut to end above the existing one, and the new slot
                    // after it gets the current range's strip to the left of the existing columns
                    // (rows newFirstRow to curLastRow, columns curFirstCol to newFirstCol - 1).
                    this.lastRows[this.count] = (newFirstRow - 1);
                    openGap(end, 1);
                    setRange(this.count + 1, newFirstRow, curFirstCol, curLastRow, newFirstCol - 1);
                    return end + 1;
                }
                // The existing range lies wholly inside the current one, so it is removed and end
                // shrinks by one.
                if (newLastRow <= curLastRow)
                {
                    end--;
                    removeEntry(index, end);
                    return end;
                }
                this.count += 1;
                moveEntry(index);
                setRange(this.count, curLastRow + 1, newFirstCol, newLastRow, newLastCol);
                this.count -= 1;
                return end;
            }
            if (newLastCol <= curLastCol)
            {
                if (newFirstCol == curFirstCol)
                {
                    if (newLastRow <= curLastRow)
                    {
                        end--;
                        removeEntry(index, end);
                        return end;
                    }
                    this.count += 1;
                    moveEntry(index);
                    setRange(this.count, curLastRow + 1, newFirstCol, newLastRow, newLastCol);
                    this.count -= 1;
                    return end;
                }
                if (newLastRow <= curLastRow)
                {
                    // Only the part of the existing range left of curFirstCol is kept; it may now
                    // touch a neighbour, so absorbAndShift merges it and corrects end.
                    this.columnRanges[index] = packColumns(newFirstCol, curFirstCol - 1);
                    return absorbAndShift(index, end);
                }
                if (newLastCol == curLastCol)
                {
                    this.lastRows[this.count] = (newFirstRow - 1);
                    return end;
                }
                this.lastRows[this.count] = (newFirstRow - 1);
                openGap(end, 1);
                setRange(this.count + 1, newFirstRow, newLastCol + 1, curLastRow, curLastCol);
                return end + 1;
            }
            // The existing range covers the current one's full width and ends before curLastRow,
            // so the current range is split into a top part ending at newFirstRow - 1 and a bottom
            // part starting at newLastRow + 1. For current rows 0-9, columns 2-4 and existing rows
            // 3-5, columns 0-7, the pieces are rows 0-2 and rows 6-9.
            if (newLastRow < curLastRow)
            {
                openGap(end, 1);
                setRange(this.count, curFirstRow, curFirstCol, newFirstRow - 1, curLastCol);
                setRange(this.count + 1, newLastRow + 1, curFirstCol, curLastRow, curLastCol);
                return end + 1;
            }
            this.lastRows[this.count] = (newFirstRow - 1);
            return end;
        }
        // From here the existing range starts on or above the current one's first row.
        if (newFirstCol > curFirstCol)
        {
            if (newLastCol > curLastCol)
            {
                if (newLastRow <= curLastRow)
                {
                    if (newFirstRow == curFirstRow)
                    {
                        this.count += 1;
                        moveEntry(index);
                        setRange(this.count, newFirstRow, curLastCol + 1, newLastRow, newLastCol);
                        this.count -= 1;
                        return end;
                    }
                    if (newLastRow == curLastRow)
                    {
                        this.columnRanges[this.count] = packColumns(curFirstCol, newFirstCol - 1);
                        return end;
                    }
                    this.columnRanges[this.count] = packColumns(curFirstCol, newFirstCol - 1);
                    this.lastRows[this.count] = newLastRow;
                    openGap(end, 1);
                    setRange(this.count + 1, newLastRow + 1, curFirstCol, curLastRow, curLastCol);
                    return end + 1;
                }
                this.columnRanges[this.count] = packColumns(curFirstCol, newFirstCol - 1);
                return end;
            }
            if (newLastRow <= curLastRow)
            {
                if (newFirstRow == curFirstRow)
                {
                    end--;
                    removeEntry(index, end);
                    return end;
                }
                this.lastRows[index] = (curFirstRow - 1);
                return absorbAndShift(index, end);
            }
            if (newFirstRow == curFirstRow)
            {
                this.count += 1;
                moveEntry(index);
                setRange(this.count, curLastRow + 1, newFirstCol, newLastRow, newLastCol);
                this.count -= 1;
                return end;
            }
            if (newLastCol == curLastCol)
            {
                this.columnRanges[this.count] = packColumns(curFirstCol, newFirstCol - 1);
                return end;
            }
            openGap(end, 1);
            setRange(this.count + 1, curLastRow + 1, newFirstCol, newLastRow, newLastCol);
            this.lastRows[index] = (curFirstRow - 1);
            return absorbAndShift(index, end + 1);
        }
        if (newLastCol < curLastCol)
        {
            if (newFirstRow == curFirstRow)
            {
                if (newLastRow == curLastRow)
                {
                    end--;
                    removeEntry(index, end);
                    this.columnRanges[this.count] = packColumns(newFirstCol, curLastCol);
                    return end;
                }
                if (newFirstCol == curFirstCol)
                {
                    if (newLastRow < curLastRow)
                    {
                        end--;
                        removeEntry(index, end);
                        return end;
                    }
                    this.count += 1;
                    moveEntry(index);
                    setRange(this.count, curLastRow + 1, newFirstCol, newLastRow, newLastCol);
                    this.count -= 1;
                    return end;
                }
                if (newLastRow < curLastRow)
                {
                    this.columnRanges[index] = packColumns(newFirstCol, curFirstCol - 1);
                    return absorbAndShift(index, end);
                }
                this.columnRanges[this.count] = packColumns(newLastCol + 1, curLastCol);
                return end;
            }
            if (newFirstCol == curFirstCol)
            {
                if (newLastRow <= curLastRow)
                {
                    this.lastRows[index] = (curFirstRow - 1);
                    return absorbAndShift(index, end);
                }
                this.columnRanges[this.count] = packColumns(newLastCol + 1, curLastCol);
                return end;
            }
            if (newLastRow < curLastRow)
            {
                openGap(end, 1);
                this.lastRows[this.count] = newLastRow;
                this.columnRanges[this.count] = packColumns(newLastCol + 1, curLastCol);
                setRange(this.count + 1, newLastRow + 1, curFirstCol, curLastRow, curLastCol);
                return end + 1;
            }
            this.columnRanges[this.count] = packColumns(newLastCol + 1, curLastCol);
            return end;
        }
        // The existing range starts on or above the current range and covers all its columns, so
        // if it ends before curLastRow the current range just starts below it. For existing rows
        // 0-4, columns 0-9 and current rows 2-8, columns 3-5, the current range becomes rows 5-8.
        if (newLastRow < curLastRow)
        {
            this.firstRows[this.count] = (newLastRow + 1);
            return end;
        }
        // Otherwise the current range is fully covered, so it is dropped by shifting the pending
        // entries after it down one slot, and end shrinks by one.
        if (this.count + 1 < end)
        {
            int next = this.count + 1;
            System.arraycopy(this.firstRows, next, this.firstRows, this.count, end - next);
            System.arraycopy(this.lastRows, next, this.lastRows, this.count, end - next);
            System.arraycopy(this.columnRanges, next, this.columnRanges, this.count, end - next);
        }
        return end - 1;
    }

    /**
     * Merges the entry at index with its neighbours and moves end by the change in count,
     * returning the adjusted end.
     */
    private int absorbAndShift(int index, int end)
    {
        int countBefore = this.count;
        absorbNeighbor(index, end);
        end += (this.count - countBefore);
        return end;
    }

    /*
     * Starting at index, make room for gapSize items
     */
    private void openGap(int index, int gapSize)
    {
        // The gap opens at count + 1, just after the scratch entry. index marks the end of the
        // pending entries, which move from [count + 1, index) to start at count + 1 + gapSize.
        int entries = this.count + 1;
        int endCopyIndex = entries + gapSize;
        
        //Move the entries after the current one past the gap
        if (index+gapSize <= firstRows.length)
        {
            if (index > this.count + 1)
            {
            	int moveSize = index - entries;
                System.arraycopy(this.firstRows, entries, this.firstRows, endCopyIndex, moveSize);
                System.arraycopy(this.lastRows, entries, this.lastRows, endCopyIndex, moveSize);
                System.arraycopy(this.columnRanges, entries, this.columnRanges, endCopyIndex, moveSize);
            }
        }
        else
        {
            // When the arrays are too small, the new length is the larger of twice count and index
            // + gapSize; for count 5, index 12 and gapSize 1 that is 13. lastRows and columnRanges
            // take firstRows' new length, so all three arrays stay the same size.
            int allocationSize = this.count << 1;
            if (allocationSize < index + gapSize)
                allocationSize = index + gapSize;
            int[] tempArray = new int[allocationSize];

            //Left side (Segment [0, this.count + 1)) is identical to source array
            System.arraycopy(this.firstRows, 0, tempArray, 0, entries);
            //Right side segment [this.count + 1, index) is moved past the gap
            System.arraycopy(this.firstRows, this.count + 1, tempArray, endCopyIndex, index - entries);
            this.firstRows = tempArray;

            tempArray = new int[this.firstRows.length];
            System.arraycopy(this.lastRows, 0, tempArray, 0, entries);
            System.arraycopy(this.lastRows, entries, tempArray, entries + gapSize, index - entries);
            this.lastRows = tempArray;

            tempArray = new int[this.lastRows.length];
            System.arraycopy(this.columnRanges, 0, tempArray, 0, entries);
            System.arraycopy(this.columnRanges, entries, tempArray, entries + gapSize, index - entries);
            this.columnRanges = tempArray;
        }
    }

    /*
     * Merge a range with its neighbors for as long as merging succeeds
     * 
     * Returns the index of the last merged record, or -index - 1 when nothing was merged
     */
    private int absorbNeighbor(int index, int nextIndex)
    {
        int oldCount = this.count;
        
        //Try to merge range on the neighbors and record index
        int merged = tryMergeAt(index, nextIndex);
        if (merged < 0)
        {
            return -index - 1;
        }
        
        // After each successful merge, nextIndex moves by the change in count and the merged entry
        // is tried again; the loop stops at the first failed attempt.
        while(true)
        {
            int last = merged;
            //Update index based on items removed
            nextIndex += (this.count - oldCount);

            //Try to merge again
            oldCount = this.count;
            merged = tryMergeAt(merged, nextIndex);
            if(merged < 0)
            {
                return last;
            }
        }
    }
    
    /*
     * Attempt to merge neighbors
     * 
     * Returns index of merged record, otherwise, -1
     */
    private int tryMergeAt(int index, int end)
    {        
        // Tries four merges in order: the previous entry on the same rows ending one column
        // before; an earlier entry with the same columns ending one row above; the next entry on
        // the same rows starting one column after; then a later entry with the same columns whose
        // first row is not past the row below. The first match takes over the other range and the
        // absorbed entry is removed.
        int firstRow = this.firstRows[index];
        int lastRow = this.lastRows[index];
        int columns = this.columnRanges[index];
        
        int lastCol = lastColumn(columns);
        int firstCol = firstColumn(columns);
        
        if (index > 0)
        {
            int other = index - 1;
            int otherFirstRow = this.firstRows[other];
            int otherLastRow = this.lastRows[other];
            int otherColumns = this.columnRanges[other];
            int otherLastCol = lastColumn(otherColumns);
            int otherFirstCol = firstColumn(otherColumns);

            // Example: rows 0-0, columns 0-2 at index - 1 and rows 0-0, columns 3-5 at index
            // become one entry with columns 0-5 at index - 1, which is returned.
            if (otherFirstRow == firstRow)
            {
                //Same rows and the previous record ends in the column just before this one
                if (otherLastRow == lastRow && otherLastCol == firstCol - 1)
                {
                    this.columnRanges[other] = packColumns(otherFirstCol, lastCol);
                    
                    end--;
                    removeEntry(index, end);

                    return other;
                }
                // The entry just before shares this range's first row, so the search for one
                // stacked above starts one entry earlier.
                other--;
            }

            // Row 0 has no row above it, so the upward search is skipped there.
            if (other > -1 && firstRow > 0)
            {
                //Look for a record with the same columns that ends in the row just above
                int rowAbove = firstRow - 1;
                
                for (; other > -1; other--)
                {
                    int candidateFirstRow = this.firstRows[other];
                    int candidateLastRow = this.lastRows[other];
                    int candidateColumns = this.columnRanges[other];
                    int candidateLastCol = lastColumn(candidateColumns);
                    int candidateFirstCol = firstColumn(candidateColumns);
                    
                    if (candidateLastRow == rowAbove && candidateFirstCol == firstCol && candidateLastCol == lastCol)
                    {
                        // The earlier entry grows down to cover this range, which is then removed.
                        this.lastRows[other] = lastRow;

                        end--;
                        removeEntry(index, end);
                        
                        return other;
                    }
                }
            }
        }

        if (index + 1 < this.count)
        {
            int other = index + 1;
            int otherFirstRow = this.firstRows[other];
            int otherLastRow = this.lastRows[other];
            int otherColumns = this.columnRanges[other];
            int otherLastCol = lastColumn(otherColumns);
            int otherFirstCol = firstColumn(otherColumns);
            
            if (otherFirstRow == firstRow)
            {
                //Same rows and the next record starts in the column just after this one
                if (otherLastRow == lastRow && otherFirstCol == lastCol + 1)
                {
                    this.columnRanges[index] = packColumns(firstCol, otherLastCol);

                    end--;
                    removeEntry(other, end);

                    return index;
                }
                other++;
            }

            // The downward search is skipped once firstRow reaches 1048575.
            if (other < this.count && firstRow < 1048575)
            {
                //Look for a record with the same columns that starts in the row just below
                int rowBelow = lastRow + 1;

                for (; other < this.count; other++)
                {
                    int candidateFirstRow = this.firstRows[other];
                    int candidateLastRow = this.lastRows[other];
                    int candidateColumns = this.columnRanges[other];
                    int candidateLastCol = lastColumn(candidateColumns);
                    int candidateFirstCol = firstColumn(candidateColumns);

                    //Records are sorted, so nothing further can be adjacent
                    if (candidateFirstRow > rowBelow)
                    {
                        return -1;
                    }

                    if (candidateFirstCol == firstCol && candidateLastCol == lastCol)
                    {
                        this.lastRows[index] = candidateLastRow;
                        
                        end--;
                        removeEntry(other, end);

                        return index;
                    }
                }
            }
        }

        return -1;
    }

    /**
     * Reports true: overlaps are cut out by mergeRange rather than kept.
     */
    @Override
    protected boolean removesOverlaps()
    {
        return true;
    }
}
