/*
 * Exports workbook cells as XML. When the options carry text, the whole job goes to XmlPartWriter;
 * otherwise a root element receives one section per selected sheet, or per sheet when none are
 * selected. exportSheet stores the clamped range, sheetData and rowPrefix in fields that
 * exportRows and the group writers read, so those run only after it has set them for the current
 * sheet. Rows come out either flat or nested inside group elements built from header rows.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.util.HexUtils;
import com.belvovio.viewer.internal.documents.spreadsheet.shapes.platform.system.StringBuilderUtils;
import com.belvovio.viewer.internal.documents.spreadsheet.shapes.platform.system.StringUtils;
import com.belvovio.viewer.internal.documents.spreadsheet.shapes.platform.system.io.DataStream;

class WorksheetExporter implements SaveHandler {
    private Workbook2 workbook;
    private ShapeFormat3 options;
    private XmlWriter writer;
    private CellGrid sheetData;

    private int firstRow;
    private int firstColumn;
    private int lastRow;
    private int lastColumn;
    private ChainNode[] groups;
    private String rowPrefix;

    WorksheetExporter(Workbook2 workbook, ExportContext options) {
        this.workbook = workbook;
        this.options = this.loadOptions(options);
    }

    /**
     * A context that is already a ShapeFormat3 is used as-is; otherwise copyFrom fills a new
     * ShapeFormat3 from it.
     */
    private ShapeFormat3 loadOptions(ExportContext options) {
        ShapeFormat3 opts = com.belvovio.viewer.internal.documents.spreadsheet.shapes.platform.system.Casts.tryCast(options, ShapeFormat3.class);
        if (opts == null) {
            opts = new ShapeFormat3();
            opts.copyFrom(options);
        }
        return opts;
    }

    @Override
    public void clear() {
        this.workbook = null;
        this.options = null;
    }

    @Override
    public void dispose() {
        this.workbook = null;
        this.options = null;
    }

    @Override
    public void export(DataStream stream) throws Exception {
        if (this.options.getText() != null) {
            XmlPartWriter xmlWriter = new XmlPartWriter(this.workbook, this.options.getText(), stream);
            xmlWriter.writeXml();
        } else {
            int[] sheets = this.options.getValues();
            // No sheet list means every sheet, indexes 0 to count minus 1.
            if (sheets == null) {
                sheets = new int[this.workbook.getSheets().getCount()];
                for (int i = 0; i < sheets.length; ++i) {
                    sheets[i] = i;
                }

            }

            this.writer = new XmlWriter(stream, Encoding2.forUtf8());
            this.writer.writeStartDocument();
            this.writer.writeStartElement("root");
            for (int i = 0; i < sheets.length; ++i) {
                this.workbook.getSheets().get(i).getCells();
                this.exportSheet(sheets[i]);
            }
            this.writer.writeEndElement();
            this.writer.writeEndDocument();
            this.writer.flush();
        }
    }

    private void exportSheet(int i) throws Exception {
        Worksheet2 ws = this.workbook.getSheets().get(i);
        // With enabled set there is no worksheet wrapper, and rows are named after the sheet.
        if (!this.options.enabled) {
            this.writer.writeStartElement("worksheet");
            this.writer.writeAttribute("name", ws.getName());
        }

        this.sheetData = ws.getCells();
        this.lastColumn = this.lastRow = -1;

        int startColumn = 0;
        int startRow = 0;
        int endRow = 0;
        int endColumn = 0;
        startColumn = sheetData.getMinColumn();
        startRow = sheetData.getMinRow();
        endRow = sheetData.getMaxRow();
        endColumn = sheetData.getMaxColumn();

        // A non-default fill type is intersected with the used range: requested rows 0 to 100 on a
        // sheet using rows 2 to 40 export rows 2 to 40.
        if (this.options.getFillType().isDefault()) {
            this.firstColumn = startColumn;
            this.firstRow = startRow;
            this.lastRow = endRow;
            this.lastColumn = endColumn;
        } else {
            this.firstColumn = this.options.getFillType().startColumn;
            if (this.firstColumn < startColumn) this.firstColumn = startColumn;

            this.firstRow = this.options.getFillType().startRow;
            if (this.firstRow < startRow) this.firstRow = startRow;

            this.lastRow = this.options.getFillType().endRow;
            if (this.lastRow > endRow) this.lastRow = endRow;

            this.lastColumn = this.options.getFillType().endColumn;
            if (this.lastColumn > endColumn) this.lastColumn = endColumn;
        }

        // A negative last row or column leaves nothing to export; the wrapper is still closed so
        // that elements stay balanced.
        if (this.lastRow < 0 || this.lastColumn < 0) {
            if (!this.options.enabled) this.writer.writeEndElement();
            return;
        }

        this.rowPrefix = "Row";
        if (this.options.enabled) this.rowPrefix = sanitizeName(this.workbook.getSheets().get(i).getName());
        if (this.options.dirty) {
            this.exportSheetWithGroups(i);
        } else {
            this.exportRows();
        }

        if (!this.options.enabled) {
            this.writer.writeEndElement();
        }

    }

    /**
     * Keeps letters, digits, '_', '-', '.' and every character above U+0100, drops the rest, and
     * prefixes '_' when the result starts with a digit: "1st Qtr #" becomes "_1stQtr". The result
     * may be empty.
     */
    private static String sanitizeName(String name) {
        StringBuilder sb = new StringBuilder();
        for (char ch : name.toCharArray()) {
            if (ch > '\u0100') {
                sb.append(ch);
                continue;
            }

            if (Character.isLetterOrDigit(ch)) {
                sb.append(ch);
                continue;
            }

            switch (ch) {
                case '_':
                case '-':
                case '.':
                    sb.append(ch);
                    break;
            }
        }

        if (sb.length() > 0 && Character.isDigit(sb.charAt(0))) sb.insert(0, '_');

        return StringBuilderUtils.builderToString(sb);
    }

    private void exportRows() throws Exception {
        String[] fields = new String[lastColumn - firstColumn + 1];

        int startRow = this.firstRow;
        // With isVisible set, the first exported row is a header. Cells whose type is 5 give
        // sanitized names, and any other cell or empty name becomes ColumnN, with N counted from 1
        // at firstColumn.
        if (options.isVisible()) {
            Row headerRow = sheetData.getRows().getRow(startRow, true, false, false);
            if (headerRow != null) {
                for (int i = 1; i <= fields.length; ++i) {
                    Cell2 cell = headerRow.getCell(firstColumn + i - 1);
                    fields[i - 1] = cell == null || cell.getType() != 5 ? "Column" + i : sanitizeName(cell.getStringValue());
                    if (StringUtils.isNullOrEmpty(fields[i - 1])) {
                        fields[i - 1] = "Column" + i;
                    }
                }
            } else {
                for (int i = 1; i <= fields.length; ++i) {
                    fields[i - 1] = "Column" + i;
                }
            }

            // The header row is consumed; if no data row remains, one empty element per field is
            // written directly and the method returns.
            ++startRow;
            if (startRow > lastRow) {
                for (int i = 1; i <= fields.length; ++i)
                    writer.writeElementString(fields[i - 1], null);

                return;
            }
        } else {
            for (int i = 1; i <= fields.length; ++i) {
                fields[i - 1] = "Column" + i;
            }
        }

        RowFilter rs = sheetData.getRows();
        // The scan stops at the first row past lastRow, and the cell loop at the first column past
        // lastColumn, so both rely on ascending stored order.
        for (int i = 0; i < rs.getCount(); ++i) {
            Row row = rs.rowAt(i);
            if (row.getIndex() <= lastRow) {
                if (row.getIndex() < startRow) continue;

                writer.writeStartElement(this.rowPrefix);
                if (!options.enabled)
                    writer.writeAttribute("index", HexUtils.formatInt(row.getIndex()));
                for (Cell2 cell : (Iterable<Cell2>) row) {
                    if (cell.getColumn() < firstColumn) continue;

                    if (cell.getColumn() > lastColumn) break;

                    // hidden puts each cell value in an attribute of the row element named by its
                    // field; otherwise each value becomes a child element.
                    if (options.hidden) {
                        writer.writeAttribute(fields[cell.getColumn() - firstColumn], cell.getStringValue());
                    } else {
                        writer.writeElementString(fields[cell.getColumn() - firstColumn], cell.getStringValue());
                    }
                }

                writer.writeEndElement();
                continue;
            }
            break;
        }
    }

    /**
     * Builds one ChainNode header per column from successive header rows, rooted at a node named
     * after the sheet, then writes each data row as nested elements, with every value inside its
     * header's element and that inside its ancestors' elements.
     */
    private void exportSheetWithGroups(int i) throws Exception {
        Worksheet2 ws = this.workbook.getSheets().get(i);
        RowFilter rs = ws.getCells().getRows();

        ChainNode[] headers = new ChainNode[this.lastColumn - this.firstColumn + 1];
        headers[0] = new ChainNode(sanitizeName(ws.getName()), null);

        int j = this.firstRow;
        while (hasUnassigned(headers)) {
            assignGroups(headers, rs.getRow(j++, true, false, false));
        }

        // j now points at the first data row, and groups holds the open element at each level, one
        // slot per header row read plus one; the last slot is the leaf level.
        groups = new ChainNode[j - this.firstRow + 1];

        for (int i1 = 0; i1 < rs.getCount(); ++i1) {
            Row r = rs.rowAt(i1);
            if (r.getIndex() <= this.lastRow) {
                if (r.getIndex() < j) continue;

                for (Cell2 c : (Iterable<Cell2>) r) {
                    if (c.getColumn() < this.firstColumn) continue;

                    if (c.getColumn() > this.lastColumn) break;

                    // Cells of type 3 produce no output. For the rest, open groups that are not
                    // ancestors of this cell are closed, unopened ancestors are opened, and the
                    // leaf element holding the value is written and ended at once.
                    if (c.getType() != 3) {
                        this.writeGroupEnd(headers[c.getColumn() - this.firstColumn].next, this.writer, groups.length - 2);
                        this.writeGroupStart(headers[c.getColumn() - this.firstColumn], this.writer, groups.length - 1);
                        this.writer.writeString(c.getStringValue());
                        writer.writeEndElement();
                    }
                }

                closeGroups(writer);
                continue;
            }
            break;
        }
    }

    /**
     * Opens ancestors first by recursing up the next chain while the parent is not yet open, so
     * start elements come out outermost first; each opened node is flagged and recorded at its
     * level.
     */
    private void writeGroupStart(ChainNode g, XmlWriter writer, int lev) throws Exception {
        if (g.next != null && !g.next.flag) {
            writeGroupStart(g.next, writer, lev - 1);
        }

        writer.writeStartElement(g.name);
        g.flag = true;
        groups[lev] = g;
    }

    /**
     * Moves up the chain one level per call and writes one end element for each level whose
     * recorded group differs from the cell's ancestor there; it stops at a matching level, an
     * empty level or the chain's end.
     */
    private void writeGroupEnd(ChainNode g, XmlWriter writer, int lev) throws Exception {
        if (lev < 0 || g == null || groups[lev] == null) return;

        if (groups[lev] != g) {
            writeGroupEnd(g.next, writer, lev - 1);
            writer.writeEndElement();
            groups[lev].flag = false;
        }
    }

    /**
     * Writes one end element per open group below the leaf level, then clears the slots and flags.
     */
    private void closeGroups(XmlWriter writer) throws Exception {
        for (int i = groups.length - 1; i >= 0; --i) {
            if (groups[i] != null) {
                // The leaf slot writes no end element because its element was already ended right
                // after its value.
                if (i < groups.length - 1 && groups[i].flag) writer.writeEndElement();
                groups[i].flag = false;
                groups[i] = null;
            }
        }
    }

    private boolean hasUnassigned(ChainNode[] arr) {
        for (int j = 0; j < arr.length; ++j) {
            if (arr[j] == null) return true;
        }

        return false;
    }

    /**
     * For each assigned slot followed by a run of unassigned ones, passes that slot and the run to
     * assignRange: slots [A, null, null, B] give the range 0 to 2.
     */
    private void assignGroups(ChainNode[] groups, Row r) {
        for (int j = 0; j < groups.length; ++j) {
            if (groups[j] != null && j + 1 < groups.length && groups[j + 1] == null) {
                int k = j + 2;
                while (k < groups.length && groups[k] == null) ++k;
                this.assignRange(r, groups, j, k - 1);
            }
        }
    }

    /**
     * The assigned slot at start is itself replaced by a child of its old node. If no cell in the
     * span has type 5, every slot gets a ColumnN child. Otherwise string cells give sanitized
     * names, a non-string start slot gets ColumnN, and other non-string slots stay null for the
     * next header row. A null row counts as having no strings.
     */
    private void assignRange(Row r, ChainNode[] groups, int start, int end) {
        ChainNode parent = groups[start];
        Cell2[] cells = new Cell2[end - start + 1];

        int strcount = 0;
        for (int j = start; j <= end; ++j) {
            Cell2 cell = r == null ? null : r.getCell(j + firstColumn);
            if (cell != null && cell.getType() == 5) ++strcount;
            cells[j - start] = cell;
        }

        if (strcount == 0) {
            for (int j = start; j <= end; ++j) {
                groups[j] = new ChainNode("Column" + (j + 1), parent);
            }

            return;
        }

        for (int j = start; j <= end; ++j) {
            Cell2 cell = cells[j - start];
            if (cell != null && cell.getType() == 5) {
                groups[j] = new ChainNode(sanitizeName(cell.getStringValue()), parent);
                if (StringUtils.isNullOrEmpty(groups[j].name)) {
                    groups[j].name = "Column" + (j + 1);
                }
            } else if (j == start) {
                groups[j] = new ChainNode("Column" + (j + 1), parent);
            }
        }
    }
}
