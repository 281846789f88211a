/*
 * Writes WordprocessingML table markup. writeTableProperties opens w:tbl and writes table
 * properties with every table-level border set to none, plus a column grid in one case. It leaves
 * w:tbl open so that rows made with openRow, closeRow and buildCellProperties can follow. Widths
 * in points become dxa by multiplying by 20 and rounding up, while border sizes go through
 * toTwips, which multiplies by 12 and rounds. Any visible borders come only from the per-cell
 * border elements.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.paragraphs;

import com.belvovio.viewer.internal.c.a.pd.internal.collections.HtmlBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.common.BaseProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.common.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.common.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.document.DocumentWriter;
import com.belvovio.viewer.internal.pdf.internal.reflection.LineProperties;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.CellStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.ColumnBounds;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.TableBlock;

public class TableWriter extends BaseProcessor {
    public TableWriter(EmptyOptions options) {
    }

    public TableWriter() {
        prepare(this);
    }

    protected static void prepare(TableWriter writer) {
    }

    /**
     * The table width is multiplied by 20 and rounded up, so 100.01 gives 2000.2 and then 2001.
     * The indent from marginLeft is converted the same way.
     */
    public static void writeTableProperties(TableBlock table, HtmlBuffer buffer) {
        buffer.append(ValueConverter.toText("<w:tbl>"));
        buffer.append(ValueConverter.toText("<w:tblPr>"));
        buffer.append(ValueConverter.toText("<w:tblStyle w:val =\"TableGrid\"/>"));
        // Widths are written in twentieths of a point (dxa)
        double width = table.getWidth();
        int dxa = (int) Math.ceil(width * 20.0);
        buffer.append(ValueConverter.toText("<w:tblW w:w =\"" + dxa + "\" w:type =\"dxa\"/>"));
        dxa = (int) Math.ceil(table.marginLeft * 20.0);
        buffer.append(ValueConverter.toText("<w:tblInd w:w=\"" + dxa + "\" w:type=\"dxa\"/>"));
        // All six table-level borders are switched off, so only the per-cell border elements
        // written by buildCellProperties are drawn.
        buffer.append(ValueConverter.toText("<w:tblBorders>"));
        buffer.append(ValueConverter.toText("<w:top w:val=\"none\" w:sz=\"0\" w:space=\"0\" w:color=\"auto\"/>"));
        buffer.append(ValueConverter.toText("<w:left w:val=\"none\" w:sz=\"0\" w:space=\"0\" w:color=\"auto\"/>"));
        buffer.append(ValueConverter.toText("<w:bottom w:val=\"none\" w:sz=\"0\" w:space=\"0\" w:color=\"auto\"/>"));
        buffer.append(ValueConverter.toText("<w:right w:val=\"none\" w:sz=\"0\" w:space=\"0\" w:color=\"auto\"/>"));
        buffer.append(ValueConverter.toText("<w:insideH w:val=\"none\" w:sz=\"0\" w:space=\"0\" w:color=\"auto\"/>"));
        buffer.append(ValueConverter.toText("<w:insideV w:val=\"none\" w:sz=\"0\" w:space=\"0\" w:color=\"auto\"/>"));
        buffer.append(ValueConverter.toText("</w:tblBorders>"));
        buffer.append(ValueConverter.toText("</w:tblPr>"));
        // A grid is written only when the table has vertical borders and more than one column.
        // Each gridCol comes from the column's maxWidth, while cell widths come from minWidth.
        if (table.hasVerticalBorders && table.columns.count > 1) {
            buffer.append(ValueConverter.toText("<w:tblGrid>"));
            ObjectList columns = table.columns;

            for(int index = 0; index < columns.count; ++index) {
                ColumnBounds column = (ColumnBounds) columns.get(index);
                buffer.append(ValueConverter.toText("<w:gridCol w:w=\"" + (int) Math.ceil(column.maxWidth * 20.0) + "\"/>"));
            }

            buffer.append(ValueConverter.toText("\t</w:tblGrid>"));
        }

    }

    public static String openRow() {
        return "<w:tr>";
    }

    public static String closeRow() {
        return "</w:tr>";
    }

    /**
     * A line flagged as double maps to "double", and every other line maps to "single".
     */
    public static String borderStyleName(LineProperties line) {
        return line.isDouble ? "double" : "single";
    }

    /**
     * Multiplies by 12 and rounds to the nearest integer, so 1.3 gives 15.6 and then 16, and 0.75
     * gives 9.
     */
    public static int toTwips(double value) {
        return (int) Math.round(value * 12.0);
    }

    public static int borderWidthTwips(LineProperties line) {
        return toTwips(line.lineWidth);
    }

    /**
     * Cell properties are written in a fixed order: shading, width, grid span, then the left,
     * right, top and bottom borders. Shading is added only for a non-null background, and each
     * border only when its side reports one. The caller places the returned buffer inside the
     * cell.
     */
    public static HtmlBuffer buildCellProperties(CellStyle cell) {
        HtmlBuffer buffer = new HtmlBuffer();
        buffer.append(ValueConverter.toText("<w:tcPr>"));
        if (cell.backgroundColor != null) {
            String fill = cell.backgroundColor.getRGBString();
            buffer.append(ValueConverter.toText("<w:shd w:val=\"clear\" w:color=\"auto\" w:fill=\"" + fill + "\"/>"));
        }

        // The width is taken from the column at this cell's columnIndex, using minWidth rounded up
        // to dxa, so 50.02 gives 1001.
        double columnWidth = cell.getRow().table.columns.get(cell.columnIndex).minWidth;
        int dxa = (int) Math.ceil(columnWidth * 20.0);
        buffer.append(ValueConverter.toText("<w:tcW w:w=\"" + dxa + "\" w:type=\"dxa\"/>"));
        // gridSpan is added only for spans above one, since a span of one is the default.
        if (cell.getColumnSpan() > 1) {
            buffer.append(ValueConverter.toText("<w:gridSpan w:val=\"" + cell.getColumnSpan() + "\"/>"));
        }

        if (cell.hasLeftBorder()) {
            // Each border writes its style, its width converted with toTwips and its color from
            // DocumentWriter.borderColor, with spacing always 0.
            StringBuilder border = (new StringBuilder("<w:left w:val=\"")).append(borderStyleName(cell.borderLeft)).append("\" w:sz=\"");
            border.append(borderWidthTwips(cell.borderLeft)).append("\" w:space=\"0\" w:color=\"");
            buffer.append(ValueConverter.toText(border.append(DocumentWriter.borderColor(cell.borderLeft)).append("\"/>").toString()));
        }

        if (cell.hasRightBorder()) {
            StringBuilder border = (new StringBuilder("<w:right w:val=\"")).append(borderStyleName(cell.borderRight)).append("\" w:sz=\"");
            border.append(borderWidthTwips(cell.borderRight)).append("\" w:space=\"0\" w:color=\"");
            buffer.append(ValueConverter.toText(border.append(DocumentWriter.borderColor(cell.borderRight)).append("\"/>").toString()));
        }

        if (cell.hasTopBorder()) {
            StringBuilder border = (new StringBuilder("<w:top w:val=\"")).append(borderStyleName(cell.borderTop)).append("\" w:sz=\"");
            border.append(borderWidthTwips(cell.borderTop)).append("\" w:space=\"0\" w:color=\"");
            buffer.append(ValueConverter.toText(border.append(DocumentWriter.borderColor(cell.borderTop)).append("\"/>").toString()));
        }

        if (cell.hasBottomBorder()) {
            StringBuilder border = (new StringBuilder("<w:bottom w:val=\"")).append(borderStyleName(cell.borderBottom)).append("\" w:sz=\"");
            border.append(borderWidthTwips(cell.borderBottom)).append("\" w:space=\"0\" w:color=\"");
            buffer.append(ValueConverter.toText(border.append(DocumentWriter.borderColor(cell.borderBottom)).append("\"/>").toString()));
        }

        buffer.append(ValueConverter.toText("</w:tcPr>"));
        return buffer;
    }
}
