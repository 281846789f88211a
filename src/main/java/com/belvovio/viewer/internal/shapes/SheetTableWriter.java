/*
 * Writes one worksheet as an OpenDocument table:table element through the XmlWriter handed to
 * writeTable, which every other writing method then uses. writeTable opens the table and writes
 * its name, style, protection and print-range attributes. It then writes the column descriptions,
 * every row the export context's cursor yields with its cells, the conditional formats and the
 * sparkline groups, and closes the table. Gaps in rows and columns are filled with repeated empty
 * rows or cells, found by comparing each position with lastRowNumber and lastColumnNumber. Column
 * and row outline groups share the openColumnGroups counter, so closeColumnGroups can close
 * whichever kind is open. Cells can carry values, formulas, hyperlinks, rich text and anchored
 * drawings, comments, images or embedded objects.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.util.DateFormatter;
import com.belvovio.viewer.internal.util.HexUtils;
import com.belvovio.viewer.internal.util.PathUtils2;
import com.belvovio.viewer.internal.office.core.cells.system.util.Base64Utils;
import com.belvovio.viewer.internal.office.core.cells.system.util.ByteConverter2;
import com.belvovio.viewer.internal.office.core.cells.system.util.Casts;
import com.belvovio.viewer.internal.office.core.cells.system.util.StringBuilderUtils;
import com.belvovio.viewer.internal.office.core.cells.system.util.StringUtils;
import java.util.HashMap;

class SheetTableWriter {
    /**
     * Per-sheet export state: the source worksheet, sanitized name, row and column masks, header
     * column bounds, row cursor and the render context that formats formulas and numbers.
     */
    private StyleOwner exportContext;
    private Worksheet2 worksheet;
    private CellGrid cellState;
    private XmlWriter xmlWriter;
    /**
     * Number of group elements currently open, counting both table-column-group and
     * table-row-group elements; closeColumnGroups ends exactly this many and resets it to zero.
     */
    private int openColumnGroups;
    /**
     * Depth of this table in the output; nested worksheet entries are written one level deeper.
     */
    private int nestingLevel;

    // pre-rendered empty cells written into each repeated empty row
    private String leadingColumnsXml = null;

    /**
     * Row style value of the last written row; writeRowGroup compares it with the next row's value
     * as a group depth, and it is reset to 0 after a gap of empty rows.
     */
    private int lastRowStyle = 0;
    /**
     * Last row number already written, or -1 before any row. A repeated row element advances it to
     * the row's end, so the next expected row is this value plus one.
     */
    private int lastRowNumber = -1;
    /**
     * Last column already written in the current row, or -1 before the first cell; writeRowCells
     * resets it for each row.
     */
    private int lastColumnNumber = -1;

    /**
     * Takes the worksheet from the export context's sourceRow and caches its cell grid, which
     * holds the cursor, index mapper and state stack that writeTable sets up and tears down.
     */
    SheetTableWriter(StyleOwner exportContext, int nestingLevel) {
        this.exportContext = exportContext;
        this.worksheet = exportContext.sourceRow;
        this.cellState = worksheet.getCells();
        exportContext.sourceRow.getCellStorage();

        this.nestingLevel = nestingLevel;
    }

    /**
     * Sets up the cell cursor, and when the sheet has rows an index mapper and a pushed state,
     * then writes the whole table element. The finally block undoes that setup even when writing
     * throws part way through.
     */
    void writeTable(XmlWriter xmlWriter) throws Exception {
        // Computed once so the finally block pops and finishes exactly what the setup pushed, even
        // if the row collection changes while writing.
        boolean hasRows = worksheet.peekRows() != null && worksheet.peekRows().getCount() > 0;

        try {
            // The cursor must exist before any row is written, because advanceCell and
            // resolveStyle in the row and cell methods receive it.
            cellState.cellCursor = new CellCursor(cellState, -1, -1);

            if (hasRows) {
                cellState.indexMapper = new ScaledIndexMapper(cellState, 16383);
                // Paired with the pop in the finally block; both run only when hasRows is true.
                cellState.getStateStack().push(0);
            }

            // Built before any row is written because writeRepeatedRows inserts leadingColumnsXml
            // into every filler row.
            buildLeadingColumns();

            this.xmlWriter = xmlWriter;
            xmlWriter.startElement("table:table");
            xmlWriter.attribute("table", "name", null, this.exportContext.sanitizedName);
            // The table style name is "ta" plus the one-based sheet index, so the sheet at index 0
            // gets "ta1".
            xmlWriter.attribute("table", "style-name", null, "ta" + (this.exportContext.sourceRow.getIndex() + 1));
            xmlWriter.attribute("table", "print", null, this.exportContext.visibility);

            // A protected sheet always gets table:protected, but the protection key attribute is
            // added only when hashing the password yields a non-empty string.
            if (this.exportContext.sourceRow.isProtected()) {
                xmlWriter.writeAttribute("table:protected", "true");

                ProtectionSettings protection = this.exportContext.sourceRow.protection;
                String protectionKey = XmlWriteHelper.hashPasswordKey(protection.getPassword(), protection.passwordKey);

                if (!StringUtils.isNullOrEmpty(protectionKey))
                    xmlWriter.writeAttribute("table:protection-key", protectionKey);
            }

            // The stored print ranges are reformatted against the sanitized sheet name; nothing is
            // written when none are set.
            String printRanges = this.exportContext.sourceRow.getCellStorage().getPrintRanges();
            if (!StringUtils.isNullOrEmpty(printRanges))
                xmlWriter.attribute("table", "print-ranges", null, RangeParser.formatPrintRanges(printRanges, this.exportContext.sanitizedName));

            // An empty office:forms element with automatic focus and design mode turned off is
            // written ahead of the column descriptions.
            xmlWriter.startElement("office:forms");
            xmlWriter.attribute("form", "automatic-focus", null, "false");
            xmlWriter.attribute("form", "apply-design-mode", null, "false");
            xmlWriter.endElement();

            // Order matters: column descriptions come before the rows in the table element, and
            // conditional formats and sparkline extensions follow all rows.
            writeColumns();
            writeRows();
            writeConditionalFormats();
            writeSheetExtensions();

            // Remaining worksheet entries are written inside the table, one nesting level deeper,
            // before the table element is closed.
            XmlWriteHelper.writeWorksheetEntries(xmlWriter, worksheet.workbook, nestingLevel + 1, exportContext);
            xmlWriter.endElement();

        } finally {
            // Runs whether or not writing succeeded, so the cell grid never keeps row state from
            // an aborted export.
            cellState.finishRows();

            if (hasRows) {
                cellState.finishLayer();
                cellState.getStateStack().pop();
            }
        }
    }

    private void writeSheetExtensions() throws Exception {
        new SparklineWriter(worksheet, xmlWriter).writeSparklineGroups();
    }

    /**
     * Returns the condition operand for a conditional format entry: secondary selects the second
     * operand used by between and not-between. No stored buffer gives null; a buffer that decodes
     * to no string is handed to the entry's fallback with the given column and row. Otherwise the
     * decoded text is wrapped in double quotes, so a decoded 10 becomes "10".
     */
    static String formatConditionValue(Workbook2 workbook, BarStyle entry, boolean secondary, int column, int row) {
        final byte[] valueBuf = secondary ? entry.getSecondaryValue() : entry.getPrimaryValue();
        if (valueBuf == null)
            return null;

        String userValue = ByteCodec.readString(valueBuf, workbook);
        if (userValue == null)
            return entry.formatFallback(false, column, row);

        String escaped = "\"" + userValue + "\"";
        return escaped;
    }

    /**
     * Writes nothing when the sheet has no range groups. Otherwise each group with at least one
     * cell becomes a calcext:conditional-format element whose target is the group's range. Every
     * condition in the group is written relative to the top-left cell of that range.
     */
    private void writeConditionalFormats() throws Exception {
        if (worksheet.rangeGroups == null || worksheet.rangeGroups.getCount() == 0)
            return;

        xmlWriter.startElement("calcext:conditional-formats");

        for (ItemCollection2 itemCollection2 : (Iterable<ItemCollection2>) worksheet.rangeGroups) {
            // A group covering no cells would have no valid target address, so it is skipped.
            if (itemCollection2.range.getCellCount() < 1)
                continue;

            xmlWriter.startElement("calcext:conditional-format");
            xmlWriter.writeAttribute("calcext:target-range-address", RangeParser.formatRangeAddress(itemCollection2.range, worksheet.getName(), true));
            final CellArea area = itemCollection2.range.getArea();
            // All conditions of the group share this base cell, the start column and start row of
            // the range area, qualified with the sheet name.
            final String baseCell = RangeParser.formatCellAddress(area.startColumn, area.startRow, worksheet.getName(), true);

            for (int j = 0; j < itemCollection2.getCount(); j++) {
                final BarStyle item = itemCollection2.getItem(j);

                // Color scales, data bars, icon sets and date conditions have their own element
                // kinds. The continue statements skip the operand lookup and the second switch for
                // them.
                switch (item.getType()) {
                    case 2:
                        writeColorScale(item);
                        continue;

                    case 3:
                        writeDataBar(item);
                        continue;

                    case 4:
                        writeIconSet(item);
                        continue;

                    case 16:
                        writeDateCondition(item, baseCell);
                        continue;
                }

                // Every other kind reads its primary operand at the base cell; kinds that ignore
                // it, such as unique or is-error, still compute it.
                String value = formatConditionValue(worksheet.getWorkbookSettings(), item, false, area.startColumn, area.startRow);

                switch (item.getType()) {
                    case 0:
                        // Maps the comparison operator to the condition text; for example operator
                        // 2 with operand "5" gives >"5". Operators 0 and 7 also read the secondary
                        // operand and produce between("1","9") and not-between("1","9") forms.
                        switch (item.asOperator()) {
                            case 0:
                                writeCondition(item, "between(" + value + "," + formatConditionValue(worksheet.getWorkbookSettings(), item, true, area.startColumn, area.startRow) + ")", baseCell);
                                break;
                            case 1:
                                writeCondition(item, "=" + value, baseCell);
                                break;
                            case 2:
                                writeCondition(item, ">" + value, baseCell);
                                break;
                            case 3:
                                writeCondition(item, ">=" + value, baseCell);
                                break;
                            case 4:
                                writeCondition(item, "<" + value, baseCell);
                                break;
                            case 5:
                                writeCondition(item, "<=" + value, baseCell);
                                break;
                            case 7:
                                writeCondition(item, "not-between(" + value + "," + formatConditionValue(worksheet.getWorkbookSettings(), item, true, area.startColumn, area.startRow) + ")", baseCell);
                                break;
                            case 8:
                                writeCondition(item, "!=" + value, baseCell);
                                break;
                        }
                        break;

                    case 1:
                        writeCondition(item, "formula-is(" + value + ")", baseCell);
                        break;

                    case 5:
                        // Builds the top or bottom rule: inverted selects bottom, percent selects
                        // percent instead of elements. For example rank 10 inverted and in percent
                        // gives bottom-percent(10).
                        final RankSettings topN = item.asRank();

                        StringBuilder builder = new StringBuilder();
                        if (topN.isInverted())
                            builder.append(topN.isPercent() ? "bottom-percent(" : "bottom-elements(");
                        else
                            builder.append(topN.isPercent() ? "top-percent(" : "top-elements(");

                        builder.append(topN.getRank());
                        builder.append(")");

                        writeCondition(item, StringBuilderUtils.toText(builder), baseCell);
                        break;

                    case 6:
                        writeCondition(item, "unique", baseCell);
                        break;

                    case 7:
                        writeCondition(item, "duplicate", baseCell);
                        break;

                    case 8:
                        // The entry's text is placed between double quotes inside the function
                        // call, for example contains-text("abc").
                        writeCondition(item, "contains-text(\"" + item.getText() + "\")", baseCell);
                        break;

                    case 9:
                        writeCondition(item, "not-contains-text(\"" + item.getText() + "\")", baseCell);
                        break;

                    case 10:
                        writeCondition(item, "begins-with(\"" + item.getText() + "\")", baseCell);
                        break;

                    case 11:
                        writeCondition(item, "ends-with(\"" + item.getText() + "\")", baseCell);
                        break;

                    case 14:
                        writeCondition(item, "is-error", baseCell);
                        break;

                    case 15:
                        writeCondition(item, "is-no-error", baseCell);
                        break;

                    case 17:
                        // The above and equal flags pick one of four names; above with equal gives
                        // above-equal-average, and neither flag gives below-average.
                        final EnvironmentInfo avg = item.asAverage();
                        String type = null;
                        if (avg.isAboveAverage()) {
                            if (avg.isEqualAverage()) {
                                type = "above-equal-average";
                            } else {
                                type = "above-average";
                            }
                        } else { // below average
                            if (avg.isEqualAverage()) {
                                type = "below-equal-average";
                            } else {
                                type = "below-average";
                            }
                        }

                        writeCondition(item, type, baseCell);
                        break;
                }
            }
            xmlWriter.endElement();
        }

        xmlWriter.endElement();
    }

    /**
     * Writes one calcext:condition. A negative dxf id maps to the style named Default, any other
     * id n to "Dxf" plus n, so id 3 becomes Dxf3.
     */
    private void writeCondition(BarStyle item, String condition, String baseCell) throws Exception {
        xmlWriter.startElement("calcext:condition");
        xmlWriter.writeAttribute("calcext:apply-style-name", item.getDxfId() < 0 ? "Default" : "Dxf" + item.getDxfId());
        xmlWriter.writeAttribute("calcext:value", condition);
        xmlWriter.writeAttribute("calcext:base-cell-address", baseCell);
        xmlWriter.endElement();
    }

    /**
     * Date conditions carry the entry's numeric value, formatted as text, instead of a formula
     * operand.
     */
    private void writeDateCondition(BarStyle item, String baseCell) throws Exception {
        xmlWriter.startElement("calcext:dateIs");
        xmlWriter.writeAttribute("calcext:apply-style-name", item.getDxfId() < 0 ? "Default" : "Dxf" + item.getDxfId());
        xmlWriter.writeAttribute("calcext:value", NumberParser.formatNumber(item.asNumber()));
        xmlWriter.writeAttribute("calcext:base-cell-address", baseCell);
        xmlWriter.endElement();
    }

    /**
     * Low and high entries are always written and the middle entry only when present, giving a
     * two- or three-point color scale. Each entry carries its own resolved color.
     */
    private void writeColorScale(BarStyle cf) throws Exception {
        GradientStyle cs = cf.asColorScale();
        xmlWriter.startElement("calcext:color-scale");
        writeColorScaleEntry(cs.lowEntry, cs.getLowColor());
        if (cs.midEntry != null)
            writeColorScaleEntry(cs.midEntry, cs.getMidColor());
        writeColorScaleEntry(cs.highEntry, cs.getHighColor());
        xmlWriter.endElement();
    }

    /**
     * Lengths and the negative, positive and axis colors are attributes; the minimum and maximum
     * thresholds follow as formatting entries without colors.
     */
    private void writeDataBar(BarStyle cf) throws Exception {
        BarOptions db = cf.asDataBar();
        xmlWriter.startElement("calcext:data-bar");
        xmlWriter.writeAttribute("calcext:min-length", RangeParser.formatNumber(db.getMinLength()));
        xmlWriter.writeAttribute("calcext:max-length", RangeParser.formatNumber(db.getMaxLength()));
        xmlWriter.writeAttribute("calcext:negative-color", RangeParser.formatColor(db.getNegativeStyle().getColor()));
        xmlWriter.writeAttribute("calcext:positive-color", RangeParser.formatColor(db.getColor()));
        xmlWriter.writeAttribute("calcext:axis-color", RangeParser.formatColor(db.getAxisColor()));
        writeColorScaleEntry(db.minEntry, null);
        writeColorScaleEntry(db.maxEntry, null);
        xmlWriter.endElement();
    }

    /**
     * Icon sets of type 0x15 produce no element at all; any other type writes its type name and
     * one formatting entry per palette entry.
     */
    private void writeIconSet(BarStyle cf) throws Exception {
        PaletteSettings ics = cf.asIconSet();
        if (ics.getType() == 0x15)
            return;

        xmlWriter.startElement("calcext:icon-set");
        xmlWriter.writeAttribute("calcext:icon-set-type", NumberParser.formatIconSetType(ics.getType()));
        for (int k = 0; k < ics.getPalette().getCount(); k++)
            writeColorScaleEntry(ics.getPalette().getEntryAt(k), null);
        xmlWriter.endElement();
    }

    /**
     * A non-null color turns the entry into a calcext:color-scale-entry with a resolved color;
     * data bars and icon sets pass null and get calcext:formatting-entry elements with just value
     * and type.
     */
    private void writeColorScaleEntry(ConditionValue cfe, BitFlags f) throws Exception {
        xmlWriter.startElement(f != null ? "calcext:color-scale-entry" : "calcext:formatting-entry");
        xmlWriter.writeAttribute("calcext:value", cfe.getText());
        xmlWriter.writeAttribute("calcext:type", RangeParser.formatValueType(cfe.getType()));
        if (f != null)
            xmlWriter.writeAttribute("calcext:color", RangeParser.formatColor(f.resolveColor(worksheet.getWorkbookSettings())));
        xmlWriter.endElement();
    }

    /**
     * Ends every open group element, row or column, and resets the counter, so the next group
     * starts from depth zero.
     */
    private void closeColumnGroups() throws Exception {
        if (openColumnGroups != 0) {
            for (int iClosed = 0; iClosed < openColumnGroups; iClosed++) {
                xmlWriter.endElement();
            }
        }

        openColumnGroups = 0;
    }

    /**
     * Walks the defined columns, which the gap check assumes are ordered by index. Gaps before a
     * defined column are written as default columns. Each defined column is merged with following
     * consecutive columns that match it, and the table is padded with default columns up to column
     * 255.
     */
    private void writeColumns() throws Exception {
        exportContext.sheetModel.clearLevels((short) 0);
        ColumnCollection columns = exportContext.sheetModel.getColumns();
        int nextColumn = -1;

        for (int i = 0; i < columns.getCount(); i++) {
            ColumnInfo ci = columns.getEntry(i);

            // A gap of more than one index means undefined columns lie between; for example
            // nextColumn -1 and a first entry at index 3 writes a default run covering columns 0
            // to 2.
            if (ci.getIndex() - (nextColumn) > 1) {
                closeColumnGroups();
                writeColumnRange(nextColumn + 1, ci.getIndex() - 1);
            }

            ci.getStyleIndex();
            String customName = exportContext.findRowName(ci.getIndex());
            int curCol = i + 1;
            // only columns without a custom name are merged with equal neighbours
            if (customName == null) {
                // A neighbour is merged only while its index distance equals its position
                // distance, which means no gap, and isSameAs reports equal settings. Entries at 4,
                // 5 and 6 that match with i at 0 end with curCol 3, giving three repeats.
                while (curCol < columns.getCount()) {
                    ColumnInfo ci1 = columns.getEntry(curCol);

                    if (ci1.getIndex() - ci.getIndex() != curCol - i || !ci.isSameAs(ci1))
                        break;
                    curCol++;
                }
            }

            writeColumnGroup(i, ci, curCol - i, customName);

            // nextColumn becomes the last column index covered by this element, and i moves to the
            // last merged entry so the loop increment lands on the first unmerged one.
            nextColumn = ci.getIndex() + (curCol - i) - 1;
            i = curCol - 1;
        }

        // Groups are closed before the trailing default columns so those columns are not nested
        // inside the last outline group.
        closeColumnGroups();

        // With no defined columns all 256 columns, 0 to 255, are written as defaults; otherwise
        // only the tail is written, so a last covered column 9 gives columns 10 to 255, 246
        // repeats.
        if (columns.getCount() == 0)
            writeColumnRange(0, 255);
        else if (nextColumn < 255)
            writeColumnRange(nextColumn + 1, 255);
    }

    /**
     * Writes default column elements covering firstCol to lastCol. With no header columns
     * (firstCol -1) one element covers the whole run. Otherwise findHeaderSpan gives the header
     * part inside the run, which is wrapped in table-header-columns, with columns before and after
     * it written separately. For the run 0 to 255 with headers 2 to 3 this gives 2 columns, then 2
     * header columns, then 252.
     */
    void writeColumnRange(int firstCol, int lastCol) throws Exception {
        if (this.exportContext.firstCol == -1) {
            writeTableColumn(lastCol - firstCol + 1);
            return;
        }

        int[] sub = RangeParser.findHeaderSpan(firstCol, lastCol, this.exportContext.firstCol, this.exportContext.lastCol);
        if (sub != null) {
            if (sub[0] != firstCol)
                writeTableColumn(sub[0] - firstCol);

            xmlWriter.startElement("table:table-header-columns");
            writeTableColumn(sub[1] - sub[0] + 1);
            xmlWriter.endElement();

            if (sub[1] != lastCol)
                writeTableColumn(lastCol - sub[1]);
        } else {
            writeTableColumn(lastCol - firstCol + 1);
        }
    }

    /**
     * One default column element; the repeat attribute is omitted when it covers a single column.
     */
    private void writeTableColumn(int repeats) throws Exception {
        xmlWriter.startElement("table:table-column");
        xmlWriter.attribute("table", "style-name", null, exportContext.symbolName.getName());
        xmlWriter.attribute("table", "default-cell-style-name", null, "ce15");
        if (repeats != 1)
            xmlWriter.attribute("table", "number-columns-repeated", null, RangeParser.formatNumber(repeats));
        xmlWriter.endElement();
    }

    /**
     * Writes every row the export context's cursor yields, checking for cancellation before the
     * loop, through checkCancelledAt inside it, and after it. Cancellation stops output without
     * closing open row groups or writing trailing rows.
     */
    private void writeRows() throws Exception {
        int defaultStyle = cellState.getColumns().defaultEntry != null && cellState.getColumns().defaultEntry.hasStyle()
                ? cellState.getColumns().defaultEntry.getStyleIndex() : 15;

        Interruptible cancellation = cellState.getRenderState().getOptions().cancellation;
        if (cancellation.checkCancelled())
            return;

        while (exportContext.advance() && !cancellation.checkCancelledAt(20)) {
            writeRow(exportContext.cursor);
        }

        // Row groups still open after the last data row must be closed before the filler rows
        // below, otherwise those rows would be nested in the group.
        closeColumnGroups();

        if (cancellation.checkCancelled())
            return;

        // When the context reports a hidden column, the sheet is padded with empty rows up to
        // rowMask; a last row 9 and rowMask 99 write one row element repeated 90 times.
        if (exportContext.hasHiddenColumn && lastRowNumber < exportContext.rowMask)
            writeRepeatedRows(exportContext.rowMask - lastRowNumber);
    }

    /**
     * Fills any gap since the previous row with one repeated empty row, writes group changes, then
     * the row itself. After a gap, lastRowNumber is set to the row before this one and
     * lastRowStyle to 0, so writeRowGroup sees consecutive rows coming from an ungrouped row.
     */
    private void writeRow(DrawState drawState) throws Exception {
        if (drawState.rowNumber != lastRowNumber + 1) {
            closeColumnGroups();
            // The gap count is the number of missing rows; last row 4 followed by row 8 writes one
            // empty row repeated 3 times for rows 5 to 7.
            writeRepeatedRows(drawState.rowNumber - lastRowNumber - 1);
            lastRowNumber = drawState.rowNumber - 1;
            lastRowStyle = 0;
        }

        // Group elements are opened or closed before the row element so they enclose it instead of
        // being nested in it.
        writeRowGroup(lastRowNumber, lastRowStyle, drawState.rowNumber, drawState.getRowStyle());

        writeRowStart(drawState);
        writeRowCells(drawState);
        closeRow(drawState);

        lastRowStyle = drawState.getRowStyle();
        // A row element can repeat, so the next expected row follows rowEnd, not rowNumber; rows
        // 10 to 14 written together make 15 the next expected row.
        lastRowNumber = drawState.rowEnd;
    }

    /**
     * Writes the cells of the current row as the draw state advances through them, inserting empty
     * cells for skipped columns and padding the row up to colMask.
     */
    private void writeRowCells(DrawState drawState) throws Exception {
        drawState.reset();
        lastColumnNumber = -1;
        Row exportRow = drawState.propertyRun != null ? drawState.propertyRun.row : null;

        // The row's style index is the style for filler cells; a missing row or style index 15
        // becomes -1, which writeEmptyCells writes without a style name.
        int defaultStyle = exportRow == null ? -1 : exportRow.getStyleIndex();
        if (defaultStyle == 15)
            defaultStyle = -1;

        while (drawState.advanceCell(exportContext.layers, defaultStyle, cellState.cellCursor)) {
            DrawContext2 cell = drawState.cell;

            // A cell that does not follow the previous one leaves a gap; last column 2 and a cell
            // starting at 6 writes one empty cell repeated 3 times for columns 3 to 5.
            if (cell.startCol != lastColumnNumber + 1)
            {
                writeEmptyCells(defaultStyle, cell.startCol - lastColumnNumber - 1, false);
            }

            writeCell(drawState, exportRow, cell, drawState.rowNumber, cell.isCoveredAt(drawState.rowNumber));
        }

        // Pads the rest of the row; last column 9 and colMask 20 writes 11 empty cells. A count
        // below one writes nothing, because writeEmptyCells ignores it.
        if (exportContext.colMask != lastColumnNumber) {
            writeEmptyCells(defaultStyle, exportContext.colMask - lastColumnNumber, false);
        }
    }


    /**
     * Ends the row element, then the wrappers opened around it: a run of type 2 closes one more
     * enclosing element, and a run of type 1 closes the header-rows wrapper only on the context's
     * last row.
     */
    private void closeRow(DrawState drawState) throws Exception {
        xmlWriter.endElement();

        final PropertyRun propertyRun = drawState.propertyRun;
        if (propertyRun != null) {
            if (propertyRun.type == 2)
                xmlWriter.endElement();
            else if (propertyRun.type == 1 && drawState.rowNumber == exportContext.lastRow)
                xmlWriter.endElement();
        }
    }

    /**
     * Opens the row element, inside a table-header-rows wrapper when the run has type 1, and adds
     * the repeat count, style and visibility. For example rowNumber 3 with rowEnd 5 gets
     * number-rows-repeated 3.
     */
    private void writeRowStart(DrawState drawState) throws Exception {
        final PropertyRun propertyRun = drawState.propertyRun;
        if (propertyRun != null && propertyRun.type == 1)
            xmlWriter.startElement("table:table-header-rows");

        xmlWriter.startElement("table:table-row");

        if (drawState.rowEnd != drawState.rowNumber)
            xmlWriter.writeAttribute("table:number-rows-repeated", RangeParser.formatNumber(drawState.rowEnd - drawState.rowNumber + 1));

        // The run's key names the row style; without a run or key the context's base style is
        // used, and an empty name writes no attribute.
        String rowStyle = (propertyRun == null || propertyRun.key == null) ? exportContext.baseStyle.getName() : propertyRun.key.getName();

        if (!StringUtils.isNullOrEmpty(rowStyle))
            xmlWriter.attribute("table", "style-name", null, rowStyle);


        if (propertyRun != null && propertyRun.row != null && propertyRun.row.isHidden())
            xmlWriter.attribute("table", "visibility", null, "collapse");
    }

    /**
     * Writes one empty or covered cell element for a run of columns. Style index 7 gives style
     * name ce7, and a negative index writes no style name.
     */
    private void writeEmptyCells(int styleIndex, int repeats, boolean covered) throws Exception {
        if (repeats < 1)
            return;

        xmlWriter.startElement(covered ? "table:covered-table-cell" : "table:table-cell");

        if (repeats != 1)
            xmlWriter.attribute("table", "number-columns-repeated", null, RangeParser.formatNumber(repeats));

        if (styleIndex > -1)
            xmlWriter.attribute("table", "style-name", null, "ce" + RangeParser.formatNumber(styleIndex));
        xmlWriter.endElement();
    }

    /**
     * Writes one cell element, possibly repeated across columns. Attributes come first:
     * validation, repeat count, merge spans, style, formula and value. They are followed by the
     * paragraph text, a cell range source and anchored drawings, and lastColumnNumber is updated
     * at the end. Covered cells only get styles, range sources and drawings.
     */
    private void writeCell(DrawState drawState, Row row, DrawContext2 cell, int rowNumber, boolean covered) throws Exception {
        final Cell2 cell2 = cell.cell;
        xmlWriter.startElement(covered ? "table:covered-table-cell" : "table:table-cell");

        if (cell.validationName != null) {
            xmlWriter.writeAttribute("table:content-validation-name", cell.validationName);
        }

        if (cell.startCol != cell.endCol)
            xmlWriter.attribute("table", "number-columns-repeated", null, RangeParser.formatNumber(cell.endCol - cell.startCol + 1));

        // Spans are written only on the visible anchor cell; a merged area over columns 2 to 4 and
        // rows 0 to 1 spans 3 columns and 2 rows.
        if (cell.span != null && !covered) {
            xmlWriter.attribute("table", "number-columns-spanned", null, RangeParser.formatNumber(cell.span.endColumn - cell.span.startColumn + 1));
            xmlWriter.attribute("table", "number-rows-spanned", null, RangeParser.formatNumber(cell.span.endRow - cell.span.startRow + 1));
        }

        String styleName = cell.resolveStyle(drawState, row, this.cellState.cellCursor);
        if (styleName != null)
            xmlWriter.attribute("table", "style-name", null, styleName);

        // Covered cells and cells without data get no formula, value or text.
        if (cell2 != null && !covered) {

            int type = cell2.getType();
            // negative numbers are written with their own value types
            if (type == 1 && cell2.getDoubleValue() < 0)
                type = 4;

            // For array formulas only the cell holding the array value writes the formula and
            // matrix size; other cells of the array get no formula attribute. Normal formulas are
            // written only when formatting yields a non-empty string, always after the render
            // context's formula prefix.
            if (cell2.hasFormula()) {
                if (cell2.isArray()) {
                    if (cell2.hasArrayValue()) {
                        xmlWriter.attribute("table", "formula", null, exportContext.renderContext.formulaPrefix + exportContext.renderContext.formatFormula(cell2));
                        TileCell ac = (TileCell) cell2.getArrayValue();
                        xmlWriter.attribute("table", "number-matrix-columns-spanned", null, RangeParser.formatNumber(ac.getMatrixArea().getRowCount()));
                        xmlWriter.attribute("table", "number-matrix-rows-spanned", null, RangeParser.formatNumber(ac.getMatrixArea().getColumnCount()));
                    }

                } else {
                    String formula = exportContext.renderContext.formatFormula(cell2);
                    if (!StringUtils.isNullOrEmpty(formula))
                        xmlWriter.attribute("table", "formula", null, exportContext.renderContext.formulaPrefix + formula);

                }
            }

            Hyperlink hyperlink = cell.hyperlink;

            // Type 3 cells get neither a value type nor a paragraph.
            boolean writeText = type != 3;

            if (writeText) {
                // The number category comes from the render context's table indexed by the cell's
                // format id.
                int numberType = exportContext.renderContext.formatIds[cell2.getFormatId()];

                switch (type) {
                    // For type 1, category 1 writes a float, category 3 a time and every other
                    // category a date value formatted from the cell's date.
                    case 1:
                        switch (numberType) {
                            case 1:
                                xmlWriter.attribute("office", "value-type", null, "float");
                                xmlWriter.attribute("office", "value", null, RangeParser.formatDouble(cell2.getDoubleValue()));
                                break;
                            case 2:
                                xmlWriter.attribute("office", "value-type", null, "date");
                                xmlWriter.attribute("office", "date-value", null, DateFormatter.format(cell2.getDateValue(), "yyyy-MM-dd'T'HH:mm:ss"));
                                break;

                            case 3:
                                xmlWriter.attribute("office", "value-type", null, "time");
                                xmlWriter.attribute("office", "time-value", null, RangeParser.formatTime(cell2.getDoubleValue()));
                                break;

                            default:
                                xmlWriter.attribute("office", "value-type", null, "date");
                                xmlWriter.attribute("office", "date-value", null, DateFormatter.format(cell2.getDateValue(), "yyyy-MM-dd'T'HH:mm:ss"));
                                break;
                        }
                        break;

                    // Type 4 cells, including negative numbers moved here above, write currency
                    // for category 0, percentage for category 6 and a float otherwise, always with
                    // the numeric value.
                    case 4:
                        switch (numberType) {
                            case 0:
                                xmlWriter.attribute("office", "value-type", null, "currency");
                                xmlWriter.attribute("office", "value", null, RangeParser.formatDouble(cell2.getDoubleValue()));
                                break;

                            case 6:
                                xmlWriter.attribute("office", "value-type", null, "percentage");
                                xmlWriter.attribute("office", "value", null, RangeParser.formatDouble(cell2.getDoubleValue()));
                                break;

                            default:
                                xmlWriter.attribute("office", "value-type", null, "float");
                                xmlWriter.attribute("office", "value", null, RangeParser.formatDouble(cell2.getDoubleValue()));
                                break;

                        }
                        break;

                    case 0:
                        xmlWriter.attribute("office", "value-type", null, "boolean");
                        xmlWriter.attribute("office", "boolean-value", null, cell2.getBoolValue() ? "true" : "false");
                        break;

                    // String cells with a header field or rich text write their own paragraphs, so
                    // the plain paragraph is suppressed; a plain string with a hyperlink also
                    // stores its escaped value as office:value.
                    case 5:
                        xmlWriter.attribute("office", "value-type", null, "string");
                        if (cell.headerField != null) {
                            writeHeaderField(cell.headerField, cell2.getStringValue());
                            writeText = false;
                        } else if (cell2.hasRichText()) {
                            writeRichText(cell2);
                            writeText = false;
                        } else {
                            if (hyperlink != null) {
                                xmlWriter.attribute("office", "value", null, StringBuilderUtils.escape(cell2.getValue()));
                            }
                        }

                        break;

                    // Any other type is written as a string whose value is the escaped display
                    // value, followed by the paragraph.
                    default:
                        xmlWriter.attribute("office", "value-type", null, "string");
                        xmlWriter.attribute("office", "value", null, StringBuilderUtils.escape(cell2.getValue()));
                        break;
                }

                if (writeText) {
                    // Indentation is switched off around the paragraph, because any whitespace the
                    // writer inserted inside text:p would become part of the cell text; the
                    // previous indent is restored afterwards.
                    int oldIndent = xmlWriter.currentIndent();
                    xmlWriter.setIndent(0);
                    xmlWriter.startElement("text:p");

                    if (hyperlink == null) {
                        // Each \1 character is removed first, then line breaks split the text into
                        // separate paragraphs: "a\r\nb" is normalized to "a\nb" and written as
                        // paragraphs a and b. The last paragraph is closed after the if block.
                        String rawText2 = StringUtils.replace(cell2.getRawText(), "\1", "");
                        if (rawText2.indexOf('\n') != -1) {
                            rawText2 = StringUtils.replace(rawText2, "\r\n", "\n");
                            String[] lines = StringUtils.split(rawText2, '\n');
                            xmlWriter.writeText(lines[0]);

                            for (int iLine = 1; iLine < lines.length; iLine++) {
                                xmlWriter.endElement();
                                xmlWriter.startElement("text:p");
                                xmlWriter.writeText(lines[iLine]);
                            }
                        } else
                            xmlWriter.writeText(rawText2);
                    } else {
                        // Hyperlinked text is wrapped in text:a. Link type 2 becomes an internal
                        // reference, so "Sheet2!A1" becomes "#Sheet2.A1". For link type 1, paths
                        // without a drive letter and not starting with two backslashes are made
                        // relative to the parent folder, so "docs\a.txt" becomes "../docs/a.txt".
                        // A path without backslashes also gets "../" when PathUtils2.getParent
                        // returns it unchanged.
                        xmlWriter.startElement("text:a");
                        int t = hyperlink.getLinkType(this.exportContext.sourceRow.workbook);

                        String href = hyperlink.getAddress();
                        if (t == 2) {
                            href = "#" + href.replace('!', '.');
                        } else if (t == 1) {
                            if ((href.length() <= 1 || href.charAt(1) != ':') && !href.startsWith("\\\\")) {
                                if (href.indexOf("\\") != -1) {
                                    href = "../" + StringUtils.replace(href, "\\", "/");
                                } else if (StringUtils.isSame(PathUtils2.getParent(href), href)) {
                                    href = "../" + href;
                                }
                            }
                        }

                        xmlWriter.attribute("xlink", "href", null, href);

                        // The link text is the raw cell text as stored, without the line splitting
                        // used for unlinked text.
                        xmlWriter.writeText(cell2.getRawText());
                        xmlWriter.endElement();
                    }


                    xmlWriter.endElement();
                    xmlWriter.setIndent(oldIndent);
                }
            }


        }

        // Range sources and drawings are written inside the cell element, so they stay anchored to
        // this cell.
        if (cell.cellRangeSource != null) {
            writeCellRangeSource(cell.cellRangeSource);
        }

        writeCellDrawings(cell);

        xmlWriter.endElement();

        // Uses endCol so a cell repeated over several columns moves the gap check past all of
        // them.
        lastColumnNumber = cell.endCol;
    }

    /**
     * Writes the source name, the link label and span counts derived from the area as end minus
     * start plus one.
     */
    private void writeCellRangeSource(StyleEntry2 cellRangeSource) throws Exception {
        xmlWriter.startElement("table:cell-range-source");
        xmlWriter.writeAttribute("table:name", cellRangeSource.name);

        CellArea area = cellRangeSource.font;
        xmlWriter.writeAttribute("table:last-column-spanned", RangeParser.formatNumber(area.endRow - area.startRow + 1));
        xmlWriter.writeAttribute("table:last-row-spanned", RangeParser.formatNumber(area.endColumn - area.startColumn + 1));
        xmlWriter.writeAttribute("xlink:href", cellRangeSource.label);
        xmlWriter.endElement();
    }

    /**
     * Writes a paragraph holding a field element chosen by kind, with the cell's string as the
     * field's displayed text. Kind 0 writes a date field, with the optional data style and the
     * current date at export time; kind 1 writes the sheet name and kind 2 the title.
     */
    private void writeHeaderField(ContextLookup headerField, String value) throws Exception {
        xmlWriter.startElement("text:p");

        switch (headerField.getKind()) {
            case 0:
                xmlWriter.startElement("text:date");
                if (headerField.dataStyleName != null)
                    xmlWriter.writeAttribute("style:data-style-name", headerField.dataStyleName);
                xmlWriter.writeAttribute("text:date-value", DateFormatter.format(CalendarDate.now(), "yyyy-MM-dd"));
                break;

            case 1:
                xmlWriter.startElement("text:sheet-name");
                break;

            case 2:
                xmlWriter.startElement("text:title");
                break;
        }

        xmlWriter.writeText(value);
        // The two endElement calls close the field element and then the paragraph.
        xmlWriter.endElement();
        xmlWriter.endElement();
    }

    /**
     * Adjusts open column-group elements before writing a column element. Level 0 closes all
     * groups. A column adjacent to the previous entry closes one group when the previous level is
     * higher, or opens one group per level gained, so level 1 followed by level 3 opens two. A
     * column after a gap, or the first entry, closes what is open and opens one group per level.
     * Levels are masked with 0xff and read as unsigned bytes.
     */
    void writeColumnGroup(int iFirst, ColumnInfo ci, int repeats, String customName) throws Exception {
        if (ci.getOutlineLevel() == 0) {
            for (int i = 0; i < openColumnGroups; i++) {
                xmlWriter.endElement();
            }
            openColumnGroups = 0;
        } else if (iFirst != 0) {
            final ColumnCollection cc = exportContext.sourceRow.getCells().getColumns();
            ColumnInfo ciPre = cc.getEntry(iFirst - 1);

            if (ciPre.getIndex() + 1 == ci.getIndex()) {
                if ((ciPre.getOutlineLevel() & 0xff) > (ci.getOutlineLevel() & 0xff)) {
                    xmlWriter.endElement();
                    openColumnGroups--;
                } else
                    for (int iOutline = (ciPre.getOutlineLevel() & 0xff); iOutline < (ci.getOutlineLevel() & 0xff); iOutline++) {
                        xmlWriter.startElement("table:table-column-group");
                        openColumnGroups++;
                    }
            } else {
                closeColumnGroups();

                for (int iOutline = 0; iOutline < (ci.getOutlineLevel() & 0xff); iOutline++) {
                    xmlWriter.startElement("table:table-column-group");
                    openColumnGroups++;
                }
            }
        } else {
            for (int iOutline = 0; iOutline < (ci.getOutlineLevel() & 0xff); iOutline++) {
                xmlWriter.startElement("table:table-column-group");
                openColumnGroups++;
            }
        }

        // Splits the repeated columns around the header column bounds the same way
        // writeColumnRange does, but every part uses this column's settings and custom name.
        if (this.exportContext.firstCol != -1) {
            int firstCol = ci.getIndex();
            int[] sub = RangeParser.findHeaderSpan(firstCol, firstCol + repeats - 1, this.exportContext.firstCol, this.exportContext.lastCol);
            if (sub != null) {
                if (sub[0] != firstCol)
                    writeColumnElement(ci, sub[0] - firstCol, customName);

                xmlWriter.startElement("table:table-header-columns");
                writeColumnElement(ci, sub[1] - sub[0] + 1, customName);
                xmlWriter.endElement();

                if (sub[1] != firstCol + repeats - 1)
                    writeColumnElement(ci, firstCol + repeats - 1 - sub[1], customName);
            } else {
                writeColumnElement(ci, repeats, customName);
            }
        } else {
            writeColumnElement(ci, repeats, customName);
        }
    }

    /**
     * The style name comes from the context's name for the column index. The default cell style is
     * "ce" plus the column's style index plus any custom name, so index 3 with custom name x gives
     * ce3x. Hidden columns get visibility collapse.
     */
    private void writeColumnElement(ColumnInfo ci, int repeats, String customName) throws Exception {
        xmlWriter.startElement("table:table-column");
        String name = this.exportContext.nameOf(ci.getIndex());
        xmlWriter.attribute("table", "style-name", null, name);
        if (repeats != 1)
            xmlWriter.attribute("table", "number-columns-repeated", null, RangeParser.formatNumber(repeats));
        int styleIndex = ci.getStyleIndex();
        xmlWriter.attribute("table", "default-cell-style-name", null, "ce" + RangeParser.formatNumber(styleIndex) + (customName == null ? "" : customName));
        if (ci.isHidden())
            xmlWriter.attribute("table", "visibility", null, "collapse");
        xmlWriter.endElement();
    }

    /**
     * Writes rich text as spans. The run data is a sequence of 4-byte records, each an unsigned
     * 16-bit start offset followed by an unsigned 16-bit font index. Each run ends where the next
     * record starts; text before the first run is written unstyled. For "Hello World" with records
     * (0,1) and (6,2) the output is a span "Hello " styled T1 and a span "World" styled T2.
     */
    private void writeRichText(Cell2 cell2) throws Exception {
        RunData data = (RunData) cell2.textHolder.value;
        String rawText = data.text;
        byte[] props = data.getData();
        int oldIndent = xmlWriter.currentIndent();
        xmlWriter.setIndent(0);
        xmlWriter.startElement("text:p");

        for (int i = 0; i < props.length; i += 4) {
            int first = ByteConverter2.readShort(props, i) & 0xFFFF;
            int font = ByteConverter2.readShort(props, i + 2) & 0xFFFF;

            if (i == 0 && first > 0) {
                // part 0
                int last = 0 + first;
                xmlWriter.writeText(rawText.substring(0, last));
            }

            // A run that starts at or past the end of the text ends the loop, so offsets beyond
            // the text are never used in substring calls.
            if (first >= rawText.length())
                break;

            String part = null;
            if (i + 4 >= props.length) {
                // last part
                part = rawText.substring(first);
            } else {
                int last = ByteConverter2.readShort(props, i + 4) & 0xFFFF;
                // When the next run's start lies beyond the text, this run takes the rest of the
                // text and setting i to props.length ends the loop after it.
                if (last >= rawText.length()) {
                    part = rawText.substring(first);
                    i = props.length;
                } else
                    part = rawText.substring(first, first + (last - first));
            }


            // A run containing line breaks writes its first line as a span, closes the current
            // paragraph and opens a new paragraph for each further line. The last new paragraph
            // stays open for the following runs and is closed after the loop; empty lines produce
            // paragraphs without a span.
            int newLine = part.indexOf('\n');
            if (newLine != -1) {
                String part2 = StringUtils.replace(part, "\r\n", "\n");
                String[] lines = StringUtils.split(part2, '\n');

                if (!StringUtils.isNullOrEmpty(lines[0])) {
                    xmlWriter.startElement("text:span");
                    xmlWriter.attribute("text", "style-name", null, "T" + font);
                    xmlWriter.writeText(lines[0]);
                    xmlWriter.endElement();
                }

                xmlWriter.endElement();


                for (int iLine = 1; iLine < lines.length; iLine++) {
                    xmlWriter.startElement("text:p");

                    if (!StringUtils.isNullOrEmpty(lines[iLine])) {
                        xmlWriter.startElement("text:span");
                        xmlWriter.attribute("text", "style-name", null, "T" + font);
                        xmlWriter.writeText(lines[iLine]);
                        xmlWriter.endElement();
                    }

                    if (iLine != lines.length - 1)
                        xmlWriter.endElement();
                }

            } else {
                xmlWriter.startElement("text:span");
                xmlWriter.attribute("text", "style-name", null, "T" + font);
                xmlWriter.writeText(part);
                xmlWriter.endElement();
            }
        }

        xmlWriter.endElement();
        xmlWriter.setIndent(oldIndent);
    }

    /**
     * Writes one filler row with the base style, repeated when the count exceeds one, holding the
     * prebuilt leading cells as raw XML. A blank leadingColumnsXml gives a row with no cells.
     */
    private void writeRepeatedRows(int repeats) throws Exception {
        xmlWriter.startElement("table:table-row");
        if (repeats > 1)
            xmlWriter.attribute("table", "number-rows-repeated", null, RangeParser.formatNumber(repeats));

        xmlWriter.attribute("table", "style-name", null, exportContext.baseStyle.getName());

        if (!StringUtils.isNullOrEmpty(leadingColumnsXml))
            xmlWriter.writeRaw(leadingColumnsXml);

        xmlWriter.endElement();
    }

    /**
     * Row counterpart of writeColumnGroup, working on the state passed in and the shared
     * openColumnGroups counter. A row style of 0 closes all groups. For consecutive rows a higher
     * previous value closes one group and a lower one opens the difference, so 0 followed by 2
     * opens two table-row-group elements. A gap or the first written row closes what is open and
     * opens one group per level.
     */
    private void writeRowGroup(int lastRowNumber, int lastRowStyle, int rowNumber, int rowStyle) throws Exception {
        if (rowStyle == 0)
            closeColumnGroups();

        else if (lastRowNumber > -1) {
            if (lastRowNumber + 1 == rowNumber) {
                if (lastRowStyle > rowStyle) {
                    xmlWriter.endElement();
                    openColumnGroups--;
                } else if (lastRowStyle < rowStyle) {
                    for (int iOutline = lastRowStyle; iOutline < rowStyle; iOutline++) {
                        xmlWriter.startElement("table:table-row-group");
                        openColumnGroups++;
                    }
                }
            } else {
                closeColumnGroups();

                for (int iOutline = 0; iOutline < rowStyle; iOutline++) {
                    xmlWriter.startElement("table:table-row-group");
                    openColumnGroups++;
                }
            }
        } else {
            for (int iOutline = 0; iOutline < rowStyle; iOutline++) {
                xmlWriter.startElement("table:table-row-group");
                openColumnGroups++;
            }
        }
    }

    /**
     * Only entries of kind 6 are written, each as a drawing with its bounds; entries of any other
     * kind are skipped.
     */
    private void writeCellDrawings(DrawContext2 cell) throws Exception {
        for (ShapeEntry arr : (Iterable<ShapeEntry>) cell.drawings) {
            switch (arr.kind) {
                case 6:
                    writeDrawing((BoundsInfo) arr.payload);
                    break;
            }

        }
    }

    /**
     * Dispatches on shape type. Type 0 writes nothing. Type 5 becomes a positioned frame, and
     * types 6, 8 and 24 become frames with text box, image or object content. Type 25 becomes an
     * annotation, and any other type gets its element name from the shape's subtype.
     */
    private void writeDrawing(BoundsInfo arr) throws Exception {
        Shape2 shape = arr.source;
        final int type = shape.getShapeType();

        switch (type) {
            case 0:
                break;

            case 5:
                writeShapeFrame((LayerNode) shape, "frame");
                break;

            case 6:
            case 8:
            case 24:
                writeShape(arr, "frame");
                break;

            case 25:
                writeAnnotation(((CommentShape) shape).getComment());
                break;

            default:
                String elementType = ShapeTypeMapper.shapeTypeName(arr.source.getShapeSubtype());
                writeShape(arr, elementType);
                break;
        }
    }

    /**
     * Writes a draw element positioned in centimetres, with size, z-order, name and style name.
     * When the target's type is not 2, the end-cell address is the target name, a dot and the
     * address formatted from the start column and row.
     */
    private void writeShapeFrame(LayerNode layerShape, String elementType) throws Exception {
        xmlWriter.startElement("draw:" + elementType);

        if (layerShape.getTarget().getType() != 2)
            xmlWriter.attribute("table", "end-cell-address", null, layerShape.getTarget().getName() + "." +
                    CellNames.formatAddress(layerShape.getStartColumn(), layerShape.getStartRow()));

        double x = layerShape.getLeftCm();
        double y = layerShape.getTopCm();

        double x2 = layerShape.getRight();
        double y2 = layerShape.getBottom();

        xmlWriter.attribute("svg", "x", null, RangeParser.formatCentimeters(x) + "cm");
        xmlWriter.attribute("svg", "y", null, RangeParser.formatCentimeters(y) + "cm");
        xmlWriter.attribute("svg", "width", null, RangeParser.formatCentimeters(layerShape.getWidthValue()) + "cm");
        xmlWriter.attribute("svg", "height", null, RangeParser.formatCentimeters(layerShape.getHeightValue()) + "cm");

        xmlWriter.attribute("draw", "z-index", null, RangeParser.formatNumber(layerShape.getZOrder()));
        xmlWriter.attribute("draw", "name", null, layerShape.getName());
        // Shape style names join the sheet index and the one-based layer index, so sheet 0 and
        // layer index 2 give S0_3.
        xmlWriter.attribute("draw", "style-name", null, "S" + worksheet.getIndex() + "_" + (layerShape.getLayerIndex() + 1));


        if ("frame".equals(elementType))
            writeObjectFrame(layerShape);

        xmlWriter.endElement();
    }

    /**
     * Under save format 59 the object content is written inline by FormulaFormatter; otherwise the
     * object is linked as "Object " plus the formatted object index and a slash, embedded on load.
     */
    private void writeObjectFrame(LayerNode layerShape) throws Exception {
        xmlWriter.startElement("draw:object");

        switch (exportContext.renderContext.saveOptions.getSaveFormat()) {
            case 59:
                new FormulaFormatter(exportContext.renderContext, layerShape).writeTo(xmlWriter);
                break;

            default:
                xmlWriter.attribute("xlink", "href", null, "Object " + RangeParser.formatObjectIndex(layerShape) + "/");
                xmlWriter.attribute("xlink", "type", null, "simple");
                xmlWriter.attribute("xlink", "show", null, "embed");
                xmlWriter.attribute("xlink", "actuate", null, "onLoad");
                break;
        }
        xmlWriter.endElement();
    }

    private void writeShape(BoundsInfo arr, String elementType) throws Exception {
        Shape2 shape = arr.source;
        xmlWriter.startElement("draw:" + elementType);

        // The same sheet and layer suffix builds both the style name and the id, so sheet 1 with
        // layer index 0 gives S1_1 and id1_1.
        String styleName = worksheet.getIndex() + "_" + (arr.source.getLayerIndex() + 1);
        xmlWriter.attribute("draw", "style-name", null, "S" + styleName);
        xmlWriter.attribute("draw", "id", null, "id" + styleName);
        xmlWriter.attribute("draw", "z-index", null, RangeParser.formatNumber(shape.getZOrder()));

        if (shape.getShapeType() == 6)
            xmlWriter.attribute("xmlns", "presentation", null, "urn:oasis:names:tc:opendocument:xmlns:presentation:1.0");

        xmlWriter.attribute("draw", "name", null, shape.getName());

        // Type 1 shapes are written as start and end points, the end being the start plus width
        // and height; every other shape gets position and size. All coordinates are truncated to
        // int and converted with the current dpi.
        if (shape.getShapeType() == 1) {
            double x1 = arr.left;
            double y1 = arr.top;
            xmlWriter.attribute("svg", "x1", null, RangeParser.formatDimension(UnitConverter.getDpi(), (int) (x1)));
            xmlWriter.attribute("svg", "y1", null, RangeParser.formatDimension(UnitConverter.getDpi(), (int) (y1)));
            xmlWriter.attribute("svg", "x2", null, RangeParser.formatDimension(UnitConverter.getDpi(), (int) (x1 + arr.width)));
            xmlWriter.attribute("svg", "y2", null, RangeParser.formatDimension(UnitConverter.getDpi(), (int) (y1 + arr.height)));

        } else {
            xmlWriter.attribute("svg", "x", null, RangeParser.formatDimension(UnitConverter.getDpi(), (int) (arr.left)));
            xmlWriter.attribute("svg", "y", null, RangeParser.formatDimension(UnitConverter.getDpi(), (int) (arr.top)));
            xmlWriter.attribute("svg", "width", null, RangeParser.formatDimension(UnitConverter.getDpi(), (int) (arr.width)));
            xmlWriter.attribute("svg", "height", null, RangeParser.formatDimension(UnitConverter.getDpi(), (int) (arr.height)));
        }

        // Frames get content by shape type. Custom shapes with text write the text and then their
        // geometry, so a custom shape without text gets no geometry element. Any other element
        // writes its text only when the text is non-empty.
        if ("frame".equals(elementType)) {
            switch (shape.getShapeType()) {
                case 6:
                    writeTextBox(shape);
                    break;

                case 8:
                    writeImage(shape, true);
                    break;

                case 24:
                    writeOleObject(shape);
                    writeImage(shape, false);
                    break;

                default:
                    break;
            }
        } else if ("custom-shape".equals(elementType)) {
            if (shape.hasText()) {
                TextBody textBody = shape.getTextBody();
                TextParagraphWriter.writeParagraph(xmlWriter, textBody, "T" + RangeParser.formatNumber(textBody.getId()));
                writeEnhancedGeometry(shape);
            }
        } else if (!StringUtils.isNullOrEmpty(shape.getTextBody().getText())) {
            TextParagraphWriter.writeParagraph(xmlWriter, shape.getTextBody(), "T" + RangeParser.formatNumber(shape.getTextBody().getId()));
        }

        xmlWriter.endElement();
    }

    /**
     * Writes a draw:enhanced-geometry element only when the shape's geometry is a PathDataParser.
     * It carries the view box, mirror flags, text areas, type, text-path flags, modifiers and
     * enhanced path, followed by equations and handles.
     */
    private void writeEnhancedGeometry(Shape2 shape) throws Exception {
        PathDataParser p = Casts.castTo(shape.geometry, PathDataParser.class);
        if (p != null) {
            xmlWriter.startElement("draw:enhanced-geometry");

            if(p.bounds != null)
            {
                String viewBoxValues = p.bounds.getX() + " " + p.bounds.getY()+ " " + p.bounds.getWidth() + " " + p.bounds.getHeight();
                xmlWriter.attribute("svg",   "viewBox", null, viewBoxValues);
            }
            if (p.flipY) {
                xmlWriter.attribute("draw", "mirror-vertical", null, "true");
            }

            if (p.flipX) {
                xmlWriter.attribute("draw", "mirror-horizontal", null, "true");
            }
            if (!StringUtils.isNullOrEmpty(p.pathData)) {
                xmlWriter.attribute("draw", "text-areas", null, p.pathData);
            }

            xmlWriter.attribute("draw", "type", null, p.typeName);
            if (p.isTextPath()) {
                xmlWriter.attribute("draw", "text-path-mode", null, "shape");
                xmlWriter.attribute("draw", "text-path", null, "true");

            }



            // Modifiers are joined with single spaces, so values 5400 and 10800 give "5400 10800".
            if (p.numbers.size() > 0) {
                String s = p.numbers.get(0) + "";
                for (int i = 1; i < p.numbers.size(); i++) {
                    s = s + " " + p.numbers.get(i);
                }
                xmlWriter.attribute("draw", "modifiers", null, s);
            }

            if (p.getEnhancedPath() != null) {
                xmlWriter.attribute("draw", "enhanced-path", null, p.getEnhancedPath());
            }

            HashMap<String, FormulaEvaluator3> variables = p.getVariables();

            if (variables.size() > 0) {
                // Equations are looked up by the names f0 up to f(size-1); with keys f0 and f2 in
                // a map of size 2, only f0 is written.
                for (int i = 0; i < variables.size(); i++) {
                    String varName = "f" + i;
                    if (variables.containsKey(varName)) {
                        FormulaEvaluator3 variable = variables.get(varName);
                        xmlWriter.startElement("draw:equation");
                        xmlWriter.attribute("draw", "name", null, varName);
                        xmlWriter.attribute("draw", "formula", null, variable.getFormula());
                        xmlWriter.endElement();
                    }
                }
            }

            // Each sub path becomes a draw:handle element, and each non-null field is written as
            // the handle attribute that field is mapped to.
            for (int i = 0; i < p.subPaths.size(); i++) {
                PathAttributes sp = (PathAttributes) p.subPaths.get(i);

                xmlWriter.startElement("draw:handle");

                if (sp.isVisible) {
                }

                if (sp.isLocked) {
                }

                if (sp.isClosed) {
                }

                if (sp.coordinateText != null) {
                    xmlWriter.attribute("draw", "handle-position", null, sp.coordinateText);
                }

                if (sp.name != null) {
                    xmlWriter.attribute("draw", "handle-range-x-minimum", null, sp.name);

                }

                if (sp.type != null) {
                    xmlWriter.attribute("draw", "handle-range-x-maximum", null, sp.type);
                }


                if (sp.style != null) {
                    xmlWriter.attribute("draw", "handle-range-y-minimum", null, sp.style);

                }

                if (sp.fill != null) {
                    xmlWriter.attribute("draw", "handle-range-y-maximum", null, sp.fill);
                }

                if (sp.stroke != null) {
                    xmlWriter.attribute("draw", "handle-polar", null, sp.stroke);
                }

                if (sp.font != null) {
                    xmlWriter.attribute("draw", "handle-radius-range-minimum", null, sp.font);
                }

                if (sp.unit != null) {
                    xmlWriter.attribute("draw", "handle-radius-range-maximum", null, sp.unit);
                }


                xmlWriter.endElement();

            }


            xmlWriter.endElement();


        }

    }

    /**
     * Wraps the shape's text body in a draw:text-box, styled by its text body id as "T" plus the
     * number.
     */
    private void writeTextBox(Shape2 shape) throws Exception {
        xmlWriter.startElement("draw:text-box");
        TextBody textBody = shape.getTextBody();
        TextParagraphWriter.writeParagraph(xmlWriter, textBody, "T" + RangeParser.formatNumber(textBody.getId()));
        xmlWriter.endElement();
    }

    /**
     * Under save format 59 the object bytes are written inline: XML-like data as UTF-8 text in
     * draw:object, anything else base64 encoded in office:binary-data inside draw:object-ole.
     * Other formats link to an external object part named from a fixed prefix and the hex object
     * id. Embedded file types use draw:object and the rest draw:object-ole with a class id. The
     * final endElement closes whichever object element was opened.
     */
    private void writeOleObject(Shape2 shape) throws Exception {
        Item2 ole = (Item2) shape;

        switch (exportContext.renderContext.saveOptions.getSaveFormat()) {
            case 59:
                byte[] body = ole.getObjectData();

                // data starting with "<o" or "<m" is written inline as XML
                if ((body[0] & 0xFF) == 0x3c && ((body[1] & 0xFF) == 0x6f || (body[1] & 0xFF) == 0x6d)) {
                    xmlWriter.startElement("draw:object");
                    xmlWriter.writeRaw(Encoding2.forUtf8().decode(body));
                } else {
                    xmlWriter.startElement("draw:object-ole");
                    xmlWriter.startElement("office:binary-data");

                    String base64 = Base64Utils.toBase64(body);

                    xmlWriter.writeRaw(base64);
                    xmlWriter.endElement();
                }
                break;

            default:
                if (FileExtensions.isEmbeddedType(ole.getFileFormatType())) {
                    xmlWriter.startElement("draw:object");
                } else {
                    xmlWriter.startElement("draw:object-ole");
                    xmlWriter.attribute("draw", "class-id", null, StringBuilderUtils.toClassIdString(ole.getClassId()));
                }

                String fileName = "MSO_OLE_OBJ" + HexUtils.toHex(ole.getObjectId());
                xmlWriter.attribute("xlink", "href", null, fileName);
                xmlWriter.attribute("xlink", "show", null, "embed");
                xmlWriter.attribute("xlink", "actuate", null, "onLoad");
                break;
        }
        xmlWriter.endElement();
    }

    /**
     * Picture shapes without image bytes write nothing. Under save format 59 the picture or object
     * replacement bytes are embedded as base64. Other formats link to "Pictures/" plus the image
     * number and extension, or to "ObjectReplacements/Object " plus the replacement index, and
     * then write the shape's text.
     */
    private void writeImage(Shape2 shape, boolean isImage) throws Exception {
        if (isImage && ((ImageShape) shape).getImageBytes() == null)
            return;

        xmlWriter.startElement("draw:image");

        switch (exportContext.renderContext.saveOptions.getSaveFormat()) {
            case 59:
                byte[] imageBytes = null;
                if (isImage)
                    imageBytes = ((ImageShape) shape).getImageBytes();
                else
                    imageBytes = ((Item2) shape).getImageData();


                xmlWriter.startElement("office:binary-data");
                String base64 = Base64Utils.toBase64(imageBytes);

                xmlWriter.writeRaw(base64);

                xmlWriter.endElement();
                break;

            default:
                if (isImage) {
                    ImageShape image = (ImageShape) shape;
                    xmlWriter.attribute("xlink", "href", null, "Pictures/" + image.getImageNumber() + ImageFormatHelper.getExtension(image.getImageTypeCode()));
                } else {
                    Item2 ole = (Item2) shape;
                    xmlWriter.attribute("xlink", "href", null, "ObjectReplacements/Object " + ole.getReplacementIndex());
                }

                xmlWriter.attribute("xlink", "show", null, "embed");
                xmlWriter.attribute("xlink", "actuate", null, "onLoad");

                TextBody text = shape.getTextBody();
                TextParagraphWriter.writeParagraph(xmlWriter, text, "T" + RangeParser.formatNumber(text.getId()));
                break;
        }
        xmlWriter.endElement();
    }

    /**
     * Prebuilds the cell content of a filler row into a separate buffer through a local XmlWriter,
     * which shadows the field. It is one empty cell repeated over columns 0 to colMask, so colMask
     * 255 gives 256 repeats. A colMask of -1 leaves the buffer empty.
     */
    private void buildLeadingColumns() throws Exception {
        StringBuilder builder = new StringBuilder();
        XmlWriter xmlWriter = new XmlWriter(builder);
        int pos = -1;
        if (pos < exportContext.colMask) {
            xmlWriter.startElement("table:table-cell");
            if (exportContext.colMask - pos > 1)
                xmlWriter.writeAttribute("table:number-columns-repeated", RangeParser.formatNumber(exportContext.colMask - pos));
            xmlWriter.endElement();
        }
        // Flushed before the buffer is read so all written markup is in the string.
        xmlWriter.flush();
        leadingColumnsXml = StringBuilderUtils.toText(builder);
    }

    /**
     * Writes a cell comment as office:annotation with visibility, an empty text style name, size
     * and offset converted with the current dpi, and its text. The shape's flags are zeroed while
     * writing and then restored to their previous value.
     */
    private void writeAnnotation(CommentNote commentNote) throws Exception {
        String styleName = "";

        xmlWriter.startElement("office:annotation");

        CommentShape cs = commentNote.getShape();
        int flags = cs.getFlags();
        cs.setFlags(0);

        xmlWriter.attribute("office", "display", null, commentNote.isVisible() ? "true" : "false");
        xmlWriter.attribute("draw", "text-style-name", null, styleName);
        xmlWriter.attribute("svg", "width", null, RangeParser.formatDimension(UnitConverter.getDpi(), cs.getWidth()));
        xmlWriter.attribute("svg", "height", null, RangeParser.formatDimension(UnitConverter.getDpi(), cs.getHeight()));
        xmlWriter.attribute("svg", "x", null, RangeParser.formatDimension(UnitConverter.getDpi(), cs.getLeftOffset()));
        xmlWriter.attribute("svg", "y", null, RangeParser.formatDimension(UnitConverter.getDpi(), cs.getTopOffset()));

        TextParagraphWriter.writeParagraph(xmlWriter, commentNote.getTextBody(), styleName);

        cs.setFlags(flags);
        xmlWriter.endElement();
    }
}
