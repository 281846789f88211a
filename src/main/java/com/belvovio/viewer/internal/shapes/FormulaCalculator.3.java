package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.engine.cells.support.util.StringUtils;
import com.belvovio.viewer.internal.core.engine.cells.support.util.ValueComparer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

class FormulaCalculator {

    PivotView calcContext;

    CellGrid grid;

    RenderContext2 layoutOptions;

    Workbook2 document;

    int[][] filterIndexes;

    ArrayList items;

    ArrayList colCells;

    /**
     * Index of the row field column that holds data field names instead of items.
     */
    int colCursor = 0;

    private boolean compact = false;

    private boolean expandedRows = false;

    private boolean compactForm = false;

    boolean hasColumnFields;

    int count = 0;

    boolean changed = false;

    int rowFieldCount = 0;

    int columnFieldCount = 0;

    int dataFieldCount = 0;

    int cellCount = 0;

    /**
     * Text shown for items whose value is null and whose name is null or empty.
     */
    private String blankLabel = "(blank)";

    private String emptyLabel = "";

    private String headerLabel = "";

    private String colLabel = "";

    boolean isDirty = false;

    /**
     * True only during the second layout pass.
     */
    boolean secondPass = false;

    boolean cancelled;

    ArrayList argList;

    boolean hasColumnsOnly;

    /**
     * Descending order swaps the arguments to ValueComparer. Any pair that is not two SortEntry
     * objects gets a fixed 1 or -1, whatever the argument order.
     */
    private class ItemComparator implements Comparator {
        private boolean ascending;

        public ItemComparator(boolean ascending) {
            this.ascending = ascending;
        }

        @Override
        public int compare(Object x, Object y) {
            if (x instanceof SortEntry && y instanceof SortEntry) {
                return ascending ? ValueComparer.compare(((SortEntry) x).value, ((SortEntry) y).value)
                        : ValueComparer.compare(((SortEntry) y).value, ((SortEntry) x).value);
            }
            return ascending ? 1 : -1;
        }
    }

    private class CalculationResult {
        private HashMap primaryMap;
        private HashMap secondaryMap;
        private double[][] matrix;

        HashMap getPrimaryMap() {
            return primaryMap;
        }

        double[][] getMatrix() {
            return matrix;
        }

        CalculationResult(HashMap primaryMap, HashMap secondaryMap, double[][] matrix) {
            this.primaryMap = primaryMap;
            this.secondaryMap = secondaryMap;
            this.matrix = matrix;
        }
    }

    /**
     * The order of steps matters. The cache records are refreshed only after the visible indexes
     * are collected, and results are computed before needsSecondPass is checked. The emitter is
     * prepared, reset and initialised before rows are laid out, and applied, completed and
     * finished only after every pass.
     */
    void renderPivot(FormulaEvaluator pl) {
        if (calcContext.dataSource == null) {
            return;
        }
        // Every source type except 2 needs a cache. Without one, nothing is rendered and rendered
        // is not set.
        if (calcContext.dataSource.getSourceType() != 2 && calcContext.dataSource.getCache() == null) {
            return;
        }
        try {
            if (calcContext.dataSource.getSourceType() != 2) {
                writeResults(this.hasCustomFormats());
            }
            filterIndexes = collectVisibleIndexes();
            // A cache with no records is refreshed before results are computed.
            if (calcContext.dataSource.getCache() != null && calcContext.dataSource.getCache().records == null) {
                calcContext.refreshData();
            }
            computeResults();
            // Decided once, from the first computed results.
            isDirty = needsSecondPass();
            buildLayout(pl);
            if (!cancelled) {
                CellEmitter emitter = new CellEmitter(this);
                emitter.prepare();
                emitter.reset();
                emitter.init();
                layoutRows(pl);
                // isDirty is cleared before the rebuild, so the second pass runs at most once.
                // secondPass is true only while the second buildLayout and layoutRows calls run.
                if (isDirty) {
                    isDirty = false;
                    secondPass = true;
                    buildLayout(pl);
                    layoutRows(pl);
                    secondPass = false;
                }
                emitter.apply();
                emitter.complete();
                emitter.finish();
                calcContext.rendered = true;
            } else {
                writeResults(false);
                applyBorders();
            }
        } catch (Exception e) {
            calcContext.rowMatrix = null;
            calcContext.columnMatrix = null;
            calcContext.cellMatrix = null;
        }
    }

