/*
 * Groups a page's table rows into vertically stacked containers and derives shared column
 * geometry, cell spans and page margins from them. splitIntoContainersPassage1 cuts the layout's
 * rows into containers at image rows and at rows that start a new table.
 * splitIntoContainersPassage2 peels leading paragraph rows off a container into containers of
 * their own, and both passes keep upperContainer/lowerContainer links between neighbours.
 * calculateColumnWidths folds every container's columns into the layout's own columns, and
 * calculateSpansOfLastCells reads those layout columns to widen the last cell of narrower
 * containers. calculateContentArea merges table bounds into the parent page's margins and content
 * area, while setProperty, getProperty and invokeMethod expose fields and methods by name and fall
 * back to TableBlock for other names.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.flow2;

import com.belvovio.viewer.internal.c.a.pd.internal.comparers.LineRecognizer;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.MethodReference;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ListHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.CellStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.ColumnBounds;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.TableBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.TableRow;
import com.belvovio.viewer.internal.c.a.pd.internal.text4.TimeLogger;

/**
 * A TableBlock standing for a whole page layout: its rows are split into containers, and its own
 * columns hold the widths merged from all containers.
 */
public class Layout2 extends TableBlock {
    /**
     * Page whose margins, contentArea and textArea are written by calculateContentArea.
     */
    public Page2 parentPage;
    /**
     * Containers in row order as built by splitIntoContainersPassage1, possibly with extra
     * single-row containers inserted by splitIntoContainersPassage2.
     */
    public ObjectList<TableBlock> containers;

    public int elementCount;

    /**
     * Sorted in place by sortTextFragmentsByTop and sortTextFragmentsByLeft; init does not create
     * this list, so it has to be assigned, for example through the Fragments property, before
     * either sort.
     */
    public ObjectList<TextFragment2> fragments;
    public ObjectList<CellStyle> pageNumberCandidates;
    public ObjectList<CellStyle> pageCountCandidates;
    public LineRecognizer lines;

    public int cellCount;

    /**
     * Passed by calculateColumnWidths to getColumn for newly created layout columns; originY is
     * also the value that marks a column's maxWidth as not yet set, so both are 0.0 unless
     * reassigned.
     */
    public static double originX = 0.0;
    public static double originY = 0.0;

    public int maxCellsOnRow;

    public String name;


    /**
     * Bounds are set to -1 after TableBlock.init runs, so whatever that call stores there is
     * replaced; -1 is the "unset" marker that calculateContentArea tests before merging.
     */
    protected static void init(Layout2 layout, Page2 parentPage) {
        layout.cellCount = 0;
        layout.maxCellsOnRow = 0;
        TableBlock.init(layout, null);
        layout.parentPage = parentPage;
        layout.left = -1;
        layout.right = -1;
        layout.top = -1;
        layout.bottom = -1;
        layout.elementCount = 0;
        layout.lines = new LineRecognizer();
        layout.containers = new ObjectList<TableBlock>();
        layout.pageNumberCandidates = new ObjectList<CellStyle>();
        layout.pageCountCandidates = new ObjectList<CellStyle>();
    }


    /**
     * Sorts the given list in place with the shared top comparer, wrapped in a start/stop timing
     * pair so the sort shows up in the time log.
     */
    public static void sortByTop(ObjectList<TextFragment2> list) {
        TimeLogger.startLogTime("---- Sort Text Fragments by Top");
        // the comparer is created once and shared
        list.sort(FragmentTopComparer.instance != null ? FragmentTopComparer.instance
                : (FragmentTopComparer.instance = new FragmentTopComparer()));
        TimeLogger.stopLogTime();
    }


    /**
     * Same in-place sort as sortByTop but with the shared left comparer and without timing.
     */
    public static void sortByLeft(ObjectList<TextFragment2> list) {
        list.sort(FragmentLeftComparer.instance != null ? FragmentLeftComparer.instance
                : (FragmentLeftComparer.instance = new FragmentLeftComparer()));
    }

    /**
     * Returns the layout column at index, creating missing columns first; the value passed as left
     * becomes the new column's maxWidth, not a position.
     */
    public ColumnBounds getColumn(int index, double right, double left, double top, double bottom) {
        // Each pass appends one column and recurses until the list is long enough, so with 1
        // column and index 3, three columns with identical arguments are added and the fourth is
        // returned.
        if (columns.count <= index) {
            ColumnBounds column = new ColumnBounds(0.0, right, top, bottom);
            column.maxWidth = left;
            columns.add(column);
            return getColumn(index, right, left, top, bottom);
        } else {
            return columns.get(index);
        }
    }

