/*
 * Keeps a list of CellRef2 triples of sheet index, first position and last position, mostly
 * compared through their low 16 bits. Entries whose two positions are both 65535 act as per-sheet
 * markers, and entries at 65534 act as sentinels. findMarker, findSentinel, findAll and findEntry
 * look these up and can append them on demand, so a returned index stays valid only until
 * moveToFront reorders the list. removeColumn and insertColumn shift the positions of one sheet's
 * entries in place.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.cells.core.shapes.platform.lang.collections.ListUtils;
import java.util.ArrayList;

class ExtendedFormatList extends ItemList6 {

    /**
     * Moves entries with the given key up to insertion point m. Removing at i and inserting at m
     * shifts the skipped items right by one, so the item now at i has already been visited. An
     * entry already at m is left where it is.
     */
    void moveToFront(int key) {
        int m = 0;
        for (int i = 0; i < getCount(); i++) {
            CellRef2 x = this.items.get(i);
            if ((x.sheetIndex & 65535) == key) {
                if (i > m) {
                    this.items.remove(i);
                    this.items.add(m, x);
                }
                m++;
            }
        }
    }

    /**
     * Flattens each entry into three consecutive Integers in the order sheet, first, last, so list
     * grows by three per entry.
     */
    void collectValues(ArrayList list) {
        for (int i = 0; i < getCount(); i++) {
            CellRef2 item = this.items.get(i);
            ListUtils.add(list, Integer.valueOf(item.sheetIndex));
            ListUtils.add(list, Integer.valueOf(item.firstRow));
            ListUtils.add(list, Integer.valueOf(item.lastRow));
        }
    }

    public CellRef2 getEntry(int index) {
        return index < this.items.size() ? this.items.get(index) : null;
    }

    /**
     * Scans from the end, so when there are duplicates the last matching index is returned.
     */
    int indexOf(CellRef2 x) {
        for (int i = this.items.size() - 1; i > -1; i--) {
            if (x.matches(this.items.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Replaces this list's contents with new masked CellRef2 objects, so later edits to entries in
     * one list do not touch the other.
     */
    void copyFrom(ExtendedFormatList list2) {
        this.items.clear();
        for (int i = 0; i < list2.getCount(); i++) {
            CellRef2 old = list2.getEntry(i);
            ListUtils.add(this.items, new CellRef2(old.sheetIndex & 65535, old.firstRow & 65535, old.lastRow & 65535));
        }
    }

    /**
     * Compares the fields unmasked, but stores a new entry masked to 16 bits; the returned index
     * is the new last position.
     */
    int findOrAdd(int sheetIndex, int min, int max) {
        for (int i = 0; i < this.getCount(); i++) {
            CellRef2 test = this.items.get(i);
            if (test.sheetIndex == sheetIndex && test.firstRow == min && test.lastRow == max) {
                return i;
            }
        }
        ListUtils.add(this.items, new CellRef2(65535 & sheetIndex, min & 65535, max & 65535));
        return this.items.size() - 1;
    }

    int addEntry(int sheetIndex, int firstRow, int lastRow) {
        ListUtils.add(this.items, new CellRef2(sheetIndex, firstRow, lastRow));
        return getCount() - 1;
    }

    /**
     * For entries of the given sheet, a col before the range shifts both ends down by one. A col
     * inside the range removes one position, and a one-position range collapses to the 65535
     * marker. Example: range 5..8 becomes 4..7 for col 3 and 5..7 for col 6; range 6..6 with col 6
     * becomes 65535..65535. Ends at 65534 or above are not shifted.
     */
    void removeColumn(int col, int sheetIndex) {
        for (int i = 0; i < getCount(); i++) {
            CellRef2 item = this.items.get(i);
            if ((item.sheetIndex & 65535) == sheetIndex) {
                if ((col & 65535) < (item.firstRow & 65535) || (col & 65535) > (item.lastRow & 65535)) {
                    if ((col & 65535) < (item.firstRow & 65535) && (col & 65535) < (item.lastRow & 65535) && (item.firstRow & 65535) < 65534 && (item.lastRow & 65535) < 65534) {
                        item.firstRow--;
                        item.lastRow--;
                    }
                } else if (item.firstRow == item.lastRow) {
                    item.firstRow = 65535;
                    item.lastRow = 65535;
                } else {
                    item.lastRow--;
                }
            }
        }
    }

    /**
     * Each end of the sheet's entries that lies in [firstRow, lastRow) moves up by one; with 3 and
     * 10, range 5..12 becomes 6..12. Afterwards a one-position entry at firstRow is appended.
     */
    void insertColumn(int sheetIndex, int firstRow, int lastRow) {
        for (int i = 0; i < getCount(); i++) {
            CellRef2 item = this.items.get(i);
            if ((item.sheetIndex & 65535) == sheetIndex) {
                if ((item.firstRow & 65535) < lastRow && (item.firstRow & 65535) >= firstRow) {
                    item.firstRow++;
                }
                if ((item.lastRow & 65535) < lastRow && (item.lastRow & 65535) >= firstRow) {
                    item.lastRow++;
                }
            }
        }
        ListUtils.add(this.items, new CellRef2(65535 & sheetIndex, 65535 & firstRow, 65535 & firstRow));
    }

    int findEntry(int sheetIndex, int index1, int index2, boolean bAdd) {
        for (int i = getCount() - 1; i > -1; i--) {
            CellRef2 x = this.items.get(i);
            if ((x.sheetIndex & 65535) == sheetIndex && index1 == (x.firstRow & 65535) && index2 == (x.lastRow & 65535)) {
                return i;
            }
        }
        if (!bAdd) {
            return -1;
        }
        ListUtils.add(this.items, new CellRef2(sheetIndex, index1, index2));
        return getCount() - 1;
    }

    /**
     * A row of -1 stands for the sheet's 65535 marker, which is appended when missing.
     */
    int findSingle(int key, int row) {
        if (row == -1) {
            return findMarker(key, true);
        }
        for (int i = 0; i < getCount(); i++) {
            CellRef2 ce = this.items.get(i);
            if ((ce.sheetIndex & 65535) == key && row == (ce.firstRow & 65535) && row == (ce.lastRow & 65535)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the indexes of every one-position entry at index on the sheet. With -1 the search is
     * for the marker, and when nothing matches a marker is appended and ListUtils.add's result is
     * returned; for any other index a miss yields {-1}.
     */
    int[] findAll(int key, int index) {
        if (index == -1) {
            index = 65535;
        }
        ArrayList list = new ArrayList();
        for (int i = 0; i < getCount(); i++) {
            CellRef2 ce = this.items.get(i);
            if ((ce.sheetIndex & 65535) == key && index == (ce.firstRow & 65535) && index == (ce.lastRow & 65535)) {
                ListUtils.add(list, Integer.valueOf(i));
            }
        }
        if (list.size() != 0) {
            int[] xf = new int[list.size()];
            for (int i2 = 0; i2 < xf.length; i2++) {
                xf[i2] = ((Integer) list.get(i2)).intValue();
            }
            return xf;
        } else if (index != 65535) {
            return new int[]{-1};
        } else {
            return new int[]{ListUtils.add(this.items, new CellRef2(65535 & key, 65535 & index, 65535 & index))};
        }
    }

    int findMarker(int sheetIndex, boolean bAdd) {
        for (int i = getCount() - 1; i > -1; i--) {
            CellRef2 x = this.items.get(i);
            if ((x.sheetIndex & 65535) == sheetIndex && (x.firstRow & 65535) == 65535 && (x.lastRow & 65535) == 65535) {
                return i;
            }
        }
        if (bAdd) {
            return ListUtils.add(this.items, new CellRef2(sheetIndex, 65535, 65535));
        }
        return -1;
    }

    int findSentinel(int sheetIndex, boolean bAdd) {
        for (int i = getCount() - 1; i > -1; i--) {
            CellRef2 x = this.items.get(i);
            if ((x.sheetIndex & 65535) == sheetIndex && (x.firstRow & 65535) == 65534 && (x.lastRow & 65535) == 65534) {
                return i;
            }
        }
        if (bAdd) {
            return ListUtils.add(this.items, new CellRef2(sheetIndex, 65534, 65534));
        }
        return -1;
    }

    int getKey(int index) {
        CellRef2 result = getEntry(index);
        if (result != null) {
            return result.sheetIndex;
        }
        return -1;
    }

    /**
     * True only for a one-position entry that sits on the context's sheet at the context's index.
     */
    boolean matchesCell(int index, ChartContext4 c) {
        CellRef2 ex = getEntry(index);
        if (ex != null) {
            return (ex.sheetIndex & 65535) == c.workbook.getSheetIndex() && (ex.firstRow & 65535) == c.getIndex() && ex.firstRow == ex.lastRow;
        }
        return false;
    }

    /**
     * Gives -1 when the index is past the end or the entry belongs to another sheet; the stored
     * first value is returned unmasked.
     */
    int getStart(int key, int fallback) {
        CellRef2 x = getEntry(key);
        if (x == null || (x.sheetIndex & 65535) != fallback) {
            return -1;
        }
        return x.firstRow;
    }

    /**
     * Unlike getStart this has no bounds check: past the end getEntry returns null and the field
     * access throws NullPointerException.
     */
    int getStartAt(int index) {
        return getEntry(index).firstRow;
    }

    @Override
    public Object get(int index) {
        return getEntry(index);
    }
}
