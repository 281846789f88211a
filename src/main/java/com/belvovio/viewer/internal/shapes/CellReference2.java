package com.belvovio.viewer.internal.shapes;

/**
 * A cell reference given by column and row.
 */
public class CellReference2 {
    int column;
    int row;

    String label;

    int size;

    boolean hidden = false;
    boolean locked = false;

    CellReference2() {
    }

    /**
     * Returns the name of the referenced cell.
     *
     * @return The cell name.
     */
    public String getName() {
        return CellNames.toName(column, row);
    }

    void parse(String address) {
        // One-element arrays let CellNames.parseName write back the column and row. They are
        // seeded with the current values.
        int[] col = new int[1];
        col[0] = column;
        int[] row = new int[1];
        row[0] = this.row;
        CellNames.parseName(address, col, row);
        column = col[0];
        this.row = row[0];
    }
}
