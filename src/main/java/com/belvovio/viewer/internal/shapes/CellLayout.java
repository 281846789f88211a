/*
 * Lays out a nested value as a multi-row table header followed by data rows in a CellGrid.
 * buildTree turns the value into a tree of ObjectNode2 headers keyed by field name: same-named
 * fields across group elements merge into one column, and maxRow records the header depth.
 * emitNode writes the header names column by column from (startIndex, endIndex), merging cells
 * that span, and stamps each value's index with its column. measureItem then walks the value again
 * and writes each leaf into the row it is given and the column stamped on it, so layout must run
 * the three in that order.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.core.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * getLength() serves as a kind code throughout: 0 to 4 are leaf values, 5 is an ObjectTable of
 * named entries and 6 is a GroupNode of unnamed children. Node ids are 0 for the root, 1 for a
 * single-column header and 2 for a header spanning its children.
 */
class CellLayout {
    CellGrid grid;
    /**
     * First header row.
     */
    int startIndex;
    /**
     * Column of the first header cell; it seeds colCursor and maxCol.
     */
    int endIndex;
    /**
     * Write position during header emission; after layout it holds the first data row.
     */
    private int rowCursor;
    private int colCursor;
    /**
     * Deepest header row; it grows during buildTree and afterwards marks the last header row,
     * which vertical merges reach down to.
     */
    private int maxRow;
    /**
     * Rightmost header column written; it is tracked but not part of the returned result.
     */
    private int maxCol;
    DocumentInfo options;

    CellLayout(CellGrid grid, int startIndex, int endIndex, DocumentInfo options) {
        this.grid = grid;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        maxRow = startIndex;
        maxCol = endIndex;
        this.options = options;
    }

    /**
     * Returns {first data row, column after the last header}, not the row where data ends, because
     * measureItem's result is discarded. With startIndex 0, endIndex 0, two header levels and
     * three leaf columns, it returns {2, 3}.
     */
    int[] layout(ValueSlot value) throws Exception {
        ObjectNode2 root = buildTree(value);
        emitNode(root);
        // Emission leaves rowCursor at startIndex, so hidden headers are deleted and data fills
        // the rows they occupied; otherwise data starts just below the last header row.
        if (options.isHidden()) {
            grid.deleteRows(startIndex, maxRow - startIndex + 1);
        } else {
            rowCursor = (maxRow + 1);
        }
        // A top-level group writes one element per row; any other value writes into a single row.
        boolean isGroup = value.getLength() == 6;
        measureItem(value, rowCursor, isGroup);
        grid.cells.refreshBounds();
        return new int[]{rowCursor, colCursor};
    }

    /**
     * A leaf input becomes the root's only item and adds no header rows, leaving maxRow at
     * startIndex - 1 after the decrement.
     */
    private ObjectNode2 buildTree(ValueSlot value) {
        ObjectNode2 root = new ObjectNode2(0);
        root.setName("");
        root.mark = value;
        root.counter = startIndex;
        if (value.getLength() == 6) {
            expandGroup((GroupNode) value, root);
        } else if (value.getLength() == 5) {
            expandRefs((ObjectTable) value, root);
        } else {
            root.addItem(value);
        }
        // Children carry startIndex plus their depth in counter, which raised maxRow; the decrement
        // makes it the last header row. With startIndex 0 and depth 3, maxRow becomes 2.
        maxRow -= 1;
        return root;
    }

    /**
     * Every element of the group merges into the same node, so fields with equal names across
     * elements share one header column. A spanning node (id 2) whose group holds only leaves is
     * demoted to a single column (id 1).
     */
    private void expandGroup(GroupNode group, ObjectNode2 node) {
        Iterator iterator = group.children.iterator();
        while (iterator.hasNext()) {
            ValueSlot child = (ValueSlot) iterator.next();
            if (isLeafKind(child)) {
                if ((node.getId() == 2) && (isFlat(group))) {
                    node.setId(1);
                }
                node.addItem(child);
            } else if (child.getLength() == 5) {
                expandRefs((ObjectTable) child, node);
            } else if (child.getLength() == 6) {
                expandGroup((GroupNode) child, node);
            }
        }
        // A node holding both direct leaf items and named children needs a spanning header, so it
        // is promoted back to id 2.
        if ((node.getId() == 1) && (node.getItems().size() > 0) && (node.getChildren().size() > 0)) {
            node.setId(2);
        }
    }