    /**
     * Numbers every cell of every layout row by its position in the row and gives each row a
     * 1-based final index in row order.
     */
    public void setIndexes() {
        TimeLogger.startLogTime("----set Indexes ");
        int count = 0;
        {
            int i = 0;
            while (i < rows.count) {
                TableRow row = rows.get(i++);
                int j = 0;
                {
                    int k = 0;
                    while (j < row.getCells().count) {
                        ((CellStyle) row.getCells().get(j++)).columnIndex = k++;
                    }
                }
                // Post-increment plus one makes the first row 1, the second 2, and so on.
                row.finalIndex = count++ + 1;
            }
        }
        TimeLogger.stopLogTime();
    }


    /**
     * Folds the containers through the shared AreaComparer with a start value of 0 and converts
     * the folded result to int.
     */
    public int getMaxColumnCount() {
        Object defaultValue = 0;
        return ValueConverter.toInt(ListHelper.reduce(containers,
                AreaComparer.instance != null ? AreaComparer.instance : (AreaComparer.instance = new AreaComparer()),
                defaultValue));
    }


    /**
     * Two passes: first each container's column j is merged into layout column j, then each layout
     * column's minimum and maximum width are made equal.
     */
    public void calculateColumnWidths(int maxColumnsCount) {
        TimeLogger.startLogTime("---- calculate Column Widths ");
        {
            int i = 0;
            while (i < containers.count) {
                TableBlock container = containers.get(i++);
                {
                    int j = 0;
                    while (j < container.columns.count) {
                        ColumnBounds column = container.columns.get(j);
                        int index = j++;
                        // Missing layout columns are created here with originX and originY, so a
                        // fresh column has maxWidth 0.0 and takes the container's top and bottom.
                        ColumnBounds tableColumn = getColumn(index, originX, originY, container.top, container.bottom);
                        // The last column of a container with fewer than maxColumnsCount columns
                        // is left out of the width merge, since calculateSpansOfLastCells later
                        // stretches it over further columns; with max 4, a 2-column container's
                        // column 1 is skipped, while a 4-column container's column 3 is merged.
                        if (index != container.columns.count - 1 || container.columns.count == maxColumnsCount) {

                            tableColumn.minWidth = Math.max(column.minWidth, tableColumn.minWidth);
                            // maxWidth equal to originY means no container has set it yet, so the
                            // first value is taken instead of the minimum; for example maxWidths
                            // 120 then 90 give 120, then 90.
                            if (tableColumn.maxWidth == originY) {
                                tableColumn.maxWidth = column.maxWidth;
                            } else {

                                tableColumn.maxWidth = Math.min(column.maxWidth, tableColumn.maxWidth);
                            }
                        }
                        // A left of 0 counts as unset; after that the leftmost container position
                        // wins.
                        if (tableColumn.left == 0) {
                            tableColumn.left = column.left;
                        } else {

                            tableColumn.left = Math.min(tableColumn.left, column.left);
                        }
                    }
                }
            }
        }
        {
            // Each layout column ends with minWidth equal to maxWidth, taking the larger of the
            // two.
            int i = 0;
            while (i < columns.count) {
                ColumnBounds column = columns.get(i++);
                // For example min 60 and max 90 become 90 and 90, while min 60 and max 30 become
                // 60 and 60.
                if (column.maxWidth > column.minWidth) {
                    column.minWidth = column.maxWidth;
                } else {

                    column.maxWidth = column.minWidth;
                }
                // A column with no width from any container gets 50.0 so it still takes space.
                if (column.maxWidth == 0) {
                    column.maxWidth = 50.0;
                }
            }
        }
        TimeLogger.stopLogTime();
    }


