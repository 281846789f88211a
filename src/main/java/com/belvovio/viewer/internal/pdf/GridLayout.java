/*
 * Lays out a table whose children must be row boxes. The first pass lays out each row, records its
 * height and one Cell per non-floating child, and stacks the rows vertically. The second pass
 * walks the columns across all rows, giving each cell its width, the row's height and an x offset
 * inside its row. Widths come from the subform's column widths when the source is a
 * SubformElement. Any cell spanning more than one column switches the whole table to those fixed
 * widths.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.l88p.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.l88p.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

import java.util.Iterator;

class GridLayout extends LayoutBox {

    /**
     * Per-cell record: index holds the element's getIndex() value, used as the number of columns
     * the cell covers, width its computed width, and order its position in the row's full children
     * list.
     */
    private static class Cell extends CloneableBase implements Cloneable {

        int index;
        float width;
        int order;

        public void copyTo(Cell target) {
            target.index = index;
            target.width = width;
            target.order = order;
        }

        private boolean equalsCell(Cell other) {
            return other.index == index && Float.compare(other.width, width) == 0 && other.order == order;
        }

        public Cell copy() {
            Cell target = new Cell();
            copyTo(target);
            return target;
        }

        @Override
        public final Object clone() {
            return copy();
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            if (ObjectHelper.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectHelper.referenceEquals(this, obj)) {
                return true;
            }

            if (!(obj instanceof Cell)) {
                return false;
            }

            return equalsCell((Cell) obj);
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object o) {
            copyTo((Cell) o);
        }
    }

    /**
     * Column widths taken from the subform; null when the source is not a SubformElement.
     */
    private float[] widths;

    public GridLayout(ContentProvider source) {
        super(source);
        if (TypeHelper.isInstance(source, SubformElement.class)) {
            SubformElement subform = (SubformElement) source;
            widths = subform.getColumnWidths();
        }

    }

    /**
     * index is a one-element array used as an in/out column cursor: count widths from index[0] on
     * are summed (all remaining ones when count is -1) and the cursor moves past them. E.g. widths
     * {50, 30, 20}, cursor 1 and count 2 give 50 and leave the cursor at 3. Returns -1, which then
     * becomes the cell width, when there are no widths or the cursor is past the last one.
     */
    private float sumWidths(int[] index, int count) {
        if (widths == null || widths.length - 1 < index[0]) {
            return -1;
        }
        float result = 0;
        if (count == -1) {
            count = widths.length - index[0];
        }

        while (index[0] < widths.length && count-- > 0) {
            result += widths[index[0]];
            index[0]++;
        }
        return result;
    }

    @Override
    void performLayout() {
        GenericList<LayoutBox> rows = new GenericList<LayoutBox>();
        GenericList<GenericList<Cell>> cells = new GenericList<GenericList<Cell>>();
        int maxcolumns = 0;
        float maxWidth = 0;
        boolean fixedWidth = false;
        GenericList<Float> heights = new GenericList<Float>();

        // The top inset becomes the y of the first row; totalHeight is not reset here, so it
        // builds on its current value.
        if (insets != null) {
            totalHeight += insets.getTopInset();
        }

        Iterator tempVar = children.iterator();
        while (tempVar.hasNext()) {
            ShapeLayout shapeLayout = (ShapeLayout) tempVar.next();
            ContentProvider cp = TypeHelper.asType(shapeLayout.getElement(), ContentProvider.class);
            // The first child that is not a row-sourced ContentProvider ends the layout at once,
            // leaving the rows seen so far positioned and skipping addInsets.
            if (cp == null || !cp.getSource().equals(EnumLookup.LayoutMode.row)) {
                return;
            }
            LayoutBox row = TypeHelper.asType(shapeLayout, LayoutBox.class);
            // A row-sourced child must itself be a LayoutBox in row mode.
            if (row == null || !row.getLayoutMode().equals(EnumLookup.LayoutMode.row)) {
                throw new ArgumentException3();
            }
            float rowHeight = 0;

            // 1) perform layout of row and calculate total row height
            Iterator tempVar2 = row.children.iterator();
            while (tempVar2.hasNext()) {
                ShapeLayout cr = (ShapeLayout) tempVar2.next();

                if (cr.isFloating()) {
                    continue;
                }
                LayoutBox r = TypeHelper.asType(cr, LayoutBox.class);
                if (r != null) {
                    r.performLayout();
                    rowHeight = MathHelper.max(r.totalHeight, rowHeight);
                    continue;
                }
                rowHeight = MathHelper.max(cr.getSize().getHeight(), rowHeight);
            }
            heights.addItem(rowHeight);

            GenericList<Cell> rowCell = new GenericList<Cell>();
            int column = 0;
            float currentWidth = 0;
            // 2) populate collection of cells for current row
            Iterator tempVar3 = row.children.iterator();
            while (tempVar3.hasNext()) {
                ShapeLayout cr = (ShapeLayout) tempVar3.next();
                if (cr.isFloating()) {
                    continue;
                }
                Cell c = new Cell();
                c.index = cr.getElement().getIndex();
                // Any cell with an index other than 0 or 1 switches the whole table to fixed
                // widths.
                if (!fixedWidth && c.index != 0 && c.index != 1) {
                    fixedWidth = true;
                }
                int[] tempFixedWidth = new int[]{column};
                // Index 0 counts as one column, and the cursor advances by the span, so a
                // two-column cell consumes widths[column] and widths[column + 1].
                c.width = sumWidths(tempFixedWidth, c.index == 0 ? 1 : c.index);
                column = tempFixedWidth[0];
                currentWidth += c.width;
                // order is taken from the full children list, floating children included, so step
                // 4 can fetch this exact child again.
                c.order = row.children.indexOf(cr);

                rowCell.addItem(c.copy());
            }
            maxWidth = MathHelper.max(maxWidth, currentWidth);

            row.totalHeight = rowHeight;
            row.totalWidth = currentWidth;

            // 3) position the row and advance the total height
            PointF2 loc = new PointF2(0, totalHeight);
            // Each row starts at the accumulated height and then pushes that height down by its
            // own height.
            row.setPosition(loc);
            totalHeight += rowHeight;

            rows.addItem(row);
            cells.addItem(rowCell);
            maxcolumns = MathHelper.max(maxcolumns, rowCell.size());
        }
        // 4) Arrange all cells in each row
        if (rows.size() == 0) {
            return;
        }
        if (fixedWidth) {
            totalWidth = maxWidth;
        }
        // Per row, the running left edge of the next cell to place in that row.
        float[] x = new float[cells.size()];
        // maxcolumns is the cell count of the longest row; for shorter rows, columns past their
        // end are skipped.
        for (int i = 0; i < maxcolumns; i++) {
            float maxColumnWidth = 0;
            if (!fixedWidth) {
                // 4.1 Max width for each column in table
                Iterator<GenericList<Cell>> tempVar4 = cells.iterator();
                while (tempVar4.hasNext()) {
                    GenericList<Cell> cell = tempVar4.next();
                    if (cell.size() > 0 && i < cell.size()) {
                        Cell c = cell.get_Item(i).copy();
                        // Only single-column cells (index 1) set the shared column width; index-0
                        // cells are sized by it but never widen it. E.g. cells of width 40 and 55
                        // in column 0 give every cell of that column width 55 and add 55 to
                        // totalWidth.
                        if (c.index == 1) {
                            maxColumnWidth = MathHelper.max(c.width, maxColumnWidth);
                        }
                    }
                }
                totalWidth += maxColumnWidth;
            }
            for (int r = 0; r < cells.size(); r++) {
                GenericList<Cell> rowCell = cells.get_Item(r);
                if (rowCell.size() > 0 && i < rowCell.size()) {
                    Cell c = rowCell.get_Item(i).copy();
                    LayoutBox row = rows.get_Item(r);
                    ShapeLayout cr = TypeHelper.asType(row.children.get_Item(c.order), ShapeLayout.class);
                    if (!fixedWidth) {
                        c.width = maxColumnWidth;
                    }
                    // Each cell takes its row's measured height, and the size is copied onto its
                    // element as well.
                    cr.setSize(new SizeF2(c.width, heights.get_Item(r)));
                    cr.getElement().setSize(cr.getSize().copy());
                    // Cell positions are relative to their row, so y is 0.
                    PointF2 loc = new PointF2(x[r], 0);
                    cr.setPosition(loc);
                    x[r] += c.width;
                }
            }
        }

        addInsets();
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }
}
