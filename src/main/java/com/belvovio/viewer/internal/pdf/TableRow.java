package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.pdf.structure.CorruptedFileException;
import com.belvovio.viewer.internal.c.a.pd.internal.common.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.common.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DeepCloneable;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;

import java.util.logging.Logger;

/**
 * Represents a row in the Table
 */
public final class TableRow implements DeepCloneable {
    /**
     * The backgroundColor property represents the TableRow's background color.
     */
    private PdfColor alignment;
    /**
     * Default border for each table cell.
     */
    private BorderSides defaultCellBorder;
    /**
     * Default padding for each table cell.
     */
    private BorderSides defaultCellPadding;
    /**
     * Cache column count for table.
     */
    private int columnCount;
    /**
     * Collection of table cells.
     */
    private CellCollection cells;
    /**
     * Minimal row height
     */
    private double minRowHeight;
    /**
     * Height of the row
     */
    private double height;
    /**
     * The fixedRowHeight represents the fixed row height.
     */
    private double fixedRowHeight;
    /**
     * Flag to make/keep row in new page
     */
    private boolean inNewPage;
    /**
     * Specifies wherever row can be broken on page
     */
    private boolean rowBroken;

    /**
     * Reset at the start of each layoutRow. It then holds either the bottom-edge test or the
     * overflow result of laying out the split copy; see layoutRow.
     */
    private boolean fitted;


    /**
     * Accumulated width of the cells laid out in the row.
     */
    private double runningWidth;


    /**
     * Default cell text state.
     */
    private Rectangle2 defaultCellTextState;
    /**
     * Align of table cell content
     */
    private VerticalAlignment state = VerticalAlignment.None;
    /**
     * Created on first read by getShading. applyDefaults reads the field directly, so a row whose
     * shading was never read or set passes no shading to its cells.
     */
    private ShapeWrapper shading;

    /**
     * Reset to zero by every layoutCells call. layoutRow passes the last value to each cell's
     * computeBounds and layoutContent.
     */
    private double maxRowHeight;

    /**
     * Drawing elements built by layoutRow. Rows covered by an overflowing multi-row cell have
     * theirs cleared.
     */
    private GenericList<AppearanceElement> elements;

    private static final Logger LOG = Diagnostics.createLogger(TableRow.class.getName());
    private static final NameIndex propertyNames = new NameIndex("BackgroundColor", "MinRowHeight", "IsInNewPage",
            "IsRowBroken", "FixedRowHeight", "Cell", "Border", "DefaultCellBorder", "DefaultCellPadding",
            "DefaultCellTextState");

    /**
     * Creates a new row.
     */
    public TableRow() {
        // Black is the starting color, and layoutRow draws a row background only when the color
        // differs from black.
        setAlignment(PdfColor.BLACK);
        // Cells and the elements cache start empty rather than null, so layout and clone code can
        // iterate them without checks.
        setCells(new CellCollection());
        setElements(new GenericList<AppearanceElement>());
    }

    /**
     * Copies settings from the row and table into each cell. A cell's own border or background
     * image takes priority over the row default, and the row default over the table. Paragraphs
     * from the table's cell array replace content only in cells not marked customized. If that
     * array is non-null, it must have at least as many entries as the row has cells, or indexing
     * throws.
     */
    void applyDefaults(Table table) {
        // table defaults aren't applied for row cells (applied for table) which explicitly set for concrete cell
        for (int i = 0; i < getCells().getCount(); i++) {
            TableCell cell = getCells().getCell(i);
            // Margins are applied in the order table default row, row shading, then the cell's own
            // margin, so the cell's own settings are applied last.
            cell.applyMargin(table.getDefaultRow());
            if ((table.getCellArray() != null) && (table.getCellArray()[i] != null) && (!cell.isCustomized()))
                cell.setParagraphs(table.getCellArray()[i]);

            if (shading != null)
                cell.applyMargin(getShading());

            cell.applyMargin(cell.getMargin());
            if (cell.getBorder() == null) {
                if (getDefaultCellBorder() != null)
                    cell.setBorder(getDefaultCellBorder());
                else if (table.getLeftBorder() != null)
                    cell.setBorder(table.getLeftBorder());
            }

            if (getDefaultCellPadding() != (null)) {

                // The border is replaced by a new or cloned object before padding values are
                // written. This keeps a BorderSides shared with the row default, the table or
                // other cells from being changed through this cell.
                if (cell.getBorder() == null)
                    cell.setBorder(new BorderSides());
                else
                    cell.setBorder(TypeHelper.<BorderSides>cast(cell.getBorder().deepClone(), BorderSides.class));
                // Left padding goes only to the first cell and right padding only to the last. Top
                // and bottom are copied to every cell, even when null.
                if ((i == 0) && (getDefaultCellPadding().getLeft() != null))
                    cell.getBorder().setLeft(getDefaultCellPadding().getLeft());
                cell.getBorder().setTop(getDefaultCellPadding().getTop());
                cell.getBorder().setBottom(getDefaultCellPadding().getBottom());
                if ((i == (getCells().getCount() - 1)) && (getDefaultCellPadding().getRight() != null))
                    cell.getBorder().setRight(getDefaultCellPadding().getRight());

            }

            // The row's text state is applied first; the table's cell border is used only when the
            // cell still has no background image.
            if ((getDefaultCellTextState() != null) && (cell.getBackgroundImage() == null))
                cell.setBackgroundImage(getDefaultCellTextState());

            if ((table.getCellBorder() != null) && (cell.getBackgroundImage() == null))
                cell.setBackgroundImage(table.getCellBorder());

        }

    }