    /**
     * Only row and column fields are checked, and fields with a null format are skipped. A nonzero
     * number format id or a non-empty custom format counts. The loops run to rowFieldCount and
     * columnFieldCount, so these counts must not exceed the list sizes.
     */
    private boolean hasCustomFormats() {
        for (int i = 0; i < rowFieldCount; i++) {
            PivotField f = calcContext.getRowFields().get(i);
            if (f.format == null) {
                continue;
            }
            if (f.format.numberFormatId != 0 || !StringUtils.isNullOrEmpty(f.format.customFormat)) {
                return true;
            }
        }
        for (int i = 0; i < columnFieldCount; i++) {
            PivotField f = calcContext.getColumnFields().get(i);
            if (f.format == null) {
                continue;
            }
            if (f.format.numberFormatId != 0 || !StringUtils.isNullOrEmpty(f.format.customFormat)) {
                return true;
            }
        }
        return false;
    }

    /**
     * When field captions are hidden, the cell is still formatted but gets no text. flag and flag2
     * do not change the result here.
     */
    private void fillHeaderCell(PivotField pivotField, int fIndex, Cell2 cell, boolean flag, boolean flag2) {
        if (!calcContext.showFieldCaptions) {
            applyCellFormat(cell);
            return;
        }
        if (fIndex == 0) {
            // The first field in compact form shows the row header caption, or emptyLabel when
            // that is null, rather than its own name.
            if (pivotField.isCompact() || calcContext.compactMode) {
                if (calcContext.getRowHeaderCaption() != null) {
                    cell.setText(calcContext.getRowHeaderCaption());
                } else {
                    cell.setText(emptyLabel);
                }
            } else if (pivotField.getDisplayName() != null && pivotField.getDisplayName().length() > 0) {
                cell.setText(pivotField.getDisplayName());
            } else {
                cell.setText(pivotField.getName());
            }
        } else if (pivotField.getDisplayName() != null && pivotField.getDisplayName().length() > 0) {
            cell.setText(pivotField.getDisplayName());
        } else {
            cell.setText(pivotField.getName());
        }
        applyCellFormat(cell);
    }

