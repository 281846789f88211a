package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.cells.core.shapes.common.util.ValueConverter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Fills pivot table cells in grid: header labels built from colCells, and data values for each row
 * and column ref. Fields and captions come from calcContext. mode 1 turns on matching for row
 * fields and mode 2 for column fields.
 */
class FormulaCalculator {
    PivotView calcContext;
    CellGrid grid;
    RenderContext2 layoutOptions;
    Workbook2 document;
    ArrayList items;
    int[][] filterIndexes;
    int mode = 0;
    int colCursor = 0;
    private boolean[] rowFlags = null;
    private boolean[] colFlags = null;
    boolean hasColumnFields;
    int currentFieldIndex = 0;
    int count = 0;
    boolean changed = false;
    int columnFieldCount = 0;
    int dataFieldCount = 0;
    int cellCount = 0;
    private String colLabel = "";
    private boolean cachedOnly = false;
    /**
     * Indexed by column offset from colLimit, then row offset from rowBase. While it is null, no
     * values are cached.
     */
    private double[][] cachedMatrix = (double[][]) null;
    ArrayList argList;
    ArrayList colCells;

    /**
     * Writes the column header labels starting at (col, row), one grid row per entry of colCells.
     * Without column fields it writes a single "Total" label, or one data field name per row when
     * there are data fields.
     */
    private void writeRows(int col, int row) {
        if (!hasColumnFields) {
            if (dataFieldCount == 0) {
                Cell2 cell = this.grid.getCell(col, row, false);
                cell.setText("Total");
                applyCellFormat(cell);
            } else {
                for (int idx = 0; idx < dataFieldCount; idx++) {
                    Cell2 cell = this.grid.getCell(col, row + idx, false);
                    cell.setText(this.calcContext.getDataFields().get(idx).getDisplayName());
                    applyCellFormat(cell);
                }

            }


        } else {
            Field f = null;
            CellRef colRef = null;
            Field2 itemField = null;
            CellStyle format = null;
            Cell2 cell = null;
            int end = 0;

            int size = this.colCells.size();
            for (int i = 0; i < size; i++) {
                colRef = (CellRef) this.colCells.get(i);
                // For fields before start whose repeatLabels is set, the label from the row above
                // is copied down. At grid row 0 there is nothing above, so nothing is copied.
                if (colRef.start > 0) {
                    for (int j = 0; j < colRef.start; j++) {
                        f = calcContext.getColumnFields().get(j);
                        if (f.repeatLabels) {
                            if (row + i - 1 >= 0) {
                                grid.getCell(col + j, row + i, false).copyFrom(grid.getCell(col + j, row + i - 1, false));
                            }
                        }
                    }
                }
                end = colRef.start;
                if (colRef.isGroup()) {
                    if (colRef.isSubtotal()) {
                        int coordX;
                        if (colRef.start > 0) {
                            for (int j = 0; j < colRef.start; j++) {
                                coordX = col + j;
                                format = this.getCellStyle(coordX, row + i);
                                if (format != null) {
                                    applyCellStyle(this.grid.getCell(coordX, row + i, false), format);
                                }
                            }
                        }
                        itemField = calcContext.getColumnFields().get(end).getFields().getField(colRef.indexes[end]);
                        Object value = resolveItemValue(itemField);
                        cell = this.grid.getCell(col + end, row + i, false);
                        format = createCellValue(calcContext.getColumnFields().get(end), itemField);
                        // The item value goes through the cell's formatting only for dates, or
                        // when the field supplies a format text or a non-zero format number. The
                        // formatted string then replaces the value in the label.
                        if (value instanceof CalendarDate || !format.getText().equals("") || format.getNumber() != 0) {
                            cell.setRawValue(value);
                            cell.applyStyle(format);
                            value = cell.getStringValue();
                        }

                        // Before colCursor the subtotal label carries the data field name;
                        // otherwise formatLabel supplies the suffix.
                        if (colRef.start < this.colCursor) {
                            coordX = colRef.getFieldIndex();
                            cell.setText(value + " " + calcContext.getDataFields().get(coordX).getDisplayName());
                        } else {
                            cell.setText(value + colRef.formatLabel(document));
                        }
                        applyCellFormat(cell);

                        // Cells right of the label up to colLimit take the style from getCellStyle
                        // whenever it returns one.
                        if (col + end + 1 < calcContext.colLimit) {
                            for (int j = col + end + 1; j < calcContext.colLimit; j++) {
                                format = getCellStyle(j, row + i);
                                if (format != null) {
                                    applyCellStyle(this.grid.getCell(j, row + i, false), format);
                                }
                            }
                        }

                    } else if (colRef.isGrandTotal()) {
                        cell = this.grid.getCell(col, row + i, false);
                        if (calcContext.getDataCaption() == null) {
                            cell.setText(calcContext.getTotalCaption());
                        } else {
                            // With a data caption, the label joins colLabel and the data field
                            // name. colLabel starts as "" in this class.
                            cell.setText(colLabel + " " + calcContext.getDataFields().get(colRef.getFieldIndex()).getDisplayName());
                        }
                        applyCellFormat(cell);
                        for (int j = col + 1; j < calcContext.colLimit; j++) {
                            format = this.getCellStyle(j, row + i);
                            if (format != null) {
                                this.applyCellStyle(this.grid.getCell(j, row + i, false), format);
                            }
                        }
                    } else {
                        int coordX;
                        int index;
                        if (colRef.start > 0) {
                            for (int j = 0; j < colRef.start; j++) {
                                coordX = col + j;
                                format = getCellStyle(coordX, row + i);
                                if (format != null) {
                                    applyCellStyle(grid.getCell(coordX, row + i, false), format);
                                }
                            }
                        }

                        if (colRef.end + col < calcContext.colLimit) {
                            for (int j = colRef.end + col; j < calcContext.colLimit; j++) {
                                format = getCellStyle(j, row + i);
                                if (format != null) {
                                    applyCellStyle(grid.getCell(j, row + i, false), format);
                                }
                            }
                        }
                        for (int j = colRef.start; j < colRef.end; j++) {
                            // The position at colCursor holds the data field name instead of an
                            // item label.
                            if (j == colCursor) {
                                index = colRef.getFieldIndex();
                                cell = grid.getCell(col + j, row + i, false);
                                cell.setText(calcContext.getDataFields().get(index).getDisplayName());
                                applyCellFormat(cell);
                            } else {
                                index = colRef.indexes[j];
                                itemField = calcContext.getColumnFields().get(j).getFields().getField(index);

                                cell = this.grid.getCell(col + j, row + i, false);
                                Object value = resolveItemValue(itemField);
                                cell.setRawValue(value);
                                format = createCellValue(calcContext.getColumnFields().get(j), itemField);
                                if (value instanceof CalendarDate || !format.getText().equals("") || format.getNumber() != 0) {
                                    cell.applyStyle(format);
                                }
                                applyCellFormat(cell);
                            }

                        }
                    }
                } else if (colRef.isSubtotal()) {
                    int coordX;

                    if (colRef.start > 0) {
                        for (int j = 0; j < colRef.start; j++) {
                            coordX = col + j;
                            format = getCellStyle(coordX, row + i);
                            if (format != null) {
                                applyCellStyle(grid.getCell(coordX, row + i, false), format);
                            }
                        }
                    }
                    itemField = calcContext.getColumnFields().get(end).getFields().getField(colRef.indexes[end]);
                    Object value = resolveItemValue(itemField);

                    cell = this.grid.getCell(col + end, row + i, false);
                    format = createCellValue(calcContext.getColumnFields().get(end), itemField);
                    if (value instanceof CalendarDate || !format.getText().equals("") || format.getNumber() != 0) {
                        cell.setRawValue(value);
                        cell.applyStyle(format);
                        value = cell.getStringValue();
                    }
                    cell.setText(value + colRef.formatLabel(document));
                    applyCellFormat(cell);
                    if (col + end + 1 < calcContext.colLimit) {
                        for (int j = col + end + 1; j < calcContext.colLimit; j++) {
                            format = getCellStyle(j, row + i);
                            if (format != null) {
                                applyCellStyle(grid.getCell(j, row + i, false), format);
                            }
                        }
                    }

                } else {
                    if (colRef.isGrandTotal()) {
                        int coordX;
                        if (colRef.start > 0) {
                            for (int j = 0; j < colRef.start; j++) {
                                coordX = col + j;
                                format = getCellStyle(coordX, row + i);
                                if (format != null) {
                                    applyCellStyle(grid.getCell(coordX, row + i, false), format);
                                }
                            }
                        }
                        cell = this.grid.getCell(col + end, row + i, false);
                        cell.setText(calcContext.getTotalCaption());
                        applyCellFormat(cell);

                        if (col + end + 1 < calcContext.colLimit) {
                            for (int j = col + end + 1; j < calcContext.colLimit; j++) {
                                format = getCellStyle(j, row + i);
                                if (format != null) {
                                    applyCellStyle(grid.getCell(j, row + i, false), format);
                                }
                            }
                        }
                    } else {
                        int coordX;
                        if (colRef.start > 0) {
                            for (int j = 0; j < colRef.start; j++) {
                                coordX = col + j;
                                format = getCellStyle(coordX, row + i);
                                if (format != null) {
                                    applyCellStyle(grid.getCell(coordX, row + i, false), format);
                                }
                            }
                        }
                        if (colRef.end + col < calcContext.colLimit) {
                            for (int j = colRef.end + col; j < calcContext.colLimit; j++) {
                                format = getCellStyle(j, row + i);
                                if (format != null) {
                                    applyCellStyle(grid.getCell(j, row + i, false), format);
                                }
                            }
                        }
                        for (int j = colRef.start; j < colRef.end; j++) {
                            int index = colRef.indexes[j];
                            itemField = calcContext.getColumnFields().get(j).getFields().getField(index);
                            cell = this.grid.getCell(col + j, row + i, false);
                            Object value = resolveItemValue(itemField);
                            cell.setRawValue(value);
                            format = this.createCellValue(calcContext.getColumnFields().get(j), itemField);
                            if (value instanceof CalendarDate || !format.getText().equals("") || format.getNumber() != 0) {
                                cell.applyStyle(format);
                            }
                            applyCellFormat(cell);
                        }
                    }
                }
            }

        }
    }

