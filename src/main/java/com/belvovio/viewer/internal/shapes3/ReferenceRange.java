/*
 * Collects cells into an ordered range and renders it as absolute spreadsheet references. Cells
 * are stored as CellReference wrappers in insertion order, with a second index grouping the same
 * wrappers by each cell's formula text so that add can find and replace earlier entries for that
 * text; addAll fills both indexes too. getAddress and getSheetAddress resolve each wrapper back to
 * a Cell and build text such as $A$1 from its formula text, while getNames, iterator and
 * toCollection work on the snapshot list that getEnumerator builds.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.shapes3.connector.collections.EnumerateHelper;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.shapes3.exceptions.NullArgumentException;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.c.a.s.c.regex.Regex2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.shapes3.system.lang.CharUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

/**
 * A range of one or more cells.
 */
public class ReferenceRange implements Copyable, CellDataList {
    /**
     * Cells in a range
     */
    private final com.belvovio.viewer.internal.c.a.connector.collections.ItemList<CellReference> cells;
    /**
     * A map from formula text to cells.
     */
    private final Dictionary2<String, com.belvovio.viewer.internal.c.a.connector.collections.ItemList<CellReference>> cellsByKey;
    /**
     * Parent object.
     */
    private Copyable parent;

    /**
     * Creates a blank range.
     *
     * @param parent Parent object.
     */
    ReferenceRange(Copyable parent) {
        this.parent = parent;
        // cells keeps insertion order and can hold one reference at several positions after add;
        // cellsByKey must hold those same reference objects so add can find them in cells through
        // indexOf.
        cells = new ItemList<CellReference>();
        cellsByKey = new Dictionary2<String, ItemList<CellReference>>();
    }