    /**
     * pos is the first row, i the first column, startIndex the first data column and no the first
     * data row. The sections are written in order: the corner, then the column captions on pos,
     * then the row captions, then one grid row per argList entry starting at no.
     */
    private void renderHeaderArea(FormulaEvaluator pl) {
        if (cancelled) {
            return;
        }
        Object cellStyleList = null;
        int pos = calcContext.firstRow;
        int i = calcContext.firstColumn;
        int startIndex = calcContext.dataFirstColumn;
        int nc = calcContext.lastRow;
        int no = calcContext.dataFirstRow;
        if (hasColumnFields) {
            // With one data field, its display name goes into the corner cell. That cell moves to
            // the first data column when there are no column fields and data is not on rows. The
            // styling loop skips this cell so that it keeps its caption.
            if (dataFieldCount == 1) {
                int ii = i;
                if (columnFieldCount == 0 && !calcContext.isDataOnRows()) {
                    ii = startIndex;
                }
                Cell2 cell = grid.getCell(pos, ii, false);
                cell.setText(calcContext.getDataFields().get(0).getDisplayName());
                applyCellFormat(cell);
                for (int j = pos; j < no; j++) {
                    for (int k = i; k < startIndex; k++) {
                        if (j == pos && k == ii) {
                            continue;
                        }
                        CellStyle val = getCellStyle(j, k);
                        if (val != null) {
                            applyCellStyle(grid.getCell(j, k, false), val);
                        }
                    }
                }
            } else {
                for (int j = pos; j < no; j++) {
                    for (int k = i; k < startIndex; k++) {
                        CellStyle val = getCellStyle(j, k);
                        if (val != null) {
                            applyCellStyle(grid.getCell(j, k, false), val);
                        }
                    }
                }
            }
            if (columnFieldCount != 0) {
                int startIndex2 = startIndex;
                if (calcContext.showFieldCaptions) {
                    for (int j = 0; j < columnFieldCount; j++) {
                        // Captions that would fall beyond lastColumn are dropped.
                        if (startIndex + j <= calcContext.lastColumn) {
                            // A column field that follows a compact outline field shares that
                            // field's column, so its header cell gets style only and no text.
                            if (j > 0 && calcContext.getColumnFields().get(j - 1).isCompact() && calcContext.getColumnFields().get(j - 1).isOutline()) {
                                CellStyle val = getCellStyle(pos, startIndex + j);
                                if (val != null) {
                                    applyCellStyle(grid.getCell(pos, startIndex + j, false), val);
                                }
                            } else {
                                String displayName = calcContext.getColumnFields().get(j).getDisplayName();
                                Cell2 cell = grid.getCell(pos, startIndex + j, false);
                                // In compact mode, only the first column field shows text: the
                                // column header caption, or headerLabel if that is null. Later
                                // fields are still formatted but left without text.
                                if (j == 0) {
                                    if (calcContext.compactMode) {
                                        if (calcContext.getColumnHeaderCaption() != null) {
                                            cell.setText(calcContext.getColumnHeaderCaption());
                                        } else {
                                            cell.setText(headerLabel);
                                        }
                                    } else if (displayName != null && displayName.length() > 0) {
                                        cell.setText(displayName);
                                    } else {
                                        cell.setText(calcContext.getColumnFields().get(j).getName());
                                    }
                                } else {
                                    if (!calcContext.compactMode) {
                                        if (displayName != null && displayName.length() > 0) {
                                            cell.setText(displayName);
                                        } else {
                                            cell.setText(calcContext.getColumnFields().get(j).getName());
                                        }
                                    }
                                }
                                applyCellFormat(cell);
                            }
                        }
                    }
                    if (startIndex + columnFieldCount <= calcContext.lastColumn) {
                        for (int k = startIndex + columnFieldCount; k <= calcContext.lastColumn; k++) {
                            CellStyle val = getCellStyle(pos, k);
                            if (val != null) {
                                applyCellStyle(grid.getCell(pos, k, false), val);
                            }
                        }
                    }
                    if (hasColumnsOnly) {
                        // Rows start on the caption row itself only for a single column field
                        // whose fieldIndex is negative or 65534, with compactColumnHeader set and
                        // data not on rows. In every other case they start one row below.
                        if (!calcContext.isDataOnRows() && columnFieldCount == 1 && (calcContext.getColumnFields().get(0).fieldIndex < 0 || calcContext.getColumnFields().get(0).fieldIndex == 65534) && calcContext.compactColumnHeader) {
                            writeRows(pos, startIndex);
                        } else {
                            writeRows(pos + 1, startIndex);
                        }
                    }
                } else {
                    if (hasColumnsOnly) {
                        if (calcContext.isDataOnRows() || (dataFieldCount == 1 && columnFieldCount > 0)) {
                            writeRows(pos + 1, startIndex);
                        } else {
                            writeRows(pos, startIndex);
                        }
                    }
                }
            } else {
                if (hasColumnsOnly && dataFieldCount != 0) {
                    if (calcContext.getDataPositionField() == null) {
                        // With no column fields, "Total" goes one row below pos when argList has
                        // rows and pos + 1 is still above the first data row. Otherwise it is
                        // written on pos, and only when there are no row or column fields.
                        if (argList == null || argList.size() == 0 || pos + 1 >= calcContext.dataFirstRow) {
                            if (rowFieldCount == 0 && columnFieldCount == 0 && dataFieldCount > 0) {
                                Cell2 sb = grid.getCell(pos, startIndex, false);
                                sb.setText("Total");
                                applyCellFormat(sb);
                            }
                        } else {
                            Cell2 sb = grid.getCell(pos + 1, startIndex, false);
                            sb.setText("Total");
                            applyCellFormat(sb);
                        }
                    } else {
                        if (argList != null && argList.size() != 0) {
                            Cell2 sb = grid.getCell(pos, startIndex, false);
                            sb.setText("Total");
                            applyCellFormat(sb);
                        }
                    }
                }
            }
        } else {
            if (hasColumnsOnly) {
                writeRows(pos, startIndex);
            }
        }
        if (rowFieldCount != 0) {
            int startIndex2 = startIndex;
            // flag and flag2 hold whether the previous field was compact and outline. A field that
            // follows such a field shares its column, so it gets no caption, and numSpannedRows2
            // moves every later caption one column left. For example, with fields A (compact
            // outline), B and C, B is skipped and C lands at column i + 2 - 1 = i + 1.
            boolean flag = calcContext.getRowFields().get(0).isCompact();
            boolean flag2 = calcContext.getRowFields().get(0).isOutline();
            int numSpannedRows = 0;
            int numSpannedRows2 = 0;
            // row that receives the row field captions when there are no column fields
            int targetRow = pos;
            if (calcContext.getDataPositionField() == null && calcContext.isDataOnRows()) {
                targetRow = pos + 1;
            } else {
                if (!layoutOptions.getOptions().isEnabled() && calcContext.getLayoutMode() == 1 && columnFieldCount == 0 && rowFieldCount != 0 && dataFieldCount == 0) {
                    targetRow = pos + 1;
                }
            }
            for (int i2 = 0; i2 < rowFieldCount; i2++) {
                PivotField f = calcContext.getRowFields().get(i2);
                if (flag && i2 > 0 && flag2) {
                    flag = calcContext.getRowFields().get(i2).isCompact();
                    flag2 = calcContext.getRowFields().get(i2).isOutline();
                    numSpannedRows2++;
                    continue;
                }
                if (columnFieldCount != 0) {
                    if (calcContext.isRowHeaderVisible()) {
                        // Row captions sit on pos for the single compact column header case. In
                        // every other case they go on the last column caption row, pos +
                        // columnFieldCount.
                        if (columnFieldCount == 1 && (calcContext.getColumnFields().get(0).fieldIndex == -2 || calcContext.getColumnFields().get(0).fieldIndex == 65534) && calcContext.compactColumnHeader && !calcContext.isDataOnRows()) {
                            fillHeaderCell(f, i2, grid.getCell(pos, i + i2 - numSpannedRows2, false), flag, flag2);
                        } else {
                            fillHeaderCell(f, i2, grid.getCell(pos + 1 + columnFieldCount - 1, i + i2 - numSpannedRows2, false), flag, flag2);
                        }
                    }
                } else {
                    fillHeaderCell(f, i2, grid.getCell(targetRow, i + i2 - numSpannedRows2, false), flag, flag2);
                }
                flag = calcContext.getRowFields().get(i2).isCompact();
                flag2 = calcContext.getRowFields().get(i2).isOutline();
            }
            if (hasColumnsOnly) {
                fillRowCells(no, i);
            }
            // In compact form with expanded rows, every row except type 14 gets its values
            // written, with no per-row filtering.
            if (compact && expandedRows) {
                int rowCount = argList.size();
                for (int l = 0; l < rowCount; l++) {
                    CellRef arg = (CellRef) argList.get(l);
                    if (arg.type == 14) {
                        continue;
                    }
                    writeColumnSection(no + l, startIndex, arg, arg.values, pl);
                }
            } else {
                int rowCount = argList.size();
                int colCount = colCells != null ? colCells.size() : 0;
                for (int l = 0; l < rowCount; l++) {
                    CellRef arg = (CellRef) argList.get(l);
                    boolean flag4 = (arg.type == 14);
                    // Rows matching any of these three tests get only cell styles across the data
                    // columns, and their values are not written. The tests are: the row is of type
                    // 14; the row ends at a visible item of an outline field that has a subtotal
                    // row, when the row is not of type 13 and its item index is not 32767; or the
                    // row is a non-subtotal data-field row that ends at or before the data
                    // position field.
                    boolean flag5 = (arg.fromField < rowFieldCount - 1 && calcContext.getRowFields().get(arg.fromField).hasSubtotalRow() && arg.itemIndexes[arg.fromField] != 32767 && !calcContext.getRowFields().get(arg.fromField).getItems().get(arg.itemIndexes[arg.fromField]).isHidden() && calcContext.getRowFields().get(arg.fromField).isOutline() && arg.type != 13);
                    boolean flag6 = (arg.type != 13 && arg.hasDataField() && !arg.isSubtotal() && ((calcContext.getDataPositionField().getPosition() < rowFieldCount - 1) && (arg.toField - 1 <= calcContext.getDataPositionField().getPosition()) || (calcContext.getDataPositionField().getPosition() == rowFieldCount - 1) && (arg.toField <= calcContext.getDataPositionField().getPosition())));
                    if (flag4 || flag5 || flag6) {
                        Object cellStyleList2 = null;
                        for (int k = 0; k < colCount; k++) {
                            CellStyle val = getCellStyle(no + l, startIndex + k);
                            if (val != null) {
                                applyCellStyle(grid.getCell(no + l, startIndex + k, false), val);
                            }
                        }
                    } else {
                        writeColumnSection(no + l, startIndex, arg, arg.values, pl);
                    }
                }
            }
        } else {
            // row field count = 0
            if (hasColumnsOnly && dataFieldCount != 0) {
                // With no row fields, "Total" labels the first data row at the first column. The
                // values come from items rather than a row entry.
                Cell2 sb = grid.getCell(no, i, false);
                sb.setText("Total");
                applyCellFormat(sb);
                if (compactForm) {
                    writeRowSection(no, startIndex, null, items, pl);
                } else {
                    writeColumnSection(no, startIndex, null, items, pl);
                }
            }
        }
    }

