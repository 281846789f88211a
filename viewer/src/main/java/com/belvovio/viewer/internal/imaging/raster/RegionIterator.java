/*
 * Calls a visitor once per cell of a width-by-height grid with shared pixel and byte cursors, and
 * ends each row by calling skipRow on both.
 */
package com.belvovio.viewer.internal.imaging.raster;

public class RegionIterator {
    private int x, y;
    private int width, height;
    private RasterCursor pixels;
    private ByteCursor bytes;

    public RegionIterator(int x, int y, int width, int height, RasterCursor pixels, ByteCursor bytes) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.pixels = pixels;
        this.bytes = bytes;
    }

    public void iterate(CursorVisitor visitor) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The visitor must advance the cursors itself; the loop moves them only at row
                // ends.
                visitor.visit(pixels, bytes);
            }

            pixels.skipRow();
            bytes.skipRow();
        }
    }

    public static interface CursorVisitor {
        public void visit(RasterCursor pixels, ByteCursor bytes);
    }
}
