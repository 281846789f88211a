/*
 * Writes the pivot tables found in the workbook's worksheets as one table:data-pilot-tables
 * element holding one table:data-pilot-table per table, through an XmlWriter. writePivotTables
 * first checks whether any sheet has a non-empty drawingObjects list, then walks those lists and
 * hands each entry, as a PivotView, to writePivotTable. writePivotTable stores the table in
 * currentTable before writing its fields, because writeSortInfo reads it to resolve a sort field
 * index into a data-field name. Each field becomes a data-pilot-field whose data-pilot-level
 * carries show-empty and, for non-data fields, the subtotals, sort info and layout info.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.util.StringBuilderUtils;

import java.util.Iterator;

class PivotTableWriter {
    private RenderContext7 workbook;
    /**
     * Table being written, set at the start of writePivotTable and read by writeSortInfo; the
     * field helpers rely on it and are only called from inside writePivotTable.
     */
    private PivotView currentTable;

    PivotTableWriter(RenderContext7 workbook) {
        this.workbook = workbook;
    }

    void writePivotTables(XmlWriter writer) throws Exception {
        // A first pass checks for any content so that no empty data-pilot-tables wrapper is
        // written.
        boolean hasPivotTables = false;
        for (Worksheet2 sheet : (Iterable<Worksheet2>) workbook.worksheets.getWorksheets()) {
            if (sheet.drawingObjects != null && sheet.drawingObjects.getCount() != 0) {
                hasPivotTables = true;
                break;
            }
        }
        if (!hasPivotTables) {
            return;
        }

        writer.startElement("table:data-pilot-tables");
        for (Worksheet2 sheet : (Iterable<Worksheet2>) workbook.worksheets.getWorksheets()) {
            if (sheet.drawingObjects == null || sheet.drawingObjects.getCount() == 0) {
                continue;
            }
            Iterator iterator = sheet.drawingObjects.iterator();
            while (iterator.hasNext()) {
                // Every entry in drawingObjects must be a PivotView; any other object makes this
                // cast throw ClassCastException.
                writePivotTable(writer, sheet, (PivotView) iterator.next());
            }
        }
        writer.endElement();
    }

    private void writePivotTable(XmlWriter writer, Worksheet2 sheet, PivotView pivotView) throws Exception {
        // Must be set before any field is written, since writeSortInfo looks up data fields on
        // this table.
        this.currentTable = pivotView;
        writer.startElement("table:data-pilot-table");
        writer.writeElement("table:name", pivotView.getName());

        String grandTotal;
        // Neither total gives "none", only column gives "column", only row gives "row", and both
        // pass null to writeElement.
        if (!pivotView.hasRowGrandTotal()) {
            grandTotal = !pivotView.hasColumnGrandTotal() ? "none" : "column";
        } else {
            grandTotal = !pivotView.hasColumnGrandTotal() ? "row" : null;
        }
        writer.writeElement("table:grand-total", grandTotal);

        CellArea targetRange = pivotView.getTargetRange();
        StringBuilder rangeAddress = new StringBuilder();
        RangeParser.appendRange(rangeAddress, targetRange, sheet.getName(), true, true);
        writer.writeElement("table:target-range-address", StringBuilderUtils.toText(rangeAddress));

        StringBuilder buttons = new StringBuilder();
        // The column-field button sits one row below the target's top-left cell and the row-field
        // button one column to its right. For a target starting at column 2, row 5 that gives
        // (2,6) then (3,5), joined by a space; if there are neither kind of field, no buttons
        // element is written.
        if (pivotView.getColumnFields().getCount() >= 1) {
            buttons.append(RangeParser.formatAddress(
                    targetRange.startColumn, targetRange.startRow + 1, sheet.getName(), true));
        }
        if (pivotView.getRowFields().getCount() >= 1) {
            if (buttons.length() != 0) {
                buttons.append(" ");
            }
            buttons.append(RangeParser.formatAddress(
                    targetRange.startColumn + 1, targetRange.startRow, sheet.getName(), true));
        }
        if (buttons.length() != 0) {
            writer.writeElement("table:buttons", StringBuilderUtils.toText(buttons));
        }

        writer.writeElement("table:show-filter-button", "false");

        writeSourceRange(writer, pivotView);

        // Fields go out grouped by orientation in a fixed order: page, column, row, data, then
        // hidden.
        for (int i = 0; i < pivotView.getPageFields().getCount(); i++) {
            writeField(writer, pivotView.getPageFields().get(i), "page");
        }
        for (int i = 0; i < pivotView.getColumnFields().getCount(); i++) {
            writeField(writer, pivotView.getColumnFields().get(i), "column");
        }
        for (int i = 0; i < pivotView.getRowFields().getCount(); i++) {
            writeField(writer, pivotView.getRowFields().get(i), "row");
        }
        for (int i = 0; i < pivotView.getDataFields().getCount(); i++) {
            writeField(writer, pivotView.getDataFields().get(i), "data");
        }
        for (int i = 0; i < pivotView.getAllFields().getCount(); i++) {
            PivotField field = pivotView.getAllFields().get(i);
            // Only fields that are not visible and have kind 0 count as hidden; invisible fields
            // of other kinds are left out.
            if (!field.isVisible() && field.kind == 0) {
                writeField(writer, field, "hidden");
            }
        }
        writer.endElement();
    }

    private void writeSourceRange(XmlWriter writer, PivotView pivotView) throws Exception {
        writer.startElement("table:source-cell-range");
        String[] sourceNames = pivotView.getSourceNames();
        // Only the first source name is used, and the array must have at least one entry. A name
        // found in the workbook's cell data is written with the address of its range, or with no
        // address if it has no range; otherwise the name is formatted as the formula "=" plus the
        // name.
        CellData2 cellData = workbook.worksheets.getWorksheets().getCellData().get(sourceNames[0]);
        if (cellData != null) {
            writer.writeElement("table:name", sourceNames[0]);
            CellRange2 range = cellData.getRange();
            if (range != null) {
                writer.writeElement("table:cell-range-address",
                        RangeParser.formatRange(range.area, range.getWorksheet().getName(), true, true));
            }
        } else {
            writer.writeElement("table:cell-range-address", FormulaFormatter.format("=" + sourceNames[0]));
        }
        writer.endElement();
    }

    private void writeField(XmlWriter writer, PivotField field, String orientation) throws Exception {
        writer.startElement("table:data-pilot-field");
        // Data fields are identified by their display name and all other fields by their plain
        // name.
        writer.writeElement("table:source-field-name", field.isDataField() ? field.getDisplayName() : field.getName());
        writer.writeElement("table:orientation", orientation);
        // Data fields are marked as the data layout field; fields of kind 8 instead carry their
        // aggregate function.
        if (field.isDataField()) {
            writer.writeElement("table:is-data-layout-field", "true");
        } else if (field.kind == 8) {
            writer.writeElement("table:function", functionName(field.getFunction()));
        }

        writer.startElement("table:data-pilot-level");
        writer.writeElement("table:show-empty", field.isShowEmpty() ? "true" : "false");
        // Data fields get a level holding only show-empty, with no subtotals, sort or layout info.
        if (!field.isDataField()) {
            writeSubtotals(writer, field);
            writeSortInfo(writer, field);
            writeLayoutInfo(writer, field);
        }
        writer.endElement();
        writer.endElement();
    }

    private void writeSubtotals(XmlWriter writer, PivotField field) throws Exception {
        // Kind 4 writes no subtotals element at all, and kinds 8 and 0 always get a single "auto".
        // Any other kind gets one subtotal per set flag of hasSubtotal, written in the order
        // listed here rather than in flag-value order, so the "sum" flag 2 comes after "stdevp"
        // flag 512.
        if (field.kind == 4) {
            return;
        }
        writer.startElement("table:data-pilot-subtotals");
        if (field.kind == 8 || field.kind == 0) {
            writeSubtotal(writer, "auto");
        } else {
            if (field.hasSubtotal(1)) {
                writeSubtotal(writer, "auto");
            }
            if (field.hasSubtotal(8)) {
                writeSubtotal(writer, "average");
            }
            if (field.hasSubtotal(4)) {
                writeSubtotal(writer, "count");
            }
            if (field.hasSubtotal(128)) {
                writeSubtotal(writer, "countnums");
            }
            if (field.hasSubtotal(16)) {
                writeSubtotal(writer, "max");
            }
            if (field.hasSubtotal(32)) {
                writeSubtotal(writer, "min");
            }
            if (field.hasSubtotal(64)) {
                writeSubtotal(writer, "product");
            }
            if (field.hasSubtotal(256)) {
                writeSubtotal(writer, "stdev");
            }
            if (field.hasSubtotal(512)) {
                writeSubtotal(writer, "stdevp");
            }
            if (field.hasSubtotal(2)) {
                writeSubtotal(writer, "sum");
            }
            if (field.hasSubtotal(1024)) {
                writeSubtotal(writer, "var");
            }
            if (field.hasSubtotal(2048)) {
                writeSubtotal(writer, "varp");
            }
        }
        writer.endElement();
    }

    private void writeSubtotal(XmlWriter writer, String function) throws Exception {
        writer.startElement("table:data-pilot-subtotal");
        writer.writeElement("table:function", function);
        writer.endElement();
    }

    private void writeSortInfo(XmlWriter writer, PivotField field) throws Exception {
        writer.startElement("table:data-pilot-sort-info");
        // A field without auto sort is "manual". An auto-sorted field with index -1 sorts by
        // "name"; any other index sorts by "data" and is used as an index into the current table's
        // data fields, so it must be within their count.
        if (!field.isAutoSort()) {
            writer.writeElement("table:sort-mode", "manual");
        } else if (field.getSortByIndex() == -1) {
            writer.writeElement("table:sort-mode", "name");
        } else {
            writer.writeElement("table:sort-mode", "data");
            writer.writeElement("table:data-field", currentTable.getDataFields().get(field.getSortByIndex()).getName());
        }
        writer.writeElement("table:order", field.isAscending() ? "ascending" : "descending");
        writer.endElement();
    }

    private void writeLayoutInfo(XmlWriter writer, PivotField field) throws Exception {
        writer.startElement("table:data-pilot-layout-info");
        String layoutMode = "tabular-layout";
        // Kind 8 fields always get tabular layout and no empty lines, whatever their outline or
        // empty-line settings.
        if (field.kind != 8 && field.isOutlined()) {
            layoutMode = field.isSubtotalsTop() ? "outline-subtotals-top" : "outline-subtotals-bottom";
        }
        writer.writeElement("table:layout-mode", layoutMode);
        writer.writeElement("table:add-empty-lines", field.kind != 8 && field.isAddEmptyLines() ? "true" : "false");
        writer.endElement();
    }

    /**
     * Maps function codes 0 to 10 to the function names written in the XML; any other code falls
     * back to "sum", the same as 0.
     */
    private static String functionName(int func) {
        switch (func) {
            case 0: return "sum";
            case 1: return "count";
            case 2: return "average";
            case 3: return "max";
            case 4: return "min";
            case 5: return "product";
            case 6: return "countnums";
            case 7: return "stdev";
            case 8: return "stdevp";
            case 9: return "var";
            case 10: return "varp";
            default: return "sum";
        }
    }
}
