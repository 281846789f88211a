/*
 * Models a table-shaped block of laid-out content inside a flow layout. It owns an ordered list of
 * column bounds and an ordered list of rows whose cells carry their own geometry, and it links to
 * neighbouring tables through upper and lower container references. Column geometry is derived
 * from the cells: recalculateColumnWidths widens columns to fit their content, and
 * recalculateColumnHeights narrows each column's vertical extent to its non-blank cells. mergeTo
 * folds this table into the one above it in three ordered steps and then drops it from its
 * parent's block list. The remaining members expose fields and methods by string name for the
 * property and invocation mechanism inherited from FlowBox.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.table2;

import com.belvovio.viewer.internal.pdf.internal.reflection.HorizontalAlignment;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.XmlJoiner;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.FlowBox;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.Layout2;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.SectionInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.Connector;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.MethodReference;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter;

public class TableBlock extends FlowBox {

    /**
     * When this is true on the upper table of a merge, tryTransformParagraphToTableTitle clears it
     * and hands the table's first cell to the connector.
     */
    public boolean isParagraph;

    /**
     * Columns are matched to cells in two ways: recalculateColumnWidths looks them up through
     * cell.columnIndex, while recalculateColumnHeights pairs them with cells by position in each
     * row.
     */
    public ObjectList<ColumnBounds> columns;
    public ObjectList<TableRow> rows;

    public double marginLeft;
    public double marginBottom;

    public boolean hasHorizontalInnerBorders;
    public boolean hasVerticalBorders;

    /**
     * Layout whose blocks list holds this table; mergeTo removes the table from that list, and
     * recalcTableObjectsRelations reads the page from it.
     */
    public Layout2 parent;
    /**
     * Neighbouring tables; isLast reports true exactly when lowerContainer is null.
     */
    public TableBlock upperContainer;
    public TableBlock lowerContainer;

    public double spaceBetweenColumns;
    /**
     * Starts at 1 in init; isColumnText is true only for 2 or more.
     */
    public int textColumnCount;

    public SectionInfo sectionMark;

    public boolean isSectionMark() {
        return sectionMark != null;
    }

    /**
     * Skips init, so the lists, links and defaults keep Java's default values until they are set,
     * for example through setProperty.
     */
    public TableBlock(EmptyOptions emptyOptions) {
        super(EmptyOptions.EMPTY);
    }

    /**
     * init runs after the superclass constructor so that the rows and columns lists exist before
     * any method uses them.
     */
    public TableBlock(Layout2 parent) {
        super(EmptyOptions.EMPTY);
        TableBlock.init(this, parent);
    }

    /**
     * Runs FlowBox's own initialization first, then resets every TableBlock field; left and right
     * start at -1, not 0.
     */
    protected static void init(TableBlock instance, Layout2 parent) {
        FlowBox.initialize(instance);
        instance.parent = parent;

        instance.left = -1;
        instance.right = -1;

        instance.rows = new ObjectList<TableRow>();
        instance.columns = new ObjectList<ColumnBounds>();

        instance.marginBottom = 0;
        instance.marginLeft = 0;

        instance.hasVerticalBorders = false;
        instance.hasHorizontalInnerBorders = false;
        instance.sectionMark = null;

        instance.lowerContainer = null;
        instance.upperContainer = null;

        instance.textColumnCount = 1;
        instance.spaceBetweenColumns = 36;

        instance.isParagraph = false;
    }

    public boolean isLast() {
        return this.lowerContainer == null;
    }

    /**
     * Requires a non-empty column list, since the index used is count - 1.
     */
    public ColumnBounds getLastColumn() {
        return this.columns.get(this.columns.count - 1);

    }

    public TableRow getFirstRow() {
        return this.rows.get(0);

    }

    public TableRow getLastRow() {
        return this.rows.get(this.rows.count - 1);
    }

    /**
     * The new column spans this table's current top and bottom; each row gets a blank cell bound
     * to it, and because isBlank is set, recalculateColumnHeights later ignores these cells.
     */
    public void addEmptyColumn(int col_index, double left, double right) {
        ColumnBounds cb = new ColumnBounds(left, right, this.top, this.bottom);
        this.columns.insert(col_index, cb);
        for (TableRow row : this.rows) {
            TableCell cell = row.addBlankCell(cb, col_index);
            cell.cellIndex = col_index;
            cell.isInserted = true;
            cell.isBlank = true;
        }
    }

    /**
     * Grows the list by one column per recursive call until index exists, then returns that
     * column. For example, with 2 columns and index 4, columns 2, 3 and 4 are added with identical
     * bounds and column 4 is returned. The minWidth argument is stored as each new column's
     * maxWidth.
     */
    public ColumnBounds getOrCreateColumn(int index, double left, double right, double minWidth, double top,
            double bottom) {

        if (this.columns.count <= index) {
            ColumnBounds column = new ColumnBounds(left, right, top, bottom);
            column.maxWidth = minWidth;

            this.columns.add(column);

            return getOrCreateColumn(index, left, right, minWidth, top, bottom);
        }
        return this.columns.get(index);
    }

    public void recalculateColumnWidths() {
        // Overwritten for each cell, so it holds one cell's candidate width rather than a running
        // maximum.
        double maxWidth = 0;
        for (TableRow row : this.rows) {

            for (TableCell cell : row.getCells()) {
                int col_index = cell.columnIndex;

                // Only cells spanning one column affect widths; merged spans are left to the
                // widths of the columns they cover.
                if (cell.getColumnSpan() == 1) {
                    maxWidth = cell.getContent().getWidth();

                    // When the next cell sits in the adjacent column, has content, spans one
                    // column and is left-aligned, the slack between this cell's box and its text,
                    // minus the next cell's leading space, is added. For example, a box width of
                    // 100, a text width of 60 and a leading space of 10 add 30.
                    if (!cell.isMerged() && cell.nextCell != null && !cell.nextCell.isEmpty()
                            && cell.columnIndex == cell.nextCell.columnIndex - 1 && cell.nextCell.children.count > 0
                            && cell.nextCell.getColumnSpan() == 1 && cell.nextCell.alignment != HorizontalAlignment.Right
                            && cell.nextCell.alignment != HorizontalAlignment.Center)
                        maxWidth += (cell.getBoxWidth() - cell.getTextWidth() - cell.nextCell.getLeadingSpace());

                    // A cell with children that ends its row gains a fixed 5.
                    if (!cell.isMerged() && cell.nextCell == null && cell.children.count > 0)
                        maxWidth += 5;

                    // Widths only ever grow: both minWidth and maxWidth are raised to the
                    // candidate only when it exceeds the current minWidth.
                    if (this.columns.get(col_index).minWidth < maxWidth) {
                        this.columns.get(col_index).maxWidth = maxWidth;
                        this.columns.get(col_index).minWidth = maxWidth;
                    }
                }
            }
        }
    }

    /**
     * Part of mergeTo: inserts blank cells into the rows of this table for each column
     * whose left edge lies before the right edge of the upper table's column at the same index.
     */
    public void addEmtyCellsBeforeMerge(TableBlock upperTable) {

        // index walks this table's columns and also indexes upperTable.columns, so the upper table
        // needs at least as many columns; syncronizeColumns calls this only in that case. offset
        // counts the columns that have already received blank cells.
        int offset = 0, index = 0;
        for (ColumnBounds column : this.columns) {
            // An overlap is found when the upper column at the same index ends to the right of
            // where this column starts. For example, an upper column at 0..120 against this column
            // at 100..200 gives 120 > 100, so a blank cell is inserted.
            if (upperTable.columns.get(index).right > column.left) {
                for (TableRow row : this.rows) {
                    final TableCell cell = new TableCell();
                    cell.left = upperTable.columns.get(index).left;
                    cell.right = upperTable.columns.get(index).right;
                    cell.top = row.top;
                    cell.bottom = row.bottom;
                    cell.isBlank = true;

                    // The position is the slot after the current index, pushed right by earlier
                    // insertions. For example, index 0 with offset 0 inserts at 1, and index 2
                    // with offset 1 inserts at 4.
                    row.insertCell(index + 1 + offset, cell);
                    // shift the indexes of the cells after the inserted one
                    if ((index + 1 + offset) < row.getCells().count + 1) {
                        // Starts one past the inserted cell and bumps the cellIndex of every later
                        // cell in the row.
                        for (int next = (index + 1 + offset) + 1, end = row.getCells().count; next < end; next++)
                            row.getCells().get(next).cellIndex++;
                    }

                }
                // Incremented once per overlapping column rather than once per row, because every
                // row receives the same insertion.
                offset++;
            }
            index++;
        }
    }

    /**
     * Part of mergeTo: if the upper table is a paragraph, clears its paragraph flags
     * and passes its first cell to the connector.
     */
    public void tryTransformParagraphToTableTitle(TableBlock upperTable) {

        // Non-paragraph upper tables are left unchanged. Both the table flag and its first row's
        // flag are cleared before the connector is called.
        if (upperTable.isParagraph) {
            upperTable.isParagraph = false;
            upperTable.getFirstRow().isPartOfParagraph = false;

            Connector.connect(upperTable.parent, upperTable.getFirstRow().firstCell());
        }
    }

    /**
     * Part of mergeTo: synchronizes the columns of both tables, either by taking over
     * this table's columns or by adding blank cells.
     */
    public void syncronizeColumns(TableBlock upperTable) {

        // The upper table adopts this table's column list object itself, so both tables share it.
        // Upper rows holding a single cell are stretched across all columns; for example, if the
        // upper table had 2 columns and this one has 4, such a cell gets a span of 4.
        if (this.columns.count > upperTable.columns.count) {
            upperTable.columns = this.columns;
            for (TableRow row : upperTable.rows) {
                if (row.getCells().count == 1) {
                    row.firstCell().setColumnSpan(upperTable.columns.count);
                }
            }
        }

        // After the first branch the counts are equal, so this runs only when the upper table
        // started with more columns.
        if (upperTable.columns.count > this.columns.count)
            addEmtyCellsBeforeMerge(upperTable);
    }

    /**
     * Part of mergeTo: recalculates relations for tables and cells and moves the rows
     * of this table to the upper table.
     */
    public void recalcTableObjectsRelations(TableBlock upperTable) {
        // For example, an upper bottom of 300, a page marginTop of 50 and an offsetY of 10 give an
        // offset of 240, so a cell with top 15 moves to 255. Only cell coordinates are shifted;
        // row top and bottom stay as they were.
        Page2 page = this.parent.getPage();

        // vertical shift that places this table's cells below the upper table
        double offset = upperTable.bottom - 20.0 - page.marginTop + page.getOffsetY();
        // This must happen before the loop below appends rows to the upper table, because
        // afterwards getLastRow would return one of the moved rows.
        this.getFirstRow().upperRow = upperTable.getLastRow();
        upperTable.getLastRow().lowerRow = this.getFirstRow();
        // link the cells of the adjoining rows
        for (TableCell firstTableLastRowCell : upperTable.getLastRow().getCells())
            for (TableCell secondTableFirstRowCell : this.getFirstRow().getCells())
                if (firstTableLastRowCell.isIntersectByX(secondTableFirstRowCell)) {
                    // Every pair that overlaps on x is linked. When several cells overlap one
                    // cell, the last match in iteration order wins as lowerCell or upperCell.
                    firstTableLastRowCell.lowerCell = secondTableFirstRowCell;
                    secondTableFirstRowCell.upperCell = firstTableLastRowCell;
                }

        for (TableRow row : this.rows) {
            for (TableCell cell : row.getCells()) {
                cell.top = offset + cell.top;
                cell.bottom = offset + cell.bottom;
            }

            // Rows are re-pointed to the upper table and appended in their order. this.rows still
            // refers to the same row objects.
            row.table = upperTable;
            upperTable.rows.add(row);
        }
    }

    /**
     * Merges this table into the upper table and removes it from its parent.
     * @param upperTable
     */
    public void mergeTo(TableBlock upperTable) {

        // Order matters here. The column sync may insert blank cells into this table's rows, and
        // those cells must exist before recalcTableObjectsRelations links them and moves the rows.
        this.tryTransformParagraphToTableTitle(upperTable);
        this.syncronizeColumns(upperTable);
        this.recalcTableObjectsRelations(upperTable);

        // The merged table ends where this one ended, so it takes over this table's bottom margin.
        upperTable.marginBottom = this.marginBottom;

        // Only the parent's block list is updated; the upperContainer and lowerContainer links are
        // not touched here.
        this.parent.blocks.remove(this);

    }

    /**
     * Each column is paired by position with the n-th cell of every row, and rows with fewer cells
     * are skipped. Its top rises to the largest non-blank cell top and its bottom falls to the
     * smallest cell bottom. For example, a column at 0..500 with cells at 10..480 and 5..470
     * becomes 10..470.
     */
    public void recalculateColumnHeights() {

        int cellIndex = 0;
        for (ColumnBounds column : this.columns) {

            for (TableRow row : this.rows) {

                if (row.getCells().count > cellIndex && !row.getCells().get(cellIndex).isBlank) {

                    column.top = Math.max(column.top, row.getCells().get(cellIndex).top);
                    column.bottom = Math.min(column.bottom, row.getCells().get(cellIndex).bottom);
                }
            }

            cellIndex += 1;
        }
    }

    /**
     * Returns 0 when there are no rows.
     */
    public int calculateMaxCellCount() {
        int maxCellCount = 0;
        for (TableRow row : this.rows) {
            if (maxCellCount < row.getCells().count)
                maxCellCount = row.getCells().count;
        }

        return maxCellCount;
    }

    @Override

    public String toString() {

        // Each row is joined through XmlJoiner and followed by a newline and a tab, after a
        // leading CRLF and tab.
        String br = "\r\n\t";
        for (TableRow row : this.rows) {

            br += XmlJoiner.join(row) + "\n\t";
        }

        return br;
    }

    public ObjectList<TableCell> getCellArray() {
        // A new list in row-major order that holds the same cell objects, not copies.
        final ObjectList<TableCell> cellArray = new ObjectList<TableCell>();
        for (TableRow row : this.rows) {
            for (TableCell cell : row.getCells()) {
                cellArray.add(cell);
            }
        }

        return cellArray;
    }

    public boolean isColumnText() {
        return this.textColumnCount > 1;
    }

    @Override

    public double setDoubleProperty(String name, double value, boolean isCustom) {
        // A switch on a null String throws NullPointerException, so null names are passed to the
        // superclass first.
        if (name == null) {
            return super.setDoubleProperty(name, value, isCustom);
        }
        switch (name) {
            case "MarginLeft":
                return this.marginLeft = value;
            case "MarginBottom":
                return this.marginBottom = value;
            case "TextColumnCount":
                // The value is truncated by the cast while the original is returned; for example,
                // 2.7 stores 2 but returns 2.7.
                this.textColumnCount = (int) value;
                return value;
            case "SpaceBetweenColumns":
                return this.spaceBetweenColumns = value;
            default:
                return super.setDoubleProperty(name, value, isCustom);
        }
    }

    @Override

    public Object setProperty(String name, Object value, boolean isCustom) {
        if (name == null) {
            return super.setProperty(name, value, isCustom);
        }
        switch (name) {
            case "SectionMark":
                return this.sectionMark = (SectionInfo) value;
            case "Parent":
                return this.parent = (Layout2) value;
            case "HasHorizontalInnerBorders":
                // The cast to Boolean comes before conversion, so a value of any other type throws
                // ClassCastException.
                this.hasHorizontalInnerBorders = ValueConverter.toBoolean((Boolean) value);
                return value;
            case "UpperContainer":
                return this.upperContainer = (TableBlock) value;
            case "Columns":
                // The given list is stored as it is; any later change through either reference
                // affects this table.
                return this.columns = (ObjectList<ColumnBounds>) value;
            case "MarginLeft":
                this.marginLeft = ValueConverter.toDouble(value);
                return value;
            case "LowerContainer":
                return this.lowerContainer = (TableBlock) value;
            case "MarginBottom":
                this.marginBottom = ValueConverter.toDouble(value);
                return value;
            case "Rows":
                return this.rows = (ObjectList<TableRow>) value;
            case "TextColumnCount":
                this.textColumnCount = ValueConverter.toInt(value);
                return value;
            case "SpaceBetweenColumns":
                this.spaceBetweenColumns = ValueConverter.toDouble(value);
                return value;
            case "IsParagraph":
                this.isParagraph = ValueConverter.toBoolean((Boolean) value);
                return value;
            case "HasVerticalBorders":
                this.hasVerticalBorders = ValueConverter.toBoolean((Boolean) value);
                return value;
            default:
                return super.setProperty(name, value, isCustom);
        }
    }

    @Override

    public Object getProperty(String name, boolean isVisible, boolean returnNullIfNotFound, boolean bindingFlags) {
        if (name == null) {
            return super.getProperty(name, isVisible, returnNullIfNotFound, bindingFlags);
        }
        // Property names return current values, and computed ones such as IsLast or LastRow are
        // evaluated on each call. Method names return a MethodReference bound to this table, which
        // invokeMethod resolves by the same name.
        switch (name) {
            case "IsLast":
                return this.isLast();
            case "SectionMark":
                return this.sectionMark;
            case "get_LastColumn":
                return new MethodReference(this, "get_LastColumn");
            case "Parent":
                return this.parent;
            case "toString":
                return new MethodReference(this, "toString");
            case "HasHorizontalInnerBorders":
                return this.hasHorizontalInnerBorders;
            case "UpperContainer":
                return this.upperContainer;
            case "Columns":
                return this.columns;
            case "tryTransformParagraphToTableTitle":
                return new MethodReference(this, "tryTransformParagraphToTableTitle");
            case "addEmtyCellsBeforeMerge":
                return new MethodReference(this, "addEmtyCellsBeforeMerge");
            case "syncronizeColumns":
                return new MethodReference(this, "syncronizeColumns");
            case "LastColumn":
                return this.getLastColumn();
            case "recalcTableObjectsRelations":
                return new MethodReference(this, "recalcTableObjectsRelations");
            case "FirstRow":
                return this.getFirstRow();
            case "MarginLeft":
                return this.marginLeft;
            case "LowerContainer":
                return this.lowerContainer;
            case "MarginBottom":
                return this.marginBottom;
            case "get_IsSectionMark":
                return new MethodReference(this, "get_IsSectionMark");
            case "IsSectionMark":
                return this.isSectionMark();
            case "get_IsLast":
                return new MethodReference(this, "get_IsLast");
            case "Rows":
                return this.rows;
            case "recalculateColumnWidths":
                return new MethodReference(this, "recalculateColumnWidths");
            case "calculateMaxCellCount":
                return new MethodReference(this, "calculateMaxCellCount");
            case "IsColumnText":
                return this.isColumnText();
            case "TextColumnCount":
                return this.textColumnCount;
            case "SpaceBetweenColumns":
                return this.spaceBetweenColumns;
            case "IsParagraph":
                return this.isParagraph;
            case "get_IsColumnText":
                return new MethodReference(this, "get_IsColumnText");
            case "HasVerticalBorders":
                return this.hasVerticalBorders;
            case "mergeTo":
                return new MethodReference(this, "mergeTo");
            case "recalculateColumnHeights":
                return new MethodReference(this, "recalculateColumnHeights");
            case "addEmptyColumn":
                return new MethodReference(this, "addEmptyColumn");
            case "getOrCreateColumn":
                return new MethodReference(this, "getOrCreateColumn");
            case "getCellArray":
                return new MethodReference(this, "getCellArray");
            case "LastRow":
                return this.getLastRow();
            case "get_LastRow":
                return new MethodReference(this, "get_LastRow");
            case "get_FirstRow":
                return new MethodReference(this, "get_FirstRow");
            default:
                return super.getProperty(name, isVisible, returnNullIfNotFound, bindingFlags);
        }
    }

    @Override
    public double getDoubleProperty(String name, boolean isVisible, boolean returnZeroIfNotFound) {
        if (name == null) {
            return super.getDoubleProperty(name, isVisible, returnZeroIfNotFound);
        }
        // textColumnCount is widened to double on return.
        switch (name) {
            case "MarginLeft":
                return this.marginLeft;
            case "MarginBottom":
                return this.marginBottom;
            case "TextColumnCount":
                return this.textColumnCount;
            case "SpaceBetweenColumns":
                return this.spaceBetweenColumns;
            default:
                return super.getDoubleProperty(name, isVisible, returnZeroIfNotFound);
        }
    }

    @Override
    public Object invokeMethod(String name, Object[] parameters) {
        if (name == null) {
            return super.invokeMethod(name, parameters);
        }
        // Table arguments are cast from parameters[0], and numeric ones pass through
        // ValueConverter in declaration order. Void methods break out of the switch.
        switch (name) {
            case "get_LastColumn":
                return getLastColumn();
            case "toString":
                return toString();
            case "tryTransformParagraphToTableTitle":
                tryTransformParagraphToTableTitle((TableBlock) parameters[0]);
                break;
            case "addEmtyCellsBeforeMerge":
                addEmtyCellsBeforeMerge((TableBlock) parameters[0]);
                break;
            case "syncronizeColumns":
                syncronizeColumns((TableBlock) parameters[0]);
                break;
            case "recalcTableObjectsRelations":
                recalcTableObjectsRelations((TableBlock) parameters[0]);
                break;
            case "get_IsSectionMark":
                return isSectionMark();
            case "get_IsLast":
                return isLast();
            case "recalculateColumnWidths":
                recalculateColumnWidths();
                break;
            case "calculateMaxCellCount":
                return calculateMaxCellCount();
            case "get_IsColumnText":
                return isColumnText();
            case "mergeTo":
                mergeTo((TableBlock) parameters[0]);
                break;
            case "recalculateColumnHeights":
                recalculateColumnHeights();
                break;
            case "addEmptyColumn":
                addEmptyColumn(ValueConverter.toInt(parameters[0]),
                        ValueConverter.toDouble(parameters[1]),
                        ValueConverter.toDouble(parameters[2])
                );
                break;
            case "getOrCreateColumn":
                // Argument order is index, left, right, minWidth, top, bottom.
                return getOrCreateColumn(ValueConverter.toInt(parameters[0]),
                        ValueConverter.toDouble(parameters[1]),
                        ValueConverter.toDouble(parameters[2]),
                        ValueConverter.toDouble(parameters[3]),
                        ValueConverter.toDouble(parameters[4]),
                        ValueConverter.toDouble(parameters[5])
                );
            case "getCellArray":
                return getCellArray();
            case "get_LastRow":
                return getLastRow();
            case "get_FirstRow":
                return getFirstRow();
            default:
                return super.invokeMethod(name, parameters);
        }
        // Reached only by void methods, which therefore yield null.
        return null;
    }

    @Override
    public void collectPropertyNames(ObjectList<String> names) {
        // Only property names are listed here, not method names; this class's names are added
        // before the superclass's.
        names.add("SectionMark");
        names.add("IsSectionMark");
        names.add("MarginLeft");
        names.add("MarginBottom");
        names.add("IsParagraph");
        names.add("HasHorizontalInnerBorders");
        names.add("HasVerticalBorders");
        names.add("IsLast");
        names.add("SpaceBetweenColumns");
        names.add("TextColumnCount");
        names.add("IsColumnText");
        names.add("UpperContainer");
        names.add("LowerContainer");
        names.add("Parent");
        names.add("LastColumn");
        names.add("LastRow");
        names.add("FirstRow");
        names.add("Rows");
        names.add("Columns");

        super.collectPropertyNames(names);
    }
}
