/*
 * Lays out a run of table columns as a list of layout items, one step at a time. Each step emits a
 * line or break item holding a segment built from the active cells. It then emits a child request
 * carrying margins and break limits, and a move element when a gap is left. The cells of the
 * current column live in activeCells, and the next column's cells wait in pendingCells until
 * nextColumn merges them. layout primes the state through setColumns, addCellsForColumn,
 * computeTotalWidth and computeStartWidth, then repeats steps until advance returns a negative
 * length. tryFit, advance and combineStatus share the fitting, spillOver, maxLength, pendingReset
 * and status fields between steps.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.table;

import com.belvovio.viewer.internal.c.a.pd.internal.layout.BreakItem;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ChildRequest;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ContainerNode;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.IndentItem;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutState;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LineItem;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.MoveElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.SizeConstraint;
import com.belvovio.viewer.internal.c.a.pd.internal.grid.CellInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.grid.CellSpan;
import com.belvovio.viewer.internal.c.a.pd.internal.grid.Column;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.LayoutItem;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.ListCursor;
import com.belvovio.viewer.internal.c.a.pd.internal.breaking.StatusCombiner;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

/**
 * Walks the columns of a table and turns their cells into layout items,
 * carrying cells that span several columns over to the following ones.
 */
public class TableWidthSolver {
    private LineLayouter table;
    private Column[] columns;
    /**
     * Read once at construction; addCellsForColumn asks each column for cells at indexes 0 to
     * columnCount - 1.
     */
    private int columnCount;
    private int totalWidth;
    /**
     * Sum of the widths of columns already passed, handed to each new CellLayout; with widths 100
     * and 80, cells of column 1 get offset 100.
     */
    private int widthOffset;
    private int currentColumn;
    /**
     * True when every active cell ending at the current column reached its end at the length
     * tryFit was given.
     */
    private boolean fitting;

    GenericList<CellLayout> activeCells = new GenericList<>();
    private GenericList<CellLayout> pendingCells = new GenericList<CellLayout>();
    private boolean spillOver;
    /**
     * Greatest current offset seen among active and queued cells; it only grows until setColumns
     * resets it.
     */
    private int maxLength;
    /**
     * When set, the next child request uses IndentItem.UNSET as its break-after minimum once, then
     * the flag clears.
     */
    private boolean pendingReset;
    /**
     * combineStatus restarts this at 9, the value the check in layout treats as no override.
     */
    private int status;

    public TableWidthSolver(LineLayouter table) {
        this.table = table;
        this.columnCount = table.getContext().getLayout().getColumnCount();
    }

    /**
     * Resets per-run state so one solver can lay out several column runs; fitting and status are
     * set by computeStartWidth before layout reads them.
     */
    private void setColumns(Column[] columns) {
        this.columns = columns;
        this.widthOffset = 0;
        this.currentColumn = 0;
        activeCells.clear();
        pendingCells.clear();
        this.spillOver = false;
        this.maxLength = 0;
        this.pendingReset = false;
    }

    /**
     * With widths 100, 80 and 60 this gives 240.
     */
    private void computeTotalWidth() {
        this.totalWidth = 0;
        for (int i = 0; i < columns.length; i++)
            totalWidth += columns[i].getWidth().getValue();
    }

    /**
     * The end index is absolute, so subtracting the first column's start index turns it into an
     * index into columns. Example at column 0 with widths 100, 80, 60: a cell of 150 ending at
     * column 1 gives 150 - 80 = 70, and adding 80 + 60 returns 210. With no active cells, only the
     * later widths are summed.
     */
    private int computeRemainingWidth() {
        int endWidth = 0;
        ListCursor<CellLayout> cursor = new ListCursor<CellLayout>(activeCells);
        while (cursor.hasNext()) {
            CellLayout cell = cursor.next();
            int cellWidth = cell.getHeight();
            CellSpan grid = cell.getGrid();
            // subtract the widths of the later columns this cell still spans
            for (int i = currentColumn + 1; i <= grid.getEndIndex() - columns[0].getStartIndex(); i++)
                cellWidth -= columns[i].getWidth().getValue();
            endWidth = MathHelper.max(endWidth, cellWidth);
        }
        for (int i = currentColumn + 1; i < columns.length; i++)
            endWidth += columns[i].getWidth().getValue();
        return endWidth;
    }

    private void addCellsForColumn(GenericList<CellLayout> cells, int n) {
        Column column = this.columns[n];
        for (int i = 0; i < this.columnCount; i++) {
            CellInfo cell = column.getCell(i);
            // Only cells that are both not hidden and visible get a layout; n is an index into
            // columns, not an absolute column number.
            if (!cell.isHidden() && cell.isVisible())
                cells.addItem(new CellLayout((CellSpan) cell, column, n, widthOffset,getContext()));
        }
    }

