/*
 * Writes a cell range as a JSON array holding one object per row, or null for an empty row, with
 * each cell as a key/value pair. writeRows builds the key strings once, and can replace them with
 * the texts of the first row, which is then left out of the data. It then streams every row to the
 * writer. The loop over startColumn to endColumn selects rows, and startRow to endRow selects
 * cells within a row. Indentation and line breaks appear only when options.indent is non-empty.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.util.HexUtils;
import com.belvovio.viewer.internal.cells.engine.core.support.util.StringUtils;
import com.belvovio.viewer.internal.cells.engine.core.support.util.io.AdaptiveResampler;

class RowWriter {
    private CellRange2 table;
    private XmlWriterOptions options;

	RowWriter(CellRange2 table, XmlWriterOptions options) {
        this.table = table;
        this.options = options;
    }

    void writeRows(AdaptiveResampler w) throws Exception {
    	CellRange exportRange = table.getExportRange();

        String[] columnNames = new String[exportRange.endRow - exportRange.startRow + 1];
        int startColumn = exportRange.startColumn;
        int endColumn = exportRange.endColumn;
        int startRow = exportRange.startRow;
        int endRow = exportRange.endRow;

        CellGrid worksheet = table.cells;

        String nullLineIndent = options.indent;
        // Pretty output is on only for a non-empty indent; otherwise the indent is forced to an
        // empty string so the concatenations below add nothing.
        boolean pretty = !StringUtils.isNullOrEmpty(nullLineIndent);
        if (!pretty) {
        	nullLineIndent = "";
        }
        String nullLine = nullLineIndent + "null";
        // Keys sit two indent levels deep, inside the array and inside the row object.
        String lineIndent = nullLineIndent + nullLineIndent;
        // Keys are numbered from the cell index plus one: startRow 2 and endRow 4 give "Column3",
        // "Column4" and "Column5".
        for (int i = startRow; i <= endRow; ++i) {
            columnNames[i - startRow] = lineIndent + "\"Column" + (i + 1) + "\": ";
        }

        // try to find headers
        if (options.firstRowIsHeader) {
        	// The header comes from the row at startColumn, the first row of the range.
        	Row headerRow = worksheet.getRows().getRow(startColumn, true, false, false);
        	if (headerRow != null) {
                columnNames = new String[exportRange.endRow - exportRange.startRow + 1];
                for (int i = startRow; i <= endRow; ++i) {
                	LayoutContext headerCell = headerRow.getCell(i);
                	// A missing or empty header cell falls back to the generated ColumnN key, so
                	// every slot still has a key.
                	if (headerCell == null || headerCell.isEmpty()) {
                		columnNames[i - startRow] = lineIndent + "\"Column" + (i + 1) + "\": ";
                	} else {
                		columnNames[i - startRow] = lineIndent + JsonWriter.quote(headerCell.getStringValue()) + ": ";
                	}
                }
        	}
            // The first row is dropped from the data even when getRow returned no header row.
            ++startColumn;
            // When the range held only that row, the output is each key followed by null inside
            // brackets, and the method returns early.
            if (startColumn > endColumn) {
            	// header row only: write the column names with null values
                w.write('[');
                if (pretty) {
                	w.newLine();
                }
            	for (int i = startRow; i <= endRow; ++i) {
            		w.write(columnNames[i - startRow]);
            		w.write("null");
                    if (i != endRow) {
                    	w.write(",");
                    }
                    if (pretty) {
                    	w.newLine();
                    }
            	}
                w.write(']');
                w.writeLine();
                return;
            }
        }

        if (columnNames == null) {
            columnNames = new String[exportRange.endRow - exportRange.startRow + 1];
            for (int i = startRow; i <= endRow; ++i) {
                columnNames[i - startRow] = lineIndent + "\"Column" + (i + 1) + "\": ";
            }
        }

        w.write('[');
        if (pretty) {
        	w.newLine();
        }
        for (int i = startColumn; i <= endColumn; ++i) {
            Row row = worksheet.getRows().getRow(i, true, false, false);
            // A missing or empty row becomes a bare null entry unless skipEmptyRows is set, in
            // which case it emits nothing.
            if (row == null || row.isEmpty()) {
                if (!options.skipEmptyRows()) {
                	w.write(nullLine);
                	if (i != endColumn) {
                		w.write(',');
                	}
                    if (pretty) {
                    	w.newLine();
                    }
                }
                continue;
            }
            w.write(nullLineIndent + "{");
            if (pretty) {
            	w.newLine();
            }
            // needsComma is set only after a pair is written, so separators fall only between
            // written pairs; in pretty mode each comma also ends its line.
            boolean needsComma = false;
            for (int c = startRow; c <= endRow; ++c) {
            	LayoutContext value = row.getCell(c);
            	if (value == null || value.isEmpty()) {
                    // An empty cell produces a key with null only when includeNullCells is on;
                    // otherwise it is left out of the object.
                    if (options.includeNullCells()) {
                        if (needsComma) {
                            if (pretty) {
                            	w.writeLine(",");
                            } else {
                            	w.write(",");
                            }
                        }
                        needsComma = true;
                        w.write(columnNames[c - startRow]);
                        w.write("null");
                    }
                    continue;
            	}
                // With exportValuesAsString every value is written as quoted text, whatever its
                // type.
                if (options.exportValuesAsString) {
                    if (needsComma) {
                        if (pretty) {
                        	w.writeLine(",");
                        } else {
                        	w.write(",");
                        }
                    }
                    needsComma = true;
                    w.write(columnNames[c - startRow]);
                    w.write(JsonWriter.quote(value.getStringValue()));
                } else {
                    if (needsComma) {
                        if (pretty) {
                        	w.writeLine(",");
                        } else {
                        	w.write(",");
                        }
                    }
                    needsComma = true;
                    w.write(columnNames[c - startRow]);
                    // Type 4 writes the double through HexUtils.format unquoted, type 0 writes a
                    // JSON true or false, and every other type is written as quoted text.
                    switch (value.getType()) {
                    	case 4:
                    		w.write(HexUtils.format(value.getDoubleValue()));
                    		break;
                    	case 0:
                    		w.write(value.getBoolValue() ? "true" : "false");
                    		break;
                    	default: {
                    		String stringValue = value.getStringValue();
                            // hyperlinkMode 0 keeps the cell text. A non-zero mode writes the link
                            // address, and mode 2 writes the link's toHtml output instead. A cell
                            // without a link keeps its text.
                            if (options.hyperlinkMode != 0) {
                            	Hyperlink link = value.getHyperlink();
                            	if (link != null) {
                            		stringValue = link.address;
                            		if (options.hyperlinkMode == 2) {
                            			stringValue = link.toHtml();
                            		}
                            	}
                            }
                            w.write(JsonWriter.quote(stringValue));
                             break;
                    	}
                    }
                }
            }
            if (pretty) {
            	w.newLine();
            }
            // The closing brace takes a trailing comma on every row index except endColumn.
            w.writeLine(nullLineIndent + (i == endColumn ? "}" : "},"));
        }
        w.write(']');
        w.writeLine();
    }
}
