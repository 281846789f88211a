/*
 * Accumulates, over successive loadRegion calls, the bottom-most row and right-most column, in
 * image coordinates, that hold a pixel differing from the background color. A value of -1 means
 * nothing has been found yet, and reset returns to that state. Each call scans from the
 * bottom-right and skips area the known bounds already cover.
 */
package com.belvovio.viewer.internal.c.a.i.internal.filters;

import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.Exceptions.ArithmeticException;

class DirtyBounds extends BoundsScanner {
    private int bottom = -1;
    private int right = -1;

    DirtyBounds(RasterImage3 source, int backgroundColor) {
        super(source, backgroundColor);
    }

    @Override
    boolean isCropped() {
        return this.bottom != -1 && this.right != -1;
    }

    int getBottom() {
        return this.bottom;
    }

    int getRight() {
        return this.right;
    }

    @Override
    public void loadRegion(Rectangle2 region) {
        // A region lying wholly above and to the left of the known bounds cannot extend them.
        if (this.isCropped() && region.getRight() <= this.right && region.getBottom() <= this.bottom) {
            return;
        }
        int[] rgb = this.source.loadArgb32Pixels(region);
        int width = region.getWidth();
        int height = region.getHeight();
        int x = width - 1;
        int y = -1;
        int x2 = -1;
        // Rows above the known bottom bound need no scanning
        if (!this.isCropped() || region.getBottom() > this.bottom) {
            int startRow = 0;
            // Rows above the known bottom are skipped: with bottom 120 and region top 100,
            // startRow is 20, so only image rows 120 and below are scanned.
            if (this.isCropped() && region.getTop() < this.bottom) {
                startRow += this.bottom - region.getTop();
            }
            // Scans rows upward and each row right to left, so the first hit gives the lowest
            // content row y and the rightmost content column x2 in that row.
            for (int i = height - 1; i >= startRow; --i) {
                for (int j = x; j >= 0; --j) {
                    if (rgb[j + i * width] != this.backgroundColor) {
                        y = i;
                        x2 = j;
                        break;
                    }
                }
                if (y != -1 || x2 != -1) {
                    break;
                }
            }
        }
        if ((x2 == -1 || y == -1) && y != x2) {
            throw new ArithmeticException("Result is not valid, algorithm must be corrected");
        }
        // Content may lie further right in rows above y, so columns right of x2 are searched; when
        // y is 0, the row scan has already covered the only row. Columns at or left of the known
        // right bound are skipped: region x 50, x2 10 and right 90 move x2 to 40, which is image
        // column 90.
        if (x2 != -1 && y > 0 && (!this.isCropped() || this.right < region.getRight())) {
            int mostLeft = x2 + region.getX();
            if (this.isCropped() && mostLeft < this.right) {
                x2 += this.right - mostLeft;
            }
            boolean done = false;
            for (int j2 = x; j2 > x2; --j2) {
                for (int k = y; k >= 0; --k) {
                    if (rgb[j2 + k * width] != this.backgroundColor) {
                        x2 = j2;
                        done = true;
                        break;
                    }
                }
                if (done) {
                    break;
                }
            }
        }
        if (x2 >= 0 && y >= 0) {
            y += region.getY();
            if (this.bottom == -1 || this.bottom < y) {
                this.bottom = y;
            }
            x2 += region.getX();
            if (this.right == -1 || this.right < x2) {
                this.right = x2;
            }
        }
    }

    @Override
    void reset() {
        this.right = -1;
        this.bottom = -1;
    }
}
