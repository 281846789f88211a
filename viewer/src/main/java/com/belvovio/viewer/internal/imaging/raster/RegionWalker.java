/*
 * Calls a visitor once per pixel of a width-by-height region with region and image coordinates and
 * a shared byte cursor, calling skipRow after each row.
 */
package com.belvovio.viewer.internal.imaging.raster;

public class RegionWalker {
    private int x, y;
    private int width, height;
    private ByteCursor cursor;

    public RegionWalker(int x, int y, int width, int height, ByteCursor cursor) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.cursor = cursor;
    }

    public void walk(PixelVisitor visitor) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Image coordinates are the region ones offset by x and y, e.g. region at 5, 2
                // maps cell 0, 0 to 5, 2; the visitor advances the cursor.
                visitor.visit(x, y, x + this.x, y + this.y, cursor);
            }

            cursor.skipRow();
        }
    }

    public static interface PixelVisitor {
        public void visit(int x, int y, int imageX, int imageY, ByteCursor cursor);

    }
}