    /**
     * Gets the address of the range.
     */
    @Override
    public final String getAddress() {
        // An empty range has no address and yields the empty string.
        if (cells.size() == 0) {
            return "";
        }

        Cell firstCell = (Cell) cells.get_Item(0).resolve();
        if (cells.size() == 1) {
            // Formula text such as B12 becomes B$12 by inserting a dollar before the first digit,
            // then $B$12 by prefixing another; the scan reads the unmodified address, and the
            // break right after the insert keeps its indexes aligned with result.
            String address = firstCell.getFormulaText();
            String result = StringUtil.copy(address);
            // Mark the row part as absolute before the first digit
            for (int i = 0; i < result.length(); i++) {
                if (CharUtil.isDigit(address.charAt(i))) {
                    result = StringUtil.insert(result, i, "$");
                    break;
                }
            }
            // prepare sheet name.
            String path = quoteSheetName(firstCell.getFormat().getName());
            // The result reads like Sheet1!$B$12, or 'My Sheet'!$B$12 when the sheet name needs
            // quoting.
            return StringUtil.concat(path, "!") + StringUtil.insert(result, 0, "$");
        }

        // Find left most column and top most row
        Cell leftColumn = firstCell;
        Cell topRow = firstCell;
        Cell rightColumn = firstCell;
        Cell bottomRow = firstCell;
        // Finds the bounding extremes; comparisons are strict, so on a tie the earliest cell found
        // keeps the slot.
        for (int i = 0; i < cells.size(); i++) {
            Cell cell = (Cell) cells.get_Item(i).resolve();
            if (cell.getColumn() < leftColumn.getColumn()) {
                leftColumn = cell;
            }

            if (cell.getColumn() > rightColumn.getColumn()) {
                rightColumn = cell;
            }

            if (cell.getRowIndex() < topRow.getRowIndex()) {
                topRow = cell;
            }

            if (cell.getRowIndex() > bottomRow.getRowIndex()) {
                bottomRow = cell;
            }
        }

        // All cells are in one column
        if (leftColumn.getColumn() == rightColumn.getColumn() && ((bottomRow.getRowIndex() - topRow.getRowIndex()) + 1) == cells.size()) {
            // Reached when all cells share one column and the count equals the row span, e.g. four
            // cells in rows 2 to 5; the address runs from the top cell to the bottom cell, as
            // Sheet1!$C$2:$C$5.
            String topAddress = topRow.getFormulaText();
            String top = StringUtil.copy(topAddress);
            for (int i = 0; i < top.length(); i++) {
                if (CharUtil.isDigit(topAddress.charAt(i))) {
                    top = StringUtil.insert(top, i, "$");
                    break;
                }
            }

            String bottomAddress = bottomRow.getFormulaText();
            String bottom = StringUtil.copy(bottomAddress);
            for (int i = 0; i < bottom.length(); i++) {
                if (CharUtil.isDigit(bottomAddress.charAt(i))) {
                    bottom = StringUtil.insert(bottom, i, "$");
                    break;
                }
            }

            // The sheet prefix comes from the top cell alone.
            String path = quoteSheetName((topRow.getFormat().getName()));
            return StringUtil.concat(path, "!", StringUtil.insert(top, 0, "$"), ":") + StringUtil.insert(bottom, 0, "$");
        }

        // All cells are in one row
        if (topRow.getRowIndex() == bottomRow.getRowIndex() && ((rightColumn.getColumn() - leftColumn.getColumn()) + 1) == cells.size()) {
            // The same test along a row: one row and a count equal to the column span gives
            // leftmost to rightmost, as Sheet1!$B$4:$E$4.
            String topAddress = leftColumn.getFormulaText();
            String top = StringUtil.copy(topAddress);
            for (int i = 0; i < top.length(); i++) {
                if (CharUtil.isDigit(topAddress.charAt(i))) {
                    top = StringUtil.insert(top, i, "$");
                    break;
                }
            }

            String bottomAddress = rightColumn.getFormulaText();
            String bottom = StringUtil.copy(bottomAddress);
            for (int i = 0; i < bottom.length(); i++) {
                if (CharUtil.isDigit(bottomAddress.charAt(i))) {
                    bottom = StringUtil.insert(bottom, i, "$");
                    break;
                }
            }

            String path = quoteSheetName((leftColumn.getFormat().getName()));
            return StringUtil.concat(path, "!", StringUtil.insert(top, 0, "$"), ":") + StringUtil.insert(bottom, 0, "$");
        }

        // Stays empty if no branch below returns.
        String result = "";
        // Falls back to stored order: a contiguous range uses its first and last stored cells as
        // the ends, any other range lists each cell.
        if (isContiguous()) {
            if (cells.size() != 0) {
                if (cells.size() == 1) {
                    Cell only = (Cell) cells.get_Item(0).resolve();
                    String cellAddress = only.getFormulaText();
                    String result1 = StringUtil.copy(cellAddress);
                    for (int i = 0; i < result1.length(); i++) {
                        if (CharUtil.isDigit(cellAddress.charAt(i))) {
                            result1 = StringUtil.insert(result1, i, "$");
                            break;
                        }
                    }

                    String path = quoteSheetName(only.getFormat().getName());
                    return StringUtil.concat(path, "!") + StringUtil.insert(result1, 0, "$");
                }

                // The ends are the first and last stored cells, not the bounding corners; for A1,
                // B1, B2 this gives $A$1:$B$2.
                Cell left = (Cell) cells.get_Item(0).resolve();
                Cell right = (Cell) cells.get_Item(cells.size() - 1).resolve();

                String topAddress = left.getFormulaText();
                String top = StringUtil.copy(topAddress);
                for (int i = 0; i < top.length(); i++) {
                    if (CharUtil.isDigit(topAddress.charAt(i))) {
                        top = StringUtil.insert(top, i, "$");
                        break;
                    }
                }

                String bottomAddress = right.getFormulaText();
                String bottom = StringUtil.copy(bottomAddress);
                for (int i = 0; i < bottom.length(); i++) {
                    if (CharUtil.isDigit(bottomAddress.charAt(i))) {
                        bottom = StringUtil.insert(bottom, i, "$");
                        break;
                    }
                }
                String path = quoteSheetName(left.getFormat().getName());

                return StringUtil.concat(path, "!", StringUtil.insert(top, 0, "$"), ":") + StringUtil.insert(bottom, 0, "$");
            }
        } else {
            // Each entry carries its own cell's sheet name, so a list may mix sheets.
            for (int i = 0; i < cells.size(); i++) {
                Cell cell = (Cell) cells.get_Item(i).resolve();
                String cellAddress = cell.getFormulaText();
                String builder = StringUtil.copy(cellAddress);
                for (int j = 0; j < builder.length(); j++) {
                    if (CharUtil.isDigit(cellAddress.charAt(j))) {
                        builder = StringUtil.insert(builder, j, "$");
                        break;
                    }
                }

                String path = quoteSheetName((cell.getFormat().getName()));
                result = StringUtil.append(result, StringUtil.concat(path, "!") + StringUtil.insert(builder, 0, "$"));

                if (cells.size() > 1 && i < cells.size() - 1) {
                    // The separator is the current culture's list separator and goes only between
                    // entries, never after the last one.
                    result = StringUtil.append(result, CultureInfo2.getCurrent().getTextInfo().getListSeparator());
                }
            }
        }
        return result;
    }

