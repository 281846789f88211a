/*
 * Splits the rows of a Layout2 into numbered groups, one per sub-table, by deciding for each row
 * after the first whether it starts a new table relative to the row above. recognizeSubTables
 * walks the rows in order and asks isSubTableStart, which first takes a definite answer from
 * compareRows, based on flow boxes, and otherwise falls back to gap, spacing and cell-alignment
 * tests. hasAlignedCells does the cell-by-cell alignment check and uses the border helpers to
 * compare CellStyle borders. isSubTableStart reads the isStartANewTable flag of earlier rows, so
 * rows must be handled from top to bottom, as recognizeSubTables does.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout;

import com.belvovio.viewer.internal.c.a.pd.internal.base.BaseProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.base.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.base.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.Layout2;
import com.belvovio.viewer.internal.c.a.pd.internal.model.LayoutElement;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.CellStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.TableRow;
import com.belvovio.viewer.internal.c.a.pd.internal.util.Decision;
import com.belvovio.viewer.internal.c.a.pd.internal.text4.Measure;
import com.belvovio.viewer.internal.c.a.pd.internal.text4.TimeLogger;

public class SubTableRecognizer extends BaseProcessor {
    /**
     * Number of cells both neighbouring rows must reach before isSubTableStart applies its extra
     * checks on the previous row's start flag and on the row two above; as a public static it
     * affects every caller.
     */
    public static int minCells = 5;
    /**
     * Threshold for a flow box's Top minus Bottom, above which compareRows counts the box as
     * taller than a text line.
     */
    public static int minLineHeight = 10;

    public SubTableRecognizer(EmptyOptions options) {
    }

    public SubTableRecognizer() {
        initialize(this);
    }

    protected static void initialize(SubTableRecognizer subTableRecognizer) {
    }

    /**
     * Group ids start at 0 and rise by one at each sub-table start, so a start at row 3 gives rows
     * 0 to 3 the ids 0, 0, 0, 1. Row 0 is never tested because isSubTableStart reads the row
     * before it, and recalculate runs only after every id is set.
     */
    public static void recognizeSubTables(Layout2 layout2) {
        TimeLogger.startLogTime("---- Recognize SubTables");
        int number = 0;
        int prevId = 0;

        int rowIndex = 0;
        ObjectList<TableRow> rows = layout2.rows;
        while (rowIndex < rows.count) {
            TableRow tableRow = rows.get(rowIndex);
            rowIndex++;
            // every row that starts a sub-table opens a new group
            if (number != 0 && isSubTableStart(layout2, number)) {
                // The flag is set before the next iteration, so the following row's
                // isSubTableStart call can read it through prevRow.isStartANewTable.
                tableRow.isStartANewTable = true;
                prevId++;
            }
            tableRow.setGroupId(prevId);
            number++;
        }
        layout2.recalculate();
        TimeLogger.stopLogTime();
    }

    /**
     * Returns True when the rows clearly belong together, False when they clearly do not, and
     * Unknown to let isSubTableStart fall back on its other tests.
     */
    public static Decision compareRows(TableRow firstRow, TableRow tableRow) {
        Layout2 firstLayout = firstRow.parentLayout;
        Layout2 rowLayout = tableRow.parentLayout;
        double pageHeight = firstLayout.getPage().height;
        // Each row's band runs from 2 above to 2 below its vertical middle.
        ObjectList nextRowBoxes = rowLayout.flowBoxes.findInRange(0, pageHeight, (tableRow.top + tableRow.bottom) / 2.0 + 2.0, (tableRow.top + tableRow.bottom) / 2.0 - 2.0);
        ObjectList firstRowBoxes = firstLayout.flowBoxes.findInRange(0, pageHeight, (firstRow.top + firstRow.bottom) / 2.0 + 2.0, (firstRow.top + firstRow.bottom) / 2.0 - 2.0);
        int eqCount = 0;

        int i = 0;
        // ++eqCount sits after the match test in the && chain, so only matching pairs are counted
        // and the second match returns True at once. Lefts within 1 count as a match only when the
        // rows come from different layouts.
        while (i < nextRowBoxes.count) {
            Object box = nextRowBoxes.get(i);
            i++;
            int j = 0;
            while (j < firstRowBoxes.count) {
                Object firstBox = firstRowBoxes.get(j);
                j++;
                // more than one matching box keeps both rows in the same table
                if ((firstLayout != rowLayout && Measure.approxEquals(ValueConverter.getValue(box, "Left", true), ValueConverter.getValue(firstBox, "Left", true), Integer.valueOf(1)) || ValueConverter.isEqualValue(box, firstBox)) && ++eqCount > 1) {
                    return Decision.True;
                }
            }
        }
        // Rows from different layouts that did not reach two matches are judged separate without
        // the geometric tests below.
        if (firstLayout != rowLayout) {
            return Decision.False;
        }

        // y lies halfway between the two row middles; middles at 500 and 480 give 490.
        double y = ((firstRow.top + firstRow.bottom) / 2.0 + (tableRow.top + tableRow.bottom) / 2.0) / 2.0;
        ObjectList boxesAtY = rowLayout.flowBoxes.findAtY(0.0, rowLayout.getPage().height, y);
        int sameValuesCount = 0;
        // With sameValuesCount at 0, this returns False when no flow box crosses y while both row
        // bands hold at least one box, so nothing bridges the space between the rows.
        if (firstRowBoxes.count > boxesAtY.count && nextRowBoxes.count > boxesAtY.count && boxesAtY.count <= sameValuesCount && nextRowBoxes.count > sameValuesCount && firstRowBoxes.count > sameValuesCount) {
            return Decision.False;
        }

        // boxes crossing the row's middle line that are taller than a text line
        ObjectList nextRowCrossingBoxes = rowLayout.flowBoxes.findInRange(rowLayout.left + 2.0, rowLayout.right - 2.0, (tableRow.top + tableRow.bottom) / 2.0, (tableRow.top + tableRow.bottom) / 2.0);
        ObjectList nextTallBoxes = new ObjectList<>(new Object[0]);
        int k = 0;
        int nextCrossingCount = nextRowCrossingBoxes.count;
        while (k < nextCrossingCount) {
            Object box = nextRowCrossingBoxes.get(k++);
            // Top minus Bottom is the box height, so a box 14 high passes the initial threshold of
            // 10.
            if (ValueConverter.getValue(box, "Top", true) - ValueConverter.getValue(box, "Bottom", true) > minLineHeight) {
                nextTallBoxes.add(box);
            }
        }
        ObjectList firstRowCrossingBoxes = firstLayout.flowBoxes.findInRange(firstLayout.left + 2.0, firstLayout.right - 2.0, (firstRow.top + firstRow.bottom) / 2.0, (firstRow.top + firstRow.bottom) / 2.0);
        ObjectList firstTallBoxes = new ObjectList<>(new Object[0]);
        int m = 0;
        int rowsCount = firstRowCrossingBoxes.count;
        while (m < rowsCount) {
            Object box = firstRowCrossingBoxes.get(m++);
            if (ValueConverter.getValue(box, "Top", true) - ValueConverter.getValue(box, "Bottom", true) > minLineHeight) {
                firstTallBoxes.add(box);
            }
        }
        // The alignment test runs only when a row crosses more than two tall boxes; with two or
        // fewer on each side the result stays Unknown.
        if (nextTallBoxes.count > 2 || firstTallBoxes.count > 2) {
            int alignedCount = 0;
            int p = 0;
            while (p < nextTallBoxes.count) {
                Object box = nextTallBoxes.get(p);
                p++;
                int q = 0;
                while (q < firstTallBoxes.count) {
                    Object firstBox = firstTallBoxes.get(q);
                    q++;
                    // No explicit tolerance is passed here, unlike the tolerance of 1 in the first
                    // loop.
                    if (Measure.approxEquals(ValueConverter.getValue(box, "Left", true), ValueConverter.getValue(firstBox, "Left", true), null)) {
                        alignedCount++;
                    }
                }
            }
            // && binds tighter than ||. False follows when no tall boxes align, or when tall boxes
            // outnumber aligned pairs more than fivefold and one row has over 1.5 times the
            // other's cells. For example, 12 tall boxes with 2 aligned pairs gives 6, and 6 cells
            // against 3 gives 2.
            if (alignedCount == 0 || Math.max((double) nextTallBoxes.count, (double) firstTallBoxes.count) / alignedCount > 5.0 && Math.max((double) tableRow.getCells().count, (double) firstRow.getCells().count) / Math.min((double) tableRow.getCells().count, (double) firstRow.getCells().count) > 1.5) {
                return Decision.False;
            }
        }
        return Decision.Unknown;
    }

    /**
     * Needs a gap larger than three times the taller row's height, or 1.8 times when tableRow has
     * one cell without a bottom border, plus an empty range query over both rows' joint horizontal
     * extent. With heights 10 and 12 the limits are 36 and 21.6.
     */
    public static boolean isSeparatedByEmptyGap(TableRow tableRow, TableRow tableRow2, double distBtwRows, Layout2 layout2) {
        double rowHeightMax = Math.max(tableRow.getHeight(), tableRow2.getHeight());
        if ((tableRow.getCells().count == 1 && !tableRow.firstCell().hasBottomBorder() && distBtwRows > rowHeightMax * 1.8 || distBtwRows > rowHeightMax * 3.0) && layout2.flowBoxes.findInRange(Math.min(tableRow.left, tableRow2.left), Math.max(tableRow.right, tableRow2.right), tableRow2.bottom - tableRow2.getHeight(), tableRow.top + tableRow.getHeight()).count == 0) {
            return true;
        }
        return false;
    }

    /**
     * rowIndex must be at least 1 because the row before is read without a check;
     * recognizeSubTables never passes 0.
     */
    public static boolean isSubTableStart(Layout2 layout2, int rowIndex) {
        TableRow tableRow = layout2.rows.get(rowIndex);
        if (tableRow.isStartANewTable) {
            return true;
        }
        TableRow prevRow = layout2.rows.get(rowIndex - 1);
        double distBtwRows = tableRow.distanceTo(prevRow);
        // A definite answer from compareRows ends the test before any gap or alignment check.
        Decision compareRows = compareRows(prevRow, tableRow);
        if (compareRows == Decision.True) {
            return false;
        }
        if (compareRows == Decision.False) {
            return true;
        }
        if (rowIndex > 0 && isSeparatedByEmptyGap(tableRow, prevRow, distBtwRows, layout2)) {
            return true;
        }
        int lookBack = 2;
        // Row 1 is never a start when its first cell is a superscript or subscript. Otherwise row
        // 1 looks back only to row 0, which keeps the index in range.
        if (rowIndex >= 1 && (rowIndex != 1 || !((CellStyle) tableRow.getCells().get(0)).isSuperOrSubScript())) {
            if (rowIndex == 1) {
                lookBack = 1;
            }
            boolean similarCellCounts = Math.max((double) tableRow.getCells().count, (double) prevRow.getCells().count)
                    / Math.min((double) tableRow.getCells().count, (double) prevRow.getCells().count) < 5.0;
            boolean isSingleCell = tableRow.getCells().count == 1 || prevRow.getCells().count == 1;
            // Rows closer than 81% of an average line height, the height divided by maxLineCount,
            // stay together. A row 30 high with 3 lines allows gaps under 8.1, provided the cell
            // counts differ by less than a factor of 5 or either row has one cell.
            if (distBtwRows < tableRow.getHeight() * 0.81 / tableRow.maxLineCount && distBtwRows < prevRow.getHeight() * 0.81 / prevRow.maxLineCount && (similarCellCounts || isSingleCell)) {
                return false;
            }
            // rows just above with aligned cells keep the current row in the table
            int from = rowIndex - lookBack;
            int to = rowIndex;
            while (from < to) {
                int index = from++;
                if (hasAlignedCells(tableRow, layout2.rows.get(index))) {
                    return false;
                }
            }
            // The look-ahead covers the current row and up to three rows below, clipped at the
            // last row. With 10 rows and rowIndex 8, lookAhead becomes 1 and rows 8 and 9 are
            // checked.
            int lookAhead = 3;
            if (layout2.rows.count <= rowIndex + lookAhead) {
                lookAhead = layout2.rows.count - rowIndex - 1;
            }
            from = rowIndex;
            to = rowIndex + lookAhead + 1;
            while (from < to) {
                int index = from++;
                // Alignment with the previous row counts only when at least one of the two rows
                // lacks a left or right border.
                if ((!prevRow.hasRightBorder() || !layout2.rows.get(index).hasRightBorder() || !prevRow.hasLeftBorder() || !layout2.rows.get(index).hasLeftBorder())
                        && hasAlignedCells(prevRow, layout2.rows.get(index))) {
                    return false;
                }
            }
            // Rows that both have at least minCells cells stay in the table when the previous row
            // itself opened a table or the row two above has a single cell.
            if (prevRow.getCells().count >= minCells && tableRow.getCells().count >= minCells) {
                if (prevRow.isStartANewTable) {
                    return false;
                }
                if (rowIndex > 1 && layout2.rows.get(rowIndex - 2).getCells().count == 1) {
                    return false;
                }
            }
            // Reaching here means no test tied the row to its neighbours, so it starts a new
            // table.
            return true;
        }
        return false;
    }

    /**
     * A width of -1 on the first style never matches; otherwise both cells need a left border of
     * equal width.
     */
    public static boolean haveSameLeftBorder(CellStyle cellStyle, CellStyle cellStyle2) {
        if (cellStyle.hasLeftBorder() && cellStyle2.hasLeftBorder() && cellStyle.borderLeft.width != -1.0) {
            return cellStyle.borderLeft.width == cellStyle2.borderLeft.width;
        }
        return false;
    }

    public static boolean haveSameRightBorder(CellStyle cellStyle, CellStyle cellStyle2) {
        if (cellStyle.hasRightBorder() && cellStyle2.hasRightBorder() && cellStyle.borderRight.width != -1.0) {
            return cellStyle.borderRight.width == cellStyle2.borderRight.width;
        }
        return false;
    }

    /**
     * True when either the left borders or the right borders match.
     */
    public static boolean haveSameVerticalBorder(CellStyle cellStyle, CellStyle cellStyle2) {
        if (!haveSameLeftBorder(cellStyle, cellStyle2)) {
            return haveSameRightBorder(cellStyle, cellStyle2);
        }
        return true;
    }

    /**
     * Compatible when neither cell has a top border, when both have one and neither has a bottom
     * border, or when both have bottom borders. Outside the first two cases, a missing bottom
     * border on the first cell gives false.
     */
    public static boolean haveCompatibleHorizontalBorders(CellStyle cellStyle, CellStyle cellStyle2) {
        if (!cellStyle.hasTopBorder() && !cellStyle2.hasTopBorder() || cellStyle.hasTopBorder() && cellStyle2.hasTopBorder() && !cellStyle.hasBottomBorder() && !cellStyle2.hasBottomBorder()) {
            return true;
        }
        if (cellStyle.hasBottomBorder()) {
            return cellStyle2.hasBottomBorder();
        }
        return false;
    }

    /**
     * True only when neither cell has a left or a right border.
     */
    public static boolean haveNoVerticalBorders(CellStyle cellStyle, CellStyle cellStyle2) {
        if (!cellStyle.hasLeftBorder() && !cellStyle2.hasLeftBorder() && !cellStyle.hasRightBorder()) {
            return !cellStyle2.hasRightBorder();
        }
        return false;
    }

    /**
     * Compares border style ids across a shared edge in either order: one cell's top against the
     * other's bottom.
     */
    public static boolean haveMatchingBorderStyles(CellStyle cellStyle, CellStyle cellStyle2) {
        if (cellStyle.hasTopBorder() && cellStyle2.hasBottomBorder() && cellStyle.borderTop.styleId == cellStyle2.borderBottom.styleId) {
            return true;
        }
        if (cellStyle2.hasTopBorder() && cellStyle.hasBottomBorder()) {
            return cellStyle2.borderTop.styleId == cellStyle.borderBottom.styleId;
        }
        return false;
    }

    /**
     * Returns true at the first pair of cells that lines up in position and borders, unless a
     * single-cell row matches only on its right edge.
     */
    public static boolean hasAlignedCells(TableRow tableRow, TableRow tableRow2) {
        boolean isFirstCell = true;
        int i = 0;
        ObjectList cells = tableRow.getCells();
        while (i < cells.count) {
            CellStyle cellStyle = (CellStyle) cells.get(i);
            i++;
            // a first cell overlapping the other row's first cell is skipped
            if (isFirstCell) {
                isFirstCell = false;
                // Only the first cell of tableRow gets this check, and only against the first cell
                // of tableRow2.
                if (cellStyle.isIntersectByX((LayoutElement) tableRow2.getCells().get(0))) {
                    continue;
                }
            }
            int j = 0;
            ObjectList cells2 = tableRow2.getCells();
            while (j < cells2.count) {
                CellStyle cellStyle2 = (CellStyle) cells2.get(j);
                j++;
                // A pair is skipped unless it lines up in one of these ways: lefts within 1.5,
                // rights within 0.5, rights within 1.5 with the second cell taller than wide, or
                // centres within 1. It is also skipped when the vertical borders neither match nor
                // are both absent, or when the horizontal borders are neither compatible nor
                // matching in style.
                if (!Measure.approxEquals(cellStyle.left, cellStyle2.left, Double.valueOf(1.5))
                        && !Measure.approxEquals(cellStyle.right, cellStyle2.right, Double.valueOf(0.5))
                        && (!Measure.approxEquals(cellStyle.right, cellStyle2.right, Double.valueOf(1.5))
                        || cellStyle2.getStatInfo().getWidth() >= cellStyle2.getStatInfo().getHeight())
                        && !Measure.approxEquals(cellStyle.getCenterX(), cellStyle2.getCenterX(), Integer.valueOf(1))
                        || !haveSameVerticalBorder(cellStyle, cellStyle2) && !haveNoVerticalBorders(cellStyle, cellStyle2)
                        || !haveCompatibleHorizontalBorders(cellStyle, cellStyle2) && !haveMatchingBorderStyles(cellStyle, cellStyle2)) {
                    continue;
                }
                // When either row has a single cell, a pair whose rights agree within 0.5 but
                // whose lefts do not leaves the inner loop and moves on to the next cell, as with
                // lefts 100 and 250 and rights 300 and 300.2. Any other aligned pair returns true.
                if (tableRow.getCells().count != 1 && tableRow2.getCells().count != 1
                        || !Measure.approxEquals(cellStyle.right, cellStyle2.right, Double.valueOf(0.5))
                        || Measure.approxEquals(cellStyle.left, cellStyle2.left, Double.valueOf(0.5))) {
                    return true;
                }
                break;
            }
        }
        return false;
    }
}
