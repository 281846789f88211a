/*
 * Drives a visitor over a rectangle of pixels. One RasterCursor and one SampleStream are shared
 * across all calls, so each visit consumes and produces samples at their current positions.
 */
package com.belvovio.viewer.internal.c.a.t.b.raster;

public class PixelBlock {
    private int x;
    private int y;
    private int width;
    private int height;
    private RasterCursor cursor;
    private SampleStream stream;

    public PixelBlock(int x, int y, int width, int height, RasterCursor cursor, SampleStream stream) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.cursor = cursor;
        this.stream = stream;
    }

    public void forEachPixel(PixelVisitor visitor) {
        for(int y = 0; y < this.height; ++y) {
            for(int x = 0; x < this.width; ++x) {
                visitor.visit(this.cursor, this.stream);
            }
            // Both cursors skip to their next row only after width visits, so the visitor must
            // move the cursor by exactly one pixel's worth of elements per call for rows to line
            // up.
            this.cursor.skipRow();
            this.stream.skipRow();
        }

    }

    public interface PixelVisitor {
        void visit(RasterCursor cursor, SampleStream stream);
    }
}
