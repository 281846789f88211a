/*
 * Tracks, in absolute image coordinates, the lowest row and right-most column holding a pixel that
 * differs from the background color, across flushed rectangles. flush loads the rectangle's ARGB32
 * pixels and scans upward for the bottom-most content row. It then looks further right in the rows
 * above that row. bottom and right only ever increase.
 */
package com.belvovio.viewer.internal.render.cache2;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.exceptions2.ArithmeticOverflowException;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;

class ContentBoundsTracker extends BoundsTrackerBase {
    /**
     * -1 means no content found yet; hasBounds needs both fields set.
     */
    private int bottom = -1;
    private int right = -1;

    ContentBoundsTracker(RasterImageBase image, int background) {
        super(image, background);
    }

    @Override
    boolean hasBounds() {
        return this.bottom != -1 && this.right != -1;
    }

    int getBottom() {
        return this.bottom;
    }

    int getRight() {
        return this.right;
    }

    @Override
    public void flush(Rectangle2 rect) {
        // A rectangle lying wholly within the known bounds cannot extend them, so its pixels are
        // not loaded.
        if (hasBounds() && rect.getRight() <= this.right && rect.getBottom() <= this.bottom) return;
        int[] pixelData = image.loadArgb32Pixels(rect);
        int startX = rect.getWidth() - 1;
        int minY = 0;
        int foundY = -1;
        int foundX = -1;
        int y = rect.getHeight() - 1;
        int width = rect.getWidth();
        // scan rows from the bottom up, skipping rows already covered by the known bounds
        if (!hasBounds() || rect.getBottom() > this.bottom) {
            if (hasBounds() && rect.getTop() < this.bottom) {
                // Rows above the known bottom are skipped: with rect top 100, height 50 and bottom
                // 120, minY is 20, so rows 49 down to 20 (absolute 149 to 120) are scanned.
                minY += this.bottom - rect.getTop();
            }

            for (; y >= minY; y--) {
                // Scanning right to left makes the first hit the right-most content pixel of the
                // lowest content row.
                for (int x = startX; x >= 0; x--) {
                    if (pixelData[x + y * width] != backgroundColor) {
                        foundY = y;
                        foundX = x;
                        break;
                    }
                }

                if (foundY != -1 || foundX != -1) break;
            }
        }
        // foundX and foundY are assigned together, so here they are either both set or both still
        // -1.
        if (foundX != -1 && foundY != -1 || foundY == foundX) {
            // look for a non-background pixel further right in the rows above the found one
            if (foundX != -1 && foundY > 0 && (!hasBounds() || this.right < rect.getRight())) {
                int absX = foundX + rect.getX();
                if (hasBounds() && absX < this.right) {
                    // Columns up to the known right edge cannot widen it: with rect x 0, foundX 10
                    // and right 40, foundX becomes 40 and only columns from the right edge down to
                    // 41 are searched.
                    foundX += this.right - absX;
                }

                boolean found = false;
                for (int x = startX; x > foundX; x--) {
                    // Rows below foundY already proved empty, so only foundY and the rows above it
                    // are checked.
                    for (int row = foundY; row >= 0; row--) {
                        if (pixelData[x + row * width] != backgroundColor) {
                            foundX = x;
                            found = true;
                            break;
                        }
                    }

                    if (found) break;
                }
            }
            if (foundX >= 0 && foundY >= 0) {
                int absY = foundY + rect.getY();
                if (this.bottom == -1 || this.bottom < absY) {
                    this.bottom = absY;
                }

                int absX = foundX + rect.getX();
                if (this.right == -1 || this.right < absX) {
                    this.right = absX;
                }
            }
            return;
        }
        throw new ArithmeticOverflowException("Result is not valid, algorithm must be corrected");
    }
}
