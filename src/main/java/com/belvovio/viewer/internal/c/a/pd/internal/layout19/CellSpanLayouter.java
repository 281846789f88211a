/*
 * Lays out a run of table columns as a list of flow items, moving through the columns left to
 * right and advancing a shared step value. `activeCells` holds the cells being stepped through.
 * `startStep` and `nextStep` choose each next step. `fitCells` detects when every cell that starts
 * in the current column has finished; `prepareNextColumn` then preloads the following column's
 * cells into `nextCells`, and `moveToNextColumn` merges them in. For each step, `layout` emits a
 * position element, an edge box and, when needed, spacing. All helpers share mutable fields that
 * `reset` clears, so they rely on being called in `layout`'s order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout19;

import com.belvovio.viewer.internal.html.rendering.FlowItem;
import com.belvovio.viewer.internal.html.rendering.ItemEnumerator;
import com.belvovio.viewer.internal.html.rendering.ListEnumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.FloatMarker;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.LayoutContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.LayoutElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.PendingBox;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.PendingFloat;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.SpacingElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.Token;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.WidthMode;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.MergedCell;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.TableCell;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.TableColumn;
import com.belvovio.viewer.internal.c.a.pd.internal.text2.BreakClassUtil;

public class CellSpanLayouter {
    /**
     * Holds the current column's cells plus cells from earlier columns that span into it, until
     * `removeCellsInColumn` drops the current column's own cells.
     */
    public GenericList<TableCellLayout> activeCells = new GenericList<TableCellLayout>();
    private LineLayout layout;
    private TableColumn[] columns;
    private int columnCount;
    /**
     * Sum of every column's spacing width; `layout` compares the step plus `computeRequired`
     * against it to get the overflow.
     */
    private int totalWidth;
    /**
     * Spacing width of the columns already passed, handed to each new `TableCellLayout`.
     */
    private int currentOffset;
    private int columnIndex;
    /**
     * True after `fitCells` finds every cell starting in the current column at its end; `nextStep`
     * then leaves the column, and `layout` uses the column boundary edges.
     */
    private boolean fitPending;
    /**
     * The next column's cells, collected early by `prepareNextColumn` and only joined to
     * `activeCells` in `moveToNextColumn`.
     */
    private GenericList<TableCellLayout> nextCells = new GenericList<TableCellLayout>();
    /**
     * Set once the current column's own cells are removed; while set, steps come from the
     * remaining spanning cells.
     */
    private boolean carryOver;
    /**
     * Largest `getStepStart` seen so far; cells are sought to it when they start being laid out.
     */
    private int maxStep;
    /**
     * Set when `fitCells` lowers the step; the next box then uses `Token.MARKER` as its minimum
     * width, and the flag is cleared.
     */
    private boolean widthChanged;
    /**
     * 9 is the start value set by `computeBreakClass`; any other value replaces the box edges in
     * `layout`.
     */
    private int breakClass;

    public CellSpanLayouter(LineLayout layout) {
        this.layout = layout;
        // Used by `collectCells` as the number of cells queried in each column.
        columnCount = layout.getContext().getFormatContext().getColumnCount();
    }

    /**
     * Clears all per-call state so the instance can be reused by later `layout` calls.
     */
    private void reset(TableColumn[] columns) {
        this.columns = columns;
        currentOffset = 0;
        columnIndex = 0;
        activeCells.clear();
        nextCells.clear();
        carryOver = false;
        maxStep = 0;
        widthChanged = false;
    }

    private void computeTotalWidth() {
        totalWidth = 0;
        for (int index = 0; index < columns.length; index++) {
            totalWidth += columns[index].getSpacing().getWidth();
        }
    }

    /**
     * Takes the largest remaining height among active cells, where each height drops the widths of
     * later columns the cell still covers, then adds all later columns' widths. Example: widths
     * 10, 20, 30 at column 0, and a cell of height 50 whose span reaches column 1. This gives
     * 50-20=30, then 30+20+30=80.
     */
    private int computeRequired() {
        int result = 0;
        ItemEnumerator iterator = new ListEnumerator<TableCellLayout>(activeCells);
        while (iterator.hasNext()) {
            TableCellLayout cell = (TableCellLayout) iterator.next();
            int height = cell.getRowHeight();
            MergedCell span = cell.getTable();
            // subtract the columns this cell still spans beyond the current one
            for (int index = columnIndex + 1; index < ((span.getRowIndex() - columns[0].getIndex()) + span.getSpanInfo().getSpan()); index++) {
                height -= columns[index].getSpacing().getWidth();
            }
            result = MathHelper.max(result, height);
        }
        for (int index = columnIndex + 1; index < columns.length; index++) {
            result += columns[index].getSpacing().getWidth();
        }
        return result;
    }

    /**
     * Skips hidden or empty cells; every kept cell is cast to `MergedCell`.
     */
    private void collectCells(GenericList<TableCellLayout> cells, int column) {
        TableColumn col = columns[column];
        for (int row = 0; row < columnCount; row++) {
            TableCell cell = col.getCell(row);
            if (!cell.isHidden() && cell.hasContent()) {
                cells.addItem(new TableCellLayout((MergedCell) cell, col, column, currentOffset, getContext()));
            }
        }
    }

    /**
     * The do-while runs at least once, so `lastPosition` is set before the last-position flag is
     * applied.
     */
    public GenericList<FlowItem> layout(LayoutContext context, TableColumn[] columns, int fragment) {
        reset(columns);
        collectCells(activeCells, 0);
        computeTotalWidth();
        int consumed = 0;
        TableContentPosition lastPosition = null;
        GenericList<FlowItem> result = new GenericList<FlowItem>();
        int step = startStep();
        do {
            // Example: step 10, required 5, total 20 gives overflow -5 and advance 10. `consumed`
            // becomes 15 because the 5 of spacing emitted below is counted too.
            int overflow = step + computeRequired() - totalWidth;
            int advance = step - consumed - MathHelper.max(0, overflow);
            consumed += advance + MathHelper.max(0, -overflow);
            GenericList<PendingBox> endedCells = new GenericList<PendingBox>();
            GenericList<TableCellPosition> rowCells = new GenericList<TableCellPosition>(activeCells.size());
            ItemEnumerator positionIterator = new ListEnumerator<TableCellLayout>(activeCells);
            while (positionIterator.hasNext()) {
                TableCellLayout cell = (TableCellLayout) positionIterator.next();
                rowCells.addItem(cell.createPosition());
                cell.collectItems(endedCells);
            }
            TableContentPosition position = new TableContentPosition(getContext(), rowCells, columns[columnIndex]);
            // In carry-over the position also refers to the next column, whose cells are already
            // queued.
            if (carryOver) {
                position.setCurrentBox(columns[columnIndex + 1]);
            }
            // Only the first emitted position gets the first flag.
            if (result.size() == 0) {
                position.setFlag(TableContentPosition.flagFirst, true);
            }
            lastPosition = position;
            // Cells that ended at this step switch the element to a `FloatMarker` carrying their
            // boxes.
            if (endedCells.size() == 0) {
                result.addItem(new Element2(advance, position, false));
            } else {
                result.addItem(new FloatMarker(advance, endedCells, new GenericList<PendingFloat>(), position, false));
            }
            int spacing = MathHelper.max(0, overflow);
            EdgeBox box = new EdgeBox(getContext());
            // Outer left and right items and widths are only added for fragment 0, and only on
            // sides without their own edge.
            if (fragment == 0) {
                if (!getContext().getFormatContext().hasStartEdge()) {
                    spacing += layout.getLeftWidth();
                    box.leftItems = layout.getLeftItems();
                }
                if (!getContext().getFormatContext().hasEndEdge()) {
                    spacing += layout.getRightWidth();
                    box.rightItems = layout.getRightItems();
                }
            }
            WidthMode widthMode = getContext().getWidthMode();
            int maxEdge = 0;
            ItemEnumerator edgeIterator = new ListEnumerator<TableCellLayout>(activeCells);
            while (edgeIterator.hasNext()) {
                TableCellLayout cell = (TableCellLayout) edgeIterator.next();
                widthMode = widthMode.extend(cell.getLayoutState());
                maxEdge = MathHelper.max(maxEdge, cell.getOffset());
            }
            // Inside a column the left edge applies; at a column boundary the current right edge
            // and next start edge apply, and their break classes are merged.
            if (!fitPending) {
                widthMode = widthMode.extend(columns[columnIndex].getLeftEdge());
            } else if (columnIndex < columns.length - 1) {
                widthMode = widthMode
                        .extend(columns[columnIndex].getRightEdge())
                        .extend(columns[columnIndex + 1].getStartEdge());
                breakClass = BreakClassUtil.maxBreakClass(breakClass, columns[columnIndex].getBreakClass());
                breakClass = BreakClassUtil.maxBreakClass(breakClass, columns[columnIndex + 1].getStartBreakClass());
            }
            int minWidth = widthMode.getMin();
            if (widthChanged) {
                widthChanged = false;
                minWidth = Token.MARKER;
            }
            int edgeStart = MathHelper.max(minWidth, maxEdge);
            int edgeEnd = widthMode.getMax();
            // a break class other than the initial 9 overrides the edges
            if (breakClass != 9) {
                edgeStart = -Token.MARKER;
                edgeEnd = breakClass;
            }
            result.addItem(new PendingBox(box, spacing, edgeStart, edgeEnd, context));
            // A negative overflow leaves room that is filled by a spacing element of that size.
            if (overflow < 0) {
                result.addItem(new SpacingElement(-overflow, 0, 0, new LayoutElement(null), true));
            }
            step = nextStep();
        } while (step >= 0);
        lastPosition.setFlag(TableContentPosition.flagLast, true);
        return result;
    }

    /**
     * Seeks every first-column cell to the largest start step, then tries to fit at that step.
     */
    private int startStep() {
        updateMaxStep(activeCells);
        seekCells();
        int step = fitCells(maxStep);
        computeBreakClass(step);
        return step;
    }

    /**
     * Returns -1 to stop `layout`. This happens after the last column is fitted, or when
     * `fitCells` is given -1 and does not set `fitPending`.
     */
    private int nextStep() {
        if (fitPending) {
            if (columnIndex == columns.length - 1) {
                return -1;
            }
            fitPending = false;
            removeCellsInColumn();
            carryOver = true;
        }
        if (carryOver) {
            int next = minMoveNext();
            // Carry-over ends when no cell can move, the move reaches `maxStep`, or it passes the
            // column's limit. The queued next column is then entered and fitted.
            if (next < 0 || next >= maxStep || next > columns[columnIndex].getLimit().getMaxOffset()) {
                carryOver = false;
                int oldMax = maxStep;
                moveToNextColumn();
                seekCells();
                next = fitCells(oldMax);
            }
            computeBreakClass(next);
            return next;
        }
        // `minMoveNext` may return -1, which passes through `fitCells` unchanged unless the column
        // finishes.
        int step = fitCells(minMoveNext());
        computeBreakClass(step);
        return step;
    }

    private void updateMaxStep(GenericList<TableCellLayout> cells) {
        ItemEnumerator iterator = new ListEnumerator<TableCellLayout>(cells);
        while (iterator.hasNext()) {
            TableCellLayout cell = (TableCellLayout) iterator.next();
            maxStep = MathHelper.max(maxStep, cell.getStepStart());
        }
    }

    /**
     * Calls `moveNext` on every active cell, not just the smallest one, and returns the smallest
     * non-negative result, or -1 when none is found.
     */
    private int minMoveNext() {
        int min = Integer.MAX_VALUE;
        boolean found = false;
        ItemEnumerator iterator = new ListEnumerator<TableCellLayout>(activeCells);
        while (iterator.hasNext()) {
            int move = ((TableCellLayout) iterator.next()).moveNext();
            if (move >= 0) {
                found = true;
                min = MathHelper.min(min, move);
            }
        }
        if (found) {
            return min;
        }
        return -1;
    }

    private void seekCells() {
        ItemEnumerator iterator = new ListEnumerator<TableCellLayout>(activeCells);
        while (iterator.hasNext()) {
            ((TableCellLayout) iterator.next()).seekTo(maxStep);
        }
    }

    /**
     * Resets to 9, then raises it with each active cell's border at the given step.
     */
    private void computeBreakClass(int step) {
        breakClass = 9;
        ItemEnumerator iterator = new ListEnumerator<TableCellLayout>(activeCells);
        while (iterator.hasNext()) {
            TableCellLayout cell = (TableCellLayout) iterator.next();
            breakClass = BreakClassUtil.maxBreakClass(breakClass, cell.getBorderAt(step));
        }
    }

    /**
     * `fitPending` stays true only if every cell starting in this column is at its end; with no
     * such cell it stays true. The step then becomes their largest bottom edge. For example, edges
     * 12 and 15 at step 18 give 15, and this sets `widthChanged`.
     */
    private int fitCells(int step) {
        fitPending = true;
        ItemEnumerator checkIterator = new ListEnumerator<TableCellLayout>(activeCells);
        while (checkIterator.hasNext()) {
            TableCellLayout cell = (TableCellLayout) checkIterator.next();
            if (cell.isStartRow(columnIndex)) {
                fitPending &= cell.isAtEnd(step);
            }
        }
        if (fitPending) {
            int target = 0;
            ItemEnumerator edgeIterator = new ListEnumerator<TableCellLayout>(activeCells);
            while (edgeIterator.hasNext()) {
                TableCellLayout cell = (TableCellLayout) edgeIterator.next();
                if (cell.isStartRow(columnIndex)) {
                    target = MathHelper.max(target, cell.getBottomEdge());
                }
            }
            ItemEnumerator adjustIterator = new ListEnumerator<TableCellLayout>(activeCells);
            while (adjustIterator.hasNext()) {
                TableCellLayout cell = (TableCellLayout) adjustIterator.next();
                cell.adjustForRow(columnIndex);
                if (!cell.isStartRow(columnIndex)) {
                    // Cells from other columns are pushed forward to the same bottom edge so all
                    // rows line up.
                    cell.seekForward(target);
                }
            }
            if (target < step) {
                widthChanged = true;
            }
            step = target;
            prepareNextColumn();
        }
        return step;
    }

    /**
     * Runs while still inside the current column, so the new cells get the offset after this
     * column's width and can raise `maxStep` before being sought.
     */
    private void prepareNextColumn() {
        if (columnIndex < columns.length - 1) {
            currentOffset += columns[columnIndex].getSpacing().getWidth();
            collectCells(nextCells, columnIndex + 1);
            updateMaxStep(nextCells);
        }
    }

    /**
     * Removes through the enumerator so iteration stays valid while deleting.
     */
    private void removeCellsInColumn() {
        ItemEnumerator iterator = new ListEnumerator<TableCellLayout>(activeCells);
        while (iterator.hasNext()) {
            if (((TableCellLayout) iterator.next()).isStartRow(columnIndex)) {
                iterator.remove();
            }
        }
    }

    /**
     * Existing spanning cells get `increaseSpacing` before the queued cells are appended, so only
     * carried cells are adjusted.
     */
    private void moveToNextColumn() {
        columnIndex++;
        ItemEnumerator iterator = new ListEnumerator<TableCellLayout>(activeCells);
        while (iterator.hasNext()) {
            ((TableCellLayout) iterator.next()).increaseSpacing();
        }
        activeCells.addRange(nextCells);
        nextCells.clear();
    }

    private BlockLayoutBox getContext() {
        return layout.getContext();
    }
}