    /**
     * Null values fall back to the item name, or to blankLabel when the name is null or empty.
     * Non-null values are returned as they are.
     */
    private Object resolveItemValue(Field2 item) {
        Object value = null;
        if (item.getValue() == null) {
            if (item.getName() != null && item.getName().length() > 0) {
                value = item.getName();
            } else {
                value = blankLabel;
            }
        } else {
            if (item.getValue() instanceof CalendarDate) {
                value = (CalendarDate) item.getValue();
            } else {
                value = item.getValue();
            }
        }
        return value;
    }

    /**
     * Counts how many of the first fcount fields take no column of their own. A field counts if it
     * is both compact and outline, or if it is a merged label while mergeLabels and compactMode
     * are both set (&& binds tighter than ||). Callers subtract the result from a field's column.
     * With startCol 2, k 3 and one such field, x = 2 + 3 - 1 = 4.
     */
    private int countVisibleFields(FieldList fieldList, int fcount) {
        int invisible = 0;
        for (int x = 0; x < fcount; x++) {
            PivotField pivotField = fieldList.get(x);
            if (pivotField.isCompact() && pivotField.isOutline() || pivotField.isMergedLabel() && calcContext.mergeLabels && calcContext.compactMode) {
                invisible++;
            }
        }
        return invisible;
    }