    /**
     * For each container narrower than maxColumnsCount, widens its last cells over the layout
     * columns that its last column overlaps, adding one blank cell and one span per covered
     * column.
     */
    public void calculateSpansOfLastCells(int maxColumnsCount) {
        int i = 0;
        while (i < containers.count) {
            TableBlock tb = containers.get(i++);
            // Containers with no columns or already at full width are left alone.
            if (tb.columns.count == 0 || tb.columns.count >= maxColumnsCount) {
                continue;
            }
            ColumnBounds lastColumn = tb.getLastColumn();
            int columnIndex = tb.columns.count - 1;
            int j = tb.columns.count;
            while (j < maxColumnsCount) {
                // Reads layout columns up to maxColumnsCount - 1, so those must already exist, as
                // calculateColumnWidths creates them from containers with that many columns.
                ColumnBounds actualColumn = columns.get(j++);
                // The container's last column covers this layout column when its right edge lies
                // past the layout column's left edge.
                if (lastColumn.right > actualColumn.left) {
                    int k = 0;
                    while (k < tb.rows.count) {
                        TableRow row = tb.rows.get(k++);
                        // Assumes every row of the container has a cell at the last column index.
                        CellStyle lastCell = (CellStyle) row.getCells().get(columnIndex);
                        if (!lastCell.isSpanned() && !lastCell.isMergedVertically() && !lastCell.isFilled()) {
                            // j has already been advanced, so j - 1 is the index of actualColumn;
                            // the container column gets that column's left and widths and the
                            // row's vertical extent.
                            ColumnBounds column = tb.getOrCreateColumn(j - 1, actualColumn.left, actualColumn.minWidth, actualColumn.maxWidth, row.top, row.bottom);
                            row.addBlankCell(column, j - 1).blank = true;
                            // Spanned, vertically merged or filled last cells keep their span; the
                            // others grow by one per covered column, e.g. a 2-column container
                            // covering layout columns 2 and 3 ends with span grown by two.
                            lastCell.setSpanCount(lastCell.getSpanCount() + 1);
                        }
                    }
                }
            }
        }
    }


    /**
     * Assumes at least one container; nothing here checks for an empty list.
     */
    public TableBlock getLastContainer() {
        return containers.get(containers.count - 1);
    }

    public TableBlock getFirstContainer() {
        return containers.get(0);
    }

    /**
     * Builds a one-row container owned by the given table with the row's bounds; unlike
     * splitIntoContainersPassage1 it leaves row.parentContainer as it was.
     */
    public TableBlock createNewContainer(Layout2 table, TableRow row) {

        TableBlock container = new TableBlock(table);
        container.top = row.top;
        container.left = row.left;
        container.right = row.right;
        container.bottom = row.bottom;
        container.rows.add(row);
        return container;
    }

    /**
     * Moves a leading paragraph row of a multi-row container into a new container inserted just
     * before it, relinking the upper and lower neighbours.
     */
    public void splitIntoContainersPassage2() {
        TableBlock container;
        TableBlock previousContainer;
        previousContainer = null;
        {
            int i = 0;
            int count = containers.count;
            while (i < count) {
                // After an insert, i already points at the original container, now shifted one
                // place, so it is visited again; consecutive leading paragraph rows are therefore
                // peeled off one by one until one row is left or the first row is not a paragraph.
                int index = i++;
                container = containers.get(index);
                TableRow row = container.rows.get(0);
                if (row.isPartOfParagraph && container.rows.count > 1) {
                    TableBlock newContainer = createNewContainer(this, row);
                    containers.insert(index, newContainer);
                    // Keeps the loop bound in step with the inserted container so the last
                    // container is still visited.
                    count++;
                    container.rows.remove(row);
                    newContainer.lowerContainer = container;
                    container.upperContainer = newContainer;
                    previousContainer = container;
                } else {
                    // On the revisit after a split, previousContainer is the same container, and
                    // this check stops it linking to itself.
                    if (previousContainer != null && previousContainer != container) {
                        previousContainer.lowerContainer = container;
                        container.upperContainer = previousContainer;
                    }
                    previousContainer = container;
                }
            }
        }
    }

