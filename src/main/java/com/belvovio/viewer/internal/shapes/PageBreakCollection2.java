/*
 * A list of PageBreak2 entries, each holding a column and a row span. insertBreak merges a span
 * into an overlapping break on the same column, or else places a new break in column order.
 * addBreak and copyFrom append without merging or ordering. shiftBreaks moves or drops breaks when
 * columns are shifted.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.system.collections.ListUtils;

public class PageBreakCollection2 extends ItemList6 {
    PageBreakCollection2() {
    }

    public PageBreak2 getPageBreak(int index) {
        return (PageBreak2) items.get(index);
    }

    /**
     * Example: with breaks at column 3 rows 0 to 10 and at column 5, inserting rows 5 to 20 at
     * column 3 widens the first break to 0 to 20 and returns 0. Inserting at column 4 stops at the
     * column 5 break and is placed at index 1.
     */
    public int insertBreak(int startRow, int endRow, int column) {
        // The size check runs before the search, so once 1024 entries exist even a span that would
        // only merge is rejected.
        if (items.size() >= 1024) {
            throw new FormatException2(10, "The count of VPageBreaks cannot be larger than 1024.");
        }
        PageBreak2 pageBreak = null;
        int pageBreakIndex = -1;

        for (int i = 0; i < items.size(); i++) {
            pageBreak = getPageBreak(i);
            if (pageBreak.getColumn() == column) {
                // A same-column break starting after the new span's end marks the insertion point.
                // A same-column break ending before startRow is passed over, and the loop
                // continues.
                if (endRow < pageBreak.getStartRow()) {
                    pageBreakIndex = i;
                    break;
                }
                if (startRow <= pageBreak.getEndRow()) {
                    pageBreak.setStartRow(Math.min(startRow, pageBreak.getStartRow()));
                    pageBreak.setEndRow(Math.max(endRow, pageBreak.getEndRow()));
                    return i;
                }
            } else if (pageBreak.getColumn() > column) {
                pageBreakIndex = i;
                break;
            }
        }
        pageBreak = new PageBreak2(column);
        pageBreak.setStartRow(startRow);
        pageBreak.setEndRow(endRow);
        // With no later position found, the break goes at the end and its index is the last one.
        if (pageBreakIndex != -1) {
            items.add(pageBreakIndex, pageBreak);
            return pageBreakIndex;
        }
        ListUtils.add(items, pageBreak);
        return items.size() - 1;
    }

    void addBreak(int startRow, int endRow, int column) {
        PageBreak2 item = new PageBreak2(column);
        item.setStartRow(startRow);
        item.setEndRow(endRow);
        ListUtils.add(items, item);
    }

    /**
     * Appends a break spanning rows 0 to 1048575 at the column without merging.
     */
    void addFullSpanBreak(int before, int column) {
        addBreak(0, 1048575, column);
    }

    public int addColumnBreak(int column) {
        return insertBreak(0, 1048575, column);
    }

    public int add(int row, int column) {
        return insertBreak(0, 1048575, column);
    }

    void copyFrom(PageBreakCollection2 source) {
        for (int i = 0; i < source.items.size(); i++) {
            PageBreak2 pageBreak = source.getPageBreak(i);
            addBreak(pageBreak.getStartRow(), pageBreak.getEndRow(), pageBreak.getColumn());
        }
    }

    @Override
    public void removeAt(int index) {
        PageBreak2 pb = (PageBreak2) items.get(index);
        super.removeAt(index);
    }

    /**
     * Example with column 4 and shift -2: breaks at columns 4 and 5 are removed (4+2 = 6 exceeds
     * them), 6 becomes 4 and 7 becomes 5. A positive shift adds to every break at or after column.
     * Breaks before column are never touched.
     */
    void shiftBreaks(int column, int shift) {
        int i = 0;
        while (i < items.size()) {
            PageBreak2 item = (PageBreak2) items.get(i);
            if (item.getColumn() >= column) {
                if (shift < 0) {
                    if (column - shift > item.getColumn()) {
                        // Decrementing here, together with the increment below, keeps the index on
                        // the element that slid into the removed slot.
                        items.remove(i--);
                    } else {
                        int num2 = item.getColumn() + shift;
                        if (num2 < column) {
                            num2 = column;
                        }
                        item.setColumn(num2);
                    }
                } else {
                    item.setColumn(item.getColumn() + shift);
                }
            }
            i++;
        }
    }

    @Override
    public Object get(int index) {
        return getPageBreak(index);
    }
}
