/*
 * Models one horizontal row of a table found in page layout. It gathers text fragments, the cells
 * built from them, and links to the rows directly above and below. A row starts from one fragment
 * through create and grows through updateRowSize. It is folded into another row by mergeTo or
 * mergeNormalizedRowTo, which pass fragments, cells and the lower link to the target and widen its
 * bounds through updateAppearence. Coordinates rise upward, so top is numerically larger than
 * bottom and height is top minus bottom. The second half exposes fields and methods by string name
 * through property and invoke dispatchers, which fall back to the FragmentGroup implementations.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.table2;

import com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.FragmentGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.Layout2;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.LayoutNode;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.TextFragment2;
import com.belvovio.viewer.internal.pdf.internal.reflection.LineProperties;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.TextLineLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.TextLineLayout2;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.MethodReference;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.text4.Measure;

/**
 * A row of a detected table: fragments and bounds come from FragmentGroup, while cells, neighbor
 * links and flags are kept here.
 */
public class TableRow extends FragmentGroup {
    public boolean isPartOfParagraph;
    public boolean isEmpty;
    public Layout2 parentLayout;
    /**
     * Table block handed to TextLineLayout2.layoutSegments when normalized rows merge; it is null
     * after initialize.
     */
    public TableBlock parentContainer;
    /**
     * Vertical gap to the previous row in the layout, set by create as that row's bottom minus
     * this row's top.
     */
    public double marginTop;
    public int maxLineCount;
    /**
     * The rows form a doubly linked chain; a null upperRow marks the first row and a null lowerRow
     * the last, which is what isFirst and isLast check.
     */
    public TableRow upperRow;
    public TableRow lowerRow;
    /**
     * In this class finalIndex, maxLineCount and groupId are written only by the property
     * dispatchers, setGroupId and the maxLineCount reset in initialize.
     */
    public int finalIndex;
    /**
     * create sets isImage only for a standalone image (not inline, not background), but sets
     * hasImage for any image fragment, so rows from create that have isImage also have hasImage.
     */
    public boolean isImage;
    public boolean hasImage;
    public boolean isStartANewTable;
    /**
     * Cells are kept left to right, and addBlankCell treats a column index as a position in this
     * list, so an insertion shifts every later cell one place.
     */
    public ObjectList<CellStyle> cells;
    public int groupId;
    public int minFragmentHeight;

    /**
     * Leaves every field at its Java default, including cells as null, so the cell-based methods
     * have no list to work on until initialize runs or the "cells" property is written.
     */
    public TableRow(EmptyOptions EMPTY) {
        super(EmptyOptions.EMPTY);
    }

    public TableRow(Layout2 layout) {
        super(EmptyOptions.EMPTY);
        initialize(this, layout);
    }

    /**
     * Static so the same setup can run on an instance that already exists; it resets the link,
     * flag and count fields and gives the row a fresh, empty cell list, while groupId, finalIndex
     * and marginTop keep their current values.
     */
    protected static void initialize(TableRow container, Layout2 layout) {
        container.minFragmentHeight = 0;
        FragmentGroup.initialize(container);
        container.parentLayout = layout;
        container.parentContainer = null;
        container.maxLineCount = 0;
        container.isStartANewTable = false;
        container.isPartOfParagraph = false;
        container.upperRow = null;
        container.lowerRow = null;
        container.isEmpty = false;
        container.cells = new ObjectList<CellStyle>();
        container.isImage = false;
        container.hasImage = false;
    }

    /**
     * Builds a one-fragment row whose bounds equal the fragment's; the new row is not added to
     * layout.rows here.
     */
    public static TableRow create(TextFragment2 fragment, Layout2 layout) {
        TableRow row = new TableRow(layout);
        row.top = fragment.top;
        row.bottom = fragment.bottom;
        row.left = fragment.left;
        row.right = fragment.right;

        if (layout.rows.count == 0) {
            row.marginTop = 0;
        } else {
            // Gap from the last row already in the layout: a previous bottom of 700 and a fragment
            // top of 688 give a marginTop of 12.
            row.marginTop = layout.rows.get(layout.rows.count - 1).bottom - row.top;
        }
        // Only a block image makes an image row; inline or background images still set hasImage
        // below.
        if (fragment.isImage && !fragment.imageObject.isInline && !fragment.imageObject.isBackground) {
            row.isImage = true;
        }
        if (fragment.isImage) {
            row.hasImage = true;
        }
        row.fragments.add(fragment);
        // Passes the index of the last row currently in layout.rows, which is -1 when the layout
        // has none.
        fragment.setInitialRowIndex(layout.rows.count - 1);
        return row;
    }