    /**
     * Walks the layout's rows in order, appending each to the current container and starting a new
     * container when a break condition holds; each row's parentContainer is set to the container
     * that receives it.
     */
    public void splitIntoContainersPassage1() {
        TimeLogger.startLogTime("---- split into Tables ");
        TableBlock currentContainer = new TableBlock(this);
        TableRow prevRow = null;
        {
            int i = 0;
            while (i < rows.count) {
                TableRow currentRow = rows.get(i++);
                // An empty container never breaks; it only takes the first row's top.
                if (currentContainer.rows.count != 0) {
                    // A break happens before an image row, after a single-cell image row, or at a
                    // row marked as starting a new table unless that row is part of a paragraph.
                    if (currentRow.isImage || (prevRow != null && prevRow.getCells().count == 1 && prevRow.isImage) || (currentRow.isStartANewTable && !currentRow.isPartOfParagraph)) {
                        // Gap between the closing container's bottom and the next row's top; with
                        // y growing upward as calculateContentArea assumes, bottom 700 and top 680
                        // give 20.
                        currentContainer.marginBottom = currentContainer.bottom - currentRow.top;
                        containers.add(currentContainer);
                        currentContainer = new TableBlock(this);
                        currentContainer.top = currentRow.top;
                        (containers.get(containers.count - 1)).lowerContainer = currentContainer;
                        currentContainer.upperContainer = containers.get(containers.count - 1);
                    }
                } else {
                    currentContainer.top = currentRow.top;
                }
                // A left of -1 is read as a container with no horizontal bounds yet, so the first
                // row sets them directly and later rows only widen them.
                if (currentContainer.left == -1) {
                    if (currentRow.getLeftBorder() != null) {
                        // A row with a left or right border contributes that border's bottom value
                        // instead of its own edge, and marks the container as having vertical
                        // borders.
                        currentContainer.left = currentRow.getLeftBorder().bottom;
                        currentContainer.hasVerticalBorders = true;
                    } else {
                        currentContainer.left = currentRow.left;
                    }
                    if (currentRow.getRightBorder() != null) {
                        currentContainer.right = currentRow.getRightBorder().bottom;
                        currentContainer.hasVerticalBorders = true;
                    } else {
                        currentContainer.right = currentRow.right;
                    }
                } else {
                    if (currentRow.getLeftBorder() != null) {
                        currentContainer.left = Math.min(currentContainer.left, currentRow.getLeftBorder().bottom);
                        currentContainer.hasVerticalBorders = true;
                    } else {
                        currentContainer.left = Math.min(currentContainer.left, currentRow.left);
                    }
                    if (currentRow.getRightBorder() != null) {
                        currentContainer.right = Math.max(currentContainer.right, currentRow.getRightBorder().bottom);
                        currentContainer.hasVerticalBorders = true;
                    } else {
                        currentContainer.right = Math.max(currentContainer.right, currentRow.right);
                    }
                }
                currentRow.parentContainer = currentContainer;
                currentContainer.rows.add(currentRow);
                // Overwritten by every row, so the container's bottom is the bottom of its last
                // row.
                currentContainer.bottom = currentRow.bottom;
                prevRow = currentRow;
            }
        }
        // The open container is kept only if it received rows, so a layout without rows ends with
        // no containers.
        if (currentContainer.rows.count > 0) {
            containers.add(currentContainer);
        }
        TimeLogger.stopLogTime();
    }

    /**
     * Grows the layout's area by a table's bounds (left min, right max, top max, bottom min, with
     * -1 as unset) and writes the result to the parent page.
     */
    public void calculateContentArea(double tableLeft, double tableRight, double tableTop, double tableBottom, boolean sectionLayout) {
        if (left == -1) {
            left = tableLeft;
        } else {
            left = Math.min(left, tableLeft);
        }
        if (right == -1) {
            right = tableRight;
        } else {
            right = Math.max(right, tableRight);
        }
        if (top == -1) {
            top = tableTop;
        } else {
            top = Math.max(top, tableTop);
        }
        if (bottom == -1) {
            bottom = tableBottom;
        } else {
            bottom = Math.min(bottom, tableBottom);
        }
        // Margins are measured with y growing upward and floored at 0, so with page height 792 and
        // top 720 the top margin is 72, and a top above the page height gives 0.
        parentPage.setMarginTop(Math.max(0.0, parentPage.height - top));
        // The right margin is the space right of the area, capped at Page2.defaultDpiX.
        parentPage.setMarginRight(Math.max(0.0, Math.min(Page2.defaultDpiX, parentPage.width - right)));
        parentPage.setMarginLeft(Math.max(0.0, left));
        parentPage.setMarginBottom(Math.max(0.0, bottom));
        parentPage.contentArea.left = left;
        parentPage.contentArea.right = right;
        parentPage.contentArea.top = top;
        parentPage.contentArea.bottom = bottom;
        // For section layouts the page's text area is widened to reach this table's right edge.
        if (sectionLayout) {
            parentPage.textArea.right = Math.max(parentPage.textArea.right, tableRight);
        }
    }

    public int getCellCount() {
        return cellCount;
    }

    /**
     * Returns the stored value so set_CellCount through invokeMethod yields it.
     */
    public int setCellCount(int value) {
        cellCount = value;
        return value;
    }

