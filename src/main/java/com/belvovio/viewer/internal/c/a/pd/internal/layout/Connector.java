/*
 * Finds ruling lines around table cells and turns them into border records on cells, rows and
 * tables. For each cell, recognizeCellBorders first clears the four borders. It then asks the
 * layout's line recognizer for vertical or horizontal lines inside search areas built from the
 * cell geometry, the neighbouring boxes and the adjacent rows. Each chosen line is stored as
 * LineProperties, and for top and bottom borders it may also pull the row edge toward the line.
 * Row and table passes then read these cell borders and keep a border only when every cell has
 * one, so cell recognition has to run first. A final layout pass keeps a line shared by two
 * consecutive tables on only one of them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout;

import com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.comparers.LineRecognizer;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.FlowBox;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.Layout2;
import com.belvovio.viewer.internal.pdf.internal.reflection.LineProperties;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.BaseProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.CellStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.TableBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.TableRow;
import com.belvovio.viewer.internal.c.a.pd.internal.text4.TimeLogger;

public class Connector extends BaseProcessor {
    /**
     * Vertical padding added on both sides of the gap searched for a top border; it is a mutable
     * static, so changing it affects every later call.
     */
    public static int offset = 4;

    public Connector(EmptyOptions options) {
    }

    public Connector() {
        initialize(this);
    }

    protected static void initialize(Connector connector) {
    }

    /**
     * Searches for a right border from one seventh of the cell width inside its right edge to the
     * left edge of the box on the right, or to pageLeft when there is no box. The search is
     * limited vertically to the middle two thirds of the cell: right 300, width 70, centre y 100
     * and height 30 give x from 290 and y from 110 down to 90. The leftmost hit, nearest the cell,
     * becomes borderRight, and the raw line list is returned either way.
     */
    public static ObjectList<Object> recognizeRightBorder(CellStyle cell, FlowBox flowBox, LineRecognizer recognizer, double pageLeft) {
        double boxStart;
        if (flowBox == null) {
            boxStart = pageLeft;
        } else {
            boxStart = flowBox.left;
        }

        ObjectList<Object> lines = recognizer.getVerticalLinesInsideArea(cell.right - cell.getWidth() / 7.0D, boxStart, cell.getCenterY() + cell.getHeight() / 3.0D, cell.getCenterY() - cell.getHeight() / 3.0D);
        if (lines.count > 0) {
            cell.borderRight = new LineProperties();
            Object lineObj = LineRecognizer.findLeftmost(lines);
            ValueConverter.verifyRendered((Boolean) ValueConverter.getPropertyValue(lineObj, "isRendered", true));
            cell.borderRight.x = ValueConverter.getDoubleValue(lineObj, "Left", true);
            cell.borderRight.setLineProperties(lineObj);
        }

        return lines;
    }

    /**
     * Looks for horizontal lines in the gap between the bottom of the upper row (or pageTop for
     * the first row) and this cell's top, widened by offset on both sides, so upper bottom 500 and
     * cell top 490 give y 504 down to 486. Once both side borders are set, the x range narrows to
     * just inside them, so left and right must be recognized before this call.
     */
    public static ObjectList<Object> recognizeTopBorder(CellStyle cell, LineRecognizer lineRecognizer, double pageTop) {
        double top;
        if (cell.getRow().isFirst()) {
            top = pageTop;
        } else {
            top = cell.getRow().upperRow.bottom;
        }

        ObjectList<Object> lines = null;
        if (cell.borderLeft != null && cell.borderRight != null) {
            lines = lineRecognizer.getHorizontalLinesInsideArea(cell.borderLeft.x + 1.0D, cell.borderRight.x - 1.0D, top + (double) offset, cell.top - (double) offset, true);
        } else {
            lines = lineRecognizer.getHorizontalLinesInsideArea(cell.left, cell.right, top + (double) offset, cell.top - (double) offset, true);
        }

        if (lines.count > 0) {
            cell.borderTop = new LineProperties();
            Object lineObj = LineRecognizer.findTopBorderLine(cell, lines);
            ValueConverter.verifyRendered((Boolean) ValueConverter.getPropertyValue(lineObj, "isRendered", true));
            cell.borderTop.y = ValueConverter.getDoubleValue(lineObj, "Bottom", true);
            cell.borderTop.setLineProperties(lineObj);
            // Applies only when this cell and its previous cell both have neighbours on both sides
            // and the top offset is smaller than the cell height. The row top then moves down by
            // the border width but not below the line: row top 500, width 1 and line y 498 give
            // 499.
            if (cell.hasLeftNeighbour() && cell.hasRightNeighbour() && cell.previousCell != null && cell.getTopOffset() < cell.getHeight() && cell.previousCell.hasLeftNeighbour() && cell.previousCell.hasRightNeighbour()) {
                double newTop = cell.getRow().top - cell.borderTop.width;
                cell.getRow().top = Math.max(newTop, cell.borderTop.y);
            }
        }

        return lines;
    }

    /**
     * The search reaches down to the top of the next row, or, for a last row, to the top of the
     * next container, or to 0 when there is none. It starts halfway between the cell top and its
     * centre, so it covers the lower three quarters of the cell plus the gap below.
     */
    public static ObjectList<Object> recognizeBottomBorder(CellStyle cell, LineRecognizer lineRecognizer) {
        double bottom;
        if (cell.getRow().isLast()) {
            if (cell.getRow().parentContainer != null && !cell.getRow().parentContainer.isLast()) {
                bottom = cell.getRow().parentContainer.lowerContainer.top;
            } else {
                bottom = 0.0D;
            }
        } else {
            bottom = cell.getRow().lowerRow.top;
        }

        ObjectList<Object> lines = null;
        if (cell.hasLeftNeighbour() && cell.hasRightNeighbour()) {
            lines = lineRecognizer.getHorizontalLinesInsideArea(cell.borderLeft.x + 2.0D, cell.borderRight.x - 2.0D, (cell.top + cell.getCenterY()) / 2.0D, bottom, true);
        } else {
            lines = lineRecognizer.getHorizontalLinesInsideArea(cell.left, cell.right, (cell.top + cell.getCenterY()) / 2.0D, bottom, true);
        }

        if (lines.count > 0) {
            cell.borderBottom = new LineProperties();
            // The topmost line in the area, the first one met below the cell's upper quarter, is
            // taken as the bottom border.
            Object lineObj = LineRecognizer.findTopmost(lines);
            ValueConverter.verifyRendered((Boolean) ValueConverter.getPropertyValue(lineObj, "isRendered", true));
            cell.borderBottom.y = ValueConverter.getDoubleValue(lineObj, "Bottom", true);
            cell.borderBottom.setLineProperties(lineObj);
            // Mirrors the top case: the row bottom rises by the border width but not above the
            // line, so bottom 400, width 1 and line y 402 give 401.
            if (cell.hasLeftNeighbour() && cell.hasRightNeighbour() && cell.getBottomOffset() < cell.getHeight() && cell.nextCell != null && cell.nextCell.hasLeftNeighbour() && cell.nextCell.hasRightNeighbour()) {
                double newBottom = cell.getRow().bottom + cell.borderBottom.width;
                cell.getRow().bottom = Math.min(newBottom, cell.borderBottom.y);
            }
        }

        return lines;
    }

    /**
     * Searches for vertical lines from one seventh of the left box's width inside its right edge,
     * or from x 0 when there is no box, up to the cell's left edge. The search again covers the
     * middle two thirds of the cell height, and the rightmost hit, nearest the cell, becomes
     * borderLeft.
     */
    public static ObjectList<Object> recognizeLeftBorder(CellStyle cell, FlowBox flowBox, LineRecognizer lineRecognizer) {
        double pageRight;
        if (flowBox == null) {
            pageRight = 0.0D;
        } else {
            pageRight = flowBox.right - flowBox.getWidth() / 7.0D;
        }

        ObjectList<Object> lines = lineRecognizer.getVerticalLinesInsideArea(pageRight, cell.left, cell.getCenterY() + cell.getHeight() / 3.0D, cell.getCenterY() - cell.getHeight() / 3.0D);
        if (lines.count > 0) {
            cell.borderLeft = new LineProperties();
            Object lineObj = LineRecognizer.findRightmost(lines);
            ValueConverter.verifyRendered((Boolean) ValueConverter.getPropertyValue(lineObj, "isRendered", true));
            cell.borderLeft.x = ValueConverter.getDoubleValue(lineObj, "Left", true);
            cell.borderLeft.setLineProperties(lineObj);
        }

        return lines;
    }

    /**
     * Sets a table top border only when every cell of the first row has a top border at exactly
     * the same y, taking the color from the first cell. If the first row has no cells, the loop
     * does not run and a border at y 0 with a null color is set.
     */
    public static void recognizeTableTop(TableBlock table) {
        boolean topBorderRecognized = true;
        double topY = 0.0D;
        String topColor = null;
        int i = 0;

        for (ObjectList<Object> cells = table.getFirstRow().getCells(); i < cells.count; ++i) {
            CellStyle cell = (CellStyle) cells.get(i);
            if (!cell.hasTopBorder()) {
                topBorderRecognized = false;
                break;
            }

            if (i == 0) {
                topY = cell.borderTop.y;
                topColor = cell.borderTop.color;
            } else if (topY != cell.borderTop.y) {
                topBorderRecognized = false;
                break;
            }
        }

        if (topBorderRecognized) {
            table.borderTop = new LineProperties();
            table.borderTop.y = topY;
            table.borderTop.color = topColor;
        }

    }

    /**
     * Same rule as recognizeTableTop, applied to the bottom borders of the last row.
     */
    public static void recognizeTableBottom(TableBlock table) {
        boolean bottomBorderRecognized = true;
        double bottomY = 0.0D;
        String bottomColor = null;
        int i = 0;

        for (ObjectList<Object> cells = table.getLastRow().getCells(); i < cells.count; ++i) {
            CellStyle cell = (CellStyle) cells.get(i);
            if (!cell.hasBottomBorder()) {
                bottomBorderRecognized = false;
                break;
            }

            if (i == 0) {
                bottomY = cell.borderBottom.y;
                bottomColor = cell.borderBottom.color;
            } else if (bottomY != cell.borderBottom.y) {
                bottomBorderRecognized = false;
                break;
            }
        }

        if (bottomBorderRecognized) {
            table.borderBottom = new LineProperties();
            table.borderBottom.y = bottomY;
            table.borderBottom.color = bottomColor;
        }

    }

    public static void recognizeTableBorders(TableBlock table) {
        // Tables without rows are skipped before their first and last rows are read.
        if (table.rows.count == 0) {
            return;
        }

        recognizeTableTop(table);
        recognizeTableBottom(table);
    }

    /**
     * Visits tables in list order and compares each with the one before it. When the previous
     * table's bottom border and this table's top border sit at exactly the same y, the line is
     * kept by the table whose edge row lies closer to it.
     */
    public static void recognizeTableBorders(Layout2 layout) {
        TableBlock overlapTable = null;
        int i = 0;

        for (ObjectList<Object> tables = layout.tables; i < tables.count; ++i) {
            TableBlock table = (TableBlock) tables.get(i);
            recognizeTableBorders(table);
            if (overlapTable != null && overlapTable.hasBottomBorder() && table.hasTopBorder() && overlapTable.borderBottom.y == table.borderTop.y) {
                double overlapY = table.borderTop.y;
                // Compares the gap above the shared line with the gap below it: last row bottom
                // 510, line y 500 and first row top 497 give 10 against 3, so the previous table
                // loses its bottom border. On a tie, this table loses its top border instead.
                if (overlapTable.getLastRow().bottom - overlapY > overlapY - table.getFirstRow().top) {
                    overlapTable.borderBottom = null;
                    int k = 0;

                    // The losing row's cell borders and lines are cleared too, so the cells agree
                    // with the table.
                    for (ObjectList<Object> rowCells = overlapTable.getLastRow().getCells(); k < rowCells.count; ++k) {
                        CellStyle cellStyle = (CellStyle) rowCells.get(k);
                        cellStyle.borderBottom = null;
                        cellStyle.bottomLine = null;
                    }
                } else {
                    table.borderTop = null;
                    int k = 0;

                    for (ObjectList<Object> rowCells = table.getFirstRow().getCells(); k < rowCells.count; ++k) {
                        CellStyle cellStyle = (CellStyle) rowCells.get(k);
                        cellStyle.borderTop = null;
                        cellStyle.topLine = null;
                    }
                }
            }

            overlapTable = table;
        }

    }

    public static void recognizeCellBorders(Layout2 layout, CellStyle cell) {
        // Borders from any earlier run are cleared first, so a row that is part of a paragraph
        // ends with none, and a side that finds no line stays null.
        cell.borderLeft = null;
        cell.borderRight = null;
        cell.borderTop = null;
        cell.borderBottom = null;
        if (cell.getRow().isPartOfParagraph) {
            return;
        }

        // Left and right run before top because recognizeTopBorder narrows its search to the side
        // borders once both are set.
        recognizeLeftBorder(cell, cell.leftBox, layout.lineRecognizer);
        recognizeRightBorder(cell, cell.rightBox, layout.lineRecognizer, layout.getPage().pageLeft);
        recognizeTopBorder(cell, layout.lineRecognizer, layout.getPage().pageTop);
        recognizeBottomBorder(cell, layout.lineRecognizer);
    }

    public static void recognizeAllRowBorders(Layout2 layout) {
        int i = 0;

        for (ObjectList<Object> rows = layout.rows; i < rows.count; ++i) {
            TableRow row = (TableRow) rows.get(i);
            recognizeRowBorders(row);
        }

    }

    /**
     * Sets a row border only when every cell has that border, and the stored line is the one from
     * the last visited cell. The loop stops early once both top and bottom have failed. For a row
     * with no cells both flags stay true, so both row borders are set to null.
     */
    public static void recognizeRowBorders(TableRow row) {
        // Timing start and stop bracket the whole method and must stay paired.
        TimeLogger.startLogTime("---- Recognize Row Borders ");
        boolean hasTopLines = true;
        boolean hasBottomLines = true;
        LineProperties topLine = null;
        LineProperties bottomLine = null;
        int i = 0;

        for (ObjectList<Object> cells = row.getCells(); i < cells.count; ++i) {
            CellStyle cell = (CellStyle) cells.get(i);
            if (hasTopLines && !cell.hasTopBorder()) {
                hasTopLines = false;
            }

            if (hasBottomLines && !cell.hasBottomBorder()) {
                hasBottomLines = false;
            }

            topLine = cell.borderTop;
            bottomLine = cell.borderBottom;
            if (!hasTopLines && !hasBottomLines) {
                break;
            }
        }

        if (hasTopLines) {
            row.borderTop = topLine;
        }

        if (hasBottomLines) {
            row.borderBottom = bottomLine;
        }

        TimeLogger.stopLogTime();
    }
}