    /**
     * Returns the cell just before index i, so i must be at least 1. When that cell allows
     * spanning, its colSpan becomes the count of cells walking left from it, up to and including
     * the first that does not allow spanning, or down to index 0. Example: i = 4, cells 3 and 2
     * allow spanning, cell 1 does not: colSpan becomes 3.
     */
    private TableCell mergeHorizontal(int i) {
        TableCell cell = getCells().getCell(i - 1);
        if (cell.isAllowSpan()) {
            int cellIndex = 0;
            for (int i2 = i - 1; i2 >= 0; i2--) {
                cellIndex++;
                if (!getCells().getCell(i2).isAllowSpan()) {
                    break;
                }
            }

            cell.setColSpan(cellIndex);
            return cell;
        }
        return cell;
    }

    /**
     * Adjusts border flags after the row is cut at column i, where the cell before i becomes the
     * last cell drawn. If the first cell is itself a single-column row end without a left border,
     * both it and the new last cell get one. A row-end last cell is marked not continued, and gets
     * a right border when it spans columns.
     */
    private void normalizeBorders(int i) {
        TableCell firstCell = getCells().getCell(0);
        TableCell lastCell = mergeHorizontal(i);

        if (!firstCell.isDrawLeftBorder() && firstCell.isRowEnd() && !firstCell.isAllowSpan() && firstCell.getColSpan() == 1) {
            firstCell.setDrawLeftBorder(true);
            lastCell.setDrawLeftBorder(true);
        }

        if (lastCell.isRowEnd()) {
            lastCell.setContinued(false);
            if (lastCell.getColSpan() > 1) {
                lastCell.setDrawRightBorder(true);
            }
        }
    }

