/*
 * Indexes spreadsheet cells by name in a three-level sorted map: column letters, then a row block,
 * then the row-number text mapped to the Cell. Cells come in through addCell, either from loadRows
 * reading row and c elements or from getOrCreateCellByName creating a missing one. addCell also
 * widens the min/max row and column bounds, which resetBounds starts inverted. Lookups turn
 * zero-based indexes into names such as "A1" with toCellName, then walk the same three levels,
 * returning null as soon as a level is missing.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.CharUtils;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.shapes3.dotnet.system.MathUtils;
import com.belvovio.viewer.internal.arrays2.ObjectConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentOutOfRangeException2;

import java.util.Iterator;

/**
 * Enumerating yields one entry per column name, each holding that column's row-block map, not
 * single cells.
 */
final class CellGrid2 implements Enumerable<KeyValuePair2<String, SortedDictionary2<Long, SortedDictionary2<String, Cell>>>> {
    /**
     * The four bounds are widened from getRowIndex() and getColumn() of each cell given to
     * addCell; they start at Integer.MAX_VALUE and Integer.MIN_VALUE, so min is greater than max
     * until the first cell arrives.
     */
    private int minRow;

    final int getMinRow() {
        return this.minRow;
    }

    private void setMinRow(int value) {
        this.minRow = value;
    }

    private int maxRow;

    final int getMaxRow() {
        return this.maxRow;
    }

    private void setMaxRow(int value) {
        this.maxRow = value;
    }

    private int minColumn;

    final int getMinColumn() {
        return this.minColumn;
    }

    private void setMinColumn(int value) {
        this.minColumn = value;
    }

    private int maxColumn;

    final int getMaxColumn() {
        return this.maxColumn;
    }

    private void setMaxColumn(int value) {
        this.maxColumn = value;
    }

    /**
     * Column letters, then floor(row number / 1000), then row-number text, then Cell; for example
     * "B1500" is stored under "B", block 1, key "1500".
     */
    SortedDictionary2<String, SortedDictionary2<Long, SortedDictionary2<String, Cell>>> cells;

    /**
     * Returns null when no cell is stored, unlike getOrCreateCellAt, which creates one.
     */
    final Cell getCell(int row, int column) {
        if (row < 0) {
            throw new ArgumentOutOfRangeException2("row");
        }
        if (column < 0) {
            throw new ArgumentOutOfRangeException2("column");
        }
        return getCellByName(toCellName(row, column));
    }

    final IList2<Cell> getCellsInRange(int firstRow, int firstColumn, int lastRow,
                                                                               int lastColumn) {
        if (firstRow < 0) {
            throw new ArgumentOutOfRangeException2("firstRow");
        }
        if (firstColumn < 0) {
            throw new ArgumentOutOfRangeException2("firstColumn");
        }
        if (lastRow < 0) {
            throw new ArgumentOutOfRangeException2("lastRow");
        }
        if (lastColumn < 0) {
            throw new ArgumentOutOfRangeException2("lastColumn");
        }

        // The corners may come in either order and are normalised, then clipped to the grid's
        // stored bounds; for example (5,3,2,1) on a grid bounded by rows 0–3 and columns 0–10
        // visits rows 2–3 and columns 1–3. On an empty grid min stays above max, so the loops
        // never run and the list is empty.
        int minRow = MathUtils.minInt(firstRow, lastRow);
        int minColumn = MathUtils.minInt(firstColumn, lastColumn);
        int maxRow = MathUtils.maxInt(firstRow, lastRow);
        int maxColumn = MathUtils.maxInt(firstColumn, lastColumn);

        if (getMinRow() > minRow) {
            minRow = getMinRow();
        }

        if (getMinColumn() > minColumn) {
            minColumn = getMinColumn();
        }

        if (getMaxRow() < maxRow) {
            maxRow = getMaxRow();
        }

        if (getMaxColumn() < maxColumn) {
            maxColumn = getMaxColumn();
        }

        ItemList<Cell> collection = new ItemList<Cell>();
        for (int row = minRow; row <= maxRow; row++) {
            for (int col = minColumn; col <= maxColumn; col++) {
                Cell cell = getCell(row, col);
                // Only stored cells with a non-empty record are collected; getOrCreateCellAt then
                // returns that same stored cell rather than making a new one.
                if (cell != null && !cell.getRecord().isEmpty()) {
                    collection.addItem(getOrCreateCellAt(row, col));
                }
            }
        }

        return collection;
    }

