/*
 * Keeps page breaks ordered by position and, within one position, by column span. addRange is the
 * checked path: it inserts in order, merges overlapping spans and caps the count at 1024.
 * addRangeUnchecked and copyFrom append in the given order without those checks.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.system.collections.ListUtils;

/**
 * * Wrapper for a collection of PageBreak objects and its ranges.
 */
public class PageBreakCollection extends ItemList6 {
    public PageBreak getPageBreak(int index) {
        return (PageBreak) items.get(index);
    }

    /**
     * Finds the first break at a later position, or at the same position starting after endCol,
     * and inserts the new break before it. If a same-position break overlaps, it is widened
     * instead and its index returned. For example, with row 5 columns 10-20, adding (5, 15, 30)
     * widens it to 10-30, and adding (5, 0, 5) inserts ahead of it. Only the first overlapping
     * break is widened. The 1024 limit is checked first, so even a merge throws when the
     * collection is full.
     */
    public int addRange(int position, int startCol, int endCol) {
        if (items.size() >= 1024)
            throw new FormatException2(10, "The count of HPageBreaks cannot be larger than 1024.");


        int expectedIndex = -1;
        for (int i = 0; i < getCount(); i++) {
            PageBreak item = (PageBreak) getPageBreak(i);
            if (item.getPosition() == position) {
                if (endCol < item.getStartColumn()) {
                    expectedIndex = i;
                    break;
                } else if (startCol <= item.getEndColumn()) {
                    item.setStartColumn(Math.min(startCol, item.getStartColumn()));
                    item.setEndColumn(Math.max(endCol, item.getEndColumn()));
                    return i;
                }
            } else if (item.getPosition() > position) {
                expectedIndex = i;
                break;
            }
        }

        PageBreak pageBreak = new PageBreak(position);
        pageBreak.setStartColumn(startCol);
        pageBreak.setEndColumn(endCol);
        if (expectedIndex != -1) {
            items.add(expectedIndex, pageBreak);
            return expectedIndex;
        } else {
            ListUtils.add(items, pageBreak);
            return items.size() - 1;
        }
    }

    void addRangeUnchecked(int position, int startCol, int endCol) {
        PageBreak pageBreak = new PageBreak(position);
        pageBreak.setStartColumn(startCol);
        pageBreak.setEndColumn(endCol);

        ListUtils.add(items, pageBreak);
    }

    void addFullRange(int position, int startCol) {
        addRangeUnchecked(position, 0, 16383);
    }

    public int addBreak(int position) {
        return addRange(position, 0, 16383);
    }

    public int add(int row, int column) {
        return addRange(row, 0, 16383);
    }

    PageBreakCollection() {

    }

    /**
     * Appends to any breaks already present rather than replacing them.
     */
    void copyFrom(PageBreakCollection pageBreaks) {
        for (int i = 0; i < pageBreaks.items.size(); i++) {
            PageBreak pageBreak = (PageBreak) pageBreaks.getPageBreak(i);
            this.addRangeUnchecked(pageBreak.getPosition(), pageBreak.getStartColumn(), pageBreak.getEndColumn());
        }
    }

    @Override
    public void removeAt(int index) {
        PageBreak pageBreak = (PageBreak) items.get(index);
        super.removeAt(index);
    }

    /**
     * Shifts breaks at or after startRow by numOfRows. A negative count deletes rows: breaks
     * inside [startRow, startRow - numOfRows) are removed, with i-- so the next item is not
     * skipped, and later breaks move up. For example, startRow 10 with numOfRows -3 removes a
     * break at 12 and moves one at 15 to 12.
     */
    void shiftRanges(int startRow, int numOfRows) {
        for (int i = 0; i < items.size(); i++) {
            PageBreak pageBreak = (PageBreak) items.get(i);
            if (pageBreak.getPosition() >= startRow) {
                if (numOfRows < 0) {
                    if (startRow - numOfRows > pageBreak.getPosition()) {
                        items.remove(i--);
                    } else {
                        int row = pageBreak.getPosition() + numOfRows;
                        if (row < startRow) {
                            row = startRow;
                        }
                        pageBreak.setPosition(row);
                    }
                } else {
                    pageBreak.setPosition(pageBreak.getPosition() + numOfRows);
                }
            }
        }
    }

    @Override
    public Object get(int index) {
        return getPageBreak(index);
    }
}
