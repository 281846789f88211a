/*
 * Attaches number formats to table cells of a StyleSheet and, when the sheet has more than one
 * page, gathers integer-formatted cells into each layout's cell list. applyBorders first lets
 * collectBorderStyle agree on one decimal symbol and one digit grouping symbol across all table
 * cells and store them on the sheet. Its result decides whether processTable may parse format
 * patterns. processTable then formats every row cell with applyStyle, collects cells through
 * applyBorder, and prunes each layout against the others with removeOverlaps.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout;

import com.belvovio.viewer.internal.c.a.pd.internal.flow2.Layout2;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.StyleSheet;
import com.belvovio.viewer.internal.c.a.pd.internal.common.BaseProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.common.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.common.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.XmlJoiner;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.CellStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.NumberFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.TableBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.TableRow;
import com.belvovio.viewer.internal.c.a.pd.internal.text4.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class BorderResolver extends BaseProcessor {
    public BorderResolver(EmptyOptions emptyOptions) {
    }

    public BorderResolver() {
        initialize(this);
    }

    protected static void initialize(BorderResolver instance) {
    }

    /**
     * collectBorderStyle must run first because it stores the symbols that processTable reads. On
     * a false result, any symbols stored before the conflict stay on the sheet and are still
     * passed to applyStyle.
     */
    public static void applyBorders(StyleSheet styles) {
        if (collectBorderStyle(styles)) {
            processTable(styles, true);
        } else {
            processTable(styles, false);
        }
    }

    /**
     * Only cells that applyStyle already gave an integer format are considered. Such a cell is
     * added when its format value equals the layout's format index, as wrapped by XmlJoiner and
     * compared with ValueConverter.valuesEqual.
     */
    public static void applyBorder(CellStyle cell, Layout2 layout) {
        if (cell.numberFormat != null && cell.numberFormat.isInteger && ValueConverter.valuesEqual(cell.numberFormat.value, XmlJoiner.wrap(Integer.valueOf(layout.getFormat().getIndex())))) {
            layout.cells.add(cell);
        }
    }

    public static void processTable(StyleSheet styleSheet, boolean parseNumberFormats) {
        boolean flag = styleSheet.pages.count > 1;

        for (Layout2 layout : styleSheet.getLayouts()) {
            for (TableRow row : layout.rows) {
                for (CellStyle cell : row.getCells()) {
                    applyStyle(cell, styleSheet.recognizedDecimalSymbol, styleSheet.recognizedDigitGroupingSymbol, parseNumberFormats);

                    if (flag) {
                        applyBorder(cell, layout);
                    }
                }
            }

            // Remove overlapping cells
            for (Layout2 otherLayout : styleSheet.getLayouts()) {
                // Each layout is pruned right after its own cells are collected, so a later layout
                // is compared using only the cells it held before its own pass.
                if (otherLayout != layout) {
                    removeOverlaps(layout, otherLayout);
                }
            }
        }
    }

    /**
     * Overlapping cells are gathered first and removed after the scan, so layout1.cells is not
     * changed while it is being iterated, and layout2 is not modified. Example: if layout1 holds A
     * and B and only A overlaps a cell of layout2, only A is removed.
     */
    public static void removeOverlaps(Layout2 layout1, Layout2 layout2) {
        List<CellStyle> overlapping = new ArrayList<>();
        for (CellStyle cell1 : layout1.cells) {
            int overlapCount = 0;
            for (CellStyle cell2 : layout2.cells) {
                if (cell1.overlapsWith(cell2)) {
                    overlapCount++;
                }
            }

            if (overlapCount != 0) {
                overlapping.add(cell1);
            }
        }
        for (CellStyle cell : overlapping) {
            layout1.cells.remove(cell);
        }
    }

    /**
     * Returns true only if a decimal symbol was recorded and no parsed cell contradicted either
     * symbol. Symbols left on the sheet by an earlier call are checked against rather than
     * replaced, and a conflict returns false at once.
     */
    public static boolean collectBorderStyle(StyleSheet styleSheet) {
        for (Layout2 layout : styleSheet.getLayouts()) {
            for (TableBlock table : layout.tables) {
                for (TableRow row : table.rows) {
                    for (CellStyle cell : row.getCells()) {
                        NumberFormat2 format = NumberFormat2.parse(cell.getText());
                        if (format != null) {
                            if (styleSheet.recognizedDecimalSymbol == null) {
                                // Until a decimal symbol is known, cells whose content is itself
                                // numeric are skipped entirely, including the grouping-symbol
                                // check below.
                                if (cell.content != null && TextUtils.isNumber(cell.content.getText())) {
                                    continue;
                                }
                                styleSheet.recognizedDecimalSymbol = format.decimalSymbol;
                            } else if (!ValueConverter.valuesEqual(styleSheet.recognizedDecimalSymbol, format.decimalSymbol)) {
                                return false;
                            }

                            // A null grouping symbol neither sets nor contradicts the recorded
                            // one.
                            if (format.digitGroupingSymbol != null) {
                                if (styleSheet.recognizedDigitGroupingSymbol == null) {
                                    styleSheet.recognizedDigitGroupingSymbol = format.digitGroupingSymbol;
                                } else if (!ValueConverter.valuesEqual(styleSheet.recognizedDigitGroupingSymbol, format.digitGroupingSymbol)) {
                                    return false;
                                }
                            }
                        }
                    }
                }
            }
        }

        return styleSheet.recognizedDecimalSymbol != null;
    }

    public static void applyStyle(CellStyle cell, String decimalSymbol, String digitGroupingSymbol, boolean parseNumberFormats) {
        if (cell.skipFormatting) {
            return;
        }

        // Only a single paragraph holding a single child is formatted. That child's value must be
        // a String, or the cast throws ClassCastException.
        if (cell.paragraphs.count == 1) {
            if (cell.paragraphs.get(0).children.count == 1) {
                String numberText = ((String) cell.paragraphs.get(0).firstChild().getValue()).trim();

                // Plain numbers get a default integer format holding the trimmed text, whatever
                // parseNumberFormats says. A parsed pattern is kept only if it reads as a float or
                // an integer.
                if (TextUtils.isPlainNumber(numberText)) {
                    cell.numberFormat = new NumberFormat2();
                    cell.numberFormat.isInteger = true;
                    cell.numberFormat.isDefault = true;
                    cell.numberFormat.value = numberText;
                } else if (parseNumberFormats) {
                    NumberFormat2 format = NumberFormat2.createFromPattern(numberText, decimalSymbol, digitGroupingSymbol);
                    if (format != null && (format.isFloat || format.isInteger)) {
                        cell.numberFormat = format;
                    }
                }
            }
        }
    }
}