    /**
     * Measures from the top border line where one exists, else from top, down to the bottom border
     * line or bottom; a top border at 720 over a plain bottom of 700 gives 20.
     */
    public double getAbsoluteHeight() {
        return (hasTopBorder() ? borderTop.position : top) - (hasBottomBorder() ? borderBottom.position : bottom);
    }

    /**
     * Scans cells in order and returns the first one not flagged blank, or null when every cell is
     * blank or the row has none.
     */
    public CellStyle getFirstNotEmptyCell() {
        ObjectList<CellStyle> rowCells = getCells();
        for (int i = 0; i < rowCells.count; i++) {
            CellStyle cell = rowCells.get(i);
            if (!cell.isBlank) {
                return cell;
            }
        }
        return null;
    }

    /**
     * Inserts a placeholder cell at list position columnIndex, which is expected to lie between 0
     * and the current cell count; the cell spans no columns and takes the row's vertical extent.
     */
    public CellStyle addBlankCell(ColumnBounds columnBounds, int columnIndex) {
        CellStyle cell = new CellStyle();
        cell.isBlank = true;
        cell.columnIndex = columnIndex;

        cell.top = top;
        cell.bottom = bottom;
        // With column edges 40 and 90 the cell is placed at 90 and, since right is set equal to
        // left, has zero width.
        cell.left = Measure.max(columnBounds.left, columnBounds.right);
        cell.right = cell.left;
        cell.lastColumnIndex = cell.columnIndex;
        cell.columnSpan = 0;

        // adjust neighbors
        if (columnIndex > 0) {
            // The cell at columnIndex - 1 stays to the left of the new cell after insertion, so
            // the two are linked both ways.
            cell.previousCell = getCells().get(columnIndex - 1);
            getCells().get(columnIndex - 1).nextCell = cell;
        }
        // This must run before insertCell: until then get(columnIndex) is the cell that will shift
        // one place right and become the new cell's next neighbor, while afterwards it would be
        // the new cell itself; when columnIndex equals the count there is no next neighbor.
        if (columnIndex < getCells().count) {
            cell.nextCell = getCells().get(columnIndex);
            getCells().get(columnIndex).previousCell = cell;
        }

        insertCell(columnIndex, cell);
        return cell;
    }

    /**
     * Widens the row to enclose the fragment: left and bottom can only go down and right and top
     * only up, so a fragment already inside the row changes nothing.
     */
    public void updateRowSize(TextFragment2 fragment) {
        left = Math.min(left, fragment.left);
        right = Math.max(right, fragment.right);
        top = Math.max(top, fragment.top);
        bottom = Math.min(bottom, fragment.bottom);
    }

    /**
     * Appends each of this row's fragments to pRow in order; this row's own fragment list is left
     * unchanged.
     */
    public void mergeFragmentsTo(TableRow pRow) {
        for (int i = 0; i < fragments.count; i++) {
            TextFragment2 f = fragments.get(i);
            pRow.fragments.add(f);
        }
    }

    /**
     * Merges into a row with the same cell layout: cells are paired by position, so pRow is
     * expected to have a cell at every index this row has.
     */
    public void mergeNormalizedRowTo(TableRow pRow, int internalPageIndex) {
        mergeFragmentsTo(pRow);
        for (int i = 0; i < this.getCells().count; i++) {
            CellStyle cell = this.getCells().get(i);

            CellStyle pRowCell = pRow.getCells().get(i);
            pRowCell.mergeWith(cell);
            // When both cells hold lines, the source lines are appended, the target's bounds are
            // recomputed and its segments are laid out again against pRow's table block for the
            // given page index.
            if (pRowCell.lines != null && cell.lines != null) {
                pRowCell.lines.addRange(cell.lines);
                pRowCell.updateBounds();
                TextLineLayout2.layoutSegments(pRowCell, internalPageIndex, pRow.parentContainer);
            }
            // A target with no lines adopts the source's line list and lineCount as they are.
            if (cell.lines != null && pRowCell.lines == null) {
                pRowCell.lines = cell.lines;
                pRowCell.lineCount = cell.lineCount;
            }
        }

        // Widens pRow to cover this row and hands it this row's lower link.
        updateAppearence(pRow);
    }

