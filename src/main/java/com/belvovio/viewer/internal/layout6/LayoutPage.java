/*
 * Holds one page's list of layout nodes and registers the cells of a node tree on the page,
 * numbering them as it goes. addItems walks a node's first cell collection, advancing a shared
 * counter for every cell, and places a cell only when the node's date range overlaps the page's
 * insets-to-margins window. It then hands each child node to addNestedItems, which adds that
 * node's cells and recurses only into visible children. isVisible decides overlap from the node's
 * two typed date fields.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

final class LayoutPage extends ElementBase {
    private VersionedList<LayoutNode> items;

    public LayoutPage(int index, LayoutState context, ScaleModel scaleInfo) {
        super(index, context, scaleInfo);

        // The list starts empty, and SheetLayouter.fillPage replaces it with another page's list
        // only while it is still empty.
        setItems(new VersionedList<>());
        setOrder(getPen().getPenWidth());
        setIndex(getStartIndex() + 30);
    }

    /**
     * The parent's own cells are added without a visibility check; only its children are tested
     * before recursing. Every cell here gets the negated header row count as its index (for
     * example -2 with two header rows), and startIndex is passed through unchanged.
     */
    private void addNestedItems(LayoutNode parent, int startIndex) {
        java.util.Iterator<LayoutNode> itemEnumerator = parent.getChildren6().iterator();
        try {
            while (itemEnumerator.hasNext()) {
                LayoutNode subRow = itemEnumerator.next();
                if (LayoutPage.isVisible(subRow, getInsets().toDateValue(), getMargins().toDateValue())) {
                    addNestedItems(subRow, startIndex);
                }
            }
        } finally {
            if (TypeHelper.isSpecialIterator(itemEnumerator, CloseableIterator.class)) {
                ((CloseableIterator) itemEnumerator).close();
            }
        }
        java.util.Iterator<Cell5> itemCellEnumerator = parent.selectFirst().createIterator();
        try {
            while (itemCellEnumerator.hasNext()) {
                Cell5 position = itemCellEnumerator.next();
                addItemAt(position, -getHeaderRows().getEntries().size(), startIndex);
            }
        } finally {
            if (TypeHelper.isSpecialIterator(itemCellEnumerator, CloseableIterator.class)) {
                ((CloseableIterator) itemCellEnumerator).close();
            }
        }
    }

    /**
     * index is an in/out counter that is bumped for each cell even when the node is hidden. With
     * index[0] = 5 and three cells, the cells get 6, 7 and 8, and index[0] ends at 8, which
     * becomes the start index for the children.
     */
    public final void addItems(LayoutNode item4, int[] index) {
        if (getIndexCache() == null) {
            initIndexCache();
        }

        int startIndex = index[0];

        java.util.Iterator<Cell5> cellEnumerator = item4.selectFirst().createIterator();
        try {
            while (cellEnumerator.hasNext()) {
                Cell5 position = cellEnumerator.next();
                index[0]++;

                if (LayoutPage.isVisible(item4, getInsets().toDateValue(), getMargins().toDateValue())) {
                    addItemAt(position, index[0], startIndex);
                }
            }
        } finally {
            if (TypeHelper.isSpecialIterator(cellEnumerator, CloseableIterator.class)) {
                ((CloseableIterator) cellEnumerator).close();
            }
        }
        java.util.Iterator<LayoutNode> itemRowEnumerator = item4.getChildren6().iterator();
        try {
            while (itemRowEnumerator.hasNext()) {
                LayoutNode subRow = itemRowEnumerator.next();
                addNestedItems(subRow, index[0]);
            }
        } finally {
            if (TypeHelper.isSpecialIterator(itemRowEnumerator, CloseableIterator.class)) {
                ((CloseableIterator) itemRowEnumerator).close();
            }
        }
    }

    /**
     * A node is visible when it starts no later than finish and ends on or after start; an end
     * date equal to NULL_VALUE has DEFAULT_INSTANCE applied before the comparison.
     */
    public static boolean isVisible(LayoutNode item, DateValue start, DateValue finish) {
        DateValue from = item.getDateTyped(DateValue.class, FieldTypeCodes.TYPE_12_DATE.getCode()).toDateValue();
        if (DateValue.isAfter(from, finish)) {
            return false;
        }
        DateValue to = item.getDateTyped(DateValue.class, FieldTypeCodes.TYPE_13_DATE.getCode()).toDateValue();
        if (DateValue.isEqual(to, DateValue.NULL_VALUE)) {
            DateValue.DEFAULT_INSTANCE.applyTo(to);
        }

        return DateValue.isOnOrAfter(to, start);
    }

    public final VersionedList<LayoutNode> getItems() {
        return items;
    }

    public final void setItems(VersionedList<LayoutNode> value) {
        items = value;
    }
}
