/*
 * Visits a rows-by-columns grid, passing the same cursor and stream each time. After each row, it
 * moves the cursor to its window's next row and calls nextRow on the stream.
 */
package com.belvovio.viewer.internal.c.a.e.a.raster2;

public class TileIterator {
	private int startX;
    private int startY;

    private int columns;
    private int rows;
    private ImageCursor cursor;
    private ByteStream buffer;

    public TileIterator(int startX, int startY, int columns, int rows, ImageCursor cursor, ByteStream buffer) {
        this.startX = startX;
        this.startY = startY;
        this.columns = columns;
        this.rows = rows;
        this.cursor = cursor;
        this.buffer = buffer;
    }

    public void forEachPixel(PixelVisitor visitor) {
        for (int i = 0; i < this.rows; i++) {
            for (int j = 0; j < this.columns; j++) {
                // The visitor advances the cursor and the stream itself while the iterator only
                // counts visits, so even with zero columns each row still skips.
                visitor.visit(this.cursor, buffer);
            }
            this.cursor.skipRow();
            this.buffer.nextRow();
        }
    }

    public interface PixelVisitor {
        void visit(ImageCursor cursor, ByteStream stream);
    }
}
