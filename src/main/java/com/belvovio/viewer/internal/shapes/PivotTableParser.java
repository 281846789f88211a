/*
 * Builds pivot tables from data-pilot XML elements in one forward pass over an XmlReader.
 * parseDataPilotTables walks the container and hands each data-pilot-table to parseDataPilotTable.
 * That method creates the table from its source-cell-range child and passes each data-pilot-field
 * to parseDataPilotField, which goes on to parseFieldOptions and the subtotal, sort and layout
 * readers. The table being built, the data-layout field and the sort names awaiting resolution are
 * kept in instance fields shared by these methods, and bindSourceFields must run after each table
 * to resolve and clear the sort names. Names are matched through attributeNames, and a name's
 * position in that list is the case label used in every switch.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.cells.engine.shapes.runtime.system.StringUtils;
import com.belvovio.viewer.internal.cells.engine.shapes.runtime.util.lookup.KeywordIndex;

import java.util.HashMap;
import java.util.Set;

class PivotTableParser {
    /**
     * Passed to RangeParser to resolve addresses; also read for the refresh setting and the book's
     * worksheets.
     */
    private WorkbookContext workbook;
    /**
     * The table being filled. It is null until its source range is accepted and is set back to
     * null if that range is rejected; while it is null, the table's data-pilot-field elements are
     * skipped.
     */
    private PivotView currentTable;
    /**
     * Maps each auto-sorted field to the name of its sort field until bindSourceFields turns the
     * names into base-field indices.
     */
    private HashMap pendingSortNames;
    /**
     * Synthetic field created for is-data-layout-field; its axis, name and show-all flag are
     * copied to the table's data field once the table's children are read.
     */
    private PivotField dataLayoutField;
    /**
     * A keyword's position here is the number the switches match: 0 is name, 1
     * target-range-address, 5 source-cell-range, 6 data-pilot-field, 7 to 9 none, row and column,
     * 28 to 38 the subtotal functions, 39 data and 40 page.
     */
    private static final KeywordIndex attributeNames = new KeywordIndex("name",
            "target-range-address", "show-filter-button", "buttons", "grand-total",
            "source-cell-range", "data-pilot-field", "none", "row", "column",
            "source-field-name", "orientation", "function", "is-data-layout-field",
            "data-pilot-level", "show-empty", "data-pilot-subtotals",
            "data-pilot-sort-info", "data-pilot-layout-info", "sort-mode", "order",
            "data-field", "layout-mode", "add-empty-lines",
            "outline-subtotals-top", "outline-subtotals-bottom", "tabular-layout",
            "data-pilot-subtotal", "average", "sum", "count", "countnums", "max",
            "min", "product", "stdev", "stdevp", "var", "varp", "data", "page");

    PivotTableParser(WorkbookContext workbook) {
        this.workbook = workbook;
        pendingSortNames = new HashMap();
    }

    /**
     * For each queued field, scans the table's base fields in order and sets the index of the
     * first one whose name equals the queued name; base fields Region, Sales with name Sales give
     * setAutoSortField(1). A name with no match leaves the field's sort field unchanged.
     */
    private void bindSourceFields() {
        for (PivotField field : (Set<PivotField>) pendingSortNames.keySet()) {
            String name = (String) pendingSortNames.get(field);
            for (int i = 0; i < currentTable.getBaseFields().getCount(); i++) {
                if (StringUtils.areEqual(currentTable.getBaseFields().get(i).getName(), name)) {
                    field.setAutoSortField(i);
                    break;
                }
            }
        }
        // the pending entries belong to the table that was just parsed
        pendingSortNames.clear();
    }

    /**
     * Builds one table per data-pilot-table child and skips every other child. bindSourceFields
     * runs right after each table, so queued sort names are resolved against that table's base
     * fields and not the next table's. The optional refresh runs once, after all tables exist.
     */
    void parseDataPilotTables(XmlReader reader) throws Exception {
        // A self-closed container has no children, so it is only skipped and the refresh does not
        // run.
        if (!reader.isEmptyElement()) {
            reader.readStartElement();
            while (NodeUtils.readBoolean(reader)) {
                if ("data-pilot-table".equals(reader.getLocalName())) {
                    parseDataPilotTable(reader);
                    bindSourceFields();
                } else {
                    reader.skip();
                }
            }
            if (workbook.settings.isRefreshPivotTables()) {
                workbook.book.getWorksheets().refreshPivotTables();
            }
        } else {
            reader.skip();
        }
    }

    /**
     * Reads the table's attributes, then its children. The table is created only if a
     * source-cell-range child passes every check, and only fields that come after that child are
     * read.
     */
    private void parseDataPilotTable(XmlReader reader) throws Exception {
        // Resetting the shared state here stops a table or data-layout field left over from the
        // previous table from being used by this one.
        currentTable = null;
        dataLayoutField = null;
        String name = null;
        String targetAddress = null;
        int mode = 0;
        Object buttons = null;
        String totalMode = null;
        // A self-closed table has no source range, so no table is created and its attributes are
        // not read.
        if (reader.isEmptyElement()) {
            reader.skip();
            return;
        }
        if (reader.hasAttributes()) {
            // The name and target address are only stored here; they are used later, when the
            // source-cell-range child creates the table.
            while (reader.moveToNextAttribute()) {
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 0: {
                        name = reader.getValue();
                        break;
                    }
                    case 1: {
                        targetAddress = reader.getValue();
                        break;
                    }
                    case 3: {
                        reader.getValue();
                        break;
                    }
                    case 4: {
                        totalMode = reader.getValue();
                        break;
                    }
                    case 2: {
                        reader.getBooleanValue(false);
                        break;
                    }
                }
            }
            reader.moveToElement();
        }
        if (reader.isEmptyElement()) {
            reader.skip();
            return;
        }
        reader.readStartElement();
        while (NodeUtils.readBoolean(reader)) {
            switch (attributeNames.indexOf(reader.getLocalName())) {
                case 6: {
                    if (currentTable != null) {
                        parseDataPilotField(reader);
                    } else {
                        reader.skip();
                    }
                    break;
                }
                case 5: {
                    // The address is read before skip, because skip moves the reader past this
                    // element and its attributes.
                    String sourceAddress = reader.getAttribute("cell-range-address", null);
                    reader.skip();
                    if (StringUtils.isNullOrEmpty(sourceAddress)) {
                        currentTable = null;
                        break;
                    }
                    CellRange2[] sr = RangeParser.parse(sourceAddress, workbook, null,
                            null);
                    CellRange2[] tr = RangeParser.parse(targetAddress, workbook, null, null);
                    // If either address fails to parse, the table is discarded; below, only the
                    // first range of each result is used.
                    if (sr == null || tr == null) {
                        currentTable = null;
                        break;
                    }
                    CellArea sourceCellRange = sr[0].area;
                    Worksheet2 ws = tr[0].getWorksheet();
                    // The source range must lie within the sheet's columns and cover more than one
                    // row, because its first row is read as headers; a range from row 3 to row 3
                    // is rejected.
                    if (sourceCellRange.endColumn > sr[0].cells.getMaxColumn() || sourceCellRange.startRow == sourceCellRange.endRow) {
                        currentTable = null;
                        break;
                    }
                    Row row = sr[0].cells.getRows().getRow(sourceCellRange.startRow);
                    // Every cell in the header row must hold non-empty text; one blank or missing
                    // header discards the whole table.
                    boolean headers = true;
                    for (int i = sourceCellRange.startColumn; i <= sourceCellRange.endColumn; i++) {
                        Cell2 cell = row.getCell(i);
                        if (cell == null || StringUtils.isNullOrEmpty(cell.getStringValue())) {
                            headers = false;
                            break;
                        }
                    }
                    if (!headers) {
                        currentTable = null;
                        break;
                    }
                    // The table is placed at the first cell of the target range, and the index
                    // returned by add is used to fetch it from the sheet's collection.
                    int index = ws.getPivotTables().add(sr[0].getSourceData(), tr[0].getFirstRow(), tr[0].getFirstColumn(), name);
                    currentTable = ws.pivotTables.get(index);
                    // A grand-total of "column" turns off the row grand total, "row" turns off the
                    // column grand total and "none" turns off both; any other value, or no
                    // attribute, leaves both as add set them.
                    if (totalMode != null) {
                        switch (attributeNames.indexOf(totalMode)) {
                            case 9: {
                                currentTable.setRowGrand(false);
                                break;
                            }
                            case 7: {
                                currentTable.setColumnGrand(false);
                                currentTable.setRowGrand(false);
                                break;
                            }
                            case 8: {
                                currentTable.setColumnGrand(false);
                                break;
                            }
                        }
                    }
                    break;
                }
                default: {
                    reader.skip();
                    break;
                }
            }
        }
        // Runs only when a data-layout field was seen and the table has a data field; that data
        // field is moved to the layout field's axis and takes its name and show-all setting.
        if (currentTable != null && dataLayoutField != null && currentTable.getDataField() != null) {
            currentTable.addFieldToArea(dataLayoutField.axis, currentTable.getDataField());
            currentTable.getDataField()
                    .setDisplayName(dataLayoutField.getName());
            currentTable.getDataField().setShowAllItems(dataLayoutField.isShowAllItems());
        }
    }

    /**
     * Reads one field's attributes, places the field on its axis, sets its function, then reads
     * its data-pilot-level children.
     */
    private void parseDataPilotField(XmlReader reader) throws Exception {
        if (currentTable == null) {
            reader.skip();
            return;
        }
        int axis = 0;
        PivotField field = null;
        String functionName = null;
        boolean dataLayout = false;
        String sourceFieldName = null;
        if (reader.hasAttributes()) {
            while (reader.moveToNextAttribute()) {
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 10: {
                        sourceFieldName = reader.getValue();
                        // The lookup runs as soon as the name is read; if the table has no field
                        // by that name, field stays null and the whole element is skipped unless
                        // it is the data-layout field.
                        field = currentTable.getFieldLookup().findByName(sourceFieldName);
                        break;
                    }
                    case 11: {
                        // Orientation becomes an axis code: row is 1, column 2, page 4, data 8,
                        // and anything else 0.
                        axis = toSortMode(reader.getNormalizedValue());
                        break;
                    }
                    case 12: {
                        functionName = reader.getValue();
                        break;
                    }
                    case 13: {
                        dataLayout = reader.getBooleanValue(false);
                        break;
                    }
                }
            }
            reader.moveToElement();
        }
        // The data-layout field is not a source column. It replaces any looked-up field, gets base
        // index -2 and takes the source-field-name as its display name.
        if (dataLayout) {
            dataLayoutField = new PivotField(currentTable, currentTable.getBaseFields());
            field = dataLayoutField;
            field.baseIndex = -2;
            field.setDisplayName(sourceFieldName);
        }
        if (field == null) {
            reader.skip();
            return;
        }
        // For the layout field the axis is only stored here and applied when the table ends; a
        // normal field with axis 0 is not added to any area.
        if (field == dataLayoutField) {
            dataLayoutField.axis = axis;
        } else if (axis != 0) {
            currentTable.addFieldToArea(axis, field);
        }
        // "auto" and "none" leave the field's function unchanged; an unknown name maps to the same
        // code as "sum".
        if (functionName != null && !"auto".equals(functionName) && !"none".equals(functionName)) {
            field.setFunction(toSubtotalFunction(functionName));
        }
        if (reader.isEmptyElement()) {
            reader.skip();
            return;
        }
        reader.readStartElement();
        while (NodeUtils.readBoolean(reader)) {
            switch (attributeNames.indexOf(reader.getLocalName())) {
                case 14: {
                    parseFieldOptions(reader, field);
                    break;
                }
                default: {
                    reader.skip();
                    break;
                }
            }
        }
    }

    /**
     * Copies show-empty into the field's show-all flag, then hands subtotal, sort and layout
     * children to their readers and skips any other child.
     */
    private void parseFieldOptions(XmlReader reader, PivotField field) throws Exception {
        if (reader.hasAttributes()) {
            while (reader.moveToNextAttribute()) {
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 15: {
                        field.setShowAllItems(reader.getBooleanValue(true));
                        break;
                    }
                }
            }
            reader.moveToElement();
        }
        if (reader.isEmptyElement()) {
            reader.skip();
            return;
        }
        reader.readStartElement();
        while (NodeUtils.readBoolean(reader)) {
            switch (attributeNames.indexOf(reader.getLocalName())) {
                case 16: {
                    parseSubtotals(reader, field);
                    break;
                }
                case 17: {
                    parseSortInfo(reader, field);
                    break;
                }
                case 18: {
                    parseLayoutInfo(reader, field);
                    break;
                }
                default: {
                    reader.skip();
                    break;
                }
            }
        }
    }

    /**
     * "manual" turns auto sort off. Any other sort mode, including a missing one, turns auto sort
     * on and queues the data-field name for bindSourceFields, which runs after all of this table's
     * elements are read.
     */
    private void parseSortInfo(XmlReader reader, PivotField field) throws Exception {
        String sortMode = null;
        String direction = null;
        String sortFieldName = null;
        if (reader.hasAttributes()) {
            while (reader.moveToNextAttribute()) {
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 19: {
                        sortMode = reader.getValue();
                        break;
                    }
                    case 20: {
                        direction = reader.getValue();
                        break;
                    }
                    case 21: {
                        sortFieldName = reader.getValue();
                        break;
                    }
                }
            }
            reader.moveToElement();
        }
        if ("manual".equals(sortMode)) {
            field.setAutoSort(false);
        } else {
            field.setAutoSort(true);
            if (direction != null) {
                // A present order other than "ascending" means descending; with no order attribute
                // the field's current direction is kept.
                field.setAscendSort("ascending".equals(direction));
            }
            pendingSortNames.put(field, sortFieldName);
        }
        // Skipped after its attributes are read, so any children of this element are not read.
        reader.skip();
    }

    /**
     * A layout-mode of tabular-layout turns outline form off; outline-subtotals-bottom and
     * outline-subtotals-top turn it on with subtotals at the bottom or top, and other values
     * change nothing. add-empty-lines sets the blank-row option, with true passed to
     * getBooleanValue as the default.
     */
    private void parseLayoutInfo(XmlReader reader, PivotField field) throws Exception {
        if (reader.hasAttributes()) {
            while (reader.moveToNextAttribute()) {
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 22: {
                        switch (attributeNames.indexOf(reader.getNormalizedValue())) {
                            case 26: {
                                field.setShowInOutlineForm(false);
                                break;
                            }
                            case 25: {
                                field.setShowInOutlineForm(true);
                                field.setShowSubtotalAtTop(false);
                                break;
                            }
                            case 24: {
                                field.setShowInOutlineForm(true);
                                field.setShowSubtotalAtTop(true);
                                break;
                            }
                        }
                        break;
                    }
                    case 23: {
                        field.setInsertBlankRow(reader.getBooleanValue(true));
                        break;
                    }
                }
            }
            reader.moveToElement();
        }
        reader.skip();
    }

    /**
     * Each data-pilot-subtotal child adds one flag through setSubtotals; "auto" and names not in
     * the function list add none.
     */
    private void parseSubtotals(XmlReader reader, PivotField field) throws Exception {
        if (reader.isEmptyElement()) {
            reader.skip();
            return;
        }
        reader.readStartElement();
        while (NodeUtils.readBoolean(reader)) {
            switch (attributeNames.indexOf(reader.getLocalName())) {
                case 27: {
                    String subtotalFunction = reader.getAttribute("function", null);
                    if (subtotalFunction != null && !"auto".equals(subtotalFunction)) {
                        int f = toSubtotalFlag(subtotalFunction);
                        if (f != 1) {
                            field.setSubtotals(f, true);
                        }
                    }
                    break;
                }
            }
            // Runs after every child, matched or not, to move the reader past it.
            reader.skip();
        }
    }

    /**
     * Maps a function name to one function code; "max" is at position 32 and returns 3. Unknown
     * names return 0, the same code as "sum".
     */
    private static int toSubtotalFunction(String function) {
        switch (attributeNames.indexOf(function)) {
            case 29: {
                return 0;
            }
            case 28: {
                return 2;
            }
            case 30: {
                return 1;
            }
            case 31: {
                return 6;
            }
            case 32: {
                return 3;
            }
            case 33: {
                return 4;
            }
            case 34: {
                return 5;
            }
            case 35: {
                return 7;
            }
            case 36: {
                return 8;
            }
            case 37: {
                return 9;
            }
            case 38: {
                return 10;
            }
            default: {
                return 0;
            }
        }
    }

    /**
     * Maps a function name to its own power-of-two flag, so several subtotals can be set on one
     * field; "min" gives 32 and "varp" 2048. Unknown names give 1, which parseSubtotals ignores.
     */
    private static int toSubtotalFlag(String function) {
        switch (attributeNames.indexOf(function)) {
            case 29: {
                return 2;
            }
            case 28: {
                return 8;
            }
            case 30: {
                return 4;
            }
            case 31: {
                return 128;
            }
            case 32: {
                return 16;
            }
            case 33: {
                return 32;
            }
            case 34: {
                return 64;
            }
            case 35: {
                return 256;
            }
            case 36: {
                return 512;
            }
            case 37: {
                return 1024;
            }
            case 38: {
                return 2048;
            }
            default: {
                return 1;
            }
        }
    }

    /**
     * Returns the power-of-two axis code later passed to addFieldToArea; "page", at position 40,
     * gives 4.
     */
    private static int toSortMode(String orientation) {
        switch (attributeNames.indexOf(orientation)) {
            case 8: {
                return 1;
            }
            case 9: {
                return 2;
            }
            case 39: {
                return 8;
            }
            case 40: {
                return 4;
            }
            default: {
                return 0;
            }
        }
    }
}