    /**
     * Runs only for layout flag 1 or 2. Column widths are added until one would exceed width
     * (never at index 0); columnCount is then set to that index, so layoutRow draws only the cells
     * before it. Indexes at or past getCellPadding read the column shifted by the difference in
     * column counts. Example: table with 5 columns, row with 3 cells: shift is 2.
     */
    private void fitToWidth(Table table, double width) {

        if ((table.getLayoutFlag() == 1) || (table.getLayoutFlag() == 2)) {
            int shift = table.getColumnCount() - getColumnCount();
            double indexWidth = 0;
            for (int cellIndex = 0; cellIndex <= getCells().getCount(); cellIndex++) {
                double columnWidth = table.getColumnWidth(cellIndex >= table.getCellPadding() ? cellIndex + shift : cellIndex);
                if (((indexWidth + columnWidth) > width) && (cellIndex > 0)) {
                    double columnsWidth = table.getLeadingColumnsWidth();
                    // If the overflowing column is the one at getCellPadding and is wider than
                    // what the leading columns leave, it is shrunk to that remainder instead of
                    // cutting the row. This writes into the table's shared column widths array.
                    if ((columnWidth > (width - columnsWidth)) && (cellIndex == table.getCellPadding())) {
                        table.getColumnWidths()[shift] = width - columnsWidth;
                        getCells().getCell(cellIndex).setWidth(table.getColumnWidths()[shift]);
                        indexWidth = indexWidth + table.getColumnWidths()[shift];
                    } else {
                        setColumnCount(cellIndex);
                        normalizeBorders(cellIndex);
                        // A cut inside a run of spanning cells blanks those cells to a single
                        // space. The cell before the first non-spanning one takes the blanked
                        // count as its colSpan. Example: cut at 2, cells 2 and 3 span, cell 4 does
                        // not: cell 3 gets colSpan 2.
                        if (cellIndex < getCells().getCount() && getCells().getCell(cellIndex).isAllowSpan()) {
                            for (int k = cellIndex; k < getCells().getCount(); k++) {
                                if (getCells().getCell(k).isAllowSpan()) {
                                    getCells().getCell(k).getParagraphs().clear();
                                    getCells().getCell(k).getParagraphs().add(new Paragraph(Char.toText(' ')));
                                } else {
                                    getCells().getCell(k - 1).setColSpan(k - cellIndex);
                                    if (getCells().getCell(cellIndex).getColSpan() == 1 && (k - 1) == cellIndex) {
                                        getCells().getCell(cellIndex).setDrawLeftBorder(true);
                                    }
                                    break;
                                }
                            }

                            getCells().getCell(cellIndex).setRowEnd(false);
                            return;
                        }
                        return;
                    }
                } else {
                    // A fitting non-spanning cell right after a spanning one closes that span, so
                    // borders are normalized there as well.
                    if (cellIndex != getCells().getCount() && !getCells().getCell(cellIndex).isAllowSpan() && cellIndex > 0
                            && getCells().getCell(cellIndex - 1).isAllowSpan()) {

                        normalizeBorders(cellIndex);
                    }
                    indexWidth = indexWidth + columnWidth;
                }
            }
        }
    }

    /**
     * True when every cell reports it fits the page, and also for a row with no cells.
     */
    private boolean allCellsFitted() {
        boolean allFitted = true;
        for (TableCell cell : getCells()) {
            if (!cell.isFitsPage()) {
                allFitted = false;
            }
        }
        return allFitted;
    }

    /**
     * Clears the fitted flag of every HTML text block in the cell, including those in nested
     * tables at any depth.
     */
    private void propagateBorders(TableCell cell) {
        for (LayoutElement element : cell.getParagraphs()) {
            if (TypeHelper.isInstance(element, HtmlTextBlock.class)) {
                TypeHelper.cast(element, HtmlTextBlock.class).setFitted(false);
            } else if (TypeHelper.isInstance(element, Table.class)) {
                Table table = TypeHelper.cast(element, Table.class);
                for (TableRow row : table.getRows()) {
                    for (TableCell tc : row.getCells())
                        propagateBorders(tc);
                }
            }
        }
    }