    /**
     * Gets the text values of all cells in the range, separated by spaces.
     */
    @Override
    public final String getNames() {
        String result = "";

        // Reads from the snapshot built by getEnumerator, not from cells directly.
        Iterator<CellValue> cellIterator = getEnumerator();
        try {
            while (cellIterator.hasNext()) {
                Cell cell = (Cell) cellIterator.next();

                String value = cell.getTextValue();

                // Each value is followed by a space; text values x and y build "x y " at this
                // point.
                result = StringUtil.append(result, StringUtil.concatAll(new Object[]{value, Character.valueOf(' ')}));
            }
        } finally {
            if (TypeUtil.isAssignable(cellIterator, Disposable.class)) {
                ((Disposable) cellIterator).dispose();
            }
        }
        if (!"".equals(result)) {
            // Drops the trailing space, giving "x y"; an empty range returns the empty string
            // unchanged.
            return StringUtil.remove(result, result.length() - 1);
        }

        return result;
    }

    /**
     * Gets the cell in the specified index.
     *
     * @param index Index of the cell to get.
     * @return Returns the cell in the specified index.
     */
    @Override
    public final CellValue getItem(int index) {
        // Resolves the stored wrapper at that position; an index out of range is left to ItemList
        // to handle.
        return cells.get_Item(index).resolve();
    }

    /**
     * Adds the specified cell in the range.
     *
     * @param cell Cell to add in the range.
     */
    @Override
    public final void add(CellValue cell) {
        // Null is rejected before the cell is cast to Cell.
        if (cell == null) {
            throw new NullArgumentException();
        }

        // Cells are grouped by formula text, so two cells with the same text share one bucket.
        String key = ((Cell) (cell)).getFormulaText();
        CellReference cr = new CellReference(cell, this);
        if (!cellsByKey.containsKey(key)) {
            cellsByKey.addItem(key, new ItemList<CellReference>());
        }
        ItemList<CellReference> list = cellsByKey.get_Item(key);

        // Every earlier reference with the same formula text is swapped for the new one in both
        // cells and the bucket; pos carries forward so each search starts after the previous hit.
        // Example: cells [r1 A1, r2 B1], bucket A1 [r1]; adding another A1 cell as r3 sets
        // cells[0] to r3 and the bucket to [r3], then appends, giving cells [r3, r2, r3] and
        // bucket [r3, r3].
        int pos = -1;
        for (int i = 0; i < list.size(); i++) {
            pos = cells.indexOf(list.get_Item(i), pos + 1);
            if (pos != -1) {
                cells.set_Item(pos, cr);
            }
            list.set_Item(i, cr);
        }

        // The new reference is appended last to both, so getCount grows by one even when a key
        // repeats.
        cells.addItem(cr);
        list.addItem(cr);
    }

