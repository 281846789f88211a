/*
 * Visits each pixel of a width-by-height region row by row. Each call gets region-relative and
 * absolute coordinates plus a shared ByteCursor, and the cursor skips its row padding after each
 * row.
 */
package com.belvovio.viewer.internal.raster.iterate;

public class RegionWalker {

    public interface RegionVisitor {
        void visit(int x, int y, int absoluteX, int absoluteY, ByteCursor target);
    }

    private int x;
    private int y;
    private int width;
    private int height;
    private ByteCursor target;

    public RegionWalker(int x, int y, int width, int height, ByteCursor target) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.target = target;
    }

    public void forEachPixel(RegionVisitor walker) {
        for (int vY = 0; vY < height; vY++) {
            for (int vX = 0; vX < width; vX++) {
                // Absolute coordinates add the region origin; with x 5 and y 2, the pixel at vX 0,
                // vY 1 is reported as (5, 3).
                walker.visit(vX, vY, vX + x, vY + y, target);
            }
            target.skipRow();
        }
    }
}
