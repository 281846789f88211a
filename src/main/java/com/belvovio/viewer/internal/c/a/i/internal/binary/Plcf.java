package com.belvovio.viewer.internal.c.a.i.internal.binary;

import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.collections.dictionary.Collection3;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/**
 * Stores the list of positions. Each position except the last one corresponds to an item.
 * The length of the list of items therefore is one element less than the length of positions.
 */
public class Plcf {
    /**
     * binarySearch assumes positions are ascending. Once the first position exists, positions hold
     * one more element than items.
     */
    private final IntPositionList positions;
    private final Collection3 items;

    public Plcf() {
        positions = new IntPositionList();
        items = new ObjectList<>();
    }

    /**
     * Unlike getLastPosition there is no empty check here, so at least one position must exist.
     */
    public int getFirstPosition() {
        return positions.get(0);
    }

    public int getLastPosition() {
        if (positions.size() > 0) {
            return positions.get(positions.size() - 1);
        } else {
            return 0;
        }
    }

    /**
     * Needs at least one position, because on an empty list lastIndex is -1.
     */
    public void setLastPosition(int cp) {
        int lastIndex = positions.size() - 1;
        positions.set(lastIndex, cp);
    }

    // The number of positions: every item has a start and stop position (stop is at start of the next item).
    // Therefore the list of positions always contains one element more than the list of items.
    public int getCount() {
        return positions.size();
    }

    public int getItemCount() {
        return items.size();
    }

    /**
     * lowerCp is used only while the list is empty. On later calls the previous upper position
     * serves as the start.
     */
    public int addFirstEntry(int lowerCp, int upperCp, Object item) {
        if (positions.size() == 0) {
            positions.add(lowerCp);
        }
        return addEntry(upperCp, item);
    }

    /**
     * Adds one position per item, so the count invariant holds only if a starting position already
     * exists (from addFirstEntry or addPosition). Returns the new item's index.
     */
    public int addEntry(int cp, Object item) {
        positions.add(cp);
        items.addItem(item);
        return items.size() - 1;
    }

    public void addPosition(int cp) {
        positions.add(cp);
    }

    /**
     * The item's start position is removed, so the previous item's range now reaches to the
     * following position.
     */
    public void removeEntry(int index) {
        positions.removeAt(index);
        items.removeAt(index);
    }

    public void clear() {
        positions.clear();
        items.clear();
    }

    /**
     * A cp that lies in no range falls back to the last item (size - 2), even when it is before
     * the first position. With positions [0, 10, 20], cp 15 gives 1, and both -5 and 25 also give
     * 1. Throws when there are fewer than two positions.
     */
    public int findPreviousIndex(int cp) {
        int index = binarySearch(cp, false);
        if (index < 0) {
            if (positions.size() > 1) {
                index = positions.size() - 2;
            } else {
                throw new InvalidOperationException("Cannot find an entry for the specified position in the PLCF.");
            }
        }

        return index;
    }

    /**
     * Finds exact entry matching specified position range. Can return negative value, which means it could be insert point.
     *
     * @param cp Start character position for searching.
     * @return Entry Index.
     */
    public int findIndex(int cp) {
        return binarySearch(cp, true);
    }

    /**
     * Can return the index of the closing position, which has no item.
     */
    public int getIndexByCp(int cp) {
        return positions.indexOf(cp);
    }

    public int getRequiredIndex(int cp) {
        int index = findIndex(cp);
        if (index < 0) {
            throw new InvalidOperationException("Cannot find an entry for the specified position in the PLCF.");
        }

        return index;
    }

    /**
     * This is a linear scan for the first position >= cp, so a cp between two boundaries yields
     * the later one. Beyond the last position, Integer.MAX_VALUE serves as both index and
     * position.
     */
    public PlcfEntry getEntryAt(int cp) {
        for (int i = 0; i < positions.size(); ++i) {
            if (positions.get(i) >= cp) {
                return new PlcfEntry(this, i, positions.get(i));
            }
        }

        return new PlcfEntry(this, Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public int getPositionAt(int index) {
        return positions.get(index);
    }

    public void setPosition(int index, int position) {
        positions.set(index, position);
    }

    public Object getItem(int index) {
        return items.get_Item(index);
    }

    @Override
    public String toString() {
        return positions.toString();
    }

    /**
     * Searches the positions for the entry containing the given value using a binary search algorithm.
     *
     * @param value        The position to locate.
     * @param returnExists If true, a value inside an entry but not at its start is treated as not found.
     * @return The index of the entry containing value; otherwise a negative number (a bitwise complement).
     */
    private int binarySearch(int value, boolean returnExists) {
        int lo = 0;
        int hi = positions.size() - 1;
        // Each probe reads positions[i + 1], so hi stops at size - 2. On an empty list hi is -2,
        // the loop never runs, and the result is ~0.
        hi--; // -1, because the last position only closes the last item

        while (lo <= hi) {
            int i = (lo + hi) >> 1;
            int startIndex = positions.get(i);
            int endIndex = positions.get(i + 1);
            if (value < startIndex) {
                hi = i - 1;
                continue;
            }
            if (value >= endIndex) {
                lo = i + 1;
                continue;
            }

            if (value == startIndex) {
                return i;
            } else if (returnExists) {
                return ~lo;
            } else {
                return i;
            }
        }

        // ~lo, which equals -(lo + 1), is always negative. Callers test for < 0.
        return ~lo;
    }
}