    /**
     * Always moves fragments, bounds and the lower link to pRow; cells are merged only when
     * allowEmpty is true, and otherwise pRow keeps just its own cells.
     */
    public void mergeTo(TableRow pRow, boolean allowEmpty) {
        mergeFragmentsTo(pRow);
        // pRow loses its bottom border, and this row's borderBottom is not carried over.
        pRow.borderBottom = null;

        if (allowEmpty) {
            {
                for (int i = 0; i < this.getCells().count; i++) {
                    CellStyle cell = this.getCells().get(i);
                    boolean found;
                    found = false;
                    for (int j = 0; j < pRow.getCells().count; j++) {
                        CellStyle otherCell = pRow.getCells().get(j);
                        // A source cell is merged into every pRow cell it overlaps, so one wide
                        // cell can feed several target cells.
                        if (cell.overlaps(otherCell)) {
                            otherCell.mergeWith(cell);
                            found = true;
                        }
                    }
                    if (!found) {
                        // With no overlap, the cell goes before the first pRow cell whose left
                        // edge lies further right: target lefts of 10, 50 and 90 with a source
                        // left of 60 give position 2.
                        int pos = 0;
                        for (int j = 0; j < pRow.getCells().count; j++) {
                            CellStyle c = pRow.getCells().get(j);
                            if (c.left > cell.left) {
                                pRow.insertCell(pos, cell);
                                cell.setParentRow(pRow);
                                found = true;
                                break;
                            }
                            pos++;
                        }
                    }
                    // A cell lying to the right of every target cell is appended at the end.
                    if (!found) {
                        pRow.getCells().add(cell);
                        cell.setParentRow(pRow);
                    }
                }
            }
        }
        updateAppearence(pRow);
    }

    public boolean isFirst() {
        return upperRow == null;
    }

    /**
     * Row-level side borders come only from the outer cells, the first cell's left side here and
     * the last cell's right side below; a row without cells reports no border.
     */
    @Override
    public boolean hasLeftBorder() {
        if (getCells().count == 0) {
            return false;
        }

        return getCells().get(0).hasLeftBorder();
    }

    @Override
    public boolean hasRightBorder() {
        if (getCells().count == 0) {
            return false;
        }

        return lastCell().hasRightBorder();
    }

    public boolean isLast() {
        return lowerRow == null;
    }

    /**
     * firstCell, lastCell, firstFragment and lastFragment read by position with no emptiness
     * check, so they rely on the row having at least one cell or fragment.
     */
    public CellStyle firstCell() {
        return getCells().get(0);
    }

    public CellStyle lastCell() {
        return getCells().get(getCells().count - 1);
    }

    public TextFragment2 firstFragment() {
        return fragments.get(0);
    }

    public TextFragment2 lastFragment() {
        return fragments.get(fragments.count - 1);
    }

    /**
     * Unlike firstCell, these border getters return null for a row with no cells.
     */
    public LineProperties getLeftBorder() {
        if (cells.count > 0) {
            return cells.get(0).borderLeft;
        }
        return null;
    }

    public LineProperties getRightBorder() {
        if (cells.count > 0) {
            return lastCell().borderRight;
        }
        return null;
    }

    /**
     * Sets the parent row before appending and returns whatever ObjectList.add returns; indexInRow
     * is not assigned here, unlike in insertCell.
     */
    public int addCell(CellStyle cs) {
        cs.setParentRow(this);
        return cells.add(cs);
    }

    /**
     * Only the inserted cell's indexInRow is written; the cells that shift right keep the values
     * they had.
     */
    public void insertCell(int index, CellStyle cell) {
        cell.setParentRow(this);
        cell.indexInRow = index;
        cells.insert(index, cell);
    }

    public int getGroupId() {
        return groupId;
    }

    /**
     * Returns the value so the set_GroupId invoke path can hand it back to its caller.
     */
    public int setGroupId(int value) {
        groupId = value;
        return value;
    }

    /**
     * Counts the cells not flagged blank, so placeholders from addBlankCell are left out.
     */
    public int getNotEmptyColumnsCount() {
        int r = 0;
        for (int i = 0; i < cells.count; i++) {
            CellStyle cell = cells.get(i);
            if (!cell.isBlank) {
                r++;
            }
        }
        return r;
    }