    /**
     * Lays out the row at cursorY[0] and lowers it by the row height. cursorY, cursorX and
     * startRows are one-element arrays used as in/out values. Early false is returned for a
     * breakable row whose cells all fit, or for an unbreakable row whose split copy also
     * overflows. Early true is returned when a split cell fits with content. Otherwise the result
     * is the negation of the measuring pass's overflow flag.
     */
    boolean layoutRow(Table table, double[] cursorY, double[] cursorX, boolean fixedRegion, double regionWidth, double startX, Page2 page, int startRows[]) {
        setFitted(false);


        // Cells are measured in text-only mode, which is switched off again before drawing.
        page.setTextOnly(true);
        page.setCursorY(cursorY[0] - startX);

        boolean fitRow = layoutCells(table, page, cursorY[0], startX, table.getRows().indexOfRow(this));

        page.setTextOnly(false);
        double pageHeight = (page.getPageSize().isLandscape()) ? page.getPageSize().getWidth() : page.getPageSize().getHeight();
        // Here fitted means the row starts exactly at the lowest usable Y. That is the page height
        // (the width when landscape) minus the page and table bottom margins; example: 842 - 72 -
        // 10 = 760.
        setFitted(cursorY[0] == (pageHeight - page.getPageSize().getMargin().getBottom() - table.getMargin().getBottom()));

        if (fitRow && !isFitted()) {
            if (isRowBroken()) {
                if (allCellsFitted()) {
                    return false;
                }
            } else {
                // Space reserved above the row on a new page: outer horizontal border,
                // nested-table height and table top margin. If this exceeds the available height,
                // no page can hold the row.
                double borderHeight = Table.getHorizontalBorderWidth(table.getOuterBorder()) + table.getNestedHeight() + table.getMargin().getTop();
                double cursY = page.getPageSize().getAvailableHeight() - borderHeight;
                if (cursY < 0) {
                    throw new CorruptedFileException("There are not enough space on page to place paragraph");
                }
                // The split copy is a deep clone, so measuring it against the next page leaves
                // this row's cells unchanged.
                TableRow split = TypeHelper.cast(deepClone(), TableRow.class);

                page.setTextOnly(true);
                page.setCursorY(cursY);
                double realStartY = pageHeight - page.getPageSize().getMargin().getBottom() - borderHeight - table.getMargin().getBottom();
                // isFitted now holds the overflow flag of the copy laid out from the top of a
                // fresh page.
                setFitted(split.layoutCells(table, page, realStartY, page.getPageSize().getMargin().getTop() + table.getRowsHeight(), table.getRows().indexOfRow(this)));
                page.setTextOnly(false);

                if (isFitted()) {
                    for (TableCell cell : split.getCells()) {
                        if (cell.isFitsPage() && cell.getParagraphs().getCount() > 0) {
                            return true;
                        }
                    }
                } else {
                    for (TableCell cell : getCells()) {
                        if (cell.hasOverflow()) {
                            propagateBorders(cell);
                        }
                    }
                }

                // For an overflowing cell spanning several rows, startRows[0] receives the span's
                // first row, and the cached elements of the spanned rows before this one are
                // cleared. Example: row 5, rowSpan 3: startRows[0] is 3, and rows 3 and 4 are
                // cleared.
                for (TableCell cell : getCells()) {
                    if (cell.hasOverflow() && cell.getRowSpan() > 1 && cell.isAllowSpan()) {
                        startRows[0] = table.getRows().indexOfRow(this) - cell.getRowSpan() + 1;
                        for (int i = startRows[0]; i < table.getRows().indexOfRow(this); i++)
                            table.getRows().getRow(i).getElements().clear();
                    }
                }

                if (!isFitted()) {
                    return false;
                }
            }

        }

        // A fixed region draws nothing, but the row height is still subtracted from the cursor.
        if (!fixedRegion) {
            setColumnCount(getCells().getCount());
            // fitToWidth may lower columnCount, so only the cells that fit regionWidth are drawn.
            fitToWidth(table, regionWidth);
            GenericList<AppearanceElement> buffer = new GenericList<>();
            setRunningWidth(0.0);

            for (int columnIndex = 0; columnIndex < getColumnCount(); columnIndex++) {
                TableCell cell = getCells().getCell(columnIndex);
                cell.computeBounds(cursorX[0], cursorY[0], this, table, columnIndex, maxRowHeight);
                cursorX[0] += cell.getWidth();
                setRunningWidth(getRunningWidth() + cell.getWidth());

                GenericList<AppearanceElement> appendices = new GenericList<>();
                double borderWidth = 0;
                if (table.getOuterBorder() != null) {
                    borderWidth = table.getOuterBorder().getWidth();
                }
                cell.drawBackground(buffer, borderWidth);
                // Row-end cells get a background but no content.
                if (!cell.isRowEnd()) {


                    appendices.addRange(cell.layoutContent(table, page, maxRowHeight, this.isRowBroken() || cell.hasOverflow()));
                    buffer.addRange(appendices);
                }

            }

            // The background runs from the first cell's left edge to the last cell's right edge,
            // using the first cell's vertical bounds. It is added to the elements list before the
            // cell buffer.
            if (PdfColor.notEqual(getAlignment(), PdfColor.BLACK) && (getCells().getCount() > 0)) {
                TableCell firstCell = getCells().getCell(0);
                TableCell lastCell = getCells().getCell(getCells().getCount() - 1);

                Table.drawBackground(new DoublePoint(firstCell.getBounds().getLowerLeftX(), firstCell.getBounds().getUpperRightY()), lastCell.getBounds().getUpperRightX() - firstCell.getBounds().getLowerLeftX(), firstCell.getBounds().getLowerLeftY() - firstCell.getBounds().getUpperRightY(), getAlignment(), getElements(), 0, 0.0);
            }

            // Set elements cache for row
            getElements().addRange(buffer);
        }

        // Subtract row height from current Y position
        cursorY[0] -= getHeight26();

        // False whenever the measuring pass reported overflow, even though the row was drawn.
        return !fitRow;
    }

