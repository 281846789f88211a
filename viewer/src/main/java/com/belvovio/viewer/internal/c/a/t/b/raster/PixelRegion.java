/*
 * Walks a rectangle row by row, giving the visitor both offsets within the rectangle and absolute
 * image coordinates, along with one shared SampleStream whose padding is skipped after each row.
 */
package com.belvovio.viewer.internal.c.a.t.b.raster;

public class PixelRegion {
    private int x;
    private int y;
    private int width;
    private int height;
    private SampleStream stream;

    public PixelRegion(int x, int y, int width, int height, SampleStream stream) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.stream = stream;
    }

    public void forEachPixel(RegionVisitor visitor) {
        for(int ty = 0; ty < this.height; ++ty) {
            for(int tx = 0; tx < this.width; ++tx) {
                // Example: for a region at x = 4, y = 2, the third pixel of the second row gives
                // relX 2, relY 1, x 6 and y 3.
                visitor.visit(tx, ty, tx + this.x, ty + this.y, this.stream);
            }
            this.stream.skipRow();
        }

    }

    public interface RegionVisitor {
        void visit(int relX, int relY, int x, int y, SampleStream stream);
    }
}