	public ObjectList<CellStyle> getCells() {
        return cells;
    }

    /**
     * True when the list has an entry at index, judged only by comparing index with the cell
     * count.
     */
    public boolean isCellExists(int index) {
        return cells.count > index;
    }

    /**
     * Copies this row's extent and lower neighbor onto toRow: its bounds become the union of both
     * rows, and it links to this row's lowerRow both ways. With rows A, B and C in order,
     * B.updateAppearence(A) makes A and C direct neighbors, while B's own links stay as they were.
     */
    public void updateAppearence(TableRow toRow) {
        toRow.top = Math.max(toRow.top, this.top);
        toRow.bottom = Math.min(toRow.bottom, this.bottom);
        toRow.left = Math.min(toRow.left, this.left);
        toRow.right = Math.max(toRow.right, this.right);
        toRow.lowerRow = this.lowerRow;
        if (toRow.lowerRow != null) {
            toRow.lowerRow.upperRow = toRow;
        }
    }

    /**
     * A null fragment yields false before alignWith runs.
     */
    public boolean isSupperOrSubScript(TextFragment2 f) {
        if (f == null) {
            return false;
        }

        alignWith((LayoutNode) f);

        double cH, sH;
        cH = getHeight();

        sH = f.getHeight();

        if (cH > sH) {
            // superscript
        } else if (cH < sH) {
            // subscript
        } else {
            return false;
        }

        return false;
    }