    public Page2 getParentPage() {
        return parentPage;
    }

    /**
     * The options argument is ignored and init is not run, so parentPage, containers, lines and
     * the candidate lists are not set up by this constructor.
     */
    public Layout2(EmptyOptions options) {
        super(EmptyOptions.EMPTY);
    }

    /**
     * Runs init after the TableBlock constructor, setting the page and the -1 bounds.
     */
    public Layout2(Page2 page) {
        super(EmptyOptions.EMPTY);
        init(this, page);
    }

    public void sortTextFragmentsByTop() {
        sortByTop(fragments);
    }

    public void sortTextFragmentsByLeft() {
        sortByLeft(fragments);
    }

    public String getName() {
        return name;
    }

    public String setName(String value) {
        name = value;
        return value;
    }


    public static int defaultSpan = 2;

    @Override
    public Object setProperty(String name, Object value, boolean redirect) {
        if (name != null) {
            switch(name) {
                // Name and name both set the same field.
                case "Name":
                    setName(ValueConverter.toText(value));
                    return value;
                case "name":
                    this.name = ValueConverter.toText(value);
                    return value;
                case "cellCount":
                    cellCount = ValueConverter.toInt(value);
                    return value;
                case "maxCellsOnRow":
                    maxCellsOnRow = ValueConverter.toInt(value);
                    return value;
                case "CellCount":
                    setCellCount(ValueConverter.toInt(value));
                    return value;
                case "Lines":
                    // This cast throws ClassCastException for a non-LineRecognizer value, while
                    // the list casts below check only that the value is an ObjectList, not its
                    // element type.
                    lines = (LineRecognizer) value;
                    return value;
                case "PageCountCandidates":
                    pageCountCandidates = (ObjectList<CellStyle>) value;
                    return value;
                case "PageNumberCandidates":
                    pageNumberCandidates = (ObjectList<CellStyle>) value;
                    return value;
                case "Fragments":
                    fragments = (ObjectList<TextFragment2>) value;
                    return value;
                case "parentPage":
                    parentPage = (com.belvovio.viewer.internal.c.a.pd.internal.flow2.Page2) value;
                    return value;
                case "Containers":
                    containers = (ObjectList<TableBlock>) value;
                    return value;
                case "ElementCount":
                    elementCount = ValueConverter.toInt(value);
                    return value;
            }
        }
        return (Object) super.setProperty(name, value, redirect);
    }


    @Override
    public Object invokeMethod(String name, Object[] args) {
        if (name != null) {
            switch (name) {
                case "calculateContentArea":
                    // The fifth argument is cast to Boolean before conversion, so another type
                    // throws ClassCastException.
                    calculateContentArea(ValueConverter.toDouble(args[0]), ValueConverter.toDouble(args[1]), ValueConverter.toDouble(args[2]), ValueConverter.toDouble(args[3]), ValueConverter.toBoolean((Boolean) args[4]));
                    return null;
                case "get_Name":
                    return getName();
                case "sortTextFragmentsByLeft":
                    sortTextFragmentsByLeft();
                    return null;
                case "createNewContainer":
                    return createNewContainer((Layout2) args[0], (TableRow) args[1]);
                case "sortTextFragmentsByTop":
                    sortTextFragmentsByTop();
                    return null;
                case "set_Name":
                    return setName(ValueConverter.toText(args[0]));
                case "get_ParentPage":
                    return getParentPage();
                case "calculateColumnWidths":
                    calculateColumnWidths(ValueConverter.toInt(args[0]));
                    return null;
                case "getColumn":
                    return getColumn(ValueConverter.toInt(args[0]), ValueConverter.toDouble(args[1]), ValueConverter.toDouble(args[2]), ValueConverter.toDouble(args[3]), ValueConverter.toDouble(args[4]));
                case "getFirstContainer":
                    return getFirstContainer();
                case "getLastContainer":
                    return getLastContainer();
                case "getMaxColumnCount":
                    return getMaxColumnCount();
                case "get_CellCount":
                    return getCellCount();
                case "set_CellCount":
                    return setCellCount(ValueConverter.toInt(args[0]));
                case "setIndexes":
                    setIndexes();
                    return null;
                case "calculateSpansOfLastCells":
                    calculateSpansOfLastCells(ValueConverter.toInt(args[0]));
                    return null;
                case "splitIntoContainersPassage1":
                    splitIntoContainersPassage1();
                    return null;
                case "splitIntoContainersPassage2":
                    splitIntoContainersPassage2();
                    return null;
            }
        }
        Object base = super.invokeMethod(name, args);
        return base;
    }

