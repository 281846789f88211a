/*
 * Finds the lower-right extent of non-background content in a raster image, one region at a time,
 * so a crop can be derived from getBottom and getRight. Each call to process loads the region's
 * ARGB pixels once. It then scans only the part of the region that could push the stored absolute
 * bottom or right edge further. Both extents start at -1 and only grow across calls; isComplete
 * becomes true once both are found, and reset returns them to -1 for a new pass.
 */
package com.belvovio.viewer.internal.imaging.pixels3;

import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.Rectangle2;

// Tracks the bottom-most and right-most pixel that differs from the background color.
class AutoCropProcessor extends AbstractAreaProcessor {
    private int bottom = -1;
    private int right = -1;

	AutoCropProcessor(RasterImage3 rasterImage, int backgroundColor) {
        super(rasterImage, backgroundColor);
    }

	@Override
    boolean isComplete() {
		return bottom != -1 && right != -1;
    }

	int getBottom() {
        return bottom;
    }

	int getRight() {
        return right;
    }

	@Override
    public void process(Rectangle2 region) {
        // A region that lies entirely above and to the left of the extents already found cannot
        // extend them, so its pixels are not even loaded.
        if (this.isComplete()
			&& region.getRight() <= this.right
			&& region.getBottom() <= this.bottom) {
            return;
        }

        int[] argb32Pixels = image.loadArgb32Pixels(region);
        int maxX = region.getWidth() - 1;
        int maxY = region.getHeight() - 1;
        int minY = 0;
        int x = -1;
        int y = -1;
        int width = region.getWidth();
        if ((!this.isComplete() || region.getBottom() > this.bottom)) {
            minY = 0;
            // Rows above the known bottom cannot raise it, so the scan starts at the row matching
            // the stored bottom; for example, a bottom of 50 and a region top of 40 give minY 10.
            if (this.isComplete() && region.getTop() < this.bottom) {
                minY += this.bottom - region.getTop();
            }
            // Scans rows bottom-up and each row right to left, so the first hit is in the lowest
            // row with content and is the rightmost pixel of that row.
            for (int i = maxY; i >= minY; i--) {
                for (int j = maxX; j >= 0; j--) {
					if (argb32Pixels[j + (i * width)] != this.backgroundColor) {
                        x = j;
                        y = i;
                        break;
                    }
                }
                if ((x != -1) || (y != -1)) {
                    break;
                }
            }
        }
        if (((x == -1) || (y == -1)) && (y != x)) {
            throw new com.belvovio.viewer.internal.core.imaging.ps.internal.Exceptions.ArithmeticException("Result is not valid, algorithm must be corrected");
        }
        maxY = y;
		// Columns to the right of the first hit may still hold content in higher rows. This pass
		// searches them, limited to rows 0..y, and runs only when it could widen the known right
		// edge.
		if (x != -1 && maxY > 0 && (!this.isComplete() || this.right < region.getRight())) {
            int firstRight = x + region.getX();
            // Columns at or left of the known right edge are skipped by moving the start of the
            // search to that edge.
            if (this.isComplete() && (firstRight < this.right)) {
                x += this.right - firstRight;
            }
            boolean flag = false;
            for (int i = maxX; i > x; i--) {
                for (int j = maxY; j >= 0; j--) {
                    if (argb32Pixels[i + (j * width)] != this.backgroundColor) {
                        x = i;
                        flag = true;
                        break;
                    }
                }
                if (flag) {
                    break;
                }
            }
        }
        // Converts region-relative hits to image coordinates and keeps the maximum; for example, a
        // hit at column 3, row 2 in a region at (10, 20) gives right 13 and bottom 22.
        if (x >= 0 && maxY >= 0) {
            int absoluteBottom = y + region.getY();
            if ((this.bottom == -1) || (this.bottom < absoluteBottom)) {
				this.bottom = absoluteBottom;
            }
            int absoluteRight = x + region.getX();
            if ((this.right == -1) || (this.right < absoluteRight)) {
				this.right = absoluteRight;
            }
        }
    }

	@Override
    void reset() {
		this.bottom = -1;
		this.right = -1;
    }
}
