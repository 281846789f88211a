/*
 * Visits a width-by-height region pixel by pixel, passing the same RasterCursor and ByteCursor to
 * each call so the visitor moves both. After each row, both cursors skip their row padding.
 */
package com.belvovio.viewer.internal.raster.iterate;

public class DualRegionWalker {

    public interface PixelVisitor {
        void visit(RasterCursor source, ByteCursor target);
    }

    private int x;
    private int y;
    private int width;
    private int height;
    private RasterCursor source;
    private ByteCursor target;

    public DualRegionWalker(int x, int y, int width, int height, RasterCursor source, ByteCursor target) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.source = source;
        this.target = target;
    }

    public void visitPixels(PixelVisitor walker) {
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                // The visitor must advance both cursors by exactly one pixel, or every later pixel
                // in the row shifts.
                walker.visit(source, target);
            }
            source.skipRow();
            target.skipRow();
        }
    }
}
