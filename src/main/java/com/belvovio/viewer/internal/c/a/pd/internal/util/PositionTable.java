/*
 * Keeps a PLCF-style table where ascending positions bound consecutive entries: entry i covers
 * positions[i] up to but not including positions[i + 1] and pairs with values[i], so a full table
 * has one more position than values. add stores the start position only when the table is empty
 * and then appends an end position with its value, while addEntry and addPosition extend an
 * existing table. findIndex and findExactIndex locate an entry by binary search over these
 * intervals; findAtOrAfter scans positions linearly instead.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.util;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;

/**
 * Represents a PLCF position table of positions and values.
 */
public class PositionTable {
    private final IntList positions = new IntList();
    private final IGenericList<Object> values = new GenericList<Object>();

    public int getFirstPosition() {
        return positions.getItem(0);
    }

    public int getLastPosition() {
        // An empty table reports 0 rather than failing.
        if (this.positions.getCount() > 0) {
            return this.positions.getItem(this.positions.getCount() - 1);
        }

        return 0;
    }

    public void setLastPosition(int value) {
        this.positions.setItem(this.positions.getCount() - 1, value);
    }

    public int getPositionCount() {
        return this.positions.getCount();
    }

    public int getValueCount() {
        return this.values.size();
    }

    public void add(int startPosition, int endPosition, Object value) {
        // Only the first call on an empty table records startPosition; later calls ignore it and
        // reuse the previous end as the start.
        if (positions.getCount() == 0) {
            positions.add(startPosition);
        }

        addEntry(endPosition, value);
    }

    public void addEntry(int endPosition, Object value) {
        this.positions.add(endPosition);
        this.values.addItem(value);
    }

    public void addPosition(int endPosition) {
        this.positions.add(endPosition);
    }

    /**
     * Removes the position and the value at the same index together.
     */
    public void removeAt(int index) {
        this.positions.removeAt(index);
        this.values.removeAt(index);
    }

    public void clear() {
        positions.clear();
        values.clear();
    }

    public int findIndex(int position) {
        int index = binarySearch(position, false);

        // Position is outside the table: fall back to the last entry.
        if (index < 0) {
            // With fewer than two positions there is no entry to fall back to; otherwise count - 2
            // is the index of the last entry.
            if (positions.getCount() <= 1) {
                throw new InvalidOperationException2("Cannot find an entry for the specified position in the PLCF.");
            }

            index = positions.getCount() - 2;
        }

        return index;
    }

    public int findExactIndex(int position) {
        return this.binarySearch(position, true);
    }

    public int getIndexOrThrow(int position) {
        int index = this.findExactIndex(position);

        if (index < 0) {
            throw new InvalidOperationException2("Cannot find an entry for the specified position in the PLCF.");
        }

        return index;
    }

    public int indexOfPosition(int position) {
        return this.positions.indexOf(position);
    }

    public PositionTableEntry findAtOrAfter(int textPosition) {
        for (int index = 0; index < this.positions.getCount(); index++) {
            if (this.positions.getItem(index) >= textPosition) {
                return new PositionTableEntry(this, index, this.positions.getItem(index));
            }
        }

        // When no position reaches textPosition, the entry carries Integer.MAX_VALUE as both index
        // and position.
        return new PositionTableEntry(this, Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public int getPosition(int index) {
        return this.positions.getItem(index);
    }

    public void setPosition(int index, int value) {
        this.positions.setItem(index, value);
    }

    public Object getValue(int index) {
        return this.values.get_Item(index);
    }

    @Override
    public String toString() {
        return this.positions.toString();
    }

    private int binarySearch(int position, boolean exact) {
        int lo = 0;
        // hi starts at the last entry index, count - 2, because each probe reads positions
        // midIndex and midIndex + 1.
        int hi = this.positions.getCount() - 2;

        while (lo <= hi) {
            // + binds tighter than >>, so this is (lo + hi) / 2. With positions 0, 10, 25, 40 and
            // position 12, the first probe is entry 1, covering 10 to 25, which contains 12: a
            // non-exact search returns 1, an exact one returns ~0 = -1.
            int midIndex = lo + hi >> 1;
            int startPosition = this.positions.getItem(midIndex);
            int endPosition = this.positions.getItem(midIndex + 1);

            if (position < startPosition) {
                hi = midIndex - 1;
                continue;
            }

            if (position >= endPosition) {
                lo = midIndex + 1;
                continue;
            }

            if (position == startPosition) {
                return midIndex;
            }

            if (exact) {
                return ~lo;
            }

            return midIndex;
        }

        // Positions outside every entry end here; searching 40 in the same table ends with lo = 3
        // and returns ~3 = -4, which findIndex turns into the last entry, 2.
        return ~lo;
    }
}
