/*
 * Mirrors the forward scan: finds the bottommost row and rightmost column holding a non-fill pixel
 * over successive rectangles, keeping the largest values in image coordinates. Each scan searches
 * rows from the bottom and pixels from the right, then looks for a non-fill pixel further right in
 * the hit row or above it. Both values stay -1 until found.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelops;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArithmeticException;

class ReverseBoundsScanner extends ShapeStyle3 {
    private int bottom = -1;
    private int right = -1;


    ReverseBoundsScanner(RasterImage2 image, int colorToIgnore) {
        super(image, colorToIgnore);
    }

    @Override
    boolean isFound() {
        return bottom != -1 && right != -1;
    }

    int getBottom() {
        return this.bottom;
    }

    int getRight() {
        return this.right;
    }

    @Override
    public void scan(Rectangle2 rectangle2) {
        // A rectangle lying within the known right and bottom cannot raise either value, so it is
        // skipped without loading pixels.
        if (isFound() && rectangle2.getRight() <= right && rectangle2.getBottom() <= bottom) {
            return;
        }

        final int[] pixels = this.source.loadArgb32Pixels(rectangle2);
        final int boundX = rectangle2.getWidth() - 1;
        int boundY = 0;
        int foundRow = -1;
        int foundCol = -1;
        int y = rectangle2.getHeight() - 1;
        int width = rectangle2.getWidth();
        // The row pass runs only when the rectangle reaches below the known bottom; otherwise both
        // indices stay -1 and nothing is merged.
        if (!isFound() || rectangle2.getBottom() > bottom) {
            if (isFound() && rectangle2.getTop() < bottom) {
                // Rows above the known bottom are skipped. For example, a rectangle at y=10 with
                // height 20 and bottom=18 gives boundY 8, so local rows 19 down to 8 (image rows
                // 29 to 18) are searched.
                boundY += bottom - rectangle2.getTop();
            }
            //searching in (bottom -> top) and (right -> left) direction
            for (; y >= boundY; y--) {
                for (int x = boundX; x >= 0; x--) {
                    if (pixels[(y * width) + x] != fillArgb) {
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
        if ((foundCol != -1 && foundRow != -1) || foundRow == foundCol) {
            // Skipped when the hit is in the rectangle's first row, which the row pass already
            // scanned from its right edge.
            if (foundCol != -1 && foundRow > 0 && (!isFound() || right < rectangle2.getRight())) {
                int realX = foundCol + rectangle2.getX();
                // Example: rectangle x=100, hit at column 10 (image x 110), right=130: foundCol
                // becomes 30, so only image columns right of 130 are searched.
                if (isFound() && realX < this.right) {
                    foundCol += this.right - realX;
                }
                boolean boundsFound = false;
                // searching in right -> left and bottom -> top direction
                for (int x = boundX; x > foundCol; x--) {
                    // Rows go from foundRow upward only, since the rows below it held only fill
                    // pixels in the row pass.
                    for (int boundT = foundRow; boundT >= 0; boundT--) {
                        if (pixels[(boundT * width) + x] != fillArgb) {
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
            if (foundCol >= 0 && foundRow >= 0) {
                final int finalBottom = foundRow + rectangle2.getY();
                // Kept only if larger, so a later rectangle can move bottom and right outward but
                // never back.
                if (this.bottom == -1 || this.bottom < finalBottom) {
                    this.bottom = finalBottom;
                }
                final int finalRight = foundCol + rectangle2.getX();
                if (this.right == -1 || this.right < finalRight) {
                    this.right = finalRight;
                }
            }
        } else {
            throw new ArithmeticException("Result is not valid, algorithm must be corrected");
        }
    }

    @Override
    void reset() {
        bottom = -1;
        right = -1;
    }
}
