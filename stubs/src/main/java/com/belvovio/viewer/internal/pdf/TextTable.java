// Stand-in for an absent class of the bundled engine: a table of text cells, laid out on a page with Apache PDFBox (columns sized to their text, rows broken to fit).
package com.belvovio.viewer.internal.pdf;

import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDFont;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A table.
 */
public class TextTable {
    private final Rows rows = new Rows();
    private int columnAdjustment;
    private TableBorder border = new TableBorder(0, 0f);
    private TableBorder cellBorder = new TableBorder(0, 0f);
    private Margins padding = new Margins();

    /** @param value the column adjustment mode */
    public void auH(final int value) { this.columnAdjustment = value; }

    /** @param value the table border */
    public void setBorder(final TableBorder value) { this.border = value; }

    /** @param value the default cell border */
    public void setDefaultCellBorder(final TableBorder value) { this.cellBorder = value; }

    /** @param value the default cell padding */
    public void setDefaultCellPadding(final Margins value) { this.padding = value; }

    /** @return the rows */
    public Rows getRows() { return this.rows; }

    float draw(final PDFont font, final PDPageContentStream content, final float left, final float right, final float bottom,
               final float top) throws IOException {
        int columns = 0;
        for (final TextTableRow row : this.rows.items) {
            columns = Math.max(columns, row.getCells().size());
        }
        if (columns == 0) {
            return top;
        }
        final float padX = (float) (this.padding.getLeft() + this.padding.getRight());
        final float[] natural = new float[columns];
        for (final TextTableRow row : this.rows.items) {
            for (int c = 0; c < row.getCells().size(); c++) {
                final float size = row.getCells().styles.get(c).getFontSize();
                final String text = TextFlow.encodable(font, row.getCells().texts.get(c));
                natural[c] = Math.max(natural[c], font.getStringWidth(text) / 1000f * size + padX);
            }
        }
        float total = 0f;
        for (final float width : natural) {
            total += width;
        }
        final float available = right - left;
        final float[] widths = new float[columns];
        for (int c = 0; c < columns; c++) {
            widths[c] = total <= 0 ? available / columns : natural[c] / total * available;
        }
        float y = top;
        for (final TextTableRow row : this.rows.items) {
            final List<List<String>> cellLines = new ArrayList<>();
            float rowHeight = 0f;
            for (int c = 0; c < row.getCells().size(); c++) {
                final float size = row.getCells().styles.get(c).getFontSize();
                final List<String> lines = new ArrayList<>();
                TextFlow.wrap(TextFlow.encodable(font, row.getCells().texts.get(c)), font, size, widths[c] - padX, lines);
                cellLines.add(lines);
                rowHeight = Math.max(rowHeight, lines.size() * size * 1.2f
                        + (float) (this.padding.getTop() + this.padding.getBottom()));
            }
            if (y - rowHeight < bottom) {
                break;
            }
            if (row.getBackground() != null) {
                content.setNonStrokingColor(row.getBackground().toColor());
                content.addRect(left, y - rowHeight, available, rowHeight);
                content.fill();
            }
            content.setNonStrokingColor(java.awt.Color.BLACK);
            float x = left;
            for (int c = 0; c < cellLines.size(); c++) {
                final float size = row.getCells().styles.get(c).getFontSize();
                float lineY = y - (float) this.padding.getTop() - size;
                for (final String line : cellLines.get(c)) {
                    content.beginText();
                    content.setFont(font, size);
                    content.newLineAtOffset(x + (float) this.padding.getLeft(), lineY);
                    content.showText(line);
                    content.endText();
                    lineY -= size * 1.2f;
                }
                if (this.cellBorder.getWidth() > 0 && this.cellBorder.getSides() != 0) {
                    content.setLineWidth(this.cellBorder.getWidth());
                    content.addRect(x, y - rowHeight, widths[c], rowHeight);
                    content.stroke();
                }
                x += widths[c];
            }
            y -= rowHeight;
        }
        if (this.border.getWidth() > 0 && this.border.getSides() != 0) {
            content.setLineWidth(this.border.getWidth());
            content.addRect(left, y, available, top - y);
            content.stroke();
        }
        return y;
    }

    /**
     * The rows of a table.
     */
    public static final class Rows {
        final List<TextTableRow> items = new ArrayList<>();

        /**
         * Adds a row.
         *
         * @return the row
         */
        public TextTableRow add() {
            final TextTableRow row = new TextTableRow();
            this.items.add(row);
            return row;
        }
    }
}