    /**
     * Walks the cells from startIndex and measures the gap between each cell and the next while
     * both facing edges are plain text. It stops at the first cell that has a right border, ends
     * in non-text, holds an image or several lines, is blank or is last, or whose neighbor does
     * not start with text.
     */
    public int getCellCountWithSameDistanceBeetween(int startIndex) {
        CellStyle tc2;

        double cellDistance = 0, sameDistance = 0;

        int sameDistanceStartIndex = 0, i, errorPercent = 5;
        boolean isFirstCellWithDifferentDistance = true;
        int cellsCount = getCells().count;
        for (i = startIndex; i < cellsCount; i++) {
            CellStyle c1 = getCells().get(i);
            if (!c1.hasRightBorder() && c1.getContent().endsWithText()) {
                if (!c1.containsImage() && !c1.isMultiLine()) {
                    if (!c1.isBlank) {
                        if (i < getCells().count - 1) {
                            tc2 = getCells().get(i + 1);
                            if (tc2.getContent().startsWithText()) {
                                // The gap is widened by one estimated space width for the first
                                // fragment's font when that fragment has a space; from then on the
                                // reference distance follows the latest matching gap instead of
                                // staying at the first one.
                                cellDistance = c1.distanceTo(tc2);
                                if (c1.firstFragment().hasSpace()) {
                                    cellDistance += TextLineLayout.estimateSpaceWidth(c1.firstFragment().getFont());
                                    isFirstCellWithDifferentDistance = false;
                                }
                                tc2.lastFragment().hasSpace();
                                // A gap wider than six average character widths of the left cell
                                // ends the run.
                                if (cellDistance > c1.getAverageCharWidth() * 6) {
                                    break;
                                } else {
                                    // The first gap only sets the reference distance and is not
                                    // counted; each later gap within 5 percent of the reference
                                    // adds one, and any other gap ends the run.
                                    if (i == startIndex) {
                                        sameDistance = cellDistance;
                                        continue;
                                    } else if (Measure.isWithinPercent(sameDistance, cellDistance, errorPercent)) {
                                        sameDistanceStartIndex++;
                                        if (!isFirstCellWithDifferentDistance) {
                                            sameDistance = cellDistance;
                                        }
                                    } else {
                                        break;
                                    }
                                }
                            } else {
                                break;
                            }
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            } else {
                break;
            }
        }

        // Adds back the first gap, so the result is the number of equally spaced gaps in the run,
        // or 0 when fewer than two matched. Five cells with four equal gaps, from index 0, count 3
        // later gaps and return 4; a run with a single gap returns 0.
        if (sameDistanceStartIndex > 0) {
            sameDistanceStartIndex++;
        }
        return sameDistanceStartIndex;
    }

    /**
     * Joins cell texts, each followed by "|", or fragment texts when the row has no cells. The L,
     * R, T and B coordinates are appended unless ignoreProperties equals true, so null or any
     * other value keeps them; cells "A" and "B" with true give "A|B|".
     */
    public String toString(Object ignoreProperties) {
        String text = "";

        if (this.cells.count == 0) {
            for (int i = 0; i < this.fragments.count; i++) {
                text += this.fragments.get(i).getText() + "|";
            }
        } else {
            for (int i = 0; i < this.cells.count; i++) {
                text += this.cells.get(i).getCellText() + "|";
            }
        }

        if (ValueConverter.areEqual(ignoreProperties, null) || !ValueConverter.areEqual(ignoreProperties, true)) {
            text += "|L" + ValueConverter.format(left);
            text += "|R" + ValueConverter.format(this.right);
            text += "|T" + ValueConverter.format(this.top);
            text += "|B " + ValueConverter.format(this.bottom);
        }

        return text;
    }

    /**
     * Concatenates the text of at most the first three cells, with no separator.
     */
    public String toShortString() {
        String text = "";
        int n = 3;
        for (int i = 0; i < this.cells.count; i++) {
            text += this.cells.get(i).getCellText();
            n--;
            if (n == 0) {
                break;
            }
        }
        return text;
    }

    /**
     * Numeric writes by name: "GroupId" and "groupId" set the same field, integer fields take the
     * value truncated by the int cast, and the value is returned as passed. A null or unknown name
     * goes to FragmentGroup.
     */
    @Override
    public double setDoubleProperty(String name, double value, boolean throwOnError) {
        if (name != null) {
            switch (name) {
                case "minFragmentHeight":
                    minFragmentHeight = (int) value;
                    return value;
                case "FinalIndex":
                    finalIndex = (int) value;
                    return value;
                case "groupId":
                    groupId = (int) value;
                    return value;
                case "MarginTop":
                    marginTop = value;
                    return value;
                case "MaxLineCount":
                    maxLineCount = (int) value;
                    return value;
                case "GroupId":
                    setGroupId((int) value);
                    return value;
            }
        }

        return super.setDoubleProperty(name, value, throwOnError);
    }

    /**
     * Boxed writes by name with the same fallback; the Boolean cases cast first, so a non-Boolean
     * value throws ClassCastException.
     */
    @Override
    public Object setProperty(String name, Object value, boolean throwOnError) {
        if (name != null) {
            switch (name) {
                case "minFragmentHeight":
                    minFragmentHeight = ValueConverter.toInt(value);
                    return value;
                case "groupId":
                    groupId = ValueConverter.toInt(value);
                    return value;
                case "cells":
                    // Replaces the whole cell list with the one given; setParentRow is not run for
                    // its cells.
                    cells = (ObjectList<CellStyle>) value;
                    return value;
                case "IsStartANewTable":
                    isStartANewTable = ValueConverter.toBoolean((Boolean) value);
                    return value;
                case "GroupId":
                    setGroupId(ValueConverter.toInt(value));
                    return value;
                case "HasImage":
                    hasImage = ValueConverter.toBoolean((Boolean) value);
                    return value;
                case "IsImage":
                    isImage = ValueConverter.toBoolean((Boolean) value);
                    return value;
                case "FinalIndex":
                    finalIndex = ValueConverter.toInt(value);
                    return value;
                case "LowerRow":
                    lowerRow = (TableRow) value;
                    return value;
                case "UpperRow":
                    upperRow = (TableRow) value;
                    return value;
                case "MarginTop":
                    marginTop = ValueConverter.toDouble(value);
                    return value;
                case "MaxLineCount":
                    maxLineCount = ValueConverter.toInt(value);
                    return value;
                case "ParentContainer":
                    parentContainer = (TableBlock) value;
                    return value;
                case "ParentLayout":
                    parentLayout = (Layout2) value;
                    return value;
                case "IsEmpty":
                    isEmpty = ValueConverter.toBoolean((Boolean) value);
                    return value;
                case "IsPartOfParagraph":
                    isPartOfParagraph = ValueConverter.toBoolean((Boolean) value);
                    return value;
            }
        }

        return super.setProperty(name, value, throwOnError);
    }

    /**
     * Method names return a MethodReference whose name matches a case in invokeMethod, and
     * property names return the current value. FirstCell, LastCell, FirstFragment and LastFragment
     * read by position just like their methods do.
     */
    @Override
    public Object getProperty(String name, boolean forReading, boolean forInvoking, boolean throwOnError) {
        if (name != null) {
            switch (name) {
                case "IsFirst":
                    return isFirst();
                case "IsLast":
                    return isLast();
                case "FirstCell":
                    return firstCell();
                case "LastCell":
                    return lastCell();
                case "getLeftBorder":
                    return new MethodReference(this, "getLeftBorder");
                case "getRightBorder":
                    return new MethodReference(this, "getRightBorder");
                case "addCell":
                    return new MethodReference(this, "addCell");
                case "get_GroupId":
                    return new MethodReference(this, "get_GroupId");
                case "set_GroupId":
                    return new MethodReference(this, "set_GroupId");
                case "GroupId":
                    return getGroupId();
                case "groupId":
                    return groupId;
                case "get_NotEmptyColumnsCount":
                    return new MethodReference(this, "get_NotEmptyColumnsCount");
                case "get_Cells":
                    return new MethodReference(this, "get_Cells");
                case "Cells":
                    return getCells();
                case "cells":
                    return cells;
                case "isCellExists":
                    return new MethodReference(this, "isCellExists");
                case "updateAppearence":
                    return new MethodReference(this, "updateAppearence");
                case "isSupperOrSubScript":
                    return new MethodReference(this, "isSupperOrSubScript");
                case "getCellCountWithSameDistanceBeetween":
                    return new MethodReference(this, "getCellCountWithSameDistanceBeetween");
                case "toString":
                    return new MethodReference(this, "toString");
                case "toShortString":
                    return new MethodReference(this, "toShortString");
                case "IsStartANewTable":
                    return isStartANewTable;
                case "get_AbsoluteHeight":
                    return new MethodReference(this, "get_AbsoluteHeight");
                case "AbsoluteHeight":
                    return getAbsoluteHeight();
                case "getFirstNotEmptyCell":
                    return new MethodReference(this, "getFirstNotEmptyCell");
                case "addBlankCell":
                    return new MethodReference(this, "addBlankCell");
                case "minFragmentHeight":
                    return minFragmentHeight;
                case "FinalIndex":
                    return finalIndex;
                case "MaxLineCount":
                    return maxLineCount;
                case "MarginTop":
                    return marginTop;
                case "LowerRow":
                    return lowerRow;
                case "UpperRow":
                    return upperRow;
                case "insertCell":
                    return new MethodReference(this, "insertCell");
                case "updateRowSize":
                    return new MethodReference(this, "updateRowSize");
                case "mergeFragmentsTo":
                    return new MethodReference(this, "mergeFragmentsTo");
                case "LastFragment":
                    return lastFragment();
                case "get_FirstFragment":
                    return new MethodReference(this, "get_FirstFragment");
                case "get_LastCell":
                    return new MethodReference(this, "get_LastCell");
                case "get_IsLast":
                    return new MethodReference(this, "get_IsLast");
                case "get_FirstCell":
                    return new MethodReference(this, "get_FirstCell");
                case "mergeNormalizedRowTo":
                    return new MethodReference(this, "mergeNormalizedRowTo");
                case "get_LastFragment":
                    return new MethodReference(this, "get_LastFragment");
                case "FirstFragment":
                    return firstFragment();
                case "HasImage":
                    return hasImage;
                case "IsEmpty":
                    return isEmpty;
                case "IsPartOfParagraph":
                    return isPartOfParagraph;
                case "mergeTo":
                    return new MethodReference(this, "mergeTo");
                case "get_IsFirst":
                    return new MethodReference(this, "get_IsFirst");
                case "get_HasLeftBorder":
                    return new MethodReference(this, "get_HasLeftBorder");
                case "get_HasRightBorder":
                    return new MethodReference(this, "get_HasRightBorder");
                case "ParentContainer":
                    return parentContainer;
                case "ParentLayout":
                    return parentLayout;
                case "IsImage":
                    return isImage;
            }
        }

        return super.getProperty(name, forReading, forInvoking, throwOnError);
    }

    /**
     * A numeric-only subset of getProperty, with the int fields widened to double.
     */
    @Override
    public double getDoubleProperty(String name, boolean forReading, boolean throwOnError) {
        if (name != null) {
            switch (name) {
                case "minFragmentHeight":
                    return minFragmentHeight;
                case "GroupId":
                    return getGroupId();
                case "FinalIndex":
                    return finalIndex;
                case "MaxLineCount":
                    return maxLineCount;
                case "MarginTop":
                    return marginTop;
                case "AbsoluteHeight":
                    return getAbsoluteHeight();
                case "groupId":
                    return groupId;
            }
        }

        return super.getDoubleProperty(name, forReading, throwOnError);
    }

    /**
     * Arguments are positional and cast to the parameter types, and void methods return null.
     * Unlike the property methods, the name is not null-checked here, and a switch on a null
     * String throws NullPointerException. toString called with no arguments passes null and so
     * includes the coordinates.
     */
    @Override
    public Object invokeMethod(String name, Object[] args) {
        switch (name) {
            case "mergeFragmentsTo":
                mergeFragmentsTo((TableRow) args[0]);
                return null;
            case "insertCell":
                insertCell(ValueConverter.toInt(args[0]), (CellStyle) args[1]);
                return null;
            case "updateRowSize":
                updateRowSize((TextFragment2) args[0]);
                return null;
            case "addCell":
                return addCell((CellStyle) args[0]);
            case "getFirstNotEmptyCell":
                return getFirstNotEmptyCell();
            case "get_IsFirst":
                return isFirst();
            case "get_HasLeftBorder":
                // The border getters go through ValueConverter.invokePropertyGetter rather than a
                // direct call.
                return ValueConverter.invokePropertyGetter(this, name, args);
            case "get_FirstCell":
                return firstCell();
            case "mergeNormalizedRowTo":
                mergeNormalizedRowTo((TableRow) args[0], ValueConverter.toInt(args[1]));
                return null;
            case "get_Cells":
                return getCells();
            case "get_LastCell":
                return lastCell();
            case "get_FirstFragment":
                return firstFragment();
            case "get_LastFragment":
                return lastFragment();
            case "mergeTo":
                mergeTo((TableRow) args[0], ValueConverter.toBoolean((Boolean) args[1]));
                return null;
            case "get_IsLast":
                return isLast();
            case "get_HasRightBorder":
                return ValueConverter.invokePropertyGetter(this, name, args);
            case "get_NotEmptyColumnsCount":
                return getNotEmptyColumnsCount();
            case "set_GroupId":
                return setGroupId(ValueConverter.toInt(args[0]));
            case "isSupperOrSubScript":
                return isSupperOrSubScript((TextFragment2) args[0]);
            case "isCellExists":
                return isCellExists(ValueConverter.toInt(args[0]));
            case "updateAppearence":
                updateAppearence((TableRow) args[0]);
                return null;
            case "get_GroupId":
                return getGroupId();
            case "getCellCountWithSameDistanceBeetween":
                return getCellCountWithSameDistanceBeetween(ValueConverter.toInt(args[0]));
            case "toString":
                return toString(args.length > 0 ? args[0] : null);
            case "get_AbsoluteHeight":
                return getAbsoluteHeight();
            case "toShortString":
                return toShortString();
            case "getLeftBorder":
                return getLeftBorder();
            case "getRightBorder":
                return getRightBorder();
            case "addBlankCell":
                return addBlankCell((ColumnBounds) args[0], ValueConverter.toInt(args[1]));
        }

        return super.invokeMethod(name, args);
    }

    /**
     * Lists the names this class answers as properties, then adds the FragmentGroup names; the
     * method-reference names are not listed.
     */
    @Override
    public void collectPropertyNames(ObjectList<String> names) {
        names.add("minFragmentHeight");
        names.add("groupId");
        names.add("cells");
        names.add("IsStartANewTable");
        names.add("AbsoluteHeight");
        names.add("GroupId");
        names.add("HasImage");
        names.add("IsImage");
        names.add("FinalIndex");
        names.add("LowerRow");
        names.add("UpperRow");
        names.add("LastFragment");
        names.add("FirstFragment");
        names.add("LastCell");
        names.add("FirstCell");
        names.add("IsLast");
        names.add("IsFirst");
        names.add("MaxLineCount");
        names.add("MarginTop");
        names.add("ParentContainer");
        names.add("ParentLayout");
        names.add("IsEmpty");
        names.add("IsPartOfParagraph");
        names.add("Cells");
        super.collectPropertyNames(names);
    }
}