    /**
     * Applies only when the cell's sole paragraph is a Table. Every nested row's fixed height is
     * scaled by fixedRowHeight / content height. Example: fixed 40, content 80 gives 0.5, so 30
     * becomes 15; rows with fixed height 0 stay 0.
     */
    private void scaleNestedTable(TableCell tableCell) {
        if (tableCell.getParagraphs().getCount() == 1 && tableCell.getParagraphs().get_Item(0) instanceof Table) {
            Table nestedTable = TypeHelper.cast(tableCell.getParagraphs().get_Item(0), Table.class);

            double scaleFactor = getFixedRowHeight() / tableCell.getContentHeight();

            for (TableRow row : nestedTable.getRows()) {
                row.setFixedRowHeight(row.getFixedRowHeight() * scaleFactor);
            }
        }
    }

    /**
     * Moves no cursor, but has the side effects of layoutCells, such as raising the minimum
     * heights of rows spanned by a cell.
     */
    final double measureHeight(Table table, Page2 page, double cursorY, double startX) {
        layoutCells(table, page, cursorY, startX, table.getRows().indexOfRow(this));

        return getHeight26();
    }


    /**
     * Row height is the tallest content plus the horizontal border width of the last laid-out
     * cell. Returns true if any cell, or the fixed height, reaches below startX.
     */
    private boolean layoutCells(Table table, Page2 page, double cursorY, double startX, int index) {
        double borderWidth = 0;
        maxRowHeight = 0;
        boolean fitRow = false;

        for (int cellIndex = 0; cellIndex < getCells().getCount(); cellIndex++) {
            TableCell cell = getCells().getCell(cellIndex);
            // A row-end cell skips layout and takes the largest content height among itself and
            // the cells before it.
            if (cell.isRowEnd() && (cell.getRowSpan() == 1 || cell.isAllowSpan())) {

                for (int k = cellIndex; k >= 0; k--) {

                    if (getCells().getCell(k).getContentHeight() > cell.getContentHeight()) {
                        cell.setContentHeight(getCells().getCell(k).getContentHeight());
                    }
                }
            } else if (!(cell.getRowSpan() > 1 && cell.getRowSpan() == index + 1 && cell.getColSpan() > 1 && (cell.getColSpan() - 1) == cellIndex && cell.isAllowSpan())) {

                borderWidth = Table.getHorizontalBorderWidth(cell.getBorder());

                double leftBorderWidth = 0;
                double rightBorderWidth = 0;
                if (cell.getBorder() != null) {
                    leftBorderWidth = Table.getBorderLineWidth(cell.getBorder().getLeft());
                    rightBorderWidth = Table.getBorderLineWidth(cell.getBorder().getRight());
                }
                double columnWidth = cell.getWidth();

                // A cell spanning columns also counts up to colSpan - 1 cells to its left.
                // Example: cell 3 with colSpan 3 adds cells 2 and 1.
                if (cell.getColSpan() > 1) {
                    for (int k = cellIndex - 1; k > cellIndex - cell.getColSpan(); k--) {
                        if (k >= 0) {
                            columnWidth = columnWidth + getCells().getCell(k).getWidth();
                        }
                    }
                }

                cell.setBounds(new Rectangle3(leftBorderWidth, startX, columnWidth - rightBorderWidth, cursorY));
                // The fixed height is tested by its raw bits, so -0.0 counts as set, not as zero.
                fitRow |= cell.layoutPartial(table, page, startX, cursorY, Double.doubleToRawLongBits(getFixedRowHeight()) != 0L);

                if (Double.doubleToRawLongBits(getFixedRowHeight()) != 0L) {
                    // With a fixed height, content is ignored for the row height. Taller content
                    // is clamped after any nested table is scaled.
                    maxRowHeight = getFixedRowHeight() - borderWidth;
                    if ((cursorY - getFixedRowHeight()) < startX) {
                        fitRow = true;
                    }
                    if (cell.getContentHeight() > getFixedRowHeight()) {
                        scaleNestedTable(cell);
                        cell.setContentHeight(maxRowHeight);
                    }
                } else {
                    // A row-spanning cell without allowSpan spreads its height evenly as a minimum
                    // on each spanned row. Example: content 90, rowSpan 3 gives at least 30 each.
                    // Indexes outside the table are ignored.
                    if (cell.getRowSpan() > 1 && !cell.isAllowSpan()) {
                        for (int k = index; k < index + cell.getRowSpan(); k++) {
                            if (k >= 0 && k < table.getRows().getCount() && cell.getContentHeight() / cell.getRowSpan() > table.getRows().getRow(k).getMinRowHeight()) {
                                table.getRows().getRow(k).setMinRowHeight(cell.getContentHeight() / cell.getRowSpan());
                            }
                        }
                    }
                    if (cell.getContentHeight() > maxRowHeight) {
                        // A row-spanning cell raises the minimum of the row at index instead of
                        // maxRowHeight directly.
                        if (cell.getRowSpan() == 1) {
                            maxRowHeight = cell.getContentHeight();
                        } else {
                            double needHeight = cell.getContentHeight() / cell.getRowSpan();
                            table.getRows().getRow(index).setMinRowHeight(needHeight > getMinRowHeight() ? needHeight : getMinRowHeight());
                        }
                    }
                    maxRowHeight = getMinRowHeight() > maxRowHeight ? getMinRowHeight() : maxRowHeight;
                }
            }
        }
        setHeight(maxRowHeight + borderWidth);
        return fitRow;
    }


