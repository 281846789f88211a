/*
 * Describes one glyph grid entry of a font table: a layout subtype, a cell width and height, row
 * and column counts, and a flags word. Validity is judged against the inherited length.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font5;

/**
 * The class holds details of the glyph grid.
 */
public class GlyphGrid extends TableEntry {

    public final static int BLOCK_SIZE = 16;

    /**
     * Stays null until setLayout is called.
     */
    private FontSubtype layout;
    private short cellWidth, cellHeight, rows, columns, flags;

    public GlyphGrid(FontType type) {
        super(type);
    }

    @Override
    public boolean isValid() {
        // The shorts are widened to int before they are multiplied, so the product cannot
        // overflow. A grid of 3 rows by 4 columns is valid only when length is 12, and a grid left
        // at 0 rows is valid only with length 0.
        if (length == rows * columns) {
            return true;
        }

        return false;
    }

    public FontSubtype getLayout() {
        return layout;
    }

    public void setLayout(FontSubtype layout) {
        this.layout = layout;
    }

    public short getCellWidth() {
        return cellWidth;
    }

    public void setCellWidth(short cellWidth) {
        this.cellWidth = cellWidth;
    }

    public short getCellHeight() {
        return cellHeight;
    }

    public void setCellHeight(short cellHeight) {
        this.cellHeight = cellHeight;
    }

    public short getRows() {
        return rows;
    }

    public void setRows(short rows) {
        this.rows = rows;
    }

    public short getColumns() {
        return columns;
    }

    public void setColumns(short columns) {
        this.columns = columns;
    }

    public short getFlags() {
        return flags;
    }

    public void setFlags(short flags) {
        this.flags = flags;
    }
}
