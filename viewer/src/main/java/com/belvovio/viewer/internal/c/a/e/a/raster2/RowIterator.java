/*
 * Visits every pixel of a rows-by-columns block in row order, giving the visitor both local and
 * absolute coordinates plus the shared stream, and calls nextRow on the stream after each row.
 */
package com.belvovio.viewer.internal.c.a.e.a.raster2;

public class RowIterator {
	private int startX;
    private int startY;

    private int columns;
    private int rows;
    private ByteStream buffer;

    public RowIterator(int startX, int startY, int columns, int rows, ByteStream buffer) {
        this.startX = startX;
        this.startY = startY;
        this.columns = columns;
        this.rows = rows;
        this.buffer = buffer;
    }

    public void forEachPixel(RowVisitor visitor) {
        for (int row = 0; row < rows; row++) {
            for (int containedRow = 0; containedRow < columns; containedRow++) {
                // The absolute x and y are the local ones offset by startX and startY.
                visitor.visit(containedRow, row, containedRow + this.startX, row + this.startY, buffer);
            }
            this.buffer.nextRow();
        }
    }

    public interface RowVisitor {
        void visit(int localX, int localY, int x, int y, ByteStream stream);
    }
 }