    /**
     * Kind 5 falls through to false, like kind 6 and any unknown kind.
     */
    private boolean isLeafKind(ValueSlot value) {
        switch (value.getLength()) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                return true;
            case 5:
        }
        return false;
    }

    /**
     * True when no child is a table or group; an empty group counts as flat.
     */
    private static boolean isFlat(GroupNode group) {
        Iterator iterator = group.children.iterator();
        while (iterator.hasNext()) {
            ValueSlot child = (ValueSlot) iterator.next();
            if ((child.getLength() == 6) || (child.getLength() == 5)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Adds one child per distinct entry name, so the same field across several group elements maps
     * to one column. Each new child sits one row deeper (counter + 1) and pushes maxRow out.
     * Entries of other kinds are ignored.
     */
    private void expandRefs(ObjectTable table, ObjectNode2 node) {
        Iterator iterator = table.entries.iterator();
        while (iterator.hasNext()) {
            NamedValue4 entry = (NamedValue4) iterator.next();
            String name = entry.name;
            ValueSlot target = entry.target;
            switch (target.getLength()) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                    if (!node.hasAttribute(name)) {
                        ObjectNode2 child = new ObjectNode2(1);
                        child.setName(name);
                        child.mark = target;
                        child.counter = (node.counter + 1);
                        if (child.counter > maxRow) {
                            maxRow = child.counter;
                        }
                        child.addItem(target);
                        node.putAttribute(name);
                        node.addChild(child);
                    } else {
                        ObjectNode2 existing = node.findChild(name);
                        if (existing != null) {
                            existing.addItem(target);
                        }
                    }
                    break;
                case 6:
                    if (!node.hasAttribute(name)) {
                        ObjectNode2 child = new ObjectNode2(2);
                        child.setName(name);
                        child.mark = target;
                        child.counter = (node.counter + 1);
                        if (child.counter > maxRow) {
                            maxRow = child.counter;
                        }
                        node.putAttribute(name);
                        node.addChild(child);
                        expandGroup((GroupNode) target, child);
                    } else {
                        ObjectNode2 existing = node.findChild(name);
                        if (existing != null) {
                            // A name first seen as a leaf and later as a group becomes a spanning
                            // header before the group is merged into it.
                            if (existing.getId() == 1) {
                                existing.setId(2);
                            }
                            expandGroup((GroupNode) target, existing);
                        }
                    }
                    break;
                case 5:
                    if (!node.hasAttribute(name)) {
                        ObjectNode2 child = new ObjectNode2(2);
                        child.setName(name);
                        child.mark = target;
                        child.counter = (node.counter + 1);
                        if (child.counter > maxRow) {
                            maxRow = child.counter;
                        }
                        node.putAttribute(name);
                        node.addChild(child);
                        expandRefs((ObjectTable) target, child);
                    } else {
                        ObjectNode2 existing = node.findChild(name);
                        if (existing != null) {
                            if (existing.getId() == 1) {
                                existing.setId(2);
                            }
                            expandRefs((ObjectTable) target, existing);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Only the root path resets the cursors; each root child starts on row startIndex, and
     * rowCursor is brought back there after each one.
     */
    private void emitNode(ObjectNode2 node) {
        int startCol;
        if (node.getId() == 0) {
            rowCursor = startIndex;
            colCursor = endIndex;
            node.mark.index = colCursor;
            ArrayList children = node.getChildren();
            if (children.size() == 0) {
                return;
            }
            Iterator iterator = children.iterator();
            while (iterator.hasNext()) {
                ObjectNode2 child = (ObjectNode2) iterator.next();
                if (child.getId() == 2) {
                    startCol = colCursor;
                    writeCell(child);
                    // writeCell leaves rowCursor one row lower than it found it; stepping back
                    // returns to this header row for the merge and the next sibling.
                    rowCursor -= 1;
                    // Merges only spans of two or more columns: a parent at column 4 with three
                    // leaf children ends with colCursor 7 and merges row-wise over columns 4 to 6.
                    if (colCursor - startCol > 1) {
                        grid.mergeCells(rowCursor, startCol, 1, colCursor - startCol);
                        applyDefaultStyle(grid.createRange(rowCursor, startCol, 1, colCursor - startCol), grid.getCell(rowCursor, startCol));
                    }
                } else {
                    writeLeaf(child);
                }
            }
        } else if (node.getId() == 2) {
            startCol = colCursor;
            writeCell(node);
            rowCursor -= 1;
            if (colCursor - startCol > 1) {
                grid.mergeCells(rowCursor, startCol, 1, colCursor - startCol);
                applyDefaultStyle(grid.createRange(rowCursor, startCol, 1, colCursor - startCol), grid.getCell(rowCursor, startCol));
            }
        } else {
            writeLeaf(node);
        }
        if (maxRow <= rowCursor) {
            maxRow = rowCursor;
        }
    }

    /**
     * Writes a spanning header at (rowCursor, colCursor), stamps that column on the node's value
     * and items, then writes the children one row down. The header's width is the number of
     * columns the children consume, and the caller merges across it.
     */
    private void writeCell(ObjectNode2 node) {
        // Nothing is written or stamped past column index 16383.
        if (colCursor > 16383) {
            return;
        }
        Cell2 cell = grid.getCell(rowCursor, colCursor);
        cell.setValue(node.getName());
        node.mark.index = colCursor;
        Iterator iterator = node.getItems().iterator();
        while (iterator.hasNext()) {
            ValueSlot item = (ValueSlot) iterator.next();
            item.index = colCursor;
        }
        if (options.getProperties() != null) {
            cell.setStyle(options.getProperties());
        }
        ArrayList children = node.getChildren();
        // A childless parent, such as an empty group, still takes one column and is merged down to
        // the last header row.
        if (children.size() == 0) {
            if (maxRow - rowCursor > 0) {
                grid.mergeCells(rowCursor, colCursor, maxRow - rowCursor + 1, 1);
                applyDefaultStyle(grid.createRange(rowCursor, colCursor, maxRow - rowCursor + 1, 1), cell);
            }
            if (colCursor > maxCol) {
                maxCol = colCursor;
            }
            colCursor += 1;
        }
        // Children sit one row below; the caller undoes this net +1.
        rowCursor += 1;
        Iterator childIterator = children.iterator();
        while (childIterator.hasNext()) {
            ObjectNode2 child = (ObjectNode2) childIterator.next();
            if (child.getId() == 2) {
                if (colCursor > 16383) {
                    continue;
                }
                int startCol = colCursor;
                writeCell(child);
                rowCursor -= 1;
                if (colCursor - startCol > 1) {
                    grid.mergeCells(rowCursor, startCol, 1, colCursor - startCol);
                    applyDefaultStyle(grid.createRange(rowCursor, startCol, 1, colCursor - startCol), grid.getCell(rowCursor, startCol));
                }
            } else {
                writeLeaf(child);
            }
        }
    }

    /**
     * The column is stamped before the limit check, so values beyond index 16383 get an
     * out-of-range index and the data pass skips them; colCursor also stops advancing there.
     */
    private void writeLeaf(ObjectNode2 node) {
        node.mark.index = colCursor;
        Iterator iterator = node.getItems().iterator();
        while (iterator.hasNext()) {
            ValueSlot item = (ValueSlot) iterator.next();
            item.index = colCursor;
        }
        if (colCursor > 16383) {
            return;
        }
        Cell2 cell = grid.getCell(rowCursor, colCursor);
        cell.setValue(node.getName());
        if (options.getProperties() != null) {
            cell.setStyle(options.getProperties());
        }
        if (colCursor > maxCol) {
            maxCol = colCursor;
        }
        // A leaf above the last header row is merged down to it: in a three-row header, a leaf on
        // row 0 spans rows 0 to 2.
        if (maxRow - rowCursor > 0) {
            grid.mergeCells(rowCursor, colCursor, maxRow - rowCursor + 1, 1);
            applyDefaultStyle(grid.createRange(rowCursor, colCursor, maxRow - rowCursor + 1, 1), cell);
        }
        colCursor += 1;
    }

    /**
     * With advanceRow, elements go on consecutive rows, each starting where the previous ended,
     * and no row is added after the last. Three leaf elements from row 5 fill rows 5, 6 and 7, and
     * 7 is returned.
     */
    private int measureGroup(GroupNode group, int row, int column, boolean advanceRow) {
        int next = row;
        int count = group.children.size();
        int position = 0;
        Iterator iterator = group.children.iterator();
        while (iterator.hasNext()) {
            ValueSlot child = (ValueSlot) iterator.next();
            boolean childIsGroup = child.getLength() == 6;
            int skip = 0;
            // When isLocked is set, empty kind-0 elements and tables whose values are all null
            // take no row.
            if ((advanceRow) && (options.isLocked())) {
                if (child.getLength() == 0) {
                    skip = 1;
                } else if ((child.getLength() == 5) && (((ObjectTable) child).allValuesNull())) {
                    skip = 1;
                }
            }
            if (skip == 0) {
                next = measureItem(child, next, childIsGroup);
                if ((advanceRow) && (position < count - 1)) {
                    next++;
                }
            }
            position++;
        }
        return next;
    }

    /**
     * All entries start on the same row, as each writes into its own column. The furthest row any
     * entry reaches is kept, plus one when advanceRow is set.
     */
    private int measureRefs(ObjectTable table, int row, int column, boolean advanceRow) {
        int next = row;
        Iterator iterator = table.entries.iterator();
        while (iterator.hasNext()) {
            NamedValue4 entry = (NamedValue4) iterator.next();
            int start = row;
            ValueSlot target = entry.target;
            boolean targetIsGroup = target.getLength() == 6;
            int end = measureItem(target, start, targetIsGroup);
            if (advanceRow) {
                end++;
            }
            // Entries ending on rows 5 and 8 with advanceRow set give 9.
            if (end > next) {
                next = end;
            }
        }
        return next;
    }

    /**
     * Dispatches on kind and returns the row the next item should use; each leaf lands in the
     * column stamped on it during header emission. Unknown kinds return -1.
     */
    private int measureItem(ValueSlot value, int row, boolean advanceRow) {
        switch (value.getLength()) {
            case 0:
            case 1:
                return writeValue(value, row, advanceRow);
            case 3:
                return writeText(value, row, value.index, advanceRow);
            case 2:
                NumberValue2 number = (NumberValue2) value;
                // A number without its own format falls back to options.getTitle(); a formula
                // falls back to options.getAuthor().
                String numberFormat = StringUtils.isNullOrEmpty(number.format) ? options.getTitle() : number.format;
                return writeStyledValue(Double.valueOf(number.value), numberFormat, row, value.index, advanceRow);
            case 4:
                FormulaValue2 formula = (FormulaValue2) value;
                String formulaFormat = StringUtils.isNullOrEmpty(formula.format) ? options.getAuthor() : formula.format;
                return writeStyledValue(formula.value, formulaFormat, row, value.index, advanceRow);
            case 6:
                return measureGroup((GroupNode) value, row, value.index, advanceRow);
            case 5:
                return measureRefs((ObjectTable) value, row, value.index, advanceRow);
        }
        return -1;
    }

    /**
     * An index outside 0 to 16383 writes nothing but still advances the row, so row counting is
     * the same whether or not a cell is written.
     */
    private int writeValue(ValueSlot value, int row, boolean advanceRow) {
        if (value.index > 16383) {
            return advanceRow ? row + 1 : row;
        }
        if (value.index < 0) {
            return advanceRow ? row + 1 : row;
        }
        if (value.index >= 0) {
            Cell2 cell = grid.getCell(row, value.index);
            cell.putValue(value.getValue());
        }
        return advanceRow ? row + 1 : row;
    }

    /**
     * A non-empty format is set on the cell's style, and the style is then assigned back with
     * setStyle.
     */
    private int writeStyledValue(Object value, String format, int row, int column, boolean advanceRow) {
        if (column > 16383) {
            return advanceRow ? row + 1 : row;
        }
        if (column < 0) {
            return advanceRow ? row + 1 : row;
        }
        Cell2 cell = grid.getCell(row, column);
        cell.putValue(value);
        if (!StringUtils.isNullOrEmpty(format)) {
            CellStyle style = cell.getStyle();
            style.setCustomFormat(format);
            cell.setStyle(style);
        }
        return advanceRow ? row + 1 : row;
    }

    /**
     * When options.isReadOnly() is false the text is stored as-is. Otherwise it is parsed with the
     * workbook's culture and stored as a boolean, a formatted value or a number when it resolves
     * to one.
     */
    private int writeText(ValueSlot value, int row, int column, boolean advanceRow) {
        if (column > 16383) return advanceRow ? row + 1 : row;
        if (column < 0) return advanceRow ? row + 1 : row;
        String text = (String) value.getValue();
        if (!options.isReadOnly()) {
            grid.getCell(row, column).putString(text);
            return advanceRow ? row + 1 : row;
        }
        NamedValueHolder parsed = ValueResolver.resolve(text, grid.getWorkbook().getSettings().getRegionSettings().getCultureInfo());
        if (parsed != null) {
            String format;
            boolean useNumber;
            switch (parsed.getWidth()) {
                case 0:
                    grid.getCell(row, column).putValue((Boolean) parsed.getValue());
                    return advanceRow ? row + 1 : row;
                case 1:
                    // Here the option takes precedence and the parsed name is the fallback, the
                    // reverse of measureItem.
                    format = StringUtils.isNullOrEmpty(options.getAuthor()) ? parsed.getName() : options.getAuthor();
                    return writeStyledValue(parsed.getValue(), format, row, column, advanceRow);
                case 4:
                    useNumber = true;
                    // Result kind 4 stays text when it is longer than 17 characters, or when it
                    // has three or more characters and starts with '0' not followed by '.': "007"
                    // stays text, while "0.5" and "05" become numbers.
                    if (text.length() > 2) {
                        if (text.length() > 17) useNumber = false;
                        else if (text.charAt(0) == '0') {
                            if (text.charAt(1) != '.') useNumber = false;
                        }
                    }
                    if (useNumber) {
                        String numberFormat = StringUtils.isNullOrEmpty(options.getTitle()) ? parsed.getName() : options.getTitle();
                        return writeStyledValue(parsed.getValue(), numberFormat, row, column, advanceRow);
                    }
                    grid.getCell(row, column).putString(text);
                    return advanceRow ? row + 1 : row;
            }
            grid.getCell(row, column).putString(text);
            return advanceRow ? row + 1 : row;
        }
        grid.getCell(row, column).putString(text);
        return advanceRow ? row + 1 : row;
    }

    /**
     * Copies the anchor cell's style to the whole merged range with both alignments set to 1802
     * and wrapping on.
     */
    private void applyDefaultStyle(CellRange2 range, Cell2 cell) {
        CellStyle style = cell.getStyle();
        style.setHorizontalAlignment(1802);
        style.setVerticalAlignment(1802);
        style.setTextWrapped(true);
        range.setStyle(style);
    }
}