    /**
     * Method creates deep clone of the instance.
     *
     * @return Deep clone of the instance.
     */
    @Override
    public Object deepClone() {
        // Cells, default border, padding and text state are deep copies. Color and shading are
        // shared, and the elements list is new but holds the same element objects. Layout results
        // such as fitted, height and running width start fresh. Reading shading through getShading
        // creates it if absent, so both rows then have shading set.
        TableRow clonedRow = new TableRow();
        TableCell clonedCell;
        for (TableCell cell : getCells()) {
            clonedCell = TypeHelper.cast(cell.deepClone(), TableCell.class);
            clonedRow.getCells().addCell(clonedCell);
        }
        if (getDefaultCellBorder() != null) {
            clonedRow.setDefaultCellBorder(TypeHelper.cast(getDefaultCellBorder().deepClone(), BorderSides.class));
        }
        clonedRow.setAlignment(this.getAlignment());
        if (getDefaultCellPadding() != null) {
            clonedRow.setDefaultCellPadding(TypeHelper.cast(getDefaultCellPadding().deepClone(), BorderSides.class));
        }
        clonedRow.setColumnCount(this.getColumnCount());
        clonedRow.setMinRowHeight(this.getMinRowHeight());
        clonedRow.setFixedRowHeight(this.getFixedRowHeight());
        clonedRow.setInNewPage(this.isInNewPage());
        clonedRow.setRowBroken(this.isRowBroken());
        clonedRow.setShading(this.getShading());
        clonedRow.setElements(new GenericList<AppearanceElement>());
        clonedRow.getElements().addRange(this.getElements());
        if (this.getDefaultCellTextState() != null) {
            clonedRow.setDefaultCellTextState(TypeHelper.cast(getDefaultCellTextState().deepClone(), Rectangle2.class));
        }
        return clonedRow;
    }

    /**
     * Gets the backgroundColor property represents the TableRow's background color.
     *
     * @return The backgroundColor property represents the TableRow's background color.
     */
    public PdfColor getAlignment() {
        return alignment;
    }

    /**
     * Sets the backgroundColor property represents the TableRow's background color.
     *
     * @param value The backgroundColor property represents the TableRow's background color.
     */
    public void setAlignment(PdfColor value) {
        alignment = value;
    }

    /**
     * Gets default padding for each table cell.
     *
     * @return Default padding for each table cell.
     */
    public BorderSides getDefaultCellPadding() {
        return defaultCellPadding;
    }

    /**
     * Sets default padding for each table cell.
     *
     * @param value Default padding for each table cell.
     */
    public void setDefaultCellPadding(BorderSides value) {
        defaultCellPadding = value;
    }

    /**
     * Get columns count in the row
     *
     * @return Cached value of number of columns in the row
     */
    final int getColumnCount() {
        return columnCount;
    }