    final Cell getCellByName(String cellName) {
        if (cellName == null) {
            throw new ArgumentNullException3("cellName");
        }
        if (StringUtil.equals(cellName, StringUtil.EMPTY)) {
            throw new ArgumentException2("The argument is empty string.", "cellName");
        }
        // The column part is everything before the first digit and the row part everything from it
        // on, so "AB12" splits into "AB" and "12"; text with no digit throws instead.
        int numPos = indexOfDigit(cellName);
        if (numPos == -1) {
            throw new ArgumentException2("The argument has not correct format.", "cellName");
        }
        String colName = StringUtil.substring(cellName, 0, numPos);
        String rowName = StringUtil.substring(cellName, numPos);
        // cells are bucketed by blocks of 1000 rows
        long rowIndex = TypeUtil.castNumber(MathUtils.floor(ObjectConverter.parseInt32(rowName) / 1000.0), 14);

        {
            // The one-element arrays serve as out-parameters for tryGetValue; a missing column or
            // row block returns null at once, and a missing row key leaves the slot null, so null
            // is returned then as well.
            SortedDictionary2[] tempVar = new SortedDictionary2[1];
            boolean tempVar2 = !cells.tryGetValue(colName, tempVar);
            SortedDictionary2<Long, SortedDictionary2<String, Cell>> rowSpans = tempVar[0];
            if (tempVar2) {
                return null;
            }
            SortedDictionary2[] tempVar3 = new SortedDictionary2[1];
            boolean tempVar4 = !rowSpans.tryGetValue(rowIndex, tempVar3);
            SortedDictionary2<String, Cell> columns = tempVar3[0];
            if (tempVar4) {
                return null;
            }

            Cell[] tempVar5 = new Cell[1];
            columns.tryGetValue(rowName, tempVar5);
            Cell cell = tempVar5[0];
            return cell;
        }
    }

    Worksheet sheet;

    CellGrid2(Worksheet sheet) {
        cells = new SortedDictionary2<>();
        this.sheet = sheet;
        resetBounds();
    }

    /**
     * Loads the cells of every row element.
     *
     * @param wsDr      The element holding the rows.
     * @param sharedStr Not used.
     */
    final void loadRows(XmlElement2 wsDr, ItemList<TextElement3> sharedStr) {
        // Each "row" element under wsDr in the SpreadsheetML main namespace is read, and each of
        // its "c" children becomes a Cell stored through addCell, so the bounds grow as rows load;
        // the children are cast to RowNode and CellNode.
        XmlElement2[] rows = wsDr.findChildren("row",
                "http://schemas.openxmlformats.org/spreadsheetml/2006/main");
        for (int i = 0; i < rows.length; i++) {
            XmlElement2[] cells = ((RowNode) rows[i]).findChildren("c",
                    "http://schemas.openxmlformats.org/spreadsheetml/2006/main");
            for (int y = 0; y < cells.length; y++) {
                CellNode record = (CellNode) cells[y];
                addCell(new Cell(this, record));
            }
        }
    }

    public Cell getOrCreateCellAt(int rowIndex, int columnIndex) {
        return getOrCreateCellByName(toCellName(rowIndex, columnIndex));
    }