    /**
     * Gets the count of cells in the range.
     */
    @Override
    public final int getCount() {
        // Counts stored positions, including repeated references left by add.
        return cells.size();
    }


    /**
     * Returns an enumerator over the cells.
     *
     * @return An enumerator over the cells.
     */
    @Override
    public final EntryCollection<CellValue> getEnumerator() {
        // Resolves every reference into a new list at call time, so cells added afterwards are not
        // seen by the returned iterator.
        ItemList<CellValue> result = new ItemList<CellValue>();
        Iterator<CellReference> iterator = cells.iterate();
        try {
            while (iterator.hasNext()) {
                result.addItem((Cell) iterator.next().resolve());
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return new ItemIterator<CellValue>(result);
    }

    /**
     * Adds all cells in the specified enumerable in the range.
     *
     * @param enumerable Enumerable of cells to add in the range.
     */
    final void addAll(EnumerateHelper<Cell> enumerable) {
        // Wraps all incoming cells first, then appends them to cells in one addRange call and
        // files each under its formula text. Unlike add, earlier references with the same text
        // stay as they are, and the new ones follow them in the bucket.
        ItemList<CellReference> list = new ItemList<CellReference>();
        Iterator<Cell> cellIterator = enumerable.getEnumerator();
        try {
            while (cellIterator.hasNext()) {
                Cell cell = cellIterator.next();
                list.addItem(new CellReference(cell, this));
            }
        } finally {
            if (TypeUtil.isAssignable(cellIterator, Disposable.class)) {
                ((Disposable) cellIterator).dispose();
            }
        }

        cells.addRange(list);
        Iterator<CellReference> iterator = list.iterate();
        try {
            while (iterator.hasNext()) {
                CellReference reference = iterator.next();
                String key = ((Cell) reference.resolve()).getFormulaText();
                if (!cellsByKey.containsKey(key)) {
                    cellsByKey.addItem(key, new ItemList<CellReference>());
                }
                cellsByKey.get_Item(key).addItem(reference);
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Gets the sheet address of this range.
     *
     * @return Returns the sheet address of this range.
     */
    final String getSheetAddress() {
        // An empty range yields the empty string, as in getAddress.
        if (cells.size() == 0) {
            return "";
        }

        Cell firstCell = (Cell) cells.get_Item(0).resolve();
        // A single cell gives Sheet1!$B$12; unlike getAddress, the sheet name is never quoted
        // here.
        if (cells.size() == 1) {

            String address = firstCell.getFormulaText();
            String result = StringUtil.copy(address);
            for (int i = 0; i < result.length(); i++) {
                if (CharUtil.isDigit(address.charAt(i))) {
                    result = StringUtil.insert(result, i, "$");
                    break;
                }
            }

            String sheetName = firstCell.getFormat().getName();
            return StringUtil.concat(sheetName, "!") + StringUtil.insert(result, 0, "$");
        }

        // Check if all the cells in the range belongs same sheet of worksheet
        String sheet = firstCell.getFormat().getName();
        // Every cell after the first must report the same sheet name, otherwise ArgumentException2
        // is thrown before any address is built.
        for (int i = 1; i < cells.size(); i++) {
            if (!StringUtil.equals(sheet, ((Cell) cells.get_Item(i).resolve()).getFormat().getName())) {
                throw new ArgumentException2("Cells must be on the same worksheet");
            }
        }

        Cell leftMost = firstCell;
        Cell rightMost = firstCell;
        Cell topMost = firstCell;
        Cell bottomMost = firstCell;

        for (int i = 0; i < cells.size(); i++) {
            Cell cell = (Cell) cells.get_Item(i).resolve();
            if (cell.getColumn() < leftMost.getColumn()) {
                leftMost = cell;
            }

            if (cell.getColumn() > rightMost.getColumn()) {
                rightMost = cell;
            }

            if (cell.getRowIndex() < topMost.getRowIndex()) {
                topMost = cell;
            }

            if (cell.getRowIndex() > bottomMost.getRowIndex()) {
                bottomMost = cell;
            }
        }

        //Sheet format is like Sheet1!$A$1:$B$2
        String refersTo = StringUtil.concat(sheet, "!");
        // The first digit in a formula text splits its column letters from its row number.
        char[] numbers = new char[]{'1', '2', '3', '4', '5', '6', '7', '8', '9', '0'};
        // Each corner takes letters from its column extreme and digits from its row extreme: for
        // B3, D1 and C5 this takes B from B3, 1 from D1, D from D1 and 5 from C5, giving
        // Sheet1!$B$1:$D$5 even though no stored cell is B1 or D5.
        int index = StringUtil.indexOfAny(leftMost.getFormulaText(), numbers);
        refersTo = StringUtil.append(refersTo, StringUtil.concat("$", StringUtil.substring(leftMost.getFormulaText(), 0, index)));
        index = StringUtil.indexOfAny(topMost.getFormulaText(), numbers);
        refersTo = StringUtil.append(refersTo, StringUtil.concat("$", (StringUtil.substringFrom(topMost.getFormulaText(), index))));
        index = StringUtil.indexOfAny(rightMost.getFormulaText(), numbers);
        refersTo = StringUtil.append(refersTo, StringUtil.concat(":", "$", StringUtil.substring(rightMost.getFormulaText(), 0, index)));
        index = StringUtil.indexOfAny(bottomMost.getFormulaText(), numbers);
        refersTo = StringUtil.append(refersTo, StringUtil.concat("$", (StringUtil.substringFrom(bottomMost.getFormulaText(), index))));

        return refersTo;
    }

    /**
     * Gets the parent object.
     *
     * @return Returns the parent object.
     */
    @Override
    public final Copyable copy() {
        // Returns the parent given to the constructor, not a new object.
        return parent;
    }

    /**
     * Checks if cells in the range are contiguous.
     */
    private boolean isContiguous() {
        // Walks cells in stored order; the first cell sets the baseline, and each next cell must
        // be on the same sheet with its column or its row exactly one more than the previous
        // cell's. A1, B1, B2 passes; A1, C1 fails; A2, A1 fails because stepping back does not
        // count.
        int lastColumn = -1;
        int lastRow = -1;
        String lastSheet = null;

        for (int i = 0; i < cells.size(); i++) {
            Cell cell = (Cell) cells.get_Item(i).resolve();
            if (lastColumn == -1 && lastSheet == null || lastRow == -1 && lastSheet == null) {
                lastColumn = cell.getColumn();
                lastRow = cell.getRowIndex();
                lastSheet = cell.getFormat().getName();
                continue;
            }

            if (cell.getColumn() - lastColumn == 1 && StringUtil.equals(lastSheet, cell.getFormat().getName()) || cell.getRowIndex() - lastRow == 1 && StringUtil.equals(lastSheet, cell.getFormat().getName())) {
                lastColumn = cell.getColumn();
                lastRow = cell.getRowIndex();
                lastSheet = cell.getFormat().getName();
            } else {
                return false;
            }

        }

        return true;
    }

    /**
     * Quotes the sheet name when it contains characters other than word characters and dots,
     * so that it can be used in a formula.
     */
    private String quoteSheetName(String sheetName) {
        // Strips every word character and dot; anything left, such as a space or hyphen, means the
        // name is wrapped in single quotes: Sheet1 stays as is, My Sheet becomes 'My Sheet'.
        if ((Regex2.replace(sheetName, "[\\w.]", "").length() > 0)) {
            return StringUtil.concat("\'", sheetName, "\'");
        }

        return sheetName;
    }

    @Override
    public com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection toCollection() {
        // Each call builds a fresh snapshot through getEnumerator.
        return getEnumerator();
    }

    @Override
    public Iterator iterator() {
        // Iteration sees the cells as they were when this is called, not later additions.
        return getEnumerator();
    }
}