    public GenericList<LayoutItem> layout(LayoutState state, Column[] columns, int minLength) {
        setColumns(columns);
        addCellsForColumn(activeCells, 0);
        computeTotalWidth();
        int offset = 0;
        TextSegment segment = null;
        GenericList<LayoutItem> layoutItems = new GenericList<LayoutItem>();
        int startWidth = computeStartWidth();
        while (true) {
            // Example: total 240, startWidth 120, remaining 140 gives endWidth 20. With offset 0,
            // lineWidth is 120 - 0 - 20 = 100 and offset becomes 100. A negative endWidth is added
            // to offset and emitted as a MoveElement below.
            int endWidth = startWidth + computeRemainingWidth() - totalWidth;
            int lineWidth = startWidth - offset - MathHelper.max(0, endWidth);
            offset += lineWidth + MathHelper.max(0, -endWidth);
            GenericList<CellLayout> stepItems = new GenericList<CellLayout>();
            GenericList<TextSegment> publishSegments = new GenericList<TextSegment>(this.activeCells.size());
            ListCursor<CellLayout> cursor = new ListCursor<CellLayout>(this.activeCells);
            // A step whose cells contribute any step items becomes a BreakItem instead of a
            // LineItem.
            while (cursor.hasNext()) {
                CellLayout cell = cursor.next();
                publishSegments.addItem(cell.buildSegment());
                cell.collectStepItems(stepItems);
            }
            segment = new TextSegment(getContext(), publishSegments, columns[currentColumn]);
            // While spilling over, the segment also refers to the column the finished cells passed
            // into.
            if (spillOver)
                segment.setNextColumn(columns[currentColumn + 1]);
            // Only the first step's segment is marked START; the last is marked END after the
            // loop.
            if (layoutItems.size() == 0)
                segment.setEdge(TextSegment.START, true);
            if (stepItems.size() == 0)
                layoutItems.addItem(new LineItem(lineWidth, segment, false));
            else
                layoutItems.addItem(new BreakItem(lineWidth, stepItems, new GenericList<ContainerNode>(), segment, false));
            int lineEnd = MathHelper.max(0, endWidth);
            ParagraphMarker marker = new ParagraphMarker(getContext());
            // Fixed left and right margins add their widths and lines only when minLength is 0.
            if (minLength == 0) {
                if (!getContext().getLayout().isLeftAuto()) {
                    lineEnd += table.getLeftWidth();
                    marker.leftLines = table.getLeftLines();
                }
                if (!getContext().getLayout().isRightAuto()) {
                    lineEnd += table.getRightWidth();
                    marker.rightLines = table.getRightLines();
                }
            }
            SizeConstraint constraint = getContext().getConstraint();
            int leadingOffset = 0;
            ListCursor<CellLayout> c = new ListCursor<CellLayout>(this.activeCells);
            while (c.hasNext()) {
                CellLayout cellLayout = c.next();
                constraint = constraint.merge(cellLayout.getBreakKind());
                leadingOffset = MathHelper.max(leadingOffset, cellLayout.getLeadingOffset());
            }
            // A fitted step takes the end limits of this column and the start limits of the next,
            // and folds their statuses in; a fit at the last column adds nothing.
            if (!fitting)
                constraint = constraint.merge(columns[currentColumn].getConstraint());
            else if (currentColumn < columns.length - 1) {
                constraint = constraint
                        .merge(columns[currentColumn].getEndConstraint())
                        .merge(columns[currentColumn + 1].getStartConstraint());
                status = StatusCombiner.combine(status, columns[currentColumn].getEndStatus());
                status = StatusCombiner.combine(status, columns[currentColumn + 1].getStartStatus());
            }
            int beginBreakAfter = constraint.getMin();
            // The reset applies before the leading offset, so the leading offset can still raise
            // the minimum.
            if (pendingReset) {
                pendingReset = false;
                beginBreakAfter = IndentItem.UNSET;
            }
            beginBreakAfter = MathHelper.max(beginBreakAfter, leadingOffset);
            int beginBreakBefore = constraint.getMax();
            // a combined status other than the initial value overrides the constraint
            if (status != 9) {
                beginBreakAfter = -IndentItem.UNSET;
                beginBreakBefore = status;
            }
            layoutItems.addItem(new ChildRequest(marker, lineEnd, beginBreakAfter, beginBreakBefore, state));
            if (endWidth < 0)
                layoutItems.addItem(new MoveElement(-endWidth, 0, 0, new LayoutStyle(null), true));
            // Each step's start width comes from advance; a negative value ends the run.
            startWidth = advance();
            if (startWidth < 0)
                break;
        }
        // The loop body always runs at least once, so segment is set here.
        segment.setEdge(TextSegment.END, true);
        return layoutItems;
    }

    /**
     * The first step aligns all column-0 cells at their greatest offset, tries to close the column
     * there, then records how each cell breaks at that length.
     */
    private int computeStartWidth() {
        updateMaxLength(activeCells);
        this.updateCells();
        int lengthReached = tryFit(maxLength);
        combineStatus(lengthReached);
        return lengthReached;
    }