    /**
     * Maps a zero-based column index to letters and appends the one-based row number: one letter
     * below 26, two letters while colIndex/26 is 1–26, and three beyond that; (0,0) gives "A1".
     */
    static String toCellName(int rowIndex, int colIndex) {
        String colName;
        int temp;
        int temp2;

        // Three-letter case, for example colIndex 702: 702/26=27, ((27−1)/26−1)%26=0 gives 'A',
        // (27−1)%26=0 gives 'A', 702%26=0 gives 'A', so the result is "AAA".
        if (colIndex / ("ABCDEFGHIJKLMNOPQRSTUVWXYZ".length()) > 26) {
            temp2 = colIndex;
            temp = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".length();
            colName = StringUtil.concat(CharUtils.charToString("ABCDEFGHIJKLMNOPQRSTUVWXYZ"
                            .charAt(((((temp2 / temp) - 1) / temp) - 1) % temp)),
                    (char) "ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(((temp2 / temp) - 1) % temp),
                    (char) "ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(temp2 % temp));
        } else if (colIndex / ("ABCDEFGHIJKLMNOPQRSTUVWXYZ".length()) > 0) {
            // Two-letter case, for example colIndex 27: 27/26=1 gives 'A' and 27−26=1 gives 'B',
            // so "AB"; colIndex 701 gives "ZZ".
            temp = colIndex / ("ABCDEFGHIJKLMNOPQRSTUVWXYZ".length());

            colName = StringUtil.concat((CharUtils.charToString("ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(temp - 1))),
                    (char) "ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(colIndex - (temp * 26)));
        } else {
            colName = CharUtils.charToString("ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(colIndex));
        }

        return StringUtil.plus(colName, IntUtils.toStringInvariant(rowIndex + 1));
    }

    public Cell getOrCreateCellByName(String cellName) {
        // The column letters are upper-cased for the lookup and the new Cell's name is upper-cased
        // too, so "ab12" finds or creates "AB12"; the row text is the key exactly as given.
        int numPos = StringUtil.indexOfAny(cellName,
                new char[]{'1', '2', '3', '4', '5', '6', '7', '8', '9', '0'});
        String colName = StringUtil.toUpperInvariant(StringUtil.substring(cellName, 0, numPos));
        String rowName = StringUtil.substring(cellName, numPos);
        long rowIndex = TypeUtil.castNumber(MathUtils.floor(ObjectConverter.parseInt32(rowName) / 1000.0), 14);

        SortedDictionary2<Long, SortedDictionary2<String, Cell>> rowSpans;

        boolean tempVar;
        {
            SortedDictionary2[] tempVar2 = new SortedDictionary2[1];
            tempVar = cells.tryGetValue(colName, tempVar2);
            rowSpans = tempVar2[0];
        }
        if (tempVar) {
            SortedDictionary2<String, Cell> columns;

            boolean tempVar3;
            {
                SortedDictionary2[] tempVar4 = new SortedDictionary2[1];
                tempVar3 = rowSpans.tryGetValue(rowIndex, tempVar4);
                columns = tempVar4[0];
            }
            if (tempVar3) {
                Cell[] tempVar5 = new Cell[1];
                boolean tempVar6 = columns.tryGetValue(rowName, tempVar5);
                Cell existing = tempVar5[0];
                if (tempVar6) {
                    return existing;
                }
            }
        }

        // Reached when the column, the row block or the row key is missing: the new cell is stored
        // through addCell, which also widens the bounds, and is marked notified.
        Cell cell = new Cell(this, StringUtil.toUpperInvariant(cellName));
        addCell(cell);
        cell.notified = true;
        return cell;
    }

    final void addCell(Cell cell) {
        // The keys come from getFormulaText(), which has to hold column letters followed by the
        // row number; unlike getOrCreateCellByName, the column part is not upper-cased here.
        int numPos = indexOfDigit(cell.getFormulaText());
        String colName = StringUtil.substring(cell.getFormulaText(), 0, numPos);
        String rowName = StringUtil.substring(cell.getFormulaText(), numPos);
        long rowIndex = TypeUtil.castNumber(MathUtils.floor(ObjectConverter.parseInt32(rowName) / 1000.0), 14);

        {
            SortedDictionary2[] tempVar = new SortedDictionary2[1];
            boolean tempVar2 = !cells.tryGetValue(colName, tempVar);
            SortedDictionary2<Long, SortedDictionary2<String, Cell>> rowSpans = tempVar[0];
            // Missing nested maps are created on the way down, so the first cell of a new column
            // creates both its row-block map and its block map.
            if (tempVar2) {
                rowSpans = new SortedDictionary2<>();
                SortedDictionary2<String, Cell> columns = new SortedDictionary2<>();
                columns.addItem(rowName, cell);
                rowSpans.addItem(rowIndex, columns);
                cells.addItem(colName, rowSpans);
            } else {
                SortedDictionary2[] tempVar3 = new SortedDictionary2[1];
                boolean tempVar4 = !rowSpans.tryGetValue(rowIndex, tempVar3);
                SortedDictionary2<String, Cell> columns = tempVar3[0];
                if (tempVar4) {
                    columns = new SortedDictionary2<>();
                    columns.addItem(rowName, cell);
                    rowSpans.addItem(rowIndex, columns);
                } else {
                    columns.addItem(rowName, cell);
                }
            }
        }
        // The bounds come from the cell's own getRowIndex() and getColumn(), not from the parsed
        // name.
        if (cell.getRowIndex() < getMinRow()) {
            this.setMinRow(cell.getRowIndex());
        }

        if (cell.getRowIndex() > getMaxRow()) {
            this.setMaxRow(cell.getRowIndex());
        }

        if (cell.getColumn() < getMinColumn()) {
            this.setMinColumn(cell.getColumn());
        }

        if (cell.getColumn() > getMaxColumn()) {
            this.setMaxColumn(cell.getColumn());
        }
    }

    @Override
    public final EntryCollection<KeyValuePair2<String, SortedDictionary2<Long, SortedDictionary2<String, Cell>>>> getEnumerator() {
        return cells.getEnumerator();
    }

    /**
     * Counts distinct column names, not cells: cells A1, A2 and B1 give 2.
     */
    public final int size() {
        return cells.size();
    }

    SortedDictionary2<Long, Boolean> rowVisited = new SortedDictionary2<Long, Boolean>();
    SortedDictionary2<Long, Boolean> columnVisited = new SortedDictionary2<Long, Boolean>();

    private void resetBounds() {
        setMinRow(Integer.MAX_VALUE);
        setMinColumn(Integer.MAX_VALUE);
        setMaxRow(Integer.MIN_VALUE);
        setMaxColumn(Integer.MIN_VALUE);
    }

    /**
     * Only ASCII '0'–'9' count as digits.
     */
    private int indexOfDigit(String value) {
        for (int i = 0; i < value.length(); i++) {
            if (value.charAt(i) >= '0' && value.charAt(i) <= '9') {
                return i;
            }
        }

        return -1;
    }

    /**
     * asCollection and iterator both return the column-level enumerator of the cells map.
     */
    @Override
    public ItemCollection asCollection() {
        return getEnumerator();
    }

    @Override
    public Iterator iterator() {
        return getEnumerator();
    }
}