    /**
     * Store columns count for the row.
     *
     * @param value Caches value of number of columns in the row
     */
    final void setColumnCount(int value) {
        columnCount = value;
    }

    /**
     * Gets collection of table cells.
     *
     * @return Collection of table cells.
     */
    public CellCollection getCells() {
        return cells;
    }

    /**
     * Sets collection of table cells.
     *
     * @param value Collection of table cells.
     */
    public void setCells(CellCollection value) {
        cells = value;
    }

    /**
     * Gets default border for each table cell.
     *
     * @return Default border for each table cell.
     */
    public BorderSides getDefaultCellBorder() {
        return defaultCellBorder;
    }

    /**
     * Sets default border for each table cell.
     *
     * @param value Default border for each table cell.
     */
    public void setDefaultCellBorder(BorderSides value) {
        defaultCellBorder = value;
    }

    /**
     * Gets minimal row height
     *
     * @return Minimal row height
     */
    public double getMinRowHeight() {
        return minRowHeight;
    }

    /**
     * Sets minimal row height.
     *
     * @param value Minimal row height.
     */
    public void setMinRowHeight(double value) {
        minRowHeight = value;
    }

    /**
     * Gets fixedRowHeight represents fixed row height.
     *
     * @return fixedRowHeight represents fixed row height.
     */
    public double getFixedRowHeight() {
        return fixedRowHeight;
    }

    /**
     * fixedRowHeight represents fixed row height
     *
     * @param value fixedRowHeight represents fixed row height
     */
    public void setFixedRowHeight(double value) {
        fixedRowHeight = value;
    }

    /**
     * Check if row should be located in a new page. By
     * default is false.
     *
     * @return Whether row should be located in a new page
     */
    public boolean isInNewPage() {
        return inNewPage;
    }

    /**
     * If true, new page will contain the row. By default is false.
     *
     * @param value Whether row should be located in a new page
     */
    public void setInNewPage(boolean value) {
        inNewPage = value;
    }

    /**
     * Specifies whetever row can be broken on page
     *
     * @return true if row can be broken otherwise false
     */
    public boolean isRowBroken() {
        return rowBroken;
    }

    /**
     * Specifies whetever row can be broken on page
     *
     * @param value true to allow row break
     */
    public void setRowBroken(boolean value) {
        rowBroken = value;
    }

    /**
     * Return value indicating if row was fitted on page
     *
     * @return true if fitted
     */
    boolean isFitted() {
        return fitted;
    }

    /**
     * Indicates if row is fitted on page
     *
     * @param value true if fitted
     */
    private void setFitted(boolean value) {
        fitted = value;
    }

    /**
     * Gets the accumulated width of the cells laid out in the row.
     *
     * @return the accumulated width of the laid-out cells.
     */
    double getRunningWidth() {
        return runningWidth;
    }

    /**
     * Sets the accumulated width of the cells laid out in the row.
     *
     * @param value the accumulated width of the laid-out cells.
     */
    void setRunningWidth(double value) {
        runningWidth = value;
    }

    /**
     * Get height of the row
     *
     * @return The height of the row
     */
    double getHeight26() {
        return height;
    }

    /**
     * Set height of the row
     *
     * @param value The height of the row
     */
    void setHeight(double value) {
        height = value;
    }

    /**
     * Gets shading
     */
    public ShapeWrapper getShading() {
        // Creates the wrapper on first read, so this getter never returns null.
        if (shading == null)
            shading = new ShapeWrapper();
        return shading;
    }

    /**
     * Sets shading
     */
    public void setShading(ShapeWrapper value) {
        shading = value;
    }

    /**
     * Gets default cell text state
     */
    public Rectangle2 getDefaultCellTextState() {
        return defaultCellTextState;
    }

    /**
     * Sets default cell text state
     */
    public void setDefaultCellTextState(Rectangle2 value) {
        defaultCellTextState = value;
    }

    /**
     * Gets align of table cell content
     */
    public VerticalAlignment getState() {
        return state;
    }

    /**
     * Set align of table cell content
     */
    public void setState(VerticalAlignment value) {
        state = value;
    }

    /**
     * Gets the row's graphics elements cache
     */
    GenericList<AppearanceElement> getElements() {
        return elements;
    }

    /**
     * Set/store the row's graphics elements cache
     */
    private void setElements(GenericList<AppearanceElement> value) {
        elements = value;
    }
}
