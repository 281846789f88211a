/*
 * Finds the topmost row holding a pixel that differs from the fill colour, and the leftmost such
 * column. It works over rectangles passed to scan one after another, keeping the smallest values
 * in image coordinates. Each scan first finds the first non-fill pixel row by row, then looks for
 * a non-fill pixel further left in that row or below it. Both values stay -1 until something is
 * found, and reset restores that state.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelops;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArithmeticException;

public class ForwardBoundsScanner extends ShapeStyle3 {
    private int top = -1;
    private int left = -1;

    public ForwardBoundsScanner(RasterImage2 image, int colorToIgnore) {
        super(image, colorToIgnore);
    }

    @Override
    public boolean isFound() {
        return top != -1 && left != -1;
    }

    public int getTop() {
        return this.top;
    }

    public int getLeft() {
        return this.left;
    }

    @Override
    public void scan(Rectangle2 rectangle2) {
        // A rectangle starting at or right of left, and at or below top, cannot lower either
        // value, so its pixels are not loaded.
        if (isFound() && rectangle2.getX() >= left && rectangle2.getY() >= top) {
            return;
        }

        final int[] pixels = this.source.loadArgb32Pixels(rectangle2.Clone());
        final int endX = rectangle2.getWidth();
        int endY = rectangle2.getHeight();

        int foundRow = -1;
        int foundCol = -1;
        int y = 0;
        if (!isFound() || rectangle2.getY() < top || rectangle2.getX() < left) {
            // Example: a rectangle at y=10 with height 20 and top=18 gives endY 20-12=8, so only
            // image rows 10 to 17 are searched.
            if (isFound() && rectangle2.getY() < top && rectangle2.getBottom() > top
                    && rectangle2.getX() >= left) {
                //top already found, and nothing below it can lie left of the known left
                endY -= rectangle2.getBottom() - top;
            }
            // searching in top -> bottom and left -> right direction
            for (; y < endY; y++) {
                for (int x = 0; x < endX; x++) {
                    // Pixels are row-major with the rectangle width as stride; the first differing
                    // pixel stops both loops, so foundRow is the first such row and foundCol its
                    // leftmost pixel.
                    if (pixels[(y * endX) + x] != this.fillArgb) {
                        foundRow = y;
                        foundCol = x;
                        break;
                    }
                }
                if (foundRow != -1 || foundCol != -1) {
                    break;
                }
            }
        }

        // Both indices are assigned together, so this passes whether a pixel was found or not; the
        // exception covers only the case where exactly one index is -1.
        if ((foundCol != -1 && foundRow != -1) || foundRow == foundCol) {
            final int height = rectangle2.getHeight();
            // The column pass is skipped when the hit is on the last row, since that row was
            // already scanned from its left edge.
            if (foundCol != -1 && foundRow < height - 1 && (!isFound() || rectangle2.getX() < left)) {
                int realX = foundCol + rectangle2.getX();
                // Example: rectangle x=100, hit at column 50 (image x 150), left=120: foundCol
                // becomes 20, so only image columns 100 to 119 are searched.
                if (isFound() && realX > this.left) {
                    foundCol -= realX - this.left;
                }
                boolean boundsFound = false;
                // searching in left -> right and top -> bottom direction
                for (int x = 0; x < foundCol; x++) {
                    // Rows start at foundRow because the rows above it held only fill pixels in
                    // the first pass.
                    for (int boundT = foundRow; boundT < height; boundT++) {
                        if (pixels[(boundT * endX) + x] != this.fillArgb) {
                            foundCol = x;
                            boundsFound = true;
                            break;
                        }
                    }
                    if (boundsFound) {
                        break;
                    }
                }
            }

            // Local indices are turned into image coordinates, and each is kept only if it is
            // smaller than the stored value.
            if (foundCol >= 0 && foundRow >= 0) {
                final int finalTop = foundRow + rectangle2.getY();
                if (this.top == -1 || this.top > finalTop) {
                    this.top = finalTop;
                }
                final int finalLeft = foundCol + rectangle2.getX();
                if (this.left == -1 || this.left > finalLeft) {
                    this.left = finalLeft;
                }
            }
        } else {
            throw new ArithmeticException("Result is not valid, algorithm must be corrected");
        }
    }

    @Override
    public void reset() {
        top = -1;
        left = -1;
    }
}