    @Override
    public void collectPropertyNames(ObjectList<String> names) {
        names.add("Name");
        names.add("cellCount");
        names.add("parentPage");
        names.add("maxCellsOnRow");
        names.add("name");
        names.add("CellCount");
        names.add("Lines");
        names.add("PageCountCandidates");
        names.add("PageNumberCandidates");
        names.add("Fragments");
        names.add("Containers");
        names.add("ElementCount");
        // ParentPage is readable through getProperty, but setProperty handles only the lower-case
        // parentPage.
        names.add("ParentPage");
        super.collectPropertyNames(names);
    }


    // method names resolve to references that are later run through invokeMethod
    @Override
    public Object getProperty(String name, boolean redirect, boolean suppressed, boolean propOwner) {
        // Property names return field values; method names return a MethodReference bound to this
        // object.
        if (name != null) {
            switch (name) {
                case "Name":
                    return getName();
                case "get_Name":
                    return new MethodReference(this, "get_Name");
                case "ElementCount":
                    return elementCount;
                case "cellCount":
                    return cellCount;
                case "parentPage":
                    return parentPage;
                case "maxCellsOnRow":
                    return maxCellsOnRow;
                case "name":
                    return this.name;
                case "CellCount":
                    return getCellCount();
                case "Lines":
                    return lines;
                case "getColumn":
                    return new MethodReference(this, "getColumn");
                case "PageCountCandidates":
                    return pageCountCandidates;
                case "PageNumberCandidates":
                    return pageNumberCandidates;
                case "Fragments":
                    return fragments;
                case "Containers":
                    return containers;
                case "sortTextFragmentsByTop":
                    return new MethodReference(this, "sortTextFragmentsByTop");
                case "sortTextFragmentsByLeft":
                    return new MethodReference(this, "sortTextFragmentsByLeft");
                case "ParentPage":
                    return getParentPage();
                case "createNewContainer":
                    return new MethodReference(this, "createNewContainer");
                case "get_ParentPage":
                    return new MethodReference(this, "get_ParentPage");
                case "set_Name":
                    return new MethodReference(this, "set_Name");
                case "calculateContentArea":
                    return new MethodReference(this, "calculateContentArea");
                case "calculateColumnWidths":
                    return new MethodReference(this, "calculateColumnWidths");
                case "getMaxColumnCount":
                    return new MethodReference(this, "getMaxColumnCount");
                case "get_CellCount":
                    return new MethodReference(this, "get_CellCount");
                case "set_CellCount":
                    return new MethodReference(this, "set_CellCount");
                case "setIndexes":
                    return new MethodReference(this, "setIndexes");
                case "getLastContainer":
                    return new MethodReference(this, "getLastContainer");
                case "getFirstContainer":
                    return new MethodReference(this, "getFirstContainer");
                case "splitIntoContainersPassage1":
                    return new MethodReference(this, "splitIntoContainersPassage1");
                case "splitIntoContainersPassage2":
                    return new MethodReference(this, "splitIntoContainersPassage2");
                case "calculateSpansOfLastCells":
                    return new MethodReference(this, "calculateSpansOfLastCells");
            }
        }
        return super.getProperty(name, redirect, suppressed, propOwner);
    }


    @Override
    public double setDoubleProperty(String name, double value, boolean redirect) {
        if (name != null) {
            switch(name) {
                case "cellCount":
                    cellCount = (int) value;
                    return value;
                case "maxCellsOnRow":
                    maxCellsOnRow = (int) value;
                    return value;
                case "CellCount":
                    setCellCount((int) value);
                    return value;
                case "ElementCount":
                    elementCount = (int) value;
                    return value;
            }
        }
        return super.setDoubleProperty(name, value, redirect);
    }


    @Override
    public double getDoubleProperty(String name, boolean redirect, boolean suppressed) {
        if (name != null) {
            switch(name) {
                case "cellCount":
                    return cellCount;
                case "maxCellsOnRow":
                    return maxCellsOnRow;
                case "CellCount":
                    return getCellCount();
                case "ElementCount":
                    return elementCount;
            }
        }
        return super.getDoubleProperty(name, redirect, suppressed);
    }

}
