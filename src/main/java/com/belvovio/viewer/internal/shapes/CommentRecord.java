/*
 * Comment record of type 5 that keeps its cell position as a row and a column, and converts that
 * position to and from a cell name through CellNames.
 */
package com.belvovio.viewer.internal.shapes;

public class CommentRecord extends Record {
    int flags;
    boolean visible;
    private String author;
    byte[] data;
    int row;
    int column;
    boolean locked;
    boolean hidden;
    int id;
    boolean printed;
    int size;

    CommentRecord(RecordCollection3 parent) {
        super(parent);

    }

    @Override
    public int getType() {
        return 5;
    }

    String getAuthor() {
        // A null author reads back as "Author", so callers never get null from this getter.
        return this.author == null ? "Author" : this.author;
    }

    void setAuthor(String value) {
        this.author = value;
    }

    public String getCellAddress() {
        return CellNames.getCellName(this.row, this.column);
    }

    public void setCellAddress(String value) {
        // One-element arrays serve as out-parameters; both start at 0, so any slot that
        // parseCellName does not write leaves row or column at 0.
        int[] rHolder = new int[]{0};
        int[] cHolder = new int[]{0};
        CellNames.parseCellName(value, rHolder, cHolder);
        int r = rHolder[0];
        int c = cHolder[0];
        this.row = r;
        this.column = c;
    }
}
