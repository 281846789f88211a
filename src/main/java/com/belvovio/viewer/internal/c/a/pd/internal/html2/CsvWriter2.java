/*
 * Turns table cells into CSV text appended to an HtmlBuffer. During a row, visitTableRowStart
 * clears the line field, writeCell adds each visible, unspanned cell as a quoted field followed by
 * the column separator, and visitTableRowEnd trims that last separator and appends the line plus
 * the line separator to the buffer. exportCell takes a different path and writes a single cell as
 * its own quoted record. The property methods expose the line and the buffer by name, under "line"
 * and "csv".
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html2;

public class CsvWriter2 extends TableVisitor {
    public com.belvovio.viewer.internal.core.engine.pdf.internal.system.HtmlBuffer output;
    /**
     * Both separators are static, so changing either one changes the output of every CsvWriter2 at
     * once; by default each record ends with CRLF.
     */
    public static String lineSeparator = "\r\n";
    public static String columnSeparator = ",";
    /**
     * Row text being built: writeCell appends to it and visitTableRowEnd flushes it to the buffer.
     */
    public String line;

    public CsvWriter2(com.belvovio.viewer.internal.core.engine.pdf.internal.runtime.EmptyOptions options) {
        super(com.belvovio.viewer.internal.core.engine.pdf.internal.runtime.EmptyOptions.EMPTY);
    }

    public CsvWriter2(com.belvovio.viewer.internal.core.engine.pdf.internal.system.HtmlBuffer csv) {
        super(com.belvovio.viewer.internal.core.engine.pdf.internal.runtime.EmptyOptions.EMPTY);
        initialize(this, csv);
    }

    protected static void initialize(CsvWriter2 instance, com.belvovio.viewer.internal.core.engine.pdf.internal.system.HtmlBuffer csv) {
        TableVisitor.initialize(instance);
        instance.output = csv;
    }

    @Override
    public void exportCell(com.belvovio.viewer.internal.c.a.pd.internal.table2.CellStyle cell, Object previousYstyle, boolean isNewRow) {
        if (cell.parentBlock != null && !cell.isHidden() && !cell.isSpanned()) {
            // Writes a whole record for one cell: text from CellExporter in CSV mode, quotes
            // doubled, wrapped in quotes and ended by lineSeparator, so say "hi" becomes "say
            // ""hi""" followed by CRLF. Cells without a parentBlock, hidden cells and spanned
            // cells produce nothing.
            output.append(com.belvovio.viewer.internal.core.engine.pdf.internal.runtime.ValueConverter.toStr("\"" + escapeQuotes(CellExporter.getCellText(com.belvovio.viewer.internal.c.a.pd.internal.converter.DocumentFormat.CSV, cell, false)) + "\"" + lineSeparator));
        }
    }

    @Override
    public void writeCell(com.belvovio.viewer.internal.c.a.pd.internal.table2.CellStyle cellStyle, Object previousYstyle) {
        if (cellStyle != null && !cellStyle.isHidden() && !cellStyle.isSpanned()) {
            // Every field ends with the separator, so a row with cells x and y builds "x","y", and
            // relies on visitTableRowEnd to drop the final comma. If visitTableRowStart has not
            // reset line, Java string concatenation keeps its old text, or starts from "null" when
            // the field was never set.
            line += ("\"" + escapeQuotes(CellExporter.getCellText(com.belvovio.viewer.internal.c.a.pd.internal.converter.DocumentFormat.CSV, cellStyle, false))) + "\"" + columnSeparator;
        }
    }

    @Override
    public void visitTableRowStart(com.belvovio.viewer.internal.c.a.pd.internal.table2.TableRow tableRow) {
        // Must run before the row's writeCell calls so that fields from the previous row are not
        // carried over.
        line = "";
    }

    @Override
    public void visitTableRowEnd(com.belvovio.viewer.internal.c.a.pd.internal.table2.TableRow tableRow) {
        // Image rows write nothing, and the fields collected for them are dropped when the next
        // row start clears line.
        if (!tableRow.isImage) {
            // Drop the trailing column separator
            line = com.belvovio.viewer.internal.core.engine.pdf.internal.runtime.Chars.substring(line, 0, line.length() - 1);
            output.append(com.belvovio.viewer.internal.core.engine.pdf.internal.runtime.ValueConverter.toStr(line));
            output.append(com.belvovio.viewer.internal.core.engine.pdf.internal.runtime.ValueConverter.toStr(lineSeparator));
        }
    }

    @Override
    public Object getProperty(String name, boolean excludeOwnProperties, boolean excludeFunctions,
            boolean excludeParentProperties) {
        if (name != null) {
            // Names matched here take precedence over TableVisitor's; method names return a
            // MethodReference bound to this writer, and any other name falls through to the
            // parent.
            switch (name) {
            case "line":
                return line;
            case "csv":
                return output;
            case "visitRegionStart":
                return new com.belvovio.viewer.internal.core.engine.pdf.internal.runtime.MethodReference(this, "visitRegionStart");
            case "visitTableRowStart":
                return new com.belvovio.viewer.internal.core.engine.pdf.internal.runtime.MethodReference(this, "visitTableRowStart");
            case "visitTableRowEnd":
                return new com.belvovio.viewer.internal.core.engine.pdf.internal.runtime.MethodReference(this, "visitTableRowEnd");
            case "visitTableCellStart":
                return new com.belvovio.viewer.internal.core.engine.pdf.internal.runtime.MethodReference(this, "visitTableCellStart");
            default:
                break;
            }
        }

        return super.getProperty(name, excludeOwnProperties, excludeFunctions, excludeParentProperties);
    }

    @Override
    public Object setProperty(String name, Object newValue, boolean isOwnProperty) {
        if (name != null) {
            switch (name) {
            case "line":
                // The value is converted to a string, while "csv" is cast instead, so a value that
                // is not an HtmlBuffer throws ClassCastException.
                this.line = com.belvovio.viewer.internal.core.engine.pdf.internal.runtime.ValueConverter.toStr(newValue);
                return newValue;
            case "csv":
                this.output = (com.belvovio.viewer.internal.core.engine.pdf.internal.system.HtmlBuffer) newValue;
                return newValue;
            }
        }

        return super.setProperty(name, newValue, isOwnProperty);
    }

    // Doubles every quote character, as CSV quoting requires
    public static String escapeQuotes(String input) {
        // Splitting on the quote and joining with two quotes turns a"b into a""b.
        return ((com.belvovio.viewer.internal.core.engine.pdf.internal.system.ObjectList) com.belvovio.viewer.internal.core.engine.pdf.internal.runtime.Chars.split(input, "\"")).join("\"\"");
    }

    @Override
    public void collectPropertyNames(com.belvovio.viewer.internal.core.engine.pdf.internal.system.ObjectList<String> results) {
        // Own names are listed ahead of those that TableVisitor adds.
        results.add("line");
        results.add("csv");
        super.collectPropertyNames(results);
    }
}