    /**
     * Writes the label columns for each argList entry into row startRow + l. For fields before
     * fromField that repeat labels, the value is copied from the row above. The first grid row has
     * nothing above it, so it is skipped.
     */
    private void fillRowCells(int startRow, int startCol) {
        CellStyle cellValue = null;
        int rowCount = argList.size();
        for (int l = 0; l < rowCount; l++) {
            CellRef arg = (CellRef) argList.get(l);
            if (arg.fromField > 0) {
                for (int k = 0; k < arg.fromField; k++) {
                    if (calcContext.getRowFields().get(k).repeatLabels && startRow + l - 1 >= 0) {
                        grid.getCell(startRow + l, startCol + k, false).setValue(grid.getCell(startRow + l - 1, startCol + k, false).getValue());
                    }
                }
            }
            // Rows of type 14 get only styles across the label columns.
            if (arg.type == 14) {
                for (int k = calcContext.firstColumn; k < calcContext.dataFirstColumn; k++) {
                    cellValue = getCellStyle(startRow + l, k);
                    if (cellValue != null) {
                        applyCellStyle(grid.getCell(startRow + l, k, false), cellValue);
                    }
                }
            } else {
                int itemIndex = arg.fromField;
                if (arg.hasDataField()) {
                    if (arg.isSubtotal()) {
                        if (arg.fromField > 0) {
                            for (int k = 0; k < arg.fromField; k++) {
                                if (k + startCol < calcContext.dataFirstColumn) {
                                    cellValue = getCellStyle(startRow + l, k + startCol);
                                    if (cellValue != null) {
                                        applyCellStyle(grid.getCell(startRow + l, k + startCol, false), cellValue);
                                    }
                                }
                            }
                        }
                        // The subtotal label sits in the item's column, shifted left by the
                        // columns that earlier fields do not occupy. A date or formatted item is
                        // replaced by its formatted string before text is appended.
                        Field2 valItem = calcContext.getRowFields().get(itemIndex).getItems().get(arg.itemIndexes[itemIndex]);
                        Object value = resolveItemValue(valItem);
                        int x = startCol + itemIndex - countVisibleFields(calcContext.getRowFields(), itemIndex);
                        Cell2 sb = grid.getCell(startRow + l, x, false);
                        if (sb != null) {
                            CellStyle cv = createCellValue(calcContext.getRowFields().get(itemIndex), valItem);
                            if (value instanceof CalendarDate || !cv.getCustomFormat().equals("") || cv.getNumber() != 0) {
                                {
                                    sb.assignValue(value);
                                    sb.setFormat(cv);
                                    value = sb.getStringValue();
                                }
                            }
                            // Left of colCursor, the data field's display name follows the item,
                            // as in "East Sales". Otherwise the subtotal suffix follows it.
                            if (arg.fromField < colCursor) {
                                int dataIndex = arg.getDataIndex();
                                sb.setText(value + " " + calcContext.getDataFields().get(dataIndex).getDisplayName());
                            } else {
                                sb.setText(value + arg.getSubtotalSuffix(document));
                            }
                            applyCellFormat(sb);
                        }
                        // Label cells to the right of the subtotal label, up to the first data
                        // column, are styled only.
                        if (startCol + itemIndex + 1 < calcContext.dataFirstColumn) {
                            for (int k = startCol + itemIndex + 1; k < calcContext.dataFirstColumn; k++) {
                                cellValue = getCellStyle(startRow + l, k);
                                if (cellValue != null) {
                                    applyCellStyle(grid.getCell(startRow + l, k, false), cellValue);
                                }
                            }
                        }
                    } else {
                        // The grand total label is always in startCol. One data field shows the
                        // grand total caption. Several show colLabel followed by the data field
                        // name.
                        if (arg.isGrandTotal()) {
                            Cell2 sb;
                            if (dataFieldCount == 1) {
                                sb = grid.getCell(startRow + l, startCol, false);
                                sb.setText(calcContext.getGrandTotalCaption());
                            } else {
                                int dataIndex = arg.getGrandTotalDataIndex();
                                sb = grid.getCell(startRow + l, startCol, false);
                                sb.setText(colLabel + " " + calcContext.getDataFields().get(dataIndex).getDisplayName());
                            }
                            applyCellFormat(sb);
                            if (startCol + 1 < calcContext.dataFirstColumn) {
                                for (int k = startCol + 1; k < calcContext.dataFirstColumn; k++) {
                                    cellValue = getCellStyle(startRow + l, k);
                                    if (cellValue != null) {
                                        applyCellStyle(grid.getCell(startRow + l, k, false), cellValue);
                                    }
                                }
                            }
                        } else {
                            if (arg.fromField > 0) {
                                for (int k = 0; k < arg.fromField; k++) {
                                    if (k + startCol < calcContext.dataFirstColumn) {
                                        cellValue = getCellStyle(startRow + l, k + startCol);
                                        if (cellValue != null) {
                                            applyCellStyle(grid.getCell(startRow + l, k + startCol, false), cellValue);
                                        }
                                    }
                                }
                            }
                            if (arg.toField + startCol < calcContext.dataFirstColumn) {
                                for (int k = arg.toField + startCol; k < calcContext.dataFirstColumn; k++) {
                                    cellValue = getCellStyle(startRow + l, k);
                                    if (cellValue != null) {
                                        applyCellStyle(grid.getCell(startRow + l, k, false), cellValue);
                                    }
                                }
                            }
                            for (int k = arg.fromField; k < arg.toField; k++) {
                                int x = startCol + k - countVisibleFields(calcContext.getRowFields(), k);
                                // The column at colCursor shows the data field name instead of an
                                // item. It is skipped when the data index is not below
                                // dataFieldCount.
                                if (k == colCursor) {
                                    int dataIndex = arg.getDataIndex();
                                    if (dataIndex < dataFieldCount) {
                                        Cell2 sb = grid.getCell(startRow + l, x, false);
                                        sb.setText(calcContext.getDataFields().get(dataIndex).getDisplayName());
                                        applyCellFormat(sb);
                                    }
                                } else {
                                    int cellIndex = arg.itemIndexes[k];
                                    Field2 valItem = calcContext.getRowFields().get(k).getItems().get(cellIndex);
                                    Object value = resolveItemValue(valItem);
                                    Cell2 sb = grid.getCell(startRow + l, x, false);
                                    if (sb != null) {
                                        sb.assignValue(value);
                                        CellStyle cv = createCellValue(calcContext.getRowFields().get(k), valItem);
                                        if (value instanceof CalendarDate || !cv.getCustomFormat().equals("") || cv.getNumber() != 0) {
                                            {
                                                sb.setFormat(cv);
                                            }
                                        }
                                        applyCellFormat(sb);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    if (arg.isSubtotal()) {
                        if (arg.fromField > 0) {
                            for (int k = 0; k < arg.fromField; k++) {
                                if (k + startCol < calcContext.dataFirstColumn) {
                                    cellValue = getCellStyle(startRow + l, k + startCol);
                                    if (cellValue != null) {
                                        applyCellStyle(grid.getCell(startRow + l, k + startCol, false), cellValue);
                                    }
                                }
                            }
                        }
                        Field2 valItem = calcContext.getRowFields().get(itemIndex).getItems().get(arg.itemIndexes[itemIndex]);
                        Object value = resolveItemValue(valItem);
                        int x = startCol + itemIndex - countVisibleFields(calcContext.getRowFields(), itemIndex);
                        Cell2 sb = grid.getCell(startRow + l, x, false);
                        if (sb != null) {
                            CellStyle cv = createCellValue(calcContext.getRowFields().get(itemIndex), valItem);
                            if (value instanceof CalendarDate || !cv.getCustomFormat().equals("") || cv.getNumber() != 0) {
                                {
                                    sb.assignValue(value);
                                    sb.updateFormat(cv);
                                    value = sb.getStringValue();
                                }
                            }
                            sb.setText(value + arg.getSubtotalSuffix(document));
                            applyCellFormat(sb);
                        }
                        if (startCol + itemIndex + 1 < calcContext.dataFirstColumn) {
                            for (int k = startCol + itemIndex + 1; k < calcContext.dataFirstColumn; k++) {
                                cellValue = getCellStyle(startRow + l, k);
                                if (cellValue != null) {
                                    applyCellStyle(grid.getCell(startRow + l, k, false), cellValue);
                                }
                            }
                        }
                    } else {
                        if (arg.isGrandTotal()) {
                            if (arg.fromField > 0) {
                                for (int k = 0; k < arg.fromField; k++) {
                                    if (k + startCol < calcContext.dataFirstColumn) {
                                        cellValue = getCellStyle(startRow + l, k + startCol);
                                        if (cellValue != null) {
                                            applyCellStyle(grid.getCell(startRow + l, k + startCol, false), cellValue);
                                        }
                                    }
                                }
                            }
                            // This label goes at startCol + itemIndex with no shift for shared
                            // columns.
                            Cell2 sb = grid.getCell(startRow + l, startCol + itemIndex, false);
                            // A non-null captions.grandTotal overrides the default grand total
                            // caption.
                            if (calcContext.captions != null && calcContext.captions.grandTotal != null) {
                                sb.setText(calcContext.captions.grandTotal);
                            } else {
                                sb.setText(calcContext.getGrandTotalCaption());
                            }
                            applyCellFormat(sb);
                            if (startCol + itemIndex + 1 < calcContext.dataFirstColumn) {
                                for (int k = startCol + itemIndex + 1; k < calcContext.dataFirstColumn; k++) {
                                    cellValue = getCellStyle(startRow + l, k);
                                    if (cellValue != null) {
                                        applyCellStyle(grid.getCell(startRow + l, k, false), cellValue);
                                    }
                                }
                            }
                        } else {
                            if (arg.fromField > 0) {
                                for (int k = 0; k < arg.fromField; k++) {
                                    if (k + startCol < calcContext.dataFirstColumn) {
                                        cellValue = getCellStyle(startRow + l, k + startCol);
                                        if (cellValue != null) {
                                            applyCellStyle(grid.getCell(startRow + l, k + startCol, false), cellValue);
                                        }
                                    }
                                }
                            }
                            if (arg.toField + startCol < calcContext.dataFirstColumn) {
                                for (int k = arg.toField + startCol; k < calcContext.dataFirstColumn; k++) {
                                    cellValue = getCellStyle(startRow + l, k);
                                    if (cellValue != null) {
                                        applyCellStyle(grid.getCell(startRow + l, k, false), cellValue);
                                    }
                                }
                            }
                            for (int k = arg.fromField; k < arg.toField; k++) {
                                int cellIndex = arg.itemIndexes[k];
                                Field2 valItem = calcContext.getRowFields().get(k).getItems().get(cellIndex);
                                Object value = resolveItemValue(valItem);
                                int x = startCol + k - countVisibleFields(calcContext.getRowFields(), k);
                                Cell2 sb = grid.getCell(startRow + l, x, false);
                                sb.assignValue(value);
                                CellStyle cv = createCellValue(calcContext.getRowFields().get(k), valItem);
                                if (value instanceof CalendarDate || !cv.getCustomFormat().equals("") || cv.getNumber() != 0) {
                                    {
                                        if (value instanceof CalendarDate && cv.getNumber() == 0 && cv.getCustomFormat().equals("")) {
                                            cv.setNumber(14);
                                        }
                                        if (sb != null) {
                                            sb.setFormat(cv);
                                        }
                                    }
                                }
                                applyCellFormat(sb);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Formats are chosen in this order of precedence. The field's custom format string comes
     * first, then a nonzero number format id, then the field's own number format, then the format
     * string that the workbook gives for the item's source style. Last comes that style's raw
     * format index. f.format is dereferenced, so it must not be null here.
     */
    private CellStyle createCellValue(PivotField f, Field2 item) {
        CellStyle v = new CellStyle(layoutOptions);
        short n = f.format.numberFormatId;
        String s = f.format.customFormat;
        if (StringUtils.isNullOrEmpty(s)) {
            if (n != 0) {
                v.setNumber(n);
            } else {
                if ("".equals(f.getNumberFormat())) {
                    String fs = document.getSheets().getFormatString(item.getSourceStyle().formatIndex);
                    if ("".equals(fs)) {
                        v.setNumber(item.getSourceStyle().formatIndex);
                    } else {
                        NumberUtil.applyFormat(fs, v);
                    }
                } else {
                    NumberUtil.applyFormat(f.getNumberFormat(), v);
                }
            }
        } else {
            NumberUtil.applyFormat(s, v);
        }
        // dates without any number format get the built-in date format
        if (item.getValue() instanceof CalendarDate && v.getNumber() == 0 && v.getCustomFormat().equals("")) {
            v.setNumber(14);
        }
        return v;
    }
}