    /**
     * Returns true when any item in the range start to end minus 1 is selected. For refs of
     * non-zero type it also checks flags from index start+end onward, using rowFlags for a list of
     * type 1 and colFlags otherwise. Both arrays start as null, so they must be set before such a
     * call.
     */
    private boolean hasValueInGroup(CellRef r, FieldList fieldList) {
        for (int i = r.start; i < r.end; i++) {
            Field f = fieldList.get(i);
            Field2 item = f.getFields().getField(r.indexes[i]);
            if (item.isSelected()) {
                return true;
            }
        }
        if (r.type != 0) {
            if (fieldList.getType() == 1) {
                int count = rowFlags.length;
                for (int i = r.start + r.end; i < count; i++) {
                    if (rowFlags[i]) {
                        return true;
                    }
                }
            } else {
                int count = colFlags.length;
                for (int i = r.start + r.end; i < count; i++) {
                    if (colFlags[i]) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Picks the data field whose kind and format apply to a value. Returns null when there are no
     * data fields. Otherwise it prefers the row ref's field index if that ref is a group, then the
     * column ref's, then the first data field.
     */
    private PivotField findFormat(CellRef regularType, CellRef specificType) {
        if (calcContext.getDataFields() == null || dataFieldCount == 0) {
            return null;
        }
        if (regularType != null && regularType.isGroup()) {
            return calcContext.getDataFields().get(regularType.getFieldIndex());
        }
        if (specificType != null && specificType.isGroup()) {
            return calcContext.getDataFields().get(specificType.getFieldIndex());
        }
        return calcContext.getDataFields().get(0);
    }

    private void writeRowSection(int col, int row, CellRef cellRef, ArrayList list, FormulaEvaluator evaluationContext) {
        CellRef cellRef2 = null;
        ArrayList matchingItems = null;
        Cell2 cell = null;
        // A row ref with a selected item in its range writes nothing.
        if (cellRef != null && hasValueInGroup(cellRef, calcContext.getRowFields())) {
            return;
        }
        FieldList fields = calcContext.getColumnFields();

        if (cellRef != null) {
            if (cellRef.type == 14) {
                return;
            }
            // A type 0 ref that ends before its last index and does not start at the last index is
            // skipped. A type 14 ref is always skipped.
            if (cellRef.type == 0 && cellRef.end < cellRef.indexes.length && cellRef.start != cellRef.indexes.length - 1) {
                return;
            }

            list = this.matchRows(list, cellRef, this.mode == 1, calcContext.getRowFields());
        }

        // With no column cells, one value is written at (col, row) from all matching rows.
        if (colCells == null || colCells.size() == 0) {
            PivotField field = null;
            field = findFormat(cellRef, null);
            applyStyleAtPos(col, row, createCell(col, row, normalizeValue(evaluateCandidate(null, null, list, true, field, 0, null, null, evaluationContext))));
            return;
        }
        int size = colCells.size();
        for (int i = 0; i < size; i++) {
            cellRef2 = (CellRef) colCells.get(i);

            if (cellRef2.isGrandTotal()) {
                // Totals are aggregated from the cells already written above; a cell that
                // cannot be aggregated supplies the value directly.
                ArrayList values = new ArrayList();
                int counter = 0;
                Expression totalFormula = null;
                boolean searchComplete = false;
                if (columnFieldCount <= 0 || !fields.get(0).isGrouped()) {
                    // Without grouping, every earlier non-subtotal row with a value is collected,
                    // walking upward from the row just above the total.
                    for (int k = i - 1; k >= 0; k--) {
                        if (((CellRef) colCells.get(k)).isSubtotal()) {
                            continue;
                        }

                        cell = this.grid.findCell(col, row + k);
                        if (cell == null || cell.isEmpty()) {
                            continue;
                        }

                        // collectValue reports the running count through a one-element array, and
                        // the count is copied back so it accumulates across rows. A false result
                        // stops the walk, and that cell's own value becomes the total.
                        int[] countRef = {counter};
                        searchComplete = ValueCollector2.collectValue(values, cell, countRef);
                        counter = countRef[0];

                        if (!searchComplete) {
                            totalFormula = ValueFactory.fromValue(cell.content.getValue(), evaluationContext);


                            break;
                        }
                    }
                } else {

                    for (int k = i - 1; k >= 0; k--) {
                        CellRef crf = (CellRef) colCells.get(k);
                        // With a grouped first column field, only top-level subtotals (start 0)
                        // feed the grand total, so detail rows already inside those subtotals are
                        // not counted twice.
                        if (!crf.isSubtotal() || crf.start != 0) {
                            continue;
                        }

                        cell = this.grid.findCell(col, row + k);
                        if (cell == null || cell.isEmpty()) {
                            continue;
                        }

                        int[] countRef = {counter};
                        searchComplete = ValueCollector2.collectValue(values, cell, countRef);
                        counter = countRef[0];

                        if (!searchComplete) {
                            totalFormula = ValueFactory.fromValue(cell.content.getValue(), evaluationContext);

                            break;
                        }
                    }
                }
                if (totalFormula != null) {
                    cell = createCell(col, row + i, normalizeValue(totalFormula));
                } else {
                    cell = createCell(col, row + i, ResultFactory.create(findFormat(cellRef, cellRef2).getKind(), counter, values, false));
                }
                applyStyleAtPos(col, row + i, cell);

            } else {
                if (cellRef2.isSubtotal()) {
                    ArrayList values = new ArrayList();
                    int counter = 0;
                    Expression subtotalFormula = null;
                    int lastIndex = cellRef2.start;

                    // When this subtotal's field is the last column field, or the next field is
                    // not grouped, the detail rows directly above are combined, stopping at the
                    // previous subtotal. Otherwise only nested subtotals are combined. In both
                    // cases a row counts only if its indexes 0 through start equal this
                    // subtotal's.
                    if (lastIndex == columnFieldCount - 1 || !fields.get(lastIndex + 1).isGrouped()) {
                        for (int k = i - 1; k >= 0; k--) {
                            CellRef item2 = (CellRef) colCells.get(k);
                            if (item2.isSubtotal()) {
                                break;
                            }
                            boolean prefixMatch = true;
                            // Example: with start 1 and indexes [2,0,...], a row with [2,0,5]
                            // matches but one with [2,1,5] does not.
                            for (int index = 0; index <= lastIndex; index++) {
                                if (cellRef2.indexes[index] == item2.indexes[index]) {
                                    continue;
                                }
                                prefixMatch = false;
                                break;
                            }
                            if (!prefixMatch) {
                                continue;
                            }

                            cell = this.grid.findCell(col, row + k);
                            if (cell == null || cell.isEmpty()) {
                                continue;
                            }

                            int[] countRef = {counter};
                            boolean searchComplete = ValueCollector2.collectValue(values, cell, countRef);
                            counter = countRef[0];

                            if (!searchComplete) {
                                subtotalFormula = ValueFactory.fromValue(cell.content.getValue(), evaluationContext);

                                break;
                            }
                        }
                    } else {
                        for (int k = i - 1; k >= 0; k--) {
                            CellRef item2 = (CellRef) colCells.get(k);

                            if (!item2.isSubtotal()) {
                                continue;
                            }

                            boolean prefixMatch = true;
                            for (int index = 0; index <= lastIndex; index++) {
                                if (cellRef2.indexes[index] == item2.indexes[index]) {
                                    continue;
                                }
                                prefixMatch = false;
                                break;
                            }

                            if (!prefixMatch) {
                                continue;
                            }

                            cell = this.grid.findCell(col, row + k);
                            if (cell == null || cell.isEmpty()) {
                                continue;
                            }

                            int[] countRef = {counter};
                            boolean searchComplete = ValueCollector2.collectValue(values, cell, countRef);
                            counter = countRef[0];

                            if (!searchComplete) {
                                subtotalFormula = ValueFactory.fromValue(cell.content.getValue(), evaluationContext);

                                break;
                            }
                        }
                    }
                    if (subtotalFormula != null) {
                        cell = createCell(col, row + i, normalizeValue(subtotalFormula));
                    } else {
                        cell = createCell(col, row + i, ResultFactory.create(findFormat(cellRef, cellRef2).getKind(), counter, values, false));
                    }
                    applyStyleAtPos(col, row + i, cell);

                } else if (hasValueInGroup(cellRef2, fields)) {
                    matchingItems = this.selectRows(list, cellRef2, this.mode == 2, fields);
                    cell = this.grid.getCell(col, row + i, false);
                    cell.setRawValue(this.evaluateList(matchingItems, true, cellRef, cellRef2));
                    applyCellFormat(cell);
                } else {
                    PivotField field = null;
                    matchingItems = this.matchRows(list, cellRef2, this.mode == 2, fields);
                    field = findFormat(cellRef, cellRef2);
                    applyStyleAtPos(col, row + i, createCell(col, row + i, normalizeValue(evaluateCandidate(null, null, matchingItems, true, field, 0, null, null, evaluationContext))));
                }
            }
        }
    }

    private Cell2 createCell(int col, int row, Expression expression) {
        Cell2 cell = null;
        int valueType = 0;
        Object val = expression.getBoxedValue();

        // Kind 2 is written as a string and returns at once. Kinds 1, 3 and 4 map to typed values
        // 1, 2 and 3. Kind 5 and any other kind leave the type at 0.
        switch (expression.getKind()) {
            case 1:
                valueType = 1;
                break;
            case 2:
                cell = grid.getCell(col, row, false);
                cell.setString((String) expression.getBoxedValue());
                return cell;
            case 3:
                valueType = 2;
                break;
            case 4:
                valueType = 3;
                break;
            case 5:
                break;
        }

        // untyped values only update a cell that already exists
        if (valueType == 0) {
            // The result is null when no cell exists here. writeColumnSection then creates the
            // cell before applying number formats, while writeRowSection passes the null straight
            // to applyStyleAtPos.
            cell = grid.findCell(col, row);
            if (cell != null)
                cell.setTypedValue(valueType, val, true);
            return cell;
        } else {
            cell = grid.getCell(col, row, false);
            cell.setTypedValue(valueType, val, true);
            return cell;
        }
    }

    /**
     * Replaces results with the pivot's display settings. Kind 4 results become the configured
     * numeric text when isNumericText is set. Kind 5 results become the configured text value when
     * isTextValue is set. Other kinds pass through unchanged.
     */
    private Expression normalizeValue(Expression v) {
        switch (v.getKind()) {
            case 2:
                // A kind 2 expression is assumed to be a CellKey. An empty key becomes EmptyValue.
                if (((CellKey) v).isEmpty()) {
                    return EmptyValue.INSTANCE;
                }
                break;
            case 4:
                if (calcContext.isNumericText()) {
                    // "-" yields zero and an empty setting yields EmptyValue. Any other setting is
                    // returned as text.
                    if (calcContext.getNumericText().equals("-")) {
                        return NumberValue.ZERO;
                    }

                    if (calcContext.getNumericText().equals("")) {
                        return EmptyValue.INSTANCE;
                    }

                    return new CellKey(calcContext.getNumericText());
                }

                break;
            case 5:
                if (calcContext.isTextValue()) {
                    if ("".equals(calcContext.getTextValue()))
                        return EmptyValue.INSTANCE;
                    // Text accepted by CharHexUtils.isHex is parsed into a number by NumberParser.
                    // Any other text is kept as text.
                    if (CharHexUtils.isHex(calcContext.getTextValue())) {
                        return new NumberValue(NumberParser.parse(calcContext.getTextValue()));
                    } else {
                        return new CellKey(calcContext.getTextValue());
                    }
                }
        }

        return v;
    }

    private void writeColumnSection(int col, int row, CellRef cellRef, ArrayList list, FormulaEvaluator evaluationContext) {
        CellRef cellRef2 = null;
        ArrayList matchingItems2 = null;
        // Records the column offset as a side effect, before any early return.
        currentFieldIndex = col - calcContext.colLimit;

        Cell2 cell = null;

        if (cellRef != null) {
            if (cellRef.type == 14) {
                return;
            }
            if (list == null) {
                // && binds tighter than ||. A grand total always matches rows from all items. Any
                // other ref matches only when its depth is below dataFieldCount and its start
                // field is hidden or it is a subtotal. In every other case with no list, each
                // position is styled with a null cell, once per column cell, and the method
                // returns.
                if (cellRef.isGrandTotal() || cellRef.getDepth() < dataFieldCount && (calcContext.getRowFields().get(cellRef.start).isHidden() || cellRef.isSubtotal())) {
                    list = this.matchRows(this.items, cellRef, this.mode == 1, calcContext.getRowFields());
                } else {
                    if (colCells == null || colCells.size() == 0) {
                        applyStyleAtPos(col, row, cell);
                    } else {
                        int size = colCells.size();
                        for (int i = 0; i < size; i++) {
                            applyStyleAtPos(col, row + i, cell);
                        }
                    }
                    return;
                }
            }
        }

        if (colCells == null || colCells.size() == 0) {
            PivotField field = findFormat(cellRef, null);
            // Without any data field, nothing is written at this position.
            if (field == null) {
                return;
            }
            Expression expression = EmptyValue.INSTANCE;

            // with filtered cache items, totals are summed from the values already computed
            if (cellRef != null && (cellRef.isSubtotal() || cellRef.isGrandTotal()) && calcContext.cacheOptions.filterItems != null && calcContext.cacheOptions.filterItems.getCount() > 0) {
                int idx = row - calcContext.rowBase;
                int k = 0;
                int end = 0;
                if (!cellRef.isGrandTotal()) {
                    end = col - calcContext.colLimit;
                    for (int m = col - calcContext.colLimit - 1; m >= 0; m--) {
                        if (((CellRef) argList.get(m)).isSubtotal()) {
                            k = m + 1;
                            break;
                        }
                    }
                } else {
                    end = argList.size() - 1;
                    k = 0;
                }

                double sum = 0.0;
                for (int m = k; m < end; m++) {
                    if (((CellRef) argList.get(m)).isSubtotal()) {
                        continue;
                    }
                    // Sums this row's values in earlier columns, from just after the nearest
                    // subtotal column up to the current column, skipping subtotal columns.
                    // Example: colLimit 5 and col 9 give end 4; if argList entry 1 is a subtotal,
                    // k is 2 and columns 2 and 3 are added. Those columns must already be written,
                    // because the matrix is filled only by the numeric results stored further
                    // down.
                    sum = sum + this.cachedMatrix[m][idx];
                }
                expression = ValueFactory.fromDouble(sum);
            } else if (hasExternalRef(cellRef, calcContext.getRowFields())) {
                ElementList2 refs = collectReferences(cellRef, calcContext.getRowFields());
                if (refs.getCount() > 0 && list.size() > 0) {
                    // changed stays set only for the duration of evaluateWithContext. If that call
                    // throws, it remains true.
                    changed = true;
                    ArrayList matchingItems = this.retainMatching(list, refs.itemAt(0));
                    expression = evaluateWithContext(refs.itemAt(0), refs, 0, field, matchingItems, evaluationContext);
                    changed = false;
                }
            } else {
                expression = evaluateCandidate(null, null, list, true, field, 0, null, cellRef, evaluationContext);
            }
            expression = normalizeValue(expression);

            // Under cachedOnly, fields with a non-zero level go through evaluateChange, using this
            // cell's offsets from colLimit and rowBase.
            if (cachedOnly && field.getLevel() != 0) {
                expression = evaluateChange(field, expression, cellRef, null, col - calcContext.colLimit,
                        row - calcContext.rowBase);
            }

            cell = createCell(col, row, expression);
            if (cachedMatrix != null && expression.isNumber() && !cachedOnly) {
                // The matrix is indexed by offsets from colLimit and rowBase, column first. The
                // cast assumes a numeric expression boxes a Double. Nothing is stored while
                // cachedOnly is set, so filtered totals read only what earlier writes left there.
                this.cachedMatrix[col - calcContext.colLimit][row - calcContext.rowBase] = (Double) expression
                        .getBoxedValue();
            }
            // A non-empty number format string takes precedence over the numeric format id. Either
            // way, a cell is created first if createCell returned none.
            if (!"".equals(field.getNumberFormat())) {
                if (cell == null) {
                    cell = this.grid.getCell(col, row, false);
                }
                CellStyle format = new CellStyle(this.layoutOptions);
                NumberUtil.applyFormat(field.getNumberFormat(), format);
                cell.applyStyle(format);
            } else if (field.getNumber() != 0) {

                if (cell == null) {
                    cell = this.grid.getCell(col, row, false);
                }
                CellStyle format = new CellStyle(this.layoutOptions);
                format.setNumberValue(field.getNumber());
                cell.applyStyle(format);

            }
            applyStyleAtPos(col, row, cell);

            return;
        }
        PivotField field = null;
        int size = colCells.size();
        for (int i = 0; i < size; i++) {
            cellRef2 = (CellRef) colCells.get(i);
            field = findFormat(cellRef, cellRef2);
            if (field == null) {
                continue;
            }
            if (list == null) {
                matchingItems2 = this.matchRows(this.items, cellRef2, this.mode == 2,
                        calcContext.getColumnFields());
            } else {
                matchingItems2 = this.matchRows(list, cellRef2, this.mode == 2,
                        calcContext.getColumnFields());
            }

            Expression expression = EmptyValue.INSTANCE;

            // with filtered cache items, totals are summed from the values already computed
            if (cellRef2 != null && (cellRef2.isSubtotal() || cellRef2.isGrandTotal())
                    && calcContext.cacheOptions.filterItems != null && calcContext.cacheOptions.filterItems.getCount() > 0) {
                int idx = col - calcContext.colLimit;
                int k = 0;
                int end = 0;
                if (!cellRef2.isGrandTotal()) {
                    end = i;
                    for (int m = i - 1; m >= 0; m--) {
                        if (((CellRef) colCells.get(m)).isSubtotal()) {
                            k = m + 1;
                            break;
                        }
                    }
                } else {
                    end = colCells.size() - 1;
                    k = 0;
                }

                double sum = 0.0;
                for (int m = k; m < end; m++) {
                    if (((CellRef) colCells.get(m)).isSubtotal()) {
                        continue;
                    }
                    // The same sum along the other axis: earlier rows of this column, from just
                    // after the previous subtotal row up to row i, skipping subtotal rows. A grand
                    // total covers rows 0 through size minus 2.
                    sum = sum + this.cachedMatrix[idx][m];
                }
                expression = ValueFactory.fromDouble(sum);
            } else if (hasExternalRef(cellRef2, calcContext.getColumnFields())) {
                ElementList2 refs = collectReferences(cellRef2, calcContext.getColumnFields());
                if (refs.getCount() > 0 && matchingItems2.size() > 0) {
                    changed = true;
                    ArrayList matchingItems = this.retainMatching(matchingItems2, refs.itemAt(0));
                    expression = evaluateWithContext(refs.itemAt(0), refs, 0, field, matchingItems,
                            evaluationContext);
                    changed = false;
                }

            } else {
                expression = evaluateCandidate(null, null, matchingItems2, true, field, i, cellRef2,
                        cellRef, evaluationContext);
            }
            expression = normalizeValue(expression);

            if (cachedOnly && field.getLevel() != 0) {
                expression = evaluateChange(field, expression, cellRef, cellRef2, col - calcContext.colLimit, row + i
                        - calcContext.rowBase);
            }
            cell = createCell(col, row + i, expression);
            if (cachedMatrix != null && expression.isNumber() && !cachedOnly) {
                this.cachedMatrix[col - calcContext.colLimit][row + i
                        - calcContext.rowBase] = (Double) expression.getBoxedValue();
            }
            if (!"".equals(field.getNumberFormat())) {
                if (cell == null) {
                    cell = this.grid.getCell(col, row + i, false);
                }
                CellStyle format = new CellStyle(this.layoutOptions);
                NumberUtil.applyFormat(field.getNumberFormat(), format);
                cell.applyStyle(format);
            } else if (field.getNumber() != 0) {

                if (cell == null) {
                    cell = this.grid.getCell(col, row + i, false);
                }
                CellStyle format = new CellStyle(this.layoutOptions);
                format.setNumberValue(field.getNumber());
                cell.applyStyle(format);

            }
            applyStyleAtPos(col, row + i, cell);

        }
    }


    /**
     * The constructor argument is stored as ascending. When it is true, keys are compared in the
     * given order; when false, the arguments are swapped, giving the reverse order.
     */
    private class OrderComparator implements Comparator {
        private boolean ascending;

        public OrderComparator(boolean desc) {
            this.ascending = desc;
        }

        @Override
        public int compare(Object item1, Object item2) {
            if (!(item1 instanceof SortItem) || !(item2 instanceof SortItem)) {
                return ascending ? 1 : -1;
            }
            return ascending ? ValueConverter.compare(((SortItem) item1).key, ((SortItem) item2).key) : ValueConverter.compare(
                    ((SortItem) item2).key, ((SortItem) item1).key);
        }
    }

    /**
     * Holds a key map, a cell map and a value matrix. Only the key map and the matrix have
     * accessors here.
     */
    private class CacheEntry {
        private HashMap map;
        private HashMap cellMap;
        private double[][] values;

        HashMap getMap() {
            return this.map;
        }

        double[][] getValues() {
            return values;
        }

        CacheEntry(HashMap map, HashMap cellMap, double[][] values) {
            this.map = map;
            this.cellMap = cellMap;
            this.values = values;
        }
    }
}