    /**
     * After a fit at the last column the run ends. After a fit elsewhere, the finished cells are
     * dropped and the solver spills over. It keeps stepping through the remaining cells until none
     * has a next position, or that position reaches maxLength or passes the column's range end. It
     * then moves to the next column, aligns every cell at maxLength and tries to fit there.
     */
    private int advance() {
        int lengthReached;
        if (fitting) {
            if (currentColumn == columns.length - 1)
                return -1;
            fitting = false;
            removeFinishedCells();
            spillOver = true;
        }

        if (spillOver) {
            lengthReached = minPendingValue();
            if (lengthReached < 0 || lengthReached >= maxLength ||  lengthReached > columns[currentColumn].getRange().getEnd()) {
                spillOver = false;
                int len = maxLength;
                nextColumn();
                updateCells();
                lengthReached = tryFit(len);
            }
            combineStatus(lengthReached);
            return lengthReached;
        }
        lengthReached = tryFit(minPendingValue());
        combineStatus(lengthReached);
        return lengthReached;
    }

    private void updateMaxLength(GenericList<CellLayout> cells) {
        ListCursor<CellLayout> cursor = new ListCursor<CellLayout>(cells);
        while (cursor.hasNext())
            maxLength = MathHelper.max(maxLength, cursor.next().getCurrentOffset());
    }

    /**
     * Every active cell is moved on, not just the one giving the minimum; -1 means no cell
     * returned a non-negative position.
     */
    private int minPendingValue() {
        int result = Integer.MAX_VALUE;
        boolean changed = false;
        ListCursor<CellLayout> cursor = new ListCursor<CellLayout>(activeCells);
        while (cursor.hasNext()) {
            int n = cursor.next().moveNext();
            if (n >= 0) {
                changed = true;
                result = MathHelper.min(result, n);
            }
        }
        if (changed)
            return result;
        return -1;
    }

    private void updateCells() {
        ListCursor<CellLayout> cursor = new ListCursor<CellLayout>(activeCells);
        while (cursor.hasNext())
            cursor.next().advanceTo(maxLength);
    }

    /**
     * Status is rebuilt from scratch for each length, so one step's value never leaks into the
     * next.
     */
    private void combineStatus(int length) {
        status = 9;
        ListCursor<CellLayout> cursor = new ListCursor<CellLayout>(activeCells);
        while (cursor.hasNext()) {
            CellLayout cell = cursor.next();
            status = StatusCombiner.combine(status, cell.tryBreakAt(length));
        }
    }

    /**
     * Example: length 50 with ending cells at 40 and 45 returns 45. The other cells seek to 45,
     * and pendingReset is set because 45 < 50.
     */
    private int tryFit(int length) {
        fitting = true;
        ListCursor<CellLayout> cursor = new ListCursor<CellLayout>(activeCells);
        while (cursor.hasNext()) {
            CellLayout cell = cursor.next();
            if (cell.isEndIndex(currentColumn))
                fitting &= cell.isAtEnd(length);
        }

        if (fitting) {
            int endWidth = 0;
            ListCursor<CellLayout> iterator = new ListCursor<CellLayout>(this.activeCells);
            while (iterator.hasNext()) {
                CellLayout cell = iterator.next();
                if (cell.isEndIndex(currentColumn))
                    endWidth = MathHelper.max(endWidth, cell.getEnd());
            }
            ListCursor<CellLayout> cursor1 = new ListCursor<CellLayout>(activeCells);
            while (cursor1.hasNext()) {
                CellLayout cell = cursor1.next();
                cell.updateSpacing(currentColumn);
                if (!cell.isEndIndex(currentColumn))
                    cell.seekTo(endWidth);
            }
            if (endWidth < length)
                pendingReset = true;
            length = endWidth;
            // Queues the next column's cells now, so maxLength already includes their offsets when
            // advance runs.
            advanceColumn();
        }
        return length;
    }

    private void advanceColumn() {
        // At the last column nothing is queued and widthOffset stays unchanged.
        if (currentColumn < columns.length - 1) {
            widthOffset += columns[currentColumn].getWidth().getValue();
            addCellsForColumn(pendingCells, currentColumn + 1);
            updateMaxLength(pendingCells);
        }
    }

    private void removeFinishedCells() {
        ListCursor<CellLayout> cursor = new ListCursor<CellLayout>(activeCells);
        while (cursor.hasNext())
            if (cursor.next().isEndIndex(this.currentColumn)) cursor.remove();
    }

    /**
     * Only cells carried over get a pass increment, because the queued cells are added afterwards.
     */
    private void nextColumn() {
        ++currentColumn;
        ListCursor<CellLayout> cursor = new ListCursor<CellLayout>(activeCells);
        while (cursor.hasNext())
            cursor.next().incrementPass();
        activeCells.addRange(pendingCells);
        pendingCells.clear();
    }

    private TableRowLayout getContext() {
        return table.getContext();
    }
}
